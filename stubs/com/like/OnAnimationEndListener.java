// Stand-in for LikeButton's OnAnimationEndListener (com.like): the library isn't served here; told after
// a click likes the button.
package com.like;

public interface OnAnimationEndListener {

    void onAnimationEnd(LikeButton likeButton);
}
