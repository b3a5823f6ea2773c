/*
 * Edits the user's personal bio, capped at 100 characters, and submits it through WdLogin. The
 * starting text comes from the "personal_profile" intent extra, or from mParams when the extra is
 * missing or empty. A text watcher trims longer input, updates the counter and enables confirm
 * only for non-empty text. Confirm truncates again, calls updateUserBio then doUpdate, and on
 * finish returns result code 2102 carrying the bio. The remaining overrides forward context,
 * theme, lifecycle and activity-start calls to PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.login.WdLogin;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

public class EditPersonalProfileActivity extends DefaultActivity implements View.OnClickListener {
    private final int maxLength = 100;
    private EditText editText;
    private TextView counterView;
    private View cancelButton;
    private View confirmButton;
    private String personalProfile;
    /**
     * Created at construction because attachBaseContext, which runs before onCreate, already uses
     * it. onCreate calls pluginPresenter.onCreate before super.onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_homepage_edit_personal_profile);
        readProfileFromIntent(getIntent());
        initViews();
    }

    private void readProfileFromIntent(Intent intent) {
        personalProfile = intent.getStringExtra("personal_profile");
        // The intent extra wins. mParams is read only when the extra is null or empty.
        if (mParams != null && TextUtils.isEmpty(personalProfile)) {
            personalProfile = (String) mParams.get("personal_profile");
        }
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.edit_text);
        counterView = (TextView) findViewById(R.id.counter);
        cancelButton = findViewById(R.id.cancel_btn);
        confirmButton = findViewById(R.id.right_btn);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(personalProfile)) {
            editText.setText(personalProfile);
            editText.setFocusable(true);
            // Puts the cursor at the end of the preset text and shows its length in the counter.
            editText.setSelection(personalProfile.length());
            updateCounter(personalProfile.length());
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher detaches itself so that the setText below does not re-enter
                // onTextChanged, and it reattaches at the end. For example, pasting to 105
                // characters keeps the first 100, moves the cursor to 100 and turns the counter
                // red.
                editText.removeTextChangedListener(this);
                if (charSequence.length() > maxLength) {
                    editText.setText(charSequence.toString().substring(0, maxLength));
                    editText.setSelection(maxLength);
                    updateCounter(maxLength);
                } else {
                    updateCounter(charSequence.length());
                }

                if (charSequence.length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
                editText.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            finish();
        } else if (id == R.id.right_btn) {
            saveProfile();
        }
    }

    private void updateCounter(int length) {
        // Below 100 the counter shows the length in grey. At 100 or more it shows 100 in the red
        // resource colour.
        if (length < maxLength) {
            counterView.setText("" + length);
            counterView.setTextColor(Color.parseColor("#cbcdd3"));
        } else {
            counterView.setText("" + maxLength);
            counterView.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
        }
    }

    private void saveProfile() {
        // A second guard for empty text, in addition to the disabled confirm button.
        if (TextUtils.isEmpty(editText.getText())) {
            ToastManager.appDefaultToast(this, "个人简介不能为空！");
        } else {
            // Truncates again in case the field holds more than 100 characters.
            String personalProfile = truncateBio(editText.getText().toString());
            submitProfile(personalProfile);
        }
    }

    private void submitProfile(String personalProfile) {
        WdLogin.getInstance().updateUserBio(personalProfile);
        // onUpdateFinish sets result 2102 with the bio and finishes whatever isSuccess is.
        // onUpdateFail only shows the error description and keeps the screen open.
        WdLogin.getInstance().doUpdate(new WdLogin.OnUpdateUserInfoListener() {
            @Override
            public void onUpdateFinish(boolean isSuccess) {
                setResult(2102, new Intent().putExtra("personal_profile", personalProfile));
                finish();
            }

            @Override
            public void onUpdateFail(ACException e) {
                ToastManager.appDefaultToast(getApplicationContext(), e.getDescription());
            }
        });
    }

    private String truncateBio(String bio) {
        if (bio.length() > maxLength) {
            return bio.substring(0, maxLength);
        }

        return bio;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the presenter's context before the activity uses it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // Lets ActivityStore inspect the app task after the activity has finished.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A theme of 0 from the presenter means the requested resid is used unchanged.
        int theme = pluginPresenter.getTheme(resid);
        super.setTheme(theme != 0 ? theme : resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it is launched, and ActivityStore records the start
        // afterwards.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
