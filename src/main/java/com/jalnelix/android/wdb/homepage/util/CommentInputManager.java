/*
 * Keeps one process-wide manager that opens a bottom-anchored comment input dialog, keeps unsent
 * drafts per key, and turns comment errors into toasts. showDialog builds a CommentDialog and
 * keeps it as the current dialog; that dialog is the only field dismissDialog acts on. Text
 * reaches the caller through CommentCallback.onSubmit, from the send button or the keyboard's send
 * action. Every dismiss writes the editor's text into the LRU cache under the dialog's cacheKey,
 * then drops the dialog's view and callback references, so any later use of them must check for
 * null.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WindowSoftInputManager;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.view.KeyBoardStatusEditText;

public class CommentInputManager {

    /**
     * Lazily created by getInstance and shared by all callers; it holds the per-key drafts and the
     * current dialog.
     */
    private static CommentInputManager instance;
    /**
     * Drafts keyed by cacheKey, capped at 50 entries; past that, the least recently used entry is
     * evicted.
     */
    private LruCache<String, String> textCache;
    /**
     * Filled in the constructor; the order here is the left-to-right order of the buttons in the
     * emoji bar.
     */
    private String emojis[] = new String[8];
    private boolean inputEnabled = true;
    /**
     * Replaced on each showDialog call without dismissing the previous one, so dismissDialog only
     * reaches the latest dialog.
     */
    private CommentDialog dialog;
    //评论最大字数
    private int maxInputLength = 200;

    private LinearLayout emojiBar;

    private CommentInputManager() {
        textCache = new LruCache<>(50);
        // Each hex string is parsed as a code point above U+FFFF, so Character.toChars returns a
        // surrogate pair and every emoji string is two chars long. Each emoji therefore counts as
        // 2 toward maxInputLength.
        emojis[0] = new String(Character.toChars(Integer.parseInt("1F337", 16)));
        emojis[1] = new String(Character.toChars(Integer.parseInt("1F60D", 16)));
        emojis[2] = new String(Character.toChars(Integer.parseInt("1F603", 16)));
        emojis[3] = new String(Character.toChars(Integer.parseInt("1F613", 16)));
        emojis[4] = new String(Character.toChars(Integer.parseInt("1F62D", 16)));
        emojis[5] = new String(Character.toChars(Integer.parseInt("1F44F", 16)));
        emojis[6] = new String(Character.toChars(Integer.parseInt("1F44D", 16)));
        emojis[7] = new String(Character.toChars(Integer.parseInt("1F37A", 16)));
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one manager.
     */
    public static CommentInputManager getInstance() {
        if (instance == null) {
            synchronized (CommentInputManager.class) {
                if (instance == null)
                    instance = new CommentInputManager();
            }
        }
        return instance;
    }

    /**
     * Null or empty ids are ignored, so drafts for dialogs without a key are never stored.
     */
    public void putCache(String id, String content) {
        if (TextUtils.isEmpty(id)) return;
        textCache.put(id, content);
    }

    /**
     * An empty id yields "", but an unknown id yields null from the LruCache, so callers must
     * handle both.
     */
    public String getCache(String id) {
        if (TextUtils.isEmpty(id)) return "";
        return textCache.get(id);
    }

    /**
     * Returns the removed draft, null if none was stored, or "" for an empty id.
     */
    public String removeCache(String id) {
        if (TextUtils.isEmpty(id)) return "";
        return textCache.remove(id);
    }

    /**
     * The third argument becomes the editor's initial text, not a separate title view. The
     * API-level check is needed because Activity.isDestroyed exists only from API 17; below that,
     * only the null check guards.
     */
    public void showDialog(Activity activity, CommentCallback callback, String title, String hint, String cacheKey) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        dialog = new CommentDialog(activity, callback, title, hint, cacheKey);
        dialog.show();
    }

    /**
     * Same activity guards as showDialog; it does nothing if no dialog has been shown yet.
     */
    public void dismissDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        if (dialog == null) return;
        dialog.dismiss();
    }

    private class CommentDialog extends Dialog implements View.OnClickListener {
        private KeyBoardStatusEditText inputView;
        private TextView sendView;
        private CommentCallback callback;
        private String initialText;
        private String hint;
        private String cacheKey;

        /**
         * The text argument is kept as initialText and written into the editor in initViews.
         */
        public CommentDialog(Context context, CommentCallback callback, String text, String hint, String cacheKey) {
            super(context, R.style.wdb_homepage_KeyBoradDialog);
            this.callback = callback;
            this.initialText = text;
            this.hint = hint;
            this.cacheKey = cacheKey;

        }

        /**
         * setContentView must run before initViews, which looks up views by id. The window is then
         * made full width, 200dp tall, anchored to the bottom with a 50% dim, and is cancelled by
         * touches outside it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.wdb_homepage_dg_feed_cmment_input_view);
            initViews();
            initListeners();
            Window window = getWindow();
            if (window == null) return;
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = AppUtil.DensityUtil.dip2px(getContext(), 200);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setDimAmount(0.5f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
            setCanceledOnTouchOutside(true);
        }

        private void initViews() {
            inputView = (KeyBoardStatusEditText) findViewById(R.id.edt_comment_input);
            sendView = (TextView) findViewById(R.id.tv_comment_send);
            inputView.setOnClickListener(this);
            sendView.setOnClickListener(this);
            // setInitialText below repeats this with the same text; both place the cursor at the
            // end.
            if (!TextUtils.isEmpty(initialText)) {
                inputView.setText(initialText);
                inputView.setSelection(initialText.length());
            }
            setInitialText(initialText);
            // A non-empty hint also moves the selection to 0; the delayed task set up in
            // initListeners moves it back to the end.
            setHintText(hint);
            emojiBar = (LinearLayout) findViewById(R.id.emoji_select_bar);
            // One equal-width button per emoji (width 0, weight 1), added in array order.
            for (String emoji : emojis) {
                TextView et = new TextView(getContext());
                et.setText(emoji);
                et.setGravity(Gravity.CENTER);
                et.setTextSize(22);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                layoutParams.gravity = Gravity.CENTER;
                et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The emoji is always appended at the end, whatever the cursor position,
                        // and the cursor is moved after it. The length limit in afterTextChanged
                        // then applies to the result.
                        String text = inputView.getText().toString() + ((TextView) v).getText();
                        inputView.setText(text);
                        inputView.setSelection(inputView.getText().length());
                    }
                });
                emojiBar.addView(et, layoutParams);
            }
        }

        private void initListeners() {
            // Any touch on this area dismisses the dialog; returning false leaves the event
            // unconsumed.
            findViewById(R.id.touch_area).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });
            // The back key pressed inside the editor dismisses the dialog, which also saves the
            // draft.
            inputView.setListener(new KeyBoardStatusEditText.OnKeyBackListener() {
                @Override
                public void onKeyBack() {
                    dismiss();
                }
            });
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The send button is shown for any non-empty text, including spaces only; the
                    // send paths themselves reject text that trims to empty.
                    if (s.length() > 0) {
                        sendView.setVisibility(View.VISIBLE);
                    } else {
                        sendView.setVisibility(View.GONE);
                    }
                    //当前光标的位置
                    int selectionEnd = inputView.getSelectionEnd();
                    // Text is cut to the first maxInputLength chars and the cursor is clamped.
                    // Example: pasting up to 250 chars with the cursor at 250 deletes 200..250 and
                    // puts the cursor at 200. Re-entering this watcher sees at most 200 chars, so
                    // the cut does not repeat.
                    if (s.length() > maxInputLength) {
                        s.delete(maxInputLength, s.length());
                        inputView.setText(s);
                        //保持光标的位置
                        inputView.setSelection(Math.min(selectionEnd, maxInputLength));
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "最多可写" + maxInputLength + "字");
                    }
                }
            });
            // Runs 50 ms later to open the soft keyboard and put the cursor at the end of any
            // initial text. The null check covers a dismiss that has already cleared inputView by
            // then.
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowSoftInputManager.toggleSoftInput(getContext());
                    if (inputView != null && inputView.getText() != null) {
                        inputView.setSelection(inputView.getText().length());
                    }
                }
            }, 50);
            // Only the IME send action is handled. Blank text returns false, leaving the event to
            // the default handling. Otherwise the untrimmed text goes to the callback before the
            // dialog is dismissed.
            inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean result = false;
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                            return false;
                        }
                        if (callback != null) {
                            callback.onSubmit(inputView.getText().toString());
                        }
                        if (isShowing()) {
                            dismiss();
                        }
                        result = true;
                    }
                    return result;
                }
            });
            // Order matters here: the draft must be read from inputView before clearReferences
            // sets it to null. Submitted text is also stored, so it stays cached until removeCache
            // is called for that key.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CommentInputManager.this.putCache(cacheKey, inputView.getText().toString());
                    enableInput();
                    clearReferences();
                }
            });
        }


        /**
         * Send tap: text that trims to empty is ignored. With no callback nothing happens and the
         * dialog stays open; otherwise the dialog is dismissed and the untrimmed text is
         * submitted.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_comment_send) {
                if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                    return;
                }
                if (callback != null) {
                    dismiss();
                    callback.onSubmit(inputView.getText().toString());
                    inputView.clearFocus();
                }
            } else if (v.getId() == R.id.edt_comment_input) {
                // Tapping the editor sets the shared inputEnabled flag back to true.
                if (!isInputEnabled()) {
                    enableInput();
                }
            }
        }

        /**
         * Empty text is ignored; returns this so calls can be chained.
         */
        public CommentDialog setInitialText(String text) {
            if (TextUtils.isEmpty(text)) return this;
            inputView.setText(text);
            inputView.setSelection(text.length());
            return this;
        }

        public CommentDialog setHintText(String text) {
            if (TextUtils.isEmpty(text)) return this;
            inputView.setHint(text);
            inputView.setSelection(0);
            return this;
        }

        private boolean isInputEnabled() {
            return inputEnabled;
        }

        private void enableInput() {
            inputEnabled = true;
        }

        /**
         * Called from the dismiss listener; it drops the callback and views so they are not held
         * after dismissal.
         */
        public void clearReferences() {
            callback = null;
            sendView = null;
            inputView = null;
        }
    }

    /**
     * Receives the raw editor text, which is never empty after trimming.
     */
    public interface CommentCallback {
        void onSubmit(String text);
    }

    /**
     * A null exception shows the generic failure toast. Code 1612 shows its description, or a
     * fixed privacy-setting message when that is empty. Any other code shows the exception's own
     * toast if it has a description, else the generic failure toast.
     */
    public void handleCommentError(ThorException e, Context context, String title) {
        String msg = "";
        if (e == null) {
            showCommentFailed();
            return;
        }
        if (1612 == e.getCode()) {
            msg = TextUtils.isEmpty(e.getDescription()) ? "由于对方隐私设置，无法评论" : e.getDescription();
            ToastManager.appDefaultToast(AppUtil.getAppContext(), msg);
        } else if (!TextUtils.isEmpty(e.getDescription())) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), e);
        } else {
            showCommentFailed();
        }
    }

    public void showCommentFailed() {
        ToastManager.appDefaultToast(AppUtil.getAppContext(), "评论失败,请稍后重试");
    }


}
