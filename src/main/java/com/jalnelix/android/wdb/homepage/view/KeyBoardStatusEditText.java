/*
 * Edit text that reports the back key while the soft keyboard is still open. onKeyPreIme receives
 * the key before the input method handles it, calls the registered OnKeyBackListener when the key
 * is released, and then passes the event on to the default handling unchanged.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyBoardStatusEditText extends AppCompatEditText {

    private OnKeyBackListener listener;

    public KeyBoardStatusEditText(Context context) {
        super(context);
    }

    public KeyBoardStatusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardStatusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP triggers the callback, so one press gives one call instead of one call
        // for the down event and one for the up event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            if (listener != null) {
                listener.onKeyBack();
            }
        }
        // The result comes from super, so the listener only observes the key and never consumes
        // it.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setListener(OnKeyBackListener listener) {
        this.listener = listener;
    }

    public interface OnKeyBackListener {
        void onKeyBack();
    }
}
