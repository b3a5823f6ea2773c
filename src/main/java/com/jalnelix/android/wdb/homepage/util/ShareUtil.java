/*
 * Share helpers: one rewrites a share title from its tag by item type and source, and the other
 * two fill a ShareDialog.ShareItem array by numeric item id and show the dialog at once.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;

import com.jalnelix.android.wdb.share.view.ShareDialog;

/**
 * 分享相关工具类
 */
public class ShareUtil {
    /**
     * 格式化分享的标题.
     *
     * @param title    原始标题.
     * @param tag      标签名称.
     * @param itemType item type.
     * @param source   item source.
     * @return 格式化后的标题.
     */
    public static String formatTitle(String title, String tag, int itemType, Integer source) {
        // A null source leaves the title unchanged; otherwise source is unboxed and compared by
        // value. For item type 2, source 3 prefixes the tag in 【】 and source 4 replaces the title
        // with the tag; for item type 5 both sources prefix. Tag 旅行 and title 日记 give 【旅行】日记, and
        // other combinations return the title as given.
        if (source != null) {
            if (itemType == 2) {
                if (source == 3) {
                    title = "【" + tag + "】" + title;
                } else if (source == 4) {
                    title = tag;
                }
            } else if (itemType == 5) {
                if (source == 3 || source == 4) {
                    title = "【" + tag + "】" + title;
                }
            }
        }

        return title;
    }

    /**
     * 弹出支持8个分享item的分享dialog
     */
    public static void showShareDialog(Context context, ShareDialog.OnShareListener listener, boolean showWeiMaiSocialDown, boolean showBackVideoPlay, boolean showCopyPassword) {
        // Five fixed items with ids 1 to 5 always come first. The optional ids 6, 7 and 12 follow
        // in that order with no gaps, so with only the last flag set slot 5 holds id 12. Slots not
        // filled stay null.
        ShareDialog.ShareItem[] items = new ShareDialog.ShareItem[8];
        items[0] = ShareDialog.getShareItem(1);
        items[1] = ShareDialog.getShareItem(2);
        items[2] = ShareDialog.getShareItem(3);
        items[3] = ShareDialog.getShareItem(4);
        items[4] = ShareDialog.getShareItem(5);
        int index = 5;
        if (showWeiMaiSocialDown) {
            items[index++] = ShareDialog.getShareItem(6);
        }
        if (showBackVideoPlay) {
            items[index++] = ShareDialog.getShareItem(7);
        }
        if (showCopyPassword) {
            items[index++] = ShareDialog.getShareItem(12);
        }
        ShareDialog shareDialog = new ShareDialog(context, items, listener);
        shareDialog.show();
    }

    /**
     * 弹出一般的分享dialog
     *
     * @param context
     * @param listener
     */
    public static void showDefaultShareDialog(Context context, ShareDialog.OnShareListener listener) {
        // Seven items, with id 15 placed fifth before ids 5 and 6; the eighth slot stays null.
        ShareDialog.ShareItem[] items = new ShareDialog.ShareItem[8];
        items[0] = ShareDialog.getShareItem(1);
        items[1] = ShareDialog.getShareItem(2);
        items[2] = ShareDialog.getShareItem(3);
        items[3] = ShareDialog.getShareItem(4);
        items[4] = ShareDialog.getShareItem(15);
        items[5] = ShareDialog.getShareItem(5);
        items[6] = ShareDialog.getShareItem(6);
        ShareDialog shareDialog = new ShareDialog(context, items, listener);
        shareDialog.show();
    }
}
