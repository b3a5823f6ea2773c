/*
 * Robolectric tests for the town page, opened from a wx URL with Run.start. They read the page's
 * Weex instance through reflection and call its share and image-preview modules directly. Then
 * they click a target in the share dialog, or read the Intents the page starts. A URL without
 * wx-path is a downgrade: the page finishes and opens townUrl, or stays when no townUrl is given.
 */
package com.jalnelix.android.wdb.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenvolin.weidian.buyer.app.Run;
import com.fenvolin.weidian.buyer.model.ImagePreviewInfo;
import com.jalnelix.android.wdb.weex.base.activity.WeexInterceptorActivity;
import com.jalnelix.android.wdb.weex.extension.module.ImagePreviewModule;
import com.jalnelix.android.wdb.weex.extension.module.PageInfoModule;
import com.jalnelix.android.wdb.weex.extension.module.WeexShareInfoModule;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WeexTownJobsTest {

    /**
     * wx-path names the script to run and townUrl the H5 address used on downgrade.
     */
    private static final String TOWN = "http://wx/town_detail?townId=3&wx-path=https://h5.example.com/town/index.js"
            + "&townName=私厨&townUrl=https://h5.example.com/town/3";

    @Test
    public void h1_showsSharesPreviewsAndDowngradesTheTownPage() {
        Activity town = Run.start(TOWN);
        ImageView title = town.findViewById(R.id.title_img);
        // The title image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.wdb_homepage_town_kitchen_title, shadowOf(title.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, town.findViewById(R.id.loading).getVisibility());

        // Setting page share info is expected to open the share dialog that share() reads.
        new PageInfoModule(instance(town)).setShareInfo(pageShare("私厨小镇", "https://h5.example.com/town/3"));
        Intent send = share("微信好友");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("私厨小镇", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with the web URL; its start holds the description.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://h5.example.com/town/3"));

        HashMap<String, String> images = new HashMap<>();
        // imageUrl is a JSON array in a string, and index is the string "1", which arrives as the
        // int 1.
        images.put("imageUrl", "[\"https://img.example.com/a.jpg\",\"https://img.example.com/b.jpg\"]");
        images.put("index", "1");
        new ImagePreviewModule(instance(town)).setImages(images);
        Intent preview = Run.nextStarted();
        assertEquals("weidianbuyer://wdb/dynamic/image_preview", preview.getDataString());
        ImagePreviewInfo info = (ImagePreviewInfo) preview.getSerializableExtra("imgs");
        assertEquals(Arrays.asList("https://img.example.com/a.jpg", "https://img.example.com/b.jpg"), info.imageUrl);
        assertEquals(1, info.index);

        // Without wx-path the page finishes and the first started URL is townUrl.
        Activity downgraded = Run.start("http://wx/town_detail?townId=3&townName=私厨&townUrl=https://h5.example.com/town/3");
        assertTrue(downgraded.isFinishing());
        assertEquals("https://h5.example.com/town/3", startedUrls().get(0));
    }

    @Test
    public void theShareModuleSharesItsLinkButThePageShareInfoWins() {
        Activity town = Run.start(TOWN);
        WeexShareInfoModule.UrlShareInfo info = new WeexShareInfoModule.UrlShareInfo();
        info.title = "小镇动态";
        info.jumpUrl = "https://h5.example.com/feed/9";
        new WeexShareInfoModule(instance(town)).setInfo(info);
        // With only the module's info set, the shared text is the jump URL alone.
        assertEquals("https://h5.example.com/feed/9", share("朋友圈").getStringExtra(Intent.EXTRA_TEXT));

        new PageInfoModule(instance(town)).setShareInfo(pageShare("私厨小镇", "https://h5.example.com/town/3"));
        // Once page share info is set it wins: the text is the description, a space, then the web
        // URL.
        assertEquals("家常味道 https://h5.example.com/town/3", share("QQ").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aDowngradeWithoutAnH5AddressStaysOnThePage() {
        Activity town = Run.start("http://wx/town_detail?townId=3&townName=全球购");
        assertFalse(town.isFinishing());
        // Nothing is started when the downgrade has no address to open.
        assertTrue(startedUrls().isEmpty());
    }

    private static WXSDKInstance instance(Activity activity) {
        try {
            // mInstance is declared on WeexInterceptorActivity, so the field is looked up there
            // and not on the started class.
            java.lang.reflect.Field field = WeexInterceptorActivity.class.getDeclaredField("mInstance");
            field.setAccessible(true);
            return (WXSDKInstance) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PageInfoModule.UrlShareInfo pageShare(String title, String webUrl) {
        PageInfoModule.UrlShareInfo info = new PageInfoModule.UrlShareInfo();
        info.title = title;
        info.description = "家常味道";
        info.webUrl = webUrl;
        return info;
    }

    /** Picks the target in the share dialog that the page opened; answers the started share. */
    private static Intent share(String target) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> rows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the target, ignoring case;
        // get(0) throws when none matches.
        dialog.getWindow().getDecorView().findViewsWithText(rows, target, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        Run.settle();
        return Run.nextStarted();
    }

    private static ArrayList<String> startedUrls() {
        ArrayList<String> urls = new ArrayList<>();
        Intent intent;
        // The loop drains every queued Intent until nextStarted returns null, so later calls start
        // from an empty queue.
        while ((intent = Run.nextStarted()) != null) {
            urls.add(intent.getDataString());
        }
        return urls;
    }
}
