/*
 * Robolectric tests that open the follow list and the buyer sayings pages from their route URLs
 * and check what they show and which gateway calls they log. Run starts and settles the screens,
 * swaps gateway answers through serve, and reads the calls from the captured System.out. The rule
 * resets the user to signed out before each test, so a test signs in first when it needs a user.
 * The helpers reach a tab's list through the fragment manager and unwrap WdRecyclerView. They also
 * find rows by text, drive the action dialog and send touch drags.
 */
package com.jalnelix.android.wdb.homepage;

import static com.fenvolin.weidian.buyer.app.Run.calls;
import static com.fenvolin.weidian.buyer.app.Run.firstText;
import static com.fenvolin.weidian.buyer.app.Run.find;
import static com.fenvolin.weidian.buyer.app.Run.last;
import static com.fenvolin.weidian.buyer.app.Run.log;
import static com.fenvolin.weidian.buyer.app.Run.nextStarted;
import static com.fenvolin.weidian.buyer.app.Run.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.weidian.buyer.app.Run;
import com.jalnelix.android.wdb.homepage.ui.PersonalVideoActivity;
import com.jalnelix.login.WdLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs D (follow lists), E (buyer sayings) and I1 (sign in, then retry) run from their routes. */
@RunWith(RobolectricTestRunner.class)
public class FollowAndSayingJobsTest {

    /**
     * Captures System.out, which calls() and last() parse, and clears thor.data after each test so
     * that the next test gets the sample again.
     */
    @Rule
    public final TestRule reset = Run.reset();

    @Test
    public void d1_ownerSeesSpecialFollowsFirstThenAllFollowsAndFans() {
        // Signing in as u1 before opening the page for userId=u1 gives the view the test name
        // describes.
        signIn("u1");
        Activity page = Run.start("weidianbuyer://wdb/follow?userId=u1&sourceType=0");
        assertEquals(View.VISIBLE, page.findViewById(R.id.pager_strip).getVisibility());
        assertEquals("小林的店", ((TextView) page.findViewById(R.id.title)).getText().toString());
        List<String> follows = rows(list(page, 0));
        // rows() takes the first text of each row laid out, so the section headers appear as rows.
        // Only the first five are checked.
        assertEquals("[特别关注, 织物研究所, 一碗面馆, 全部关注, 山野茶铺]", follows.subList(0, 5).toString());
        // The special-follow list is requested before the follow list, both for page 1 with limit
        // 20.
        assertTrue(calls().get(0).startsWith("thor ares/seller.getSpecialCollectUser {\"limit\":20,\"page\":1,\"type\":0,\"userId\":\"u1\"}"));
        assertTrue(calls().get(1).startsWith("thor ares/user.getFollowUser {\"limit\":20,\"page\":1,\"type\":0,\"userId\":\"u1\"}"));

        find(page.findViewById(R.id.pager_strip), "粉丝").performClick();
        Run.settle();
        // Choosing the second tab moves the pager to index 1, and that list asks with type 1.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(last().contains("user.getFollowUser {\"limit\":20,\"page\":1,\"type\":1,"));
        assertEquals("山野茶铺", rows(list(page, 1)).get(0));
    }

    @Test
    public void d1_visitorSeesOnlyTheTabOfSourceTypeAndPagesOnScroll() {
        Activity page = Run.start("weidianbuyer://wdb/follow?userId=u9&sourceType=1");
        // In this view the tab strip is hidden, the pager holds one page, and only one call is
        // made.
        assertEquals(View.GONE, page.findViewById(R.id.pager_strip).getVisibility());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(1, calls().size());
        assertTrue(last().contains("user.getFollowUser {\"limit\":20,\"page\":1,\"type\":1,\"userId\":\"u9\"}"));
        RecyclerView list = list(page, 0);
        // 20 matches the limit of the first page.
        assertEquals(20, list.getAdapter().getItemCount());

        // Scrolling 5000 px reaches the end, which asks for page 2. A count of 40 shows that the
        // page was appended.
        list.scrollBy(0, 5000);
        Run.settle();
        assertTrue(last().contains("\"page\":2,\"type\":1"));
        assertEquals(40, list.getAdapter().getItemCount());
    }

