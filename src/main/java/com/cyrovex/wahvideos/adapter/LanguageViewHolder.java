/*
 * Shows one language row, a checkable text plus an image, and turns taps on the text into
 * selection changes. The click handler reads the held language and the holder's view type: only
 * when the type is 2 and the language is already selected does a tap clear it, and every other tap
 * selects it. setSelectedState keeps the background, the check mark and the model flag in step,
 * and the listener is told only after that, so it sees the new flag.
 */
package com.cyrovex.wahvideos.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.Language;

public class LanguageViewHolder extends RecyclerView.ViewHolder{
    CheckedTextView checkedText;
    ImageView languageImage;
    /**
     * Read by the click handler and by setSelectedState, so it must be assigned before either
     * runs.
     */
    Language language;

    OnLanguageSelectedListener listener;

    public LanguageViewHolder(View itemView, OnLanguageSelectedListener listener) {
        super(itemView);

        this.listener = listener;
        checkedText  = (CheckedTextView) itemView.findViewById(R.id.checked_text_item);
        languageImage = (ImageView)itemView.findViewById(R.id.image_view_iten_language);

        checkedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only view type 2 can be deselected by tapping a selected item
                if(language.isSelected() && getItemViewType()==2){
                    setSelectedState(false);
                }else{
                    setSelectedState(true);
                }
                LanguageViewHolder.this.listener.onLanguageSelected(language);;
            }
        });
    }

    /**
     * Sets the tint or clears the background and also writes the flag into the model, so a
     * recycled row and its language agree.
     */
    public void setSelectedState(boolean isSelected){
        if(isSelected){
            checkedText.setBackgroundColor(Color.parseColor("#6F36B2E2"));
        }else{
            checkedText.setBackground(null);
        }

        language.setSelected(isSelected);
        checkedText.setChecked(isSelected);
    }

    public interface OnLanguageSelectedListener{
        void onLanguageSelected(Language language);
    }
}
