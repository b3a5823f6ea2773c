/*
 * Builds share text and opens a ShareDialog with a chosen set of share items. Each dialog method
 * first installs wdbShareR into ShareUtil.shareR when nothing is set there yet. It then fills an
 * eight-slot item array with numeric item codes and shows the dialog. shareDesc stands apart: it
 * only rewrites the text from shareMpNoteType and is365.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;

import com.jalnelix.android.wdb.homepage.R;
import com.weidian.share.util.ShareUtil;
import com.weidian.share.view.ShareDialog;

/**
 * 分享工具类
 */
public class HomeShareUtil {
	/**
	 * 分享时替换weidian资源
	 */
	public static final int[] wdbShareR = { R.layout.wdb_homepage_share_dialog, R.layout.wdb_homepage_share_view,
			R.drawable.wdb_homepage_share_wb,
			R.drawable.wdb_homepage_share_wx,
			R.drawable.wdb_homepage_share_wxfriend,
			R.drawable.wdb_homepage_share_qq,
			R.drawable.wdb_homepage_share_qqzone,
			R.drawable.wdb_homepage_share_copyurl,
			R.drawable.wdb_homepage_share_save_pic,
			R.drawable.wdb_homepage_share_qrcode,
			R.drawable.wdb_homepage_share_wx,
			R.drawable.wdb_homepage_share_jalnelix,
			R.drawable.wdb_homepage_share_wxfriend };
	/**
	 * 
	 * @param shareContent 分享文案
	 * @param nickname 笔记标题(或者红娘昵称)
	 * @param shareMpNoteType 笔记类型,2表示笔记图文,5表示笔记视屏
	 * @param is365 代言类型
	 */
	public static String shareDesc(String shareContent,String nickname,int shareMpNoteType,Integer is365){
		// Worked cases with nickname "A" and content "B": type 2 with is365 3 gives "【A】B"; type 2
		// with 4 gives just "A"; type 5 with 3 or 4 gives "【A】B". A null is365, or any other
		// combination, returns the content unchanged.
		if(is365 != null){
			if(shareMpNoteType == 2){
				if(is365 == 3){//365笔记代言文案特殊处理
					shareContent = "【" + nickname + "】"+shareContent;
				}else if(is365 == 4){//红娘代言分享文案
					shareContent = nickname;
				}
			}else if(shareMpNoteType == 5){
				if(is365 == 3 || is365 == 4){//视屏笔记代言文案特殊处理
					shareContent = "【" + nickname + "】"+shareContent;
				}
			}
		}
		return shareContent;
	}
	/**
	 * 分享通用
	 */
	public static void share(Context context, ShareDialog.OnShareListener shareListener,boolean isShowCope,boolean isShowPic,boolean isShowQrcode) {
		// Set only when empty, so whichever array was installed first stays in place for every
		// later dialog.
		if (ShareUtil.shareR == null) {
			ShareUtil.shareR = wdbShareR;
		}
		// Five fixed items come first, then up to three optional ones packed behind them in order.
		// For example, isShowCope false with isShowPic and isShowQrcode true puts item 6 in slot 5
		// and item 12 in slot 6. Slot 7 stays null, and the array goes to the dialog with its null
		// slots.
		ShareDialog.ShareItem[] shareItem = new ShareDialog.ShareItem[8];
		shareItem[0] = ShareDialog.getShareItem(1);
		shareItem[1] = ShareDialog.getShareItem(2);
		shareItem[2] = ShareDialog.getShareItem(3);
		shareItem[3] = ShareDialog.getShareItem(4);
		shareItem[4] = ShareDialog.getShareItem(5);
		int i = 5;
		if(isShowCope){
			shareItem[i] = ShareDialog.getShareItem(7);//复制链接
			i++;
		}
		if(isShowPic){
			shareItem[i] = ShareDialog.getShareItem(6);//保存图片
			i++;
		}
		if(isShowQrcode){
			shareItem[i] = ShareDialog.getShareItem(12);//分享二维码
			i++;
		}
		ShareDialog dia = new ShareDialog(context, shareItem, shareListener);
		dia.show();
	}
	/**
	 * 分享视屏通用
	 */
	public static void shareVideo(Context context,ShareDialog.OnShareListener shareListener,boolean isShowCope,boolean isShowPic,boolean isShowQrcode){
		if (ShareUtil.shareR == null) {
			ShareUtil.shareR = wdbShareR;
		}
		ShareDialog.ShareItem[] shareItem = new ShareDialog.ShareItem[8];
		// Same layout and packing as share, except the first two slots hold items 13 and 17
		// instead of 1 and 2.
		shareItem[0] = ShareDialog.getShareItem(13);
		shareItem[1] = ShareDialog.getShareItem(17);
		shareItem[2] = ShareDialog.getShareItem(3);
		shareItem[3] = ShareDialog.getShareItem(4);
		shareItem[4] = ShareDialog.getShareItem(5);
		int i = 5;
		if(isShowCope){
			shareItem[i] = ShareDialog.getShareItem(7);//复制链接
			i++;
		}
		if(isShowPic){
			shareItem[i] = ShareDialog.getShareItem(6);//保存图片
			i++;
		}
		if(isShowQrcode){
			shareItem[i] = ShareDialog.getShareItem(12);//分享二维码
			i++;
		}
		ShareDialog dia = new ShareDialog(context, shareItem, shareListener);
		dia.show();
	}
	
	/**
	 * 通用分享，有微商城分享
	 * @param context
	 * @param shareListener
	 */
	public static void commonShare(Context context, ShareDialog.OnShareListener shareListener) {
		if (ShareUtil.shareR == null) {
			ShareUtil.shareR = wdbShareR;
		}
		// Seven fixed items with no optional ones; slot 7 stays null.
		ShareDialog.ShareItem[] shareItem = new ShareDialog.ShareItem[8];
		shareItem[0] = ShareDialog.getShareItem(1);
		shareItem[1] = ShareDialog.getShareItem(2);
		shareItem[2] = ShareDialog.getShareItem(3);
		shareItem[3] = ShareDialog.getShareItem(4);
		shareItem[4] = ShareDialog.getShareItem(16);
		shareItem[5] = ShareDialog.getShareItem(5);
		shareItem[6] = ShareDialog.getShareItem(7);
		ShareDialog dia = new ShareDialog(context, shareItem, shareListener);
		dia.show();
	}
	
}