    @Test
    public void d1_emptyListShowsTheVisitorsEmptyText() throws IOException {
        // serve copies the sample into a new folder and replaces this one answer with an empty
        // list.
        serve("ares/user.getFollowUser.json", "{\"status\":{\"code\":0},\"result\":{\"feedDataList\":[]}}");
        Activity page = Run.start("weidianbuyer://wdb/follow?userId=u9&sourceType=0");
        View empty = page.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNotNull(find(empty, "对方很高冷，一个人都没关注"));
    }

    @Test
    public void d1_ownerWithoutFollowsFallsBackFromSpecialsToTheOwnersEmptyText() throws IOException {
        serve("ares/seller.getSpecialCollectUser.json", "{\"status\":{\"code\":0},\"result\":{\"feedDataList\":[]}}");
        // Written straight into the folder that serve just created. Calling serve again would make
        // a fresh copy and lose the first change.
        Files.write(new File(System.getProperty("thor.data"), "ares/user.getFollowUser.json").toPath(),
                "{\"status\":{\"code\":0},\"result\":{}}".getBytes(StandardCharsets.UTF_8));
        signIn("u1");
        Activity page = Run.start("weidianbuyer://wdb/follow?userId=u1&sourceType=0");
        // After the empty special list, the follow list with type 0 is the last call.
        assertTrue(last().contains("user.getFollowUser {\"limit\":20,\"page\":1,\"type\":0,"));
        // The search is scoped to the first tab's view rather than the whole activity.
        View empty = tab(page, 0).findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNotNull(find(empty, "有趣的灵魂，万里挑一"));
    }

    @Test
    public void d1_failedAnswerShowsAnErrorThatRetries() throws IOException {
        // A nonzero code with a message: the message is expected on the error view.
        serve("ares/user.getFollowUser.json", "{\"status\":{\"code\":5001,\"message\":\"系统繁忙\"}}");
        Activity page = Run.start("weidianbuyer://wdb/follow?userId=u9&sourceType=0");
        View error = page.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNotNull(find(error, "系统繁忙"));

        // Pointing thor.data at the sample serves the unchanged answers without a copy. The rule
        // clears the property afterwards.
        System.setProperty("thor.data", Run.SAMPLE);
        View retry = find(error, "重新加载");
        retry.performClick();
        Run.settle();
        // After the retry succeeds, the error view is gone and the list shows its first row.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("全部关注", rows(list(page, 0)).get(0));
    }

    @Test
    public void d2_followUnfollowAndSpecialFollowAUser() {
        signIn("u1");
        Activity page = Run.start("weidianbuyer://wdb/follow?userId=u9&sourceType=0");
        RecyclerView list = list(page, 0);

        TextView button = followButton(list, "老周");
        assertEquals("关注", button.getText().toString());
        // Following sends collectUser with the row's user id and empties the button's text.
        button.performClick();
        Run.settle();
        assertTrue(last().contains("ares/collect.collectUser {\"followedUser\":\"u103\"}"));
        assertEquals("", button.getText().toString());
        // A second tap right away would fall inside the 500 ms window and be dropped.
        clickAgain(button);
        // Rows without a wdb_homepage_title view count as an empty string, hence the trailing
        // entry.
        assertEquals("[取消关注, ]", actions(page).toString());   // no shop: no special follow
        chooseAction(page, "取消关注");
        assertTrue(last().contains("ares/collect.cancelCollectUser {\"followedUser\":\"u103\"}"));
        assertEquals("关注", button.getText().toString());

        TextView shop = followButton(list, "山野茶铺");
        shop.performClick();
        // For a shop row the dialog also offers special follow.
        assertEquals("[设置特别关注, 取消关注, ]", actions(page).toString());
        chooseAction(page, "设置特别关注");
        assertTrue(last().contains("ares/seller.specialCollectShop {\"shopId\":\"s101\"}"));
        // Once special follow is set, the dialog offers to cancel it.
        clickAgain(shop);
        chooseAction(page, "取消特别关注");
        assertTrue(last().contains("ares/seller.cancelSpecialCollectShop {\"shopId\":\"s101\"}"));
    }

