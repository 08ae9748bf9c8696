/*
 * Drives LanguageAdapter the way a user would and checks both selection modes through its
 * getSelectedItems list and its click callback. build fills three languages from JSON with "All"
 * preselected. It hands the adapter a listener that records each reported item into picked. tap
 * creates and binds a fresh holder for a row and clicks its checked text, so every tap goes
 * through the adapter's own binding. selected joins the chosen names with spaces for one-line
 * comparisons.
 */
package com.cyrovex.wahvideos.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cyrovex.wahvideos.model.Language;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageAdapterTest {

    /**
     * Passed to the adapter as its listener through picked::add and never cleared, so it collects
     * every report made within one test.
     */
    private final List<Language> picked = new ArrayList<>();
    private List<Language> languages;
    private LanguageAdapter adapter;
    private FrameLayout parent;

    private void build(boolean multiSelect) {
        languages = new Gson().fromJson("[{\"id\":0,\"language\":\"All\"},{\"id\":1,\"language\":\"Hindi\"},"
                + "{\"id\":2,\"language\":\"English\"}]", new TypeToken<List<Language>>() {}.getType());
        // "All" starts selected, which the fallback checks in both tests rely on.
        languages.get(0).setSelected(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        adapter = new LanguageAdapter(picked::add, languages, multiSelect, activity);
    }

    /** Taps the row at position as the user would, through a bound holder. */
    private void tap(int position) {
        LanguageViewHolder holder = (LanguageViewHolder) adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.checkedText.performClick();
    }

    private String selected() {
        StringBuilder names = new StringBuilder();
        for (Language language : adapter.getSelectedItems()) {
            names.append(language.getLanguage()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void multiSelectKeepsSeveralAndFallsBackToAll() {
        build(true);
        tap(1);
        tap(2);
        assertEquals("Hindi English", selected());
        tap(1);
        tap(2);
        // Deselecting both languages leaves nothing chosen, and the adapter is expected to fall
        // back to "All" rather than an empty selection.
        assertEquals("All", selected());
        // One report per tap is expected, four in all, counting the taps that deselect.
        assertEquals(4, picked.size());
    }

    @Test
    public void singleSelectKeepsOneAndAllClearsTheRest() {
        build(false);
        tap(1);
        tap(2);
        assertEquals("English", selected());
        // In single-select mode, tapping the language that is already selected is expected to keep
        // it rather than clear it.
        tap(2);
        assertEquals("English", selected());
        tap(0);
        assertEquals("All", selected());
    }
}
