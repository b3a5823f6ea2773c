package com.weidian.share.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the older package of the share library's dialog (not available here): a plain Dialog
 * built in code that lists one row per share target and reports the chosen target's share type to the
 * listener (the same as com.jalnelix.android.wdb.share.view.ShareDialog).
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, ShareItem[] items, final OnShareListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final ShareItem item : items) {
            if (item == null) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onShare(item.type);
                    }
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }

    public static ShareItem getShareItem(int type) {
        return new ShareItem(type, titleOf(type));
    }

    static String titleOf(int type) {
        switch (type) {
            case 1:
            case 13:
                return "微信好友";
            case 2:
            case 17:
                return "朋友圈";
            case 3:
                return "QQ";
            case 4:
                return "QQ空间";
            case 5:
                return "微博";
            case 6:
                return "保存图片";
            case 7:
                return "复制链接";
            case 12:
                return "分享二维码";
            case 15:
                return "动态";
            case 16:
                return "微商城";
            default:
                return "分享";
        }
    }

    public interface OnShareListener {
        void onShare(int shareType);
    }

    /** One share target: its share type and the row title. */
    public static class ShareItem {
        final int type;
        final String title;

        ShareItem(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }
}
