/*
 * Shows a list of languages with flag images and check marks and keeps their selected flags
 * consistent when one is tapped. Each holder is created with the adapter as its
 * OnLanguageSelectedListener, so a tap comes back to onLanguageSelected, which updates the flags
 * on the Language objects, refreshes the list and then passes the same language on to the outer
 * listener. Choosing the language with id 0 clears every other choice and selects the first list
 * item, and the first item is also selected again whenever no item is left selected, so the list
 * must not be empty. getSelectedItems reads the flags back out.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.Language;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter implements LanguageViewHolder.OnLanguageSelectedListener {
    LanguageViewHolder.OnLanguageSelectedListener listener;
    Activity activity;
    private final List<Language> items;
    private boolean multiSelect = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LanguageAdapter(LanguageViewHolder.OnLanguageSelectedListener listener, List<Language> items, boolean multiSelect, Activity activity) {
        this.listener = listener;
        this.multiSelect = multiSelect;
        this.activity = activity;
        // The items are copied into the adapter's own list, so adding or removing on the caller's
        // list does not change the rows, while the Language objects themselves are shared and
        // their selection flags are seen by both sides.
        this.items = new ArrayList<>();

        for (Language item : items) {
            this.items.add(item);
        }

    }

    public LanguageViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder h = (LanguageViewHolder) holder;
        Language item = items.get(position);
        h.checkedText.setText(item.getLanguage());

        // Picasso loads the flag asynchronously; the placeholder shows while it loads and stays if
        // the load fails.
        Picasso.with(activity.getApplicationContext())
                .load(item.getImage())
                .placeholder(R.drawable.flag_placeholder)
                .error(R.drawable.flag_placeholder)
                .into(h.languageImage);

        // Update checked icon depending upon multiple select or single select.
        if (this.multiSelect) {
            // Resolves the platform's check mark drawable from the row's theme: the
            // multiple-choice indicator in multi-select mode, the single-choice indicator
            // otherwise.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = h.checkedText.getContext().getTheme();
            theme.resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, typedValue, true);
            int checkMarkDrawableResId = typedValue.resourceId;
            h.checkedText.setCheckMarkDrawable(checkMarkDrawableResId);
        } else {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = h.checkedText.getContext().getTheme();
            theme.resolveAttribute(android.R.attr.listChoiceIndicatorSingle, typedValue, true);
            int checkMarkDrawableResId = typedValue.resourceId;
            h.checkedText.setCheckMarkDrawable(checkMarkDrawableResId);
        }

        // The holder keeps the bound Language so its tap can report which language was chosen.
        h.language = item;
        h.setSelectedState(h.language.isSelected());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<Language> getSelectedItems() {
        List<Language> selected = new ArrayList<>();

        for (Language item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }

        return selected;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type only encodes the selection mode, 2 for multi-select and 1 for
        // single-select, so all rows in one adapter share a type.
        return (this.multiSelect ? 2 : 1);
    }

    @Override
    public void onLanguageSelected(Language language) {
        // Id 0 resets the list: every flag is cleared and only the first item is selected again.
        if (language.getId() == 0) {
            // Deselect all, except for All

            for (Language item : this.items) {
                item.setSelected(false);
            }

            this.items.get(0).setSelected(true);

            notifyDataSetChanged();
        } else {
            // Any other choice first clears the first item, so it is never selected together with
            // a specific language.
            this.items.get(0).setSelected(false);

            // In single-select mode every other item is cleared and the tapped item keeps whatever
            // flag it already has; for example, with A selected and B tapped, A is cleared and B
            // stays as its own flag says.
            if (!this.multiSelect) {
                for (Language item : this.items) {
                    if (!item.equals(language)) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                    } else {
                        if (language.isSelected()) {
                            item.setSelected(true);
                        }
                    }
                }

                notifyDataSetChanged();
            }

            notifyDataSetChanged();
        }

        // None selected
        Boolean none_selected = true;

        // If the tap leaves nothing selected, for example when the only chosen language is
        // unticked in multi-select mode, the first item is selected again so at least one item
        // stays selected.
        for (Language item : this.items) {
            if (item.isSelected()) {
                none_selected = false;
            }
        }

        if (none_selected) {
            for (Language item : this.items) {
                item.setSelected(false);
            }

            this.items.get(0).setSelected(true);

            notifyDataSetChanged();
        }

        // Notify the listener about the selected item
        listener.onLanguageSelected(language);
    }
}
