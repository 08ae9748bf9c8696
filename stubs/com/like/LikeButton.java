// Stand-in for LikeButton (com.like): the library isn't served here; an ImageView that toggles liked on
// click and calls its listeners, with no animation.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows whatever android:src or android:background the layout gives it. The liked state is also the
 * view's activated state, so a selector drawable with state_activated can show liked and unliked icons.
 * No app: attributes are read.
 */
public class LikeButton extends ImageView implements View.OnClickListener {

    /**
     * There is no isLiked getter here, unlike the library's button; isActivated gives the same
     * value.
     */
    private boolean liked;
    private OnLikeListener likeListener;
    private OnAnimationEndListener animationEndListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Flips the state, then calls liked or unLiked; a click that likes then calls onAnimationEnd, as if
     * the like animation had run. A disabled button ignores clicks. Another click listener set on the
     * button replaces this toggle.
     */
    @Override
    public void onClick(View view) {
        if (!isEnabled()) {
            return;
        }
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
        if (liked && animationEndListener != null) {
            animationEndListener.onAnimationEnd(this);
        }
    }

    /**
     * Sets the state without calling any listener.
     */
    public void setLiked(Boolean status) {
        liked = status;
        setActivated(liked);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        likeListener = listener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        animationEndListener = listener;
    }
}
