/*
 * Robolectric tests that open the short-video channel and the video flow screens from Intents and
 * drive them with clicks, scrolls, flings and raw touch events. They check what the screens show
 * and which requests appear in Run's log. Each test opens a screen through channel() or flow() and
 * calls Run.settle() after each action that starts work. It then asserts on log() lines and on
 * views found by id or by shown text. Actions that need an account follow a fixed order: a tap
 * while signed out must start the login URL, and the tests check the action's request only after
 * signIn.
 */
package com.jalnelix.android.wdb.homepage;

import static com.fenvolin.weidian.buyer.app.Run.clearLog;
import static com.fenvolin.weidian.buyer.app.Run.log;
import static com.fenvolin.weidian.buyer.app.Run.nextStarted;
import static com.fenvolin.weidian.buyer.app.Run.serve;
import static com.fenvolin.weidian.buyer.app.Run.signIn;
import static com.fenvolin.weidian.buyer.app.Run.tap;
import static com.fenvolin.weidian.buyer.app.Run.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.weidian.buyer.app.Run;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.homepage.ui.ShortVideoListActivity;
import com.jalnelix.android.wdb.homepage.ui.VideoScrollerActivity;
import com.jalnelix.android.wdb.homepage.view.FullScreenVideo;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.view.WdImageView;