    @Test
    public void i1_signedOutFollowAsksToSignInThenRetries() {
        // No signIn here: the rule left the user signed out.
        Activity page = Run.start("weidianbuyer://wdb/follow?userId=u9&sourceType=0");
        TextView button = followButton(list(page, 0), "老周");
        button.performClick();
        Run.settle();
        Intent login = nextStarted();
        assertEquals(WdLogin.LOGIN_URL, login.getDataString());
        // The follow request was not sent while signed out.
        assertFalse(log().contains("collect.collectUser"));

        // Completing the login is enough to resend the pending follow, with no further tap.
        WdLogin.getInstance().completeLogin(page, "u1", "小林", null);
        Run.settle();
        assertTrue(last().contains("ares/collect.collectUser {\"followedUser\":\"u103\"}"));
        assertEquals("", button.getText().toString());
    }

    @Test
    public void d3_tappingAUserOpensTheirPersonalPage() {
        Activity page = Run.start("weidianbuyer://wdb/follow?userId=u9&sourceType=1");
        // The tap goes to the user_card view inside the row, not to the row itself.
        rowView(list(page, 0), "山野茶铺").findViewById(R.id.user_card).performClick();
        Intent next = nextStarted();
        assertEquals("weidianbuyer://wdb/seller_profile?userId=u101", next.getDataString());
        // Resolving through the manifest filters maps the route URL to PersonalVideoActivity.
        assertEquals(PersonalVideoActivity.class.getName(),
                next.resolveActivity(page.getPackageManager()).getClassName());
    }

