package com.jalnelix.android.wdb.flutter.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the maker's Flutter personal page (not available here). The page can run only when a Flutter
 * engine is on the classpath ({@code io.flutter.embedding.engine.FlutterEngine}); there is none here, so the
 * fragment always shows the caller's downgrade fragment ({@link OnPersonalFlutterCallBack#createDownGradeFragment})
 * as its child instead. It keeps the user id the page is for.
 */
public class PersonalFlutterFragment extends Fragment {
    private static final int CONTAINER_ID = 0x0f1f0001;
    private static final String FLUTTER_ENGINE = "io.flutter.embedding.engine.FlutterEngine";
    private static final String TAG_DOWNGRADE = "personal_downgrade";

    private String userId;
    private String shownUserId;
    private OnPersonalFlutterCallBack callBack;

    /** For the fragment manager when it recreates the fragment. */
    public PersonalFlutterFragment() {
    }

    public PersonalFlutterFragment(String userId, OnPersonalFlutterCallBack callBack) {
        this.userId = userId;
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(CONTAINER_ID);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isFlutterAvailable() && callBack != null
                && getChildFragmentManager().findFragmentByTag(TAG_DOWNGRADE) == null) {
            Fragment downgrade = callBack.createDownGradeFragment();
            if (downgrade != null) {
                getChildFragmentManager().beginTransaction().add(CONTAINER_ID, downgrade, TAG_DOWNGRADE).commitNow();
            }
        }
        shownUserId = userId;
    }

    /** The page is to show another user. */
    public void updateUserId(String userId) {
        this.userId = userId;
    }

    /** Called before the page comes on screen: brings the shown user in line with the last asked one. */
    public void checkPageArgs() {
        if (userId != null && !userId.equals(shownUserId)) {
            shownUserId = userId;
        }
    }

    private static boolean isFlutterAvailable() {
        try {
            Class.forName(FLUTTER_ENGINE);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public interface OnPersonalFlutterCallBack {
        /** The native page shown when Flutter cannot run. */
        Fragment createDownGradeFragment();

        /** The page's back button. */
        void onClickBack();
    }
}
