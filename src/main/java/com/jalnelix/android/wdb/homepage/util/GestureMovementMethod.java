/*
 * Lets a text view keep its normal scrolling behaviour while also passing each touch event to one
 * optional GestureDetector shared by every view that uses the singleton.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class GestureMovementMethod extends ScrollingMovementMethod {
    /**
     * Created on first getInstance call without locking; it is shared, so setting a detector
     * affects all text views that use this method.
     */
    private static GestureMovementMethod instance;
    private GestureDetector gestureDetector;

    public static GestureMovementMethod getInstance() {
        if (instance == null) {
            instance = new GestureMovementMethod();
        }
        return instance;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * The detector sees every event first, but its result is ignored; only the scrolling result is
     * returned. Each event's action and y value, and the result, are logged at error level.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        Log.e("ScrollingMovementMethod",event.getAction()+"   "+event.getY());
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        boolean res = super.onTouchEvent(widget, buffer, event);
        Log.e("ScrollingMovementMethod","" + res);
        return res;
    }
}
