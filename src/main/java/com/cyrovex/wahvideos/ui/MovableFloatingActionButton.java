/*
 * Makes a floating action button that the user can drag around inside its parent and that still
 * reacts to taps. Each constructor registers the button as its own touch listener, so onTouch sees
 * every gesture. A press records where it began, each move puts the view under the finger within
 * the parent's bounds less the margins, and a release counts as a click only if the finger stayed
 * near where it started. The four float fields carry state from the press to the later events of
 * the same gesture.
 */
package com.cyrovex.wahvideos.ui;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Gap from the finger's screen position to the view's position in its parent. It is fixed at
     * press time so the view keeps the same grip point while dragging.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Screen position of the press, compared on release to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    public MovableFloatingActionButton(Context context) {
        super(context);
        setupTouchListener();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }

    private void setupTouchListener() {
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The layout parameters must be MarginLayoutParams or this cast throws ClassCastException.
        // Their margins act as an inset fence for the drag.
        ViewGroup.MarginLayoutParams parameters = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Example: a view at x 100 pressed at raw x 300 gives an offset of -200, so a move
                // to raw 350 places the view at 150.
                dragOffsetX = view.getX() - downRawX;
                dragOffsetY = view.getY() - downRawY;
                return true;

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + dragOffsetX;
                newX = Math.max(parameters.leftMargin, newX);
                // The x value is kept between leftMargin and parentWidth - viewWidth -
                // rightMargin. With a parent of 1080, a view of 168 and margins of 16, x stays
                // within 16..896.
                newX = Math.min(parentWidth - viewWidth - parameters.rightMargin, newX);

                float newY = event.getRawY() + dragOffsetY;
                newY = Math.max(parameters.topMargin, newY);
                newY = Math.min(parentHeight - viewHeight - parameters.bottomMargin, newY);

                // Move to the final position at once
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                return true;

            case MotionEvent.ACTION_UP:

                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // A move of under 10 pixels on both axes counts as a tap: dx 4 and dy -7 call
                // performClick, while dx 12 only consumes the event.
                return Math.abs(upDX) < 10 && Math.abs(upDY) < 10
                        ? performClick()
                        : true;
        }

        // Any other action goes to the button's normal touch handling.
        return super.onTouchEvent(event);
    }
}