    @Test
    public void e1_buyerSayingsShowInTwoColumnsRefreshAndLoadMore() {
        Activity page = Run.start("weidianbuyer://wdb/repur_say_list?shopId=s101");
        // The sayings list asks with limit 10, where the follow lists ask with 20.
        assertTrue(calls().get(0).contains("ares/seller.getCustomerSay {\"limit\":10,\"page\":1,\"shopId\":\"s101\"}"));
        RecyclerView list = content(page.findViewById(R.id.my_recycler));
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertNotNull(find(list, "回购第三次了，茶汤清亮"));
        assertNotNull(find(list, "买家1"));

        // The count before the drag lets the test check that the refresh adds exactly one call.
        int before = calls().size();
        pullDown(page.findViewById(R.id.my_recycler));
        Run.settle();
        assertEquals(before + 1, calls().size());
        assertTrue(last().contains("\"page\":1,"));
        // The refresh replaces the list rather than appending to it, so it still holds 10 items.
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollBy(0, 5000);
        Run.settle();
        assertTrue(last().contains("\"page\":2,"));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void e1_aFailedLoadMoreAsksForThatPageAgain() throws IOException {
        Activity page = Run.start("weidianbuyer://wdb/repur_say_list?shopId=s101");
        RecyclerView list = content(page.findViewById(R.id.my_recycler));
        // The failing answer is served only after the first load, so only the next page fails.
        serve("ares/seller.getCustomerSay.json", "{\"status\":{\"code\":5001,\"message\":\"系统繁忙\"}}");
        list.scrollBy(0, 5000);
        Run.settle();
        // Page 2 was asked for and failed.
        assertTrue(last().contains("\"page\":2,"));
        // A fresh unchanged copy of the sample replaces the failing answer.
        Run.serve();
        // The drag asks for page 2 again, not page 3. The list then holds 20 items.
        pullUp(page.findViewById(R.id.my_recycler));
        Run.settle();
        assertTrue(last().contains("\"page\":2,"));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void e1_failedAnswerShowsTheEmptyPage() throws IOException {
        serve("ares/seller.getCustomerSay.json", "{\"status\":{\"code\":5001,\"message\":\"系统繁忙\"}}");
        Activity page = Run.start("weidianbuyer://wdb/repur_say_list?shopId=s101");
        assertEquals(View.VISIBLE, page.findViewById(R.id.page_error).getVisibility());
        // The page shows its own empty text, not the server's message.
        assertEquals("还没有买家说", ((TextView) page.findViewById(R.id.error_text)).getText().toString());
    }

    @Test
    public void e1_praisingASayingCountsItAndCallsTheServer() {
        signIn("u1");
        Activity page = Run.start("weidianbuyer://wdb/repur_say_list?shopId=s101");
        RecyclerView list = content(page.findViewById(R.id.my_recycler));
        View card = rowView(list, "买家2");
        card.findViewById(R.id.feed_tweet_layout).performClick();
        Run.settle();
        assertTrue(last().contains("community/buyerExperience.praise {\"id\":\"e2\"}"));
        // The praise count on the card becomes 6 after the call.
        assertEquals("6", ((TextView) card.findViewById(R.id.praise_text)).getText().toString());
    }

    // ---- helpers

    private static void signIn(String userId) {
        // Unlike Run.signIn, this does not settle. The tests start the page right after calling
        // it.
        WdLogin.getInstance().completeLogin(RuntimeEnvironment.getApplication(), userId, "小林", null);
    }

    /** The page of the pager's tab at index. */
    private static View tab(Activity page, int index) {
        // Relies on the fragment manager listing the tab fragments in tab order.
        return ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static RecyclerView list(Activity page, int index) {
        return content(tab(page, index).findViewById(R.id.my_recycler));
    }

    private static RecyclerView content(View pullToRefresh) {
        // WdRecyclerView wraps the list, and getContentView returns the inner RecyclerView.
        return ((com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView) pullToRefresh).getContentView();
    }

    /** First text of each shown row. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only children that are laid out are read, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(firstText(list.getChildAt(i)));
        }
        return rows;
    }

    private static View rowView(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the missing text in its message.
        throw new AssertionError("no row " + text);
    }

    private static TextView followButton(RecyclerView list, String name) {
        return rowView(list, name).findViewById(R.id.wdb_dynamic_collect_tv);
    }

    /** The follow button ignores taps that come within 500 ms of the last one. */
    private static void clickAgain(View button) {
        try {
            // 520 ms leaves a 20 ms margin over the 500 ms window.
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        button.performClick();
        Run.settle();
    }

    private static RecyclerView actionList(Activity page) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("listDialog");
        // The dialog is looked up by its fragment tag "listDialog".
        assertNotNull("no action dialog", dialog);
        return dialog.getDialog().findViewById(R.id.wdb_homepage_list);
    }

    private static List<String> actions(Activity page) {
        // Settling first lets the dialog show and lay out its rows.
        Run.settle();
        List<String> actions = new ArrayList<>();
        RecyclerView list = actionList(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.wdb_homepage_title);
            actions.add(title == null ? "" : title.getText().toString());
        }
        return actions;
    }

    private static void chooseAction(Activity page, String action) {
        Run.settle();
        RecyclerView list = actionList(page);
        View row = find(list, action);
        // Climbs from the matching TextView to the list's direct child, the row that is clicked.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        Run.settle();
        // Choosing an action must close the dialog.
        assertNull(((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("listDialog"));
    }

    /** A finger drag up at the end of the list, far enough to ask for more. */
    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at y 350, then moves every 10 px up to y 50, stamped t+60 through t+350, and up at
        // t+400: a 300 px upward drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
        for (int y = 340; y >= 50; y -= 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    /** A finger drag down the list, far enough to refresh. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at y 50, then moves every 10 px to y 350, stamped t+60 through t+350, and up at
        // t+400: a 300 px downward drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 350; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 350, 0));
    }
}