import homepage.feed.TabTitlePagerAdapter;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs F (short-video channel), G (video flow) and C17 (pin a video), run from the screens' Intents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VideoJobsTest {
    /**
     * Set in setUp before each test; flow(), channel() and more() all build on it.
     */
    private Application app;

    /**
     * Rule from Run applied around every test method.
     */
    @Rule
    public final TestRule reset = Run.reset();

    @Before
    public void setUp() throws Exception {
        // the tests of a class share one JVM: start each without cached play URLs
        Field urls = FullScreenVideo.class.getDeclaredField("urlCache");
        // get(null) works only because urlCache is a static field; setAccessible lets the read
        // pass whatever its access modifier.
        urls.setAccessible(true);
        ((LruCache<?, ?>) urls.get(null)).evictAll();
        app = RuntimeEnvironment.getApplication();
        // the one-time swipe guides animate for ever: the user has seen them
        FileUtil.saveBoolean(app, "video_guide_show2", true);
        // Both flags are written before any screen is opened, so no test sees a guide over its
        // views.
        FileUtil.saveBoolean(app, "left_slide_guide_show2", true);
    }

    // ---- F: short-video channel ----

    @Test
    public void f1_showsTheTabsAndHeaderOfTheAnswer() throws Exception {
        // Run.SAMPLE is the folder of sample answers; the file is read as UTF-8 text by read().
        String sample = read(Run.SAMPLE + "/ares/video.community.json");
        // The tab list is inserted right after the headColor field. If the sample lacks that exact
        // text, replace changes nothing and the count check below fails.
        serve("ares/video.community.json", sample.replace("\"headColor\":\"#211523\"", "\"headColor\":\"#211523\",\"tabInfo\":["
                + "{\"type\":0,\"typeName\":\"关注\"},{\"type\":1,\"typeName\":\"今日精选\"},{\"type\":5,\"typeName\":\"穿搭\"}]"));
        Activity a = channel();
        // The first request is page 1 of type 1 with 10 rows and asks for the head card.
        assertTrue(log().contains("ares/video.community {\"withHeadCard\":true,\"limit\":10,\"page\":1,\"type\":1"));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Three tabs come from tabInfo, and page titles follow its order, so index 2 is the type 5
        // tab.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("穿搭", pager.getAdapter().getPageTitle(2));
        assertNotNull(find(a.findViewById(R.id.pager_strip), "穿搭"));
        // Index 1 is the type 1 tab, which matches the type in the first request.
        assertEquals(1, pager.getCurrentItem());
        // 750/460 is about 1.63 and 300/45 is about 6.67; the delta of 0.01 allows for float
        // rounding.
        assertEquals(750 / 460f, ((WdImageView) a.findViewById(R.id.bg_img)).getAspectRatio(), 0.01);
        assertEquals(300 / 45f, ((WdImageView) a.findViewById(R.id.title)).getAspectRatio(), 0.01);
        assertEquals(6, list(a, 1).getAdapter().getItemCount());
    }

    @Test
    public void f2_listsATabLoadsTheNextPageAndResolvesPlayUrls() {
        Activity a = channel();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount()); // a head card without tabs: the default tabs
        assertEquals("今日精选", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        WdRecyclerView list = list(a, 1);
        assertEquals(6, list.getAdapter().getItemCount());
        // The first five video ids go out together in one URL request.
        assertTrue(log().contains("vimg/batchQueryVideoPublicUrl {\"ids\":[\"v101\",\"v102\",\"v103\",\"v104\",\"v105\"]"));
        View first = list.getContentView().getChildAt(0);
        assertEquals("秋天的第一件风衣", text(first, R.id.title));
        assertEquals("https://video.example/v101_f20.mp4", ((VDPlayerView) first.findViewById(R.id.video_player_view)).getVideoUri().toString());
        // A row with a resolved play URL hides its cover image; the third row below has none and
        // keeps it visible.
        assertEquals(View.GONE, first.findViewById(R.id.image).getVisibility());
        View noUrl = list.getContentView().getChildAt(2);
        assertEquals("羊毛围巾", text(noUrl, R.id.title));
        assertEquals(View.VISIBLE, noUrl.findViewById(R.id.image).getVisibility());

        // 5000 pixels is far past the six rows, so the list reaches its end and asks for page 2;
        // settle lets that answer arrive.
        list.getContentView().scrollBy(0, 5000);
        Run.settle();
        assertTrue(log().contains("\"page\":2,\"type\":1"));
        assertEquals(13, list.getAdapter().getItemCount()); // the answer again, its head card as an empty row
    }

    @Test
    public void f2_followTabAsksASignedOutUserToSignInThenLists() throws Exception {
        // Four more feed entries, e107 to e110, push the video count past five, so play URLs need
        // a second batch.
        StringBuilder more = new StringBuilder();
        for (int id = 107; id <= 110; id++) {
            more.append(",{\"frontType\":4103,\"feed\":{\"id\":\"e" + id + "\",\"videoId\":\"v" + id + "\"}}");
        }
        // The entries go in front of the closing brackets after the last entry. This depends on
        // the sample ending with that entry followed by a newline.
        serve("ares/video.community.json", read(Run.SAMPLE + "/ares/video.community.json").replace("}}\n]}}", "}}" + more + "]}}"));
        Activity a = channel();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(0);
        Run.settle();
        View tab = tab(a, 0);
        assertEquals("登录后查看关注的视频", text(tab, R.id.error_text));
        // While signed out, the follow tab shows its error page and sends no type 0 request.
        assertFalse(log().contains("\"type\":0"));
        tab.findViewById(R.id.error_btn).performClick();
        assertEquals(WdLogin.LOGIN_URL, nextStarted().getDataString());
        // The log is cleared so the checks below see only what sign-in caused.
        clearLog();
        signIn("u1", "nick");
        // Signing in alone loads page 1 of the follow tab, with no second tap.
        assertTrue(log().contains("\"page\":1,\"type\":0"));
        assertEquals(View.GONE, tab.findViewById(R.id.error_page).getVisibility());
        RecyclerView.Adapter adapter = list(a, 0).getAdapter();
        assertEquals(12, adapter.getItemCount()); // title card, head card (empty row), 10 videos
        // play URLs in two batches of five videos: the second starts after the fifth video, not at list position 5
        assertTrue(log().contains("vimg/batchQueryVideoPublicUrl {\"ids\":[\"v106\",\"v107\",\"v108\",\"v109\",\"v110\"]"));
        // Child 0 is the title card, whose divider title is the channel name.
        assertEquals("短视频", text(list(a, 0).getContentView().getChildAt(0), R.id.divider_title));
    }

    @Test
    public void f2_listShowsWhenPlayUrlsFail() throws Exception {
        List<Throwable> uncaught = new ArrayList<>(); // on a phone, each of these ends the app
        // Rx errors that reach the global handler are collected here instead of ending the test
        // run.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        try {
            serve("vimg/batchQueryVideoPublicUrl.json", "{\"status\":{\"code\":500,\"message\":\"busy\"}}");
            Activity a = channel();
            assertEquals(6, list(a, 1).getAdapter().getItemCount());
            assertTrue(log().contains("vimg/batchQueryVideoPublicUrl {"));
            // An empty list shows that the failed URL request reached no global handler.
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            // Reset in finally so the collecting handler never leaks into later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void f2_failedListShowsRetryThatReloads() throws Exception {
        // The list request fails with status 500.
        serve("ares/video.community.json", "{\"status\":{\"code\":500,\"message\":\"busy\"}}");
        Activity a = channel();
        View tab = tab(a, 1);
        // A failed answer has no tab info, so the two default tabs remain.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("网络异常", text(tab, R.id.error_text));
        // The retry below is expected to get the sample answer once this property is cleared.
        System.clearProperty("thor.data");
        tab.findViewById(R.id.error_btn).performClick();
        Run.settle();
        assertEquals(View.GONE, tab.findViewById(R.id.error_page).getVisibility());
        assertEquals(7, list(a, 1).getAdapter().getItemCount()); // from the network: the head card is an empty row
    }

    @Test
    public void f3_likeAndUnlikeAVideoAfterSigningIn() {
        Activity a = channel();
        // The first card is the video e101 by author u201.
        View card = list(a, 1).getContentView().getChildAt(0);
        // Signed out, the tap only starts login and sends no like.
        card.findViewById(R.id.feed_tweet_layout).performClick();
        assertEquals(WdLogin.LOGIN_URL, nextStarted().getDataString());
        assertFalse(log().contains("video.addFavor"));
        signIn("u1", "nick");
        // After signIn the pending like is sent. The count goes from 13 here back to 12 after the
        // cancel, one step each way.
        assertTrue(log().contains("ares/video.addFavor {\"authorId\":\"u201\",\"videoId\":\"e101\"}"));
        assertEquals("13", text(card, R.id.praise_text));
        assertTrue(card.findViewById(R.id.praise_icon).isSelected());
        card.findViewById(R.id.feed_tweet_layout).performClick();
        // settle lets the cancel request and count update finish before the checks.
        Run.settle();
        assertTrue(log().contains("ares/video.cancelFavor {\"authorId\":\"u201\",\"videoId\":\"e101\"}"));
        assertEquals("12", text(card, R.id.praise_text));
    }

    @Test
    public void f4_opensTheFullScreenList() {
        Activity a = channel();
        // Row 1 is video e102; tapping it opens the full-screen list by URL.
        list(a, 1).getContentView().getChildAt(1).performClick();
        String url = nextStarted().getDataString();
        assertTrue(url, url.startsWith("weidianbuyer://wdb/full_video_list?"));
        // The URL carries the entity id, the source and the tab type 1.
        assertTrue(url, url.contains("videoEntityId=e102") && url.contains("source=video_community") && url.contains("type=1"));
    }

    // ---- G: video flow ----

    @Test
    public void g1_showsTheVideosAndSwipesToTheNext() {
        Activity a = flow();
        // (?s) lets .* cross newlines, while [^\n]* keeps "page":0 on the same log line as the
        // videoDetail request.
        assertTrue(log().matches("(?s).*taylor/feed.videoDetail [^\\n]*\"page\":0,.*"));
        View page = current(a);
        assertNotNull(find(page, "@小鹿"));
        assertNotNull(find(page, "视频同款 · 3件商品"));
        // The first page plays the videoUrl extra that flow() puts on the Intent.
        assertEquals("https://video.example/v9001_f0.mp4", ((VDPlayerView) page.findViewById(R.id.luc_player_view)).getVideoUri().toString());
        swipeUp(a);
        page = current(a);
        assertNotNull(find(page, "@我"));
        // The next video resolves its URL with a single-id request.
        assertTrue(log().contains("vimg/queryVideoPublicUrl {\"id\":\"v9002\""));
        assertEquals("https://video.example/v9002_f0.mp4", ((VDPlayerView) page.findViewById(R.id.luc_player_view)).getVideoUri().toString());
        // The swipe also loads the next page of the flow.
        assertTrue(log().contains("\"page\":1,"));
        swipeUp(a); // a live item
        page = current(a);
        assertNotNull(find(page, "秋冬新款直播"));
        assertNotNull(find(page, "@山茶小店"));
        assertNotNull(find(page, "满199减30"));
    }

    @Test
    public void g1_failedLoadShowsRetry() throws Exception {
        serve("taylor/feed.videoDetail.json", "{\"status\":{\"code\":500,\"message\":\"busy\"}}");
        Activity a = flow();
        // The loading view shows the message from the failed answer.
        assertNotNull(find(a.findViewById(R.id.full_video_loading), "busy"));
        System.clearProperty("thor.data");
        // The tap retries the load; the property cleared above is expected to let it receive the
        // sample answer.
        tap(find(a.findViewById(R.id.full_video_loading), "重新加载"));
        Run.settle();
        assertNotNull(find(current(a), "@小鹿"));
    }

    @Test
    public void g2_swipesToTheAuthorsPage() {
        Activity a = flow();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Page 1 of the outer pager is the author's page.
        pager.setCurrentItem(1);
        Run.settle();
        // The log is passed as the failure message; the regex needs the author id on the same line
        // as the request.
        assertTrue(log(), log().matches("(?s).*ares/seller.getPersonalPage [^\\n]*u201.*"));
        assertNotNull(find(pager, "阿青的茶铺"));
    }

    @Test
    public void g3_doubleTapLikesAfterSigningIn() {
        Activity a = flow();
        View page = current(a);
        // Signed out, a double tap starts login instead of liking.
        doubleTap(page);
        assertEquals(WdLogin.LOGIN_URL, nextStarted().getDataString());
        assertFalse(log().contains("video.addFavor"));
        signIn("u1", "nick");
        // The like is sent only after sign-in, for video v9001 by u201.
        assertTrue(log().contains("ares/video.addFavor {\"authorId\":\"u201\",\"videoId\":\"v9001\"}"));
        assertNotNull(find(page, "21"));
        doubleTap(page); // a second double tap does not take the like back
        assertFalse(log().contains("video.cancelFavor"));
    }

    @Test
    public void g4_moreMenuDeletesTheOwnersVideo() {
        // Signing in as u1 first makes the second video, whose delete request names author u1,
        // show the owner's actions.
        signIn("u1", "nick");
        Activity a = flow();
        swipeUp(a);
        PopupWindow menu = more(a);
        assertNotNull(find(menu.getContentView(), "置顶"));
        // An owner's menu offers pin and delete but no report.
        assertNull(find(menu.getContentView(), "举报"));
        tap(find(menu.getContentView(), "删除"));
        Run.settle();
        // Delete asks for confirmation in a dialog tagged CommonDialog.
        tap(find(dialog(a, "CommonDialog"), "确定"));
        Run.settle();
        assertTrue(log().contains("feedserver/feed.deleteFeed {\"authorId\":\"u1\",\"feedId\":\"9002\"}"));
        assertEquals("动态已删除", ShadowToast.getTextOfLatestToast());
        // A deleted video closes the flow screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void g4_moreMenuReportsAndOpensTheFollowList() {
        Activity a = flow();
        PopupWindow menu = more(a);
        // The signed-out user sees report but no delete on u201's video.
        assertNull(find(menu.getContentView(), "删除"));
        tap(find(menu.getContentView(), "举报"));
        // The report page URL carries the business id, the feed id and the feed's author.
        assertEquals("https://h5.shop.example/m/report-center/index.html#/?businessId=8&feedId=9001&feedUserId=u201",
                nextStarted().getDataString());
        // The menu is opened again with more() for the next entry.
        tap(find(more(a).getContentView(), "我的关注"));
        assertEquals("shopbuyer://wdb/follow", nextStarted().getDataString());
    }

    @Test
    public void c17_pinAndUnpinReloadTheVideoTab() {
        signIn("u1", "nick");
        Activity a = flow();
        swipeUp(a);
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(1); // the author's page with its video tab
        Run.settle();
        // Back on the video page, so the more button acts on video 9002.
        pager.setCurrentItem(0);
        Run.settle();
        // Clearing here lets the substring check below see only calls made after the pin.
        clearLog();
        tap(find(more(a).getContentView(), "置顶"));
        Run.settle();
        assertEquals("已在「个人主页」置顶", ShadowToast.getTextOfLatestToast());
        String calls = log();
        assertTrue(calls.contains("feedserver/feed.top {\"authorId\":\"u1\",\"top\":\"true\",\"feedId\":\"9002\"}"));
        // the user_top_refresh message reloads the author page's video tab (tab 3)
        assertTrue(calls, calls.substring(calls.indexOf("feed.top")).contains("ares/seller.getPersonalPage {\"limit\":10,\"page\":1,\"tabId\":3,\"userId\":\"u1\""));
        // Once pinned, the same menu offers unpin instead.
        tap(find(more(a).getContentView(), "取消置顶"));
        Run.settle();
        assertTrue(log().contains("\"top\":\"false\""));
        assertEquals("已在「个人主页」取消置顶", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void g5_showsCommentsRepliesAndAddsOne() {
        Activity a = flow();
        // find tries an exact match first, so the view whose whole text is "5" wins over longer
        // texts that contain it.
        tap(find(current(a), "5"));
        Run.settle();
        // The comment sheet is a DialogFragment found by its tag.
        View sheet = dialog(a, "VideoCommentFragment");
        assertTrue(log().contains("ares/feed.getComment {"));
        assertTrue(log().contains("\"feedAuthorId\":\"u201\",\"feedId\":9001"));
        assertEquals("9条评论", text(sheet, R.id.comment_layout));
        assertNotNull(find(sheet, "我也想要"));
        // Expanding replies asks for the sub comments of comment 8001.
        tap(find(sheet, "展开2条回复"));
        Run.settle();
        assertTrue(log().contains("ares/feed.getSubComment {\"commentId\":8001"));
        assertNotNull(find(sheet, "已下单"));

        sheet.findViewById(R.id.txt_comment).performClick();
        Run.settle();
        // The newest dialog is the comment input opened by the tap above.
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) input.findViewById(R.id.edt_comment_input)).setText("   ");
        input.findViewById(R.id.tv_comment_send).performClick(); // blank: refused
        assertFalse(log().contains("feed.addComment"));
        TextView emoji = (TextView) ((ViewGroup) input.findViewById(R.id.emoji_select_bar)).getChildAt(0);
        emoji.performClick(); // one tap, one emoji
        // The emoji is added after the three blanks, so earlier text is kept.
        assertEquals("   " + emoji.getText(), text(input, R.id.edt_comment_input));
        ((TextView) input.findViewById(R.id.edt_comment_input)).setText("好看");
        input.findViewById(R.id.tv_comment_send).performClick();
        Run.settle();
        // Main-looper work posted up to 300 ms ahead runs before the log is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(log().contains("ares/feed.addComment {\"content\":\"好看\",\"feedAuthorId\":\"u201\",\"feedId\":9001"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(log().contains("\"topCommentId\":\"8009\""));
    }

    @Test
    public void g5_likesAndDeletesOwnComment() {
        Activity a = flow();
        tap(find(current(a), "5"));
        Run.settle();
        View sheet = dialog(a, "VideoCommentFragment");
        // parentWith climbs from the author name to the first ancestor holding a reply list, which
        // is that comment's row.
        View first = parentWith(find(sheet, "阿花"), R.id.rv_sub_comment);
        first.findViewById(R.id.comment_tweet_layout).performClick();
        assertEquals(WdLogin.LOGIN_URL, nextStarted().getDataString());
        signIn("u1", "nick");
        // After sign-in the test taps again; the checks follow this second tap.
        first.findViewById(R.id.comment_tweet_layout).performClick();
        Run.settle();
        assertTrue(log().contains("interactcenter/like {"));
        assertTrue(log().contains("\"targetId\":\"8001\""));
        // The count steps 4 to 5 on like and back to 4 on unlike.
        assertEquals("5", text(first, R.id.praise_text));
        first.findViewById(R.id.comment_tweet_layout).performClick();
        Run.settle();
        assertTrue(log().contains("interactcenter/unlike {"));
        assertEquals("4", text(first, R.id.praise_text));

        View own = parentWith(find(sheet, "颜色好好看"), R.id.rv_sub_comment);
        // A long press on the user's own comment opens an operation dialog.
        own.findViewById(R.id.comment_main_layout).performLongClick();
        // Posted work up to 600 ms ahead is run so the dialog is in the fragment manager before
        // dialog() looks it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Run.settle();
        tap(find(dialog(a, "CommonOperationDialog"), "删除"));
        Run.settle();
        // This dialog confirms with 确认, not the 确定 used in the delete-video dialog.
        tap(find(dialog(a, "CommonDialog"), "确认"));
        Run.settle();
        assertTrue(log().contains("ares/feed.deleteComment {\"commentId\":8002,\"feedAuthorId\":\"u201\"}"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void g6_goodsListOpensAnItem() {
        Activity a = flow();
        // The goods line opens a sheet under the same VideoCommentFragment tag as the comments.
        tap(find(current(a), "视频同款 · 3件商品"));
        Run.settle();
        View sheet = dialog(a, "VideoCommentFragment");
        assertEquals("为你推荐3件商品", text(sheet, R.id.title));
        assertNotNull(find(sheet, "TA买过2次"));
        tap(find(sheet, "羊绒围巾"));
        String url = nextStarted().getDataString();
        // The tapped item opens its detail page by product id.
        assertEquals("weidianbuyer://wdb/goods_detail?product_id=i502", url);
    }

    // ---- helpers ----

    private Activity channel() {
        return Run.open(new Intent(app, ShortVideoListActivity.class));
    }

    private Activity flow() {
        // feedId 9001, author u201 and the play URL set which video the flow opens on; g1 checks
        // that URL on the first page.
        return Run.open(new Intent(app, VideoScrollerActivity.class).putExtra("source", "video_community").putExtra("feedId", "9001")
                .putExtra("authorId", "u201").putExtra("videoUrl", "https://video.example/v9001_f0.mp4"));
    }

    private View tab(Activity a, int index) {
        // getItem gives the page's fragment; its view holds both the error page and the list.
        return ((TabTitlePagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(index).getView();
    }

    private WdRecyclerView list(Activity a, int index) {
        return tab(a, index).findViewById(R.id.my_recycler);
    }

    /** The page of the video flow on screen. */
    private View current(Activity a) {
        RecyclerView list = ((WdRecyclerView) a.findViewById(R.id.recyclerview)).getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A child counts as on screen when its top lies in [0, height/2). With 780-pixel
            // pages, a child at top 0 is taken and one at 780 is not.
            if (child.getTop() >= 0 && child.getTop() < child.getHeight() / 2) {
                return child;
            }
        }
        // Between snap positions no child may qualify, and the helper fails rather than guessing.
        throw new AssertionError("no page on screen");
    }

    private void swipeUp(Activity a) {
        RecyclerView list = ((WdRecyclerView) a.findViewById(R.id.recyclerview)).getContentView();
        // A small scroll first, then a fast fling toward the next page.
        list.scrollBy(0, 60);
        list.fling(0, 5000);
        // Two seconds of main-looper time let the fling and any snap settle before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Run.settle();
    }

    private void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each held for 30 ms at the same point, count as a double tap.
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        Run.settle();
    }

    private PopupWindow more(Activity a) {
        a.findViewById(R.id.dync_detail_more_layout).performClick();
        Run.settle();
        // The popup is read from the application shadow, which tracks the most recently shown
        // popup window.
        return shadowOf(app).getLatestPopupWindow();
    }

    private View dialog(Activity a, String tag) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing sheet names itself.
        assertNotNull(tag, fragment);
        return fragment.getDialog().getWindow().getDecorView();
    }

    private static String read(String file) throws Exception {
        // The sample files hold Chinese text, so they are decoded as UTF-8 and not with the
        // platform default.
        return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
    }

    /** The first shown view under root whose text is the given text, else the first that holds it. */
    private static View find(View root, String text) {
        // An exact match anywhere beats a partial match that comes earlier in the tree.
        View found = find(root, text, true);
        return found != null ? found : find(root, text, false);
    }

    private static View find(View root, String text, boolean exact) {
        // A view that is not visible hides its whole subtree, so hidden texts never match.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return root;
            }
        }
        // The search is depth-first in child order and returns the first hit.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest ancestor of view that holds a view with the given id (the list row of a found text). */
    private static View parentWith(View view, int id) {
        View v = view;
        // With no matching ancestor the climb reaches a parent that is not a View, or null, and
        // ends in an exception instead of returning.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v;
    }
}
