/*
 * Robolectric tests that start the home screen through the Run helper and check what it shows,
 * which requests it makes (read back with calls), which log lines it writes and which screen each
 * tap opens, using the sample data the helper serves. A test that needs other data replaces one
 * response with serve before it starts the screen. Most actions are followed by Run.settle before
 * their results are asserted. The private helpers below find views breadth-first, fake touches and
 * the pause-and-resume of a screen, and write a minimal VirtualView template file for the
 * dynamic-card test.
 */
package com.jalnelix.android.wdb.homepage;

import static com.fenvolin.weidian.buyer.app.Run.calls;
import static com.fenvolin.weidian.buyer.app.Run.card;
import static com.fenvolin.weidian.buyer.app.Run.log;
import static com.fenvolin.weidian.buyer.app.Run.serve;
import static com.fenvolin.weidian.buyer.app.Run.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.weidian.buyer.app.Run;
import com.fenvolin.weidian.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.vdynamic.card.DynamicCardManager;
import com.jalnelix.android.lib.vdynamic.card.model.CardInfo;
import com.jalnelix.android.wdb.homepage.ui.CategoryTabFragment;
import com.jalnelix.android.wdb.homepage.view.HomeAutoPlayView;
import com.jalnelix.android.wdb.homepage.viewholder.DynamicCardViewHolder;
import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import homepage.feed.CategoryPagerAdapter;

