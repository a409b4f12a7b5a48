package com.pribenor.syzg.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a horizontal swipe into left() (swipe to the left) or right() (swipe
 * to the right). It never consumes the events, so taps and scrolling still reach the view.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /** Minimum horizontal travel of a swipe, in dp. */
    private static final int SWIPE_MIN_DISTANCE_DP = 50;

    private final GestureDetector gestureDetector;
    private final float minDistance;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
        minDistance = SWIPE_MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Called on a swipe to the left. Subclasses return super.left().
     */
    public boolean left() {
        return true;
    }

    /**
     * Called on a swipe to the right. Subclasses return super.right().
     */
    public boolean right() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < minDistance || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        if (dx < 0) {
            return left();
        }
        return right();
    }
}
