/*
 * Dialog base whose show returns early when the dialog is already added or the manager has saved
 * its state, where committing a show would throw.
 */
package com.jalnelix.android.wdb.homepage.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 模块内弹框的基类：已显示或宿主已保存状态时不再重复显示
 */
public class WDDialogFragment extends DialogFragment {

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (isAdded() || manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }
}