/** Jobs A (home page) and I2, run from the launcher on the sample data in stubs/thor-data. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Prefix of every web page the sample data links to, so expected targets are written as H5
     * plus a path.
     */
    private static final String H5 = "https://h5.shop.example/m/";

    /**
     * A JUnit rule from the Run helper that wraps every test in this class.
     */
    @Rule
    public final TestRule reset = Run.reset();

    @Before
    public void noSignInListenersOfEarlierTests() throws ReflectiveOperationException {
        // fragments of the earlier tests' screens are never destroyed: they must not hear this test's sign-ins
        Field listeners = LoginStatusNotificationCenter.class.getDeclaredField("listeners");
        // The field is private, so reflection is needed; this expects a field named listeners
        // holding a List on the notification center's singleton.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(LoginStatusNotificationCenter.getInstance())).clear();
    }

    @Test
    public void a1_showsTheHomeFeed() {
        // Each test starts its own home screen; the extra and item counts asserted below come from
        // the sample feed.
        Activity home = Run.start(null);
        RecyclerView top = home.findViewById(R.id.top_list);
        assertEquals(10, top.getAdapter().getItemCount());
        String shown = Run.dump(top);
        // Each text is matched with its surrounding quotes, so a longer string that only contains
        // it does not pass.
        for (String text : new String[]{"新人专享", "女装小镇", "女装会场", "手工皂", "今日好店", "¥9.9", "卖家秀", "店铺回头率45%"}) {
            assertTrue(text, shown.contains("\"" + text + "\""));
        }
        assertEquals(3, ((HomeAutoPlayView) top.findViewById(R.id.vp_home_page_top_banner)).getCount());
        assertTabs(home, "推荐", "好店");
        // One start must make exactly one home feed request.
        assertEquals(1, calls("index.getIndexFeed").size());
    }

    @Test
    public void a1_fallsBackToTheCachedFeedWhenTheFeedFails() throws IOException {
        // The first start runs on the normal sample feed; the second start, after null is served
        // for the feed, must still show its cards and both tabs.
        Run.start(null);
        serve("ares/index.getIndexFeed.json", null);
        Activity home = Run.start(null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.top_list).getVisibility());
        assertNotNull(text(home.findViewById(R.id.top_list), "女装小镇"));
        assertTabs(home, "推荐", "好店");
        // Both log pieces must appear: the failure event and the flag saying the cached feed was
        // shown.
        assertTrue(log().contains("arg1=home_failed") && log().contains("showCache=1"));
    }

    @Test
    public void a1_withoutCacheAFailedFeedHidesTheListAndShowsTheDefaultTab() throws IOException {
        // No earlier start in this test, so nothing can stand in for the failed feed: the list is
        // gone and only one tab is left.
        serve("ares/index.getIndexFeed.json", null);
        Activity home = Run.start(null);
        assertEquals(View.GONE, home.findViewById(R.id.top_list).getVisibility());
        assertTabs(home, "首页");
        // With the tab list reduced to the single default tab, its first tab request asks for tab
        // id 0.
        assertTrue(calls("index.getTabFeed").get(0).contains("\"tabId\":0"));
    }

    @Test
    public void a2_pullToRefreshTheTabAndSignInReloadTheFeed() throws IOException {
        Activity home = Run.start(null);
        // The one-card response served here is what the pull must load, so the item count falls
        // from 10 to 1 and the tabs fall back to the single default one.
        serve("ares/index.getIndexFeed.json",
                "{\"status\":{\"code\":0},\"result\":{\"feedDatas\":[{\"frontType\":1050,\"feed\":{\"data\":[\"新词\"]}}]}}");
        // The swipe goes to the refresh container, not the list, so the container's pull gesture
        // is what starts the reload.
        pullDown(home.findViewById(R.id.view_container));
        // Request counts are cumulative over the test: one from the start plus one from the pull.
        assertEquals(2, calls("index.getIndexFeed").size());
        RecyclerView top = home.findViewById(R.id.top_list);
        assertEquals(1, top.getAdapter().getItemCount());
        assertNotNull(text(top, "新词"));
        assertTabs(home, "首页");

        // the launcher's own "首页" tab below the page
        ViewGroup launcher = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // The launcher's content root holds the page first and its own tab bar second; the tap on
        // that tab is the third home feed request.
        assertEquals("首页", ((TextView) launcher.getChildAt(1)).getText().toString());
        launcher.getChildAt(1).performClick();
        Run.settle();
        assertEquals(3, calls("index.getIndexFeed").size());

        // Completing a sign-in is the fourth reload; the earlier tests' listeners were cleared in
        // the @Before method so only this screen reacts.
        WdLogin.getInstance().completeLogin(home, "u1", "Ann", "https://img.example/u1.png");
        Run.settle();
        assertEquals(4, calls("index.getIndexFeed").size());
    }

    @Test
    public void a3_switchesCategoryTabs() {
        Activity home = Run.start(null);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The first tab has category type 0; the second tab, picked by its title, has category
        // type 2.
        assertEquals(0, tab(home).categoryType);
        text(home.findViewById(R.id.cat_bar), "好店").performClick();
        Run.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, tab(home).categoryType);
        // The second tab request made in this test is the one for the tapped tab.
        assertTrue(calls("index.getTabFeed").get(1).contains("\"tabId\":2"));
        // The newly selected tab shows one page of the sample tab feed, 14 items.
        assertEquals(14, tabList(home).getAdapter().getItemCount());
        assertTrue(log().contains("tabName=好店"));
    }

    @Test
    public void a4_aTabsWaterfallLoadsMoreAtItsEnd() {
        Activity home = Run.start(null);
        RecyclerView list = tabList(home);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("好物 1 号", ((TextView) card(list, 1).findViewById(R.id.item_content)).getText().toString());
        // the user scrolls to the end of the first page: the list asks for the next one by itself
        list.scrollBy(0, 20000);
        Run.settle();
        assertEquals(28, list.getAdapter().getItemCount());
        // The third tab request must be page 2 of the same first tab, tab id 0.
        assertTrue(calls("index.getTabFeed").get(2).contains("\"page\":2,"));
        assertTrue(calls("index.getTabFeed").get(2).contains("\"tabId\":0"));
    }

    @Test
    public void a4_aFailedTabFeedShowsRetryThatLoadsItAgain() throws IOException {
        serve("ares/index.getTabFeed.json", null);
        Activity home = Run.start(null);
        View page = tab(home).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_page).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_retry).getVisibility());

        // The property is cleared before the retry tap; the checks below then expect the regular
        // 14-item page and no error view.
        System.clearProperty("thor.data");
        page.findViewById(R.id.tv_retry).performClick();
        Run.settle();
        assertEquals(View.GONE, page.findViewById(R.id.error_page).getVisibility());
        assertEquals(14, tabList(home).getAdapter().getItemCount());
    }

    @Test
    public void a4_anEmptyTabFeedShowsNoRetry() throws IOException {
        // An empty but successful tab feed still shows the error page, with the text for empty
        // results and no retry button, unlike a failed one.
        serve("ares/index.getTabFeed.json", "{\"status\":{\"code\":0},\"result\":{\"feedDatas\":[]}}");
        View page = tab(Run.start(null)).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_page).getVisibility());
        assertEquals("商品出走了，点击刷新呼唤下他们～", ((TextView) page.findViewById(R.id.error_text)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_retry).getVisibility());
    }

    @Test
    public void a5_searchBarShowsTheHintAndOpensSearch() {
        Activity home = Run.start(null);
        assertEquals("夏季连衣裙", ((TextView) home.findViewById(R.id.txt_search_hint)).getText().toString());
        home.findViewById(R.id.view_search_bg).performClick();
        Uri uri = nextStarted();
        // The query is stripped to compare the search screen's address alone; the shadow word and
        // its material key are checked as parameters.
        assertEquals("weidianbuyer://wdb/search_new", uri.buildUpon().clearQuery().build().toString());
        assertEquals("夏季连衣裙", uri.getQueryParameter("shadowWord"));
        assertEquals("shadow_31", uri.getQueryParameter("materialKey"));
        // The hint comes from exactly one shadow-word request.
        assertEquals(1, calls("search.hotRecShadowWord").size());
    }

    @Test
    public void a6_qrOpensTheScanner() {
        Run.start(null).findViewById(R.id.qr_click).performClick();
        assertEquals("weidianbuyer://wdb/qr_code", nextStarted().toString());
    }

    @Test
    public void a7_topCampaignIconOpensItsPage() {
        View icon = Run.start(null).findViewById(R.id.top_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals(H5 + "activity/index.html", nextStarted().toString());
    }

    @Test
    public void a8_operationsCardsOpenTheirPages() {
        Activity home = Run.start(null);
        RecyclerView top = home.findViewById(R.id.top_list);
        // The first ViewPager in the top list is the banner; its image opens the first banner
        // page.
        find(top, "ViewPager").findViewById(R.id.content_img).performClick();
        assertEquals(H5 + "banner/1.html", nextStarted().toString());
        // The image is reached by walking up from the brand title to the card root with up, then
        // down to the card's main picture.
        up(text(top, "品牌特卖"), R.id.root_view).findViewById(R.id.main_pic).performClick();
        assertEquals(H5 + "grid/brand.html", nextStarted().toString());
        tap(text(top, "美食小镇"));
        assertEquals(H5 + "town/2.html", nextStarted().toString());
        tap(text(top, "源头好物"));
        assertEquals(H5 + "block/origin.html", nextStarted().toString());
        tap(text(top, "穿搭分享"));
        assertEquals(H5 + "sudoku/2.html", nextStarted().toString());
        // The card at adapter position 8 is looked up by position rather than by text.
        top.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.content_img).performClick();
        assertEquals(H5 + "category/women.html", nextStarted().toString());
        RecyclerView list = tabList(home);
        // Cards in the tab list are reached by index with card: 0 is a carousel, 4 a collection
        // card.
        card(list, 0).findViewById(R.id.content_img).performClick();
        assertEquals(H5 + "carousel/1.html", nextStarted().toString());
        card(list, 4).performClick();
        assertEquals(H5 + "collect/g1.html", nextStarted().toString());
    }

    @Test
    public void a9_aProductCardOpensTheGoods() {
        Activity home = Run.start(null);
        // Card 2 is a plain product, which opens the goods screen with its item and shop ids as
        // query parameters.
        card(tabList(home), 2).performClick();
        Uri uri = nextStarted();
        assertEquals("weidianbuyer://wdb/goods_detail", uri.buildUpon().clearQuery().build().toString());
        assertEquals("i2", uri.getQueryParameter("product_id"));
        assertEquals("shop2", uri.getQueryParameter("shopId"));
        // a card with its own page opens that page instead
        card(tabList(home), 13).performClick();
        assertEquals(H5 + "goods/special.html", nextStarted().toString());
    }

    @Test
    public void a10_couponCardCollectsTheShopThenOpensTheItem() {
        Activity home = Run.start(null);
        View coupon = card(tabList(home), 3);
        assertEquals("满99可用", ((TextView) coupon.findViewById(R.id.coupon_des)).getText().toString());
        // The first tap must first send the collect request for the coupon's shop and coupon id,
        // relabel the card and then open the item.
        coupon.performClick();
        Run.settle();
        String call = calls("collect.fansCollectUser").get(0);
        assertTrue(call, call.contains("\"sellerId\":\"cshop1\"") && call.contains("\"couponId\":\"9001\""));
        assertEquals("领取成功", ((TextView) coupon.findViewById(R.id.coupon_get)).getText().toString());
        assertEquals("ci1", nextStarted().getQueryParameter("product_id"));
        // collected once: a second tap opens the item without asking again
        coupon.performClick();
        Run.settle();
        assertEquals(1, calls("collect.fansCollectUser").size());
        assertEquals("ci1", nextStarted().getQueryParameter("product_id"));
    }

    @Test
    public void a11_backFromARedPacketItemUpgradesTheRedPacket() {
        Activity home = Run.start(null);
        // Sign-in comes before the card tap; the signed-out test below shows no upgrade is
        // requested otherwise.
        WdLogin.getInstance().completeLogin(home, "u1", "Ann", "https://img.example/u1.png");
        Run.settle();
        card(tabList(home), 1).performClick();
        assertEquals("i1", nextStarted().getQueryParameter("product_id"));
        // Coming back to the home screen after opening the red-packet item is what starts the
        // upgrade request.
        pauseAndResume(home);
        // The recorded call starts with the prefix stripped here, so the comparison sees only the
        // JSON body naming item i1.
        assertEquals("{\"itemId\":\"i1\"}", calls("coupon.upgrade").get(0).substring("thor ares/coupon.upgrade ".length()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's own window is searched, since it is not part of the activity's view tree.
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "¥3"));
    }

    @Test
    public void a11_signedOutNothingIsAsked() {
        Activity home = Run.start(null);
        card(tabList(home), 1).performClick();
        pauseAndResume(home);
        // With no sign-in the same tap and return make no upgrade request and show no dialog.
        assertTrue(calls("coupon.upgrade").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void a12_redPacketCountdownBanner() {
        View banner = tab(Run.start(null)).getView().findViewById(R.id.layout_red_package_countdown);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("¥3~¥10", ((TextView) banner.findViewById(R.id.tv_red_package)).getText().toString());
        // Only the prefix is compared because the seconds of the countdown depend on when the text
        // is read.
        assertTrue(((TextView) banner.findViewById(R.id.tv_count_down)).getText().toString().startsWith("倒计时：01:59:"));
    }

    @Test
    public void a13_hotSearchWordOpensTheSearch() {
        Activity home = Run.start(null);
        // A hot search word in the top list opens the goods search with the word as its keyword.
        tap(text(home.findViewById(R.id.top_list), "茶叶"));
        Uri uri = nextStarted();
        assertEquals("weidianbuyer://wdb/search_goods", uri.buildUpon().clearQuery().build().toString());
        assertEquals("茶叶", uri.getQueryParameter("keyword"));
    }

    @Test
    public void i2_aCardTypeWithATemplateIsRegisteredAndRendersThroughTheDynamicCard() throws IOException {
        // The card info registered under front type 120 points at a template file written by
        // textTemplate, whose text binds to the feed's title and whose action names the rootCard
        // component.
        CardInfo template = new CardInfo();
        template.type = "home_title_card";
        template.filePath = textTemplate(template.type, "${feed.title}", "rootCard").getPath();
        DynamicCardManager.INSTANCE.putCacheData(120, template);
        // The served feed has one card of type 120 whose cardParam gives rootCard a click target,
        // so the tap must open that page.
        serve("ares/index.getIndexFeed.json", "{\"status\":{\"code\":0},\"result\":{\"feedDatas\":[{\"frontType\":120,"
                + "\"feed\":{\"title\":\"动态标题\"},\"cardParam\":[{\"componentName\":\"rootCard\","
                + "\"click\":{\"action\":{\"targetUrl\":\"" + H5 + "dynamic/120.html\"}}}]}]}}");
        Activity home = Run.start(null);
        // The feed request lists the registered type in supportCardId, starting with 120 and an
        // underscore.
        assertTrue(calls("index.getIndexFeed").get(0).contains("\"supportCardId\":\"120_"));
        RecyclerView.ViewHolder card = ((RecyclerView) home.findViewById(R.id.top_list)).findViewHolderForAdapterPosition(0);
        assertTrue(card instanceof DynamicCardViewHolder);
        TextView title = text(card.itemView, "动态标题");
        // On failure the message is a dump of the card's views.
        assertNotNull(Run.dump(card.itemView), title);
        // The click is delivered as touch events through the root view at the title's centre, not
        // with performClick.
        tapAt(title);
        assertEquals(H5 + "dynamic/120.html", nextStarted().toString());
    }

    /**
     * Checks the pager's page count equals the number of titles and that each title is a shown
     * text in the category bar; it does not check their order.
     */
    private static void assertTabs(Activity home, String... titles) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (String title : titles) {
            assertNotNull(title, text(home.findViewById(R.id.cat_bar), title));
        }
    }

    /**
     * The fragment of the page now selected in the pager, taken from the pager's own adapter.
     */
    private static CategoryTabFragment tab(Activity home) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        return (CategoryTabFragment) ((CategoryPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * The scrollable view of the selected tab is its product list.
     */
    private static RecyclerView tabList(Activity home) {
        return (RecyclerView) tab(home).getScrollableView();
    }

    /**
     * Walks from the view to its parents until one has the id; the view itself counts. The id must
     * be on the view or one of its ancestors.
     */
    private static View up(View view, int id) {
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger pulls the view down by 400 px and lets go. */
    private static void pullDown(View view) {
        // One start time for the whole gesture; each event's time is an offset from it.
        long t = SystemClock.uptimeMillis();
        float y = 50;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Eight moves of 50 px each, 16 ms apart: y goes 100, 150, up to 450.
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, y + i * 50, 0));
        }
        // The finger lifts at y = 50 + 400 = 450, the point the last move reached, 150 ms after it
        // went down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y + 400, 0));
        Run.settle();
    }

    /** The user leaves the page for another screen and comes back. */
    private static void pauseAndResume(Activity activity) {
        // Calls the platform's hidden lifecycle methods directly; performResume takes a boolean
        // and a reason string, here false and back.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back"));
        Run.settle();
    }

    /** A finger taps the middle of the view. */
    private static void tapAt(View view) {
        int[] at = new int[2];
        // The centre is computed in window coordinates, the ones the root view's touch dispatch
        // uses.
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Example: a view at (20, 300) that is 200 by 40 is tapped at (120, 320).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, with no move between them.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Run.settle();
    }

    /**
     * A compiled VirtualView template (the .out format the VirtualView library loads): one clickable native text
     * component, full width, its text bound to a data path, its action naming the card component.
     */
    private static File textTemplate(String type, String text, String action) throws IOException {
        ByteArrayOutputStream ui = new ByteArrayOutputStream();
        DataOutputStream code = new DataOutputStream(ui);
        // The attribute names and the string values are written as Java hashCode values, looked up
        // again through the string section written below.
        code.writeByte(0);                      // component start
        code.writeShort(7);                     // NativeText
        code.writeByte(3);                      // int attributes
        code.writeInt("layoutWidth".hashCode());
        code.writeInt(-1);                      // match_parent
        code.writeInt("layoutHeight".hashCode());
        code.writeInt(-2);                      // wrap_content
        code.writeInt("flag".hashCode());
        code.writeInt(1 | 2 | 32);              // draw, event, clickable
        code.writeByte(0);                      // rp int attributes
        code.writeByte(0);                      // float attributes
        code.writeByte(0);                      // rp float attributes
        code.writeByte(2);                      // string attributes (by string id)
        code.writeInt("text".hashCode());
        // The text attribute holds the hash of the data path, which the string section maps back
        // to the path's UTF-8 bytes.
        code.writeInt(text.hashCode());
        code.writeInt("action".hashCode());
        code.writeInt(action.hashCode());
        code.writeByte(0);                      // expression attributes
        code.writeByte(0);                      // user variables
        code.writeByte(1);                      // component end
        // The component bytes are built first because their length goes into the header. With the
        // test's arguments they are 52 bytes.
        byte[] component = ui.toByteArray();

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        byte[] name = type.getBytes(StandardCharsets.UTF_8);
        // The header is 47 bytes: five magic bytes, three version shorts, eight ints, then the
        // page id and dependency count shorts.
        int uiStart = 47;
        // An int component count, a short name length, the name, a short component length and the
        // component; for home_title_card (15 bytes) and a 52-byte component that is 4 + 2 + 15 + 2
        // + 52 = 75, so strings start at 122.
        int uiLength = 4 + 2 + name.length + 2 + component.length;
        int strStart = uiStart + uiLength;
        byte[][] strings = {text.getBytes(StandardCharsets.UTF_8), action.getBytes(StandardCharsets.UTF_8)};
        // An int count, then per string an int hash and a short length, six bytes, plus its bytes:
        // 4 + 12 + 13 + 8 = 37 for the test's path and rootCard, putting the expression section at
        // 159.
        int strLength = 4 + 6 * strings.length + strings[0].length + strings[1].length;
        int exprStart = strStart + strLength;
        out.writeBytes("ALIVV");
        out.writeShort(1);                      // major version
        out.writeShort(0);                      // minor version
        out.writeShort(1);                      // patch version
        out.writeInt(uiStart);
        out.writeInt(uiLength);
        out.writeInt(strStart);
        out.writeInt(strLength);
        out.writeInt(exprStart);
        // The expression section is four bytes, the int count of zero written last; the extra data
        // starts right after it and is empty.
        out.writeInt(4);
        out.writeInt(exprStart + 4);            // extra data
        out.writeInt(0);
        out.writeShort(1);                      // page id
        out.writeShort(0);                      // no dependencies
        // From here the bytes must follow the offsets above exactly, since the header addresses
        // each section by offset and length.
        out.writeInt(1);                        // ui section: one component
        out.writeShort(name.length);
        out.write(name);
        out.writeShort(component.length);
        out.write(component);
        out.writeInt(strings.length);           // string section
        // Each string is written under the same hash the component used, in the same order as the
        // strings array.
        out.writeInt(text.hashCode());
        out.writeShort(strings[0].length);
        out.write(strings[0]);
        out.writeInt(action.hashCode());
        out.writeShort(strings[1].length);
        out.write(strings[1]);
        out.writeInt(0);                        // expression section: none
        // A new temp file per call; its path is what the card info's filePath holds.
        File template = File.createTempFile(type, ".out");
        Files.write(template.toPath(), file.toByteArray());
        return template;
    }

    private static Uri nextStarted() {
        Intent intent = Run.nextStarted();
        // Fails with a message instead of a null pointer when no screen was started; the caller
        // gets the data URI of the intent.
        assertNotNull("no screen was started", intent);
        return intent.getData();
    }

    private static TextView text(View root, String text) {
        for (View view : all(root)) {
            // A match must be shown, that is visible along with all its ancestors, so text in
            // hidden views is skipped; the first match in breadth-first order wins, and null means
            // none.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
                return (TextView) view;
            }
        }
        return null;
    }

    private static View find(View root, String simpleClassName) {
        for (View view : all(root)) {
            // Compares simple class names, so the first view of that class in breadth-first order
            // is returned, or null.
            if (view.getClass().getSimpleName().equals(simpleClassName)) {
                return view;
            }
        }
        return null;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // The list grows while it is read: each group's children are appended and visited later,
        // giving the root first and then each level in turn.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }
}
