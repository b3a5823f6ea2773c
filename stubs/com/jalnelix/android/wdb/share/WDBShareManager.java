package com.jalnelix.android.wdb.share;

import android.content.Context;

import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;

/**
 * Stand-in for the maker's share panel (not available here): the panel becomes the system's share sheet,
 * i.e. an ACTION_SEND Intent with the link panel's title, text and url (or the poster panel's url when the
 * caller built no link panel).
 */
public class WDBShareManager {

    public static void jumpToSharePanel(Context context, ShareDO shareDO) {
        if (shareDO == null || shareDO.panelList == null) {
            return;
        }
        String posterUrl = null;
        for (Object panel : shareDO.panelList) {
            if (panel instanceof ShareLinkPanelBean && ((ShareLinkPanelBean) panel).content != null) {
                ShareLinkPanelBean.LinkPanel link = ((ShareLinkPanelBean) panel).content;
                ShareJump.send(context, link.title, ShareJump.join(link.content, link.url));
                return;
            }
            if (posterUrl == null && panel instanceof SharePosterPanelBean && ((SharePosterPanelBean) panel).content != null) {
                posterUrl = ((SharePosterPanelBean) panel).content.url;
            }
        }
        if (posterUrl != null) {
            ShareJump.send(context, null, posterUrl);
        }
    }

    /** Told the share type once a share went out. */
    public interface ShareResultListener {
        void onShareResult(int shareType);
    }
}
