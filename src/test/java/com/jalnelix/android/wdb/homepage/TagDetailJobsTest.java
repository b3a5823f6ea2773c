/*
 * Robolectric tests open the tag detail page through its route, or once through WDBRoute with a
 * Bundle, and check its requests and views. They cover paging the shop list, the same-city split,
 * the retry state, the signed-in drawer of visited tags, sharing, closing a stack of tag pages,
 * and the follow, like, comment and share actions on cards. Requests are read back by API name
 * through Run.calls, in call order. Cards are found by adapter position through Run.card, and
 * labels by visible text through find.
 */
package com.jalnelix.android.wdb.homepage;

import static com.fenvolin.weidian.buyer.app.Run.calls;
import static com.fenvolin.weidian.buyer.app.Run.nextStarted;
import static com.fenvolin.weidian.buyer.app.Run.signIn;
import static com.fenvolin.weidian.buyer.app.Run.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.weidian.buyer.app.Run;
import com.jalnelix.android.wdb.homepage.ui.BuyerSayingActivity;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs B (tag detail page) run from the route shop_tag_detail on the sample data in stubs/thor-data. */
@RunWith(RobolectricTestRunner.class)
public class TagDetailJobsTest {

    /**
     * Route for tag 301. Its tagName reaches the title, the header and the search request.
     */
    private static final String TAG_URL = "weidianbuyer://wdb/shop_tag_detail?tagId=301&tagName=复古文艺";

    @Rule
    public final TestRule reset = Run.reset();

    @Test
    public void b1_opensTheTagAndBrowsesItsShopsPageByPage() {
        Activity page = Run.start(TAG_URL);
        assertEquals("复古文艺", text(page, R.id.my_title));
        // The header is checked through Run.dump, which must contain the tag name prefixed with #.
        assertTrue(Run.dump(page.findViewById(R.id.header)).contains("\"#复古文艺\""));
        assertEquals("旧时光杂货铺", text(card(page, 0), R.id.user_name));
        assertEquals("南山古着", text(card(page, 1), R.id.user_name));
        // The first search call asks for page 1 of the tag, sending tagId as a string.
        assertTrue(calls("search.shopSearchByTag").get(0).contains("\"page\":1,\"tagId\":\"301\",\"tagName\":\"复古文艺\""));
        // scrolling near the end of page 1 asks for page 2
        scrollDown(page);
        // After scrolling, the shop at position 6 has come from page 2. That means two search
        // calls, the second for page 2, and 14 items in the list.
        assertEquals("拾光书店", text(card(page, 6), R.id.user_name));
        assertEquals(2, calls("search.shopSearchByTag").size());
        assertTrue(calls("search.shopSearchByTag").get(1).contains("\"page\":2,"));
        assertEquals(14, list(page).getAdapter().getItemCount());
    }

    @Test
    public void b1_theLastPageAsksForNoMore() throws IOException {
        // Run.serve yields the answers directory, so this rewrite edits the copy the page will
        // read.
        File answer = new File(Run.serve(), "ares/search.shopSearchByTag.json");
        Files.write(answer.toPath(), new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8)
                .replace("\"hasNext\":true", "\"hasNext\":false").getBytes(StandardCharsets.UTF_8));
        Activity page = Run.start(TAG_URL);
        scrollDown(page);
        // With hasNext false, scrolling to the end sends no request for page 2, and only one call
        // is recorded.
        assertEquals(1, calls("search.shopSearchByTag").size());
    }

    @Test
    public void b1_aSameCityTagSetsTheOtherShopsApart() {
        // Route arguments as a Bundle. cityWide 1 with a city makes the request start with those
        // two fields.
        Bundle args = new Bundle();
        args.putString("tagName", "复古文艺");
        args.putString("tagId", "301");
        args.putInt("cityWide", 1);
        args.putString("city", "杭州");
        WDBRoute.shopTagDetail(RuntimeEnvironment.getApplication(), args);
        Activity page = Run.open(nextStarted());
        assertTrue(calls("search.shopSearchByTag").get(0).contains("{\"city\":\"杭州\",\"cityWide\":1,"));
        assertEquals("旧时光杂货铺", text(card(page, 0), R.id.user_name));
        // In a same-city list, position 1 is a divider card, so the second shop moves to position
        // 2.
        assertEquals("更多好店", text(card(page, 1), R.id.divider_title));
        assertEquals("南山古着", text(card(page, 2), R.id.user_name));
    }

    @Test
    public void b1_aFailedAnswerShowsRetryThatLoadsAgain() throws IOException {
        // Pointing thor.data at a new empty directory leaves the search without an answer, so the
        // list stays hidden and the loading view offers a retry.
        System.setProperty("thor.data", Files.createTempDirectory("thor").toString());
        Activity page = Run.start(TAG_URL);
        assertEquals(View.GONE, page.findViewById(R.id.recyclerview).getVisibility());
        TextView retry = find(page.findViewById(R.id.loading), "重新加载");

        // Clearing the property before the retry lets the second call, again for page 1, get an
        // answer.
        System.clearProperty("thor.data");
        retry.performClick();
        Run.settle();
        assertEquals("旧时光杂货铺", text(card(page, 0), R.id.user_name));
        assertTrue(calls("search.shopSearchByTag").get(1).contains("\"page\":1,"));
    }

    @Test
    public void b2_signedInTheDrawerListsVisitedTagsAndReopensOne() {
        signIn("u1", "nicku1");
        // Visiting tag 301 first, while signed in, puts it into the drawer's history.
        Run.start(TAG_URL);
        Activity page = Run.start("weidianbuyer://wdb/shop_tag_detail?tagId=303&tagName=胶片相机");
        page.findViewById(R.id.open).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.return_btn).getVisibility());
        // The first cell of the drawer grid is the tag visited before. Tapping it starts the tag
        // route with tagId 301 as an extra, and opening it makes the third search call.
        View item = ((GridView) page.findViewById(R.id.gride)).getChildAt(0);
        assertEquals("#复古文艺", text(item, R.id.tag_name));
        item.performClick();
        Intent tag = nextStarted();
        assertEquals("/shop_tag_detail", tag.getData().getPath());
        assertEquals("301", tag.getStringExtra("tagId"));
        Run.open(tag);
        assertTrue(calls("search.shopSearchByTag").get(2).contains("\"tagId\":\"301\""));
    }

    @Test
    public void b2_noDrawerSignedOutAndNoHistoryOfAnotherUser() {
        Activity signedOut = Run.start(TAG_URL);
        // Signed out, the drawer menu is INVISIBLE.
        assertEquals(View.INVISIBLE, signedOut.findViewById(R.id.drawer_menu).getVisibility());
        signIn("u1", "nicku1");
        Run.start(TAG_URL);
        // History is kept per user: u2 sees the drawer, its empty view and a grid with 0 tags,
        // although u1 visited this tag.
        signIn("u2", "nicku2");
        Activity page = Run.start(TAG_URL);
        assertEquals(View.VISIBLE, page.findViewById(R.id.drawer_menu).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        assertEquals(0, ((GridView) page.findViewById(R.id.gride)).getAdapter().getCount());
    }

    @Test
    public void b3_sharesTheTag() {
        Activity page = Run.start(TAG_URL);
        page.findViewById(R.id.share_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The share dialog's option is found by its text. It ends in a plain ACTION_SEND intent
        // with the tag as subject and its description and link as text.
        find(dialog.getWindow().getDecorView(), "微信好友").performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("#复古文艺", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("文艺青年的复古小店合集 https://h5.example/tag/301", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void b4_closeOnTheThirdStackedTagPageClosesTheWholeStack() {
        // Run.start with null opens a page that is not a tag page, so there is something the close
        // button must leave open.
        Activity home = Run.start(null);
        Activity first = Run.start(TAG_URL);
        Activity second = openRelatedTag(first);
        // The close button stays GONE on the second stacked tag page and shows on the third.
        assertEquals(View.GONE, second.findViewById(R.id.close).getVisibility());
        Activity third = openRelatedTag(second);
        assertEquals(View.VISIBLE, third.findViewById(R.id.close).getVisibility());
        third.findViewById(R.id.close).performClick();
        // Close on the third page finishes all three tag pages but not the page opened before
        // them.
        assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void b5_searchesFromTheTagPage() {
        Activity page = Run.start(TAG_URL);
        page.findViewById(R.id.search_img).performClick();
        Intent search = nextStarted();
        assertEquals("weidianbuyer://wdb/search_new?keyword=", search.getDataString());
        // The search route resolves to no activity in this module, so only the intent's data is
        // checked.
        assertNull(search.resolveActivity(page.getPackageManager()));
    }

    @Test
    public void b6_followsAndUnfollowsAShop() {
        signIn("u1", "nicku1");
        Activity page = Run.start(TAG_URL);
        TextView follow = card(page, 0).findViewById(R.id.wdb_dynamic_collect_tv);
        // Card 0's shop starts unfollowed. Following sends collectGroup for s1, flips the label
        // and opens group selection for that shop.
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        Run.settle();
        assertTrue(calls("join.collectGroup").get(0).contains("\"shopId\":\"s1\""));
        assertEquals("已关注", follow.getText().toString());
        assertEquals("http://wdb/follow_group_select?shopId=s1&originalClassifyId=0", nextStarted().getDataString());

        // Card 1's shop starts followed. Unfollowing sends deleteCollectShop for s2 with type "1"
        // and flips the label back.
        TextView unfollow = card(page, 1).findViewById(R.id.wdb_dynamic_collect_tv);
        assertEquals("已关注", unfollow.getText().toString());
        unfollow.performClick();
        Run.settle();
        assertTrue(calls("my.deleteCollectShop").get(0).endsWith("{\"shopId\":\"s2\",\"type\":\"1\"}"));
        assertEquals("关注", unfollow.getText().toString());
    }

    @Test
    public void b6_signedOutFollowAsksToSignInThenFollows() {
        Activity page = Run.start(TAG_URL);
        TextView follow = card(page, 0).findViewById(R.id.wdb_dynamic_collect_tv);
        follow.performClick();
        Run.settle();
        assertEquals(WdLogin.LOGIN_URL, nextStarted().getDataString());
        // Signed out, the tap opens login and sends no collectGroup yet.
        assertTrue(calls("join.collectGroup").isEmpty());
        signIn("u1", "nicku1");
        // Signing in alone completes the pending follow: one call, and the label shows followed.
        assertEquals(1, calls("join.collectGroup").size());
        assertEquals("已关注", follow.getText().toString());
    }

    @Test
    public void b7_opensShopGoodsAndBuyerSayingsFromAShopCard() {
        Activity page = Run.start(TAG_URL);
        View shop = card(page, 0);
        // The shop's user area opens shop detail with its spoor, and the first goods opens product
        // i11.
        shop.findViewById(R.id.user_info).performClick();
        assertEquals("weidianbuyer://wdb/shop_detail?shop_id=s1&spoor=sp.s1", nextStarted().getDataString());
        shop.findViewById(R.id.wdb_item_one).performClick();
        assertEquals("i11", nextStarted().getData().getQueryParameter("product_id"));
        shop.findViewById(R.id.back_user).performClick();
        Intent sayings = nextStarted();
        assertEquals("weidianbuyer://wdb/repur_say_list?shopId=s1&topSayingId=say1", sayings.getDataString());
        // The buyer-sayings entry resolves to BuyerSayingActivity in this module.
        assertEquals(BuyerSayingActivity.class.getName(), sayings.resolveActivity(page.getPackageManager()).getClassName());
    }

    @Test
    public void b7_opensARelatedTagFromTheCards() {
        Activity page = Run.start(TAG_URL);
        // A tag label on shop card 0 opens tag 302, and a picture on card 5 opens tag 305. The
        // tagId is passed as an intent extra.
        find(card(page, 0), "#手工皮具").performClick();
        assertEquals("302", nextStarted().getStringExtra("tagId"));
        card(page, 5).findViewById(R.id.pic_one).performClick();
        assertEquals("305", nextStarted().getStringExtra("tagId"));
        openRelatedTag(page);
        // openRelatedTag opens tag 303, the second search call of the test.
        assertTrue(calls("search.shopSearchByTag").get(1).contains("\"tagId\":\"303\",\"tagName\":\"胶片相机\""));
    }

    @Test
    public void b8_likesCommentsAndSharesAFeedCard() {
        signIn("u1", "nicku1");
        Activity page = Run.start(TAG_URL);
        // Child order of the button row on card 3: 0 is like, 1 is comment, 2 is share.
        ViewGroup buttons = card(page, 3).findViewById(R.id.wdb_function_btn);
        buttons.getChildAt(0).performClick();
        Run.settle();
        // The like carries the feed's author s3, feed 9001 and status "1".
        assertTrue(calls("feed.like").get(0).endsWith("{\"authorId\":\"s3\",\"feedId\":\"9001\",\"status\":\"1\"}"));
        // The row is looked up again after settling, so the checks read the card as it is now
        // bound. The like count is 6 and the button is selected.
        buttons = card(page, 3).findViewById(R.id.wdb_function_btn);
        assertEquals("6", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertTrue(buttons.getChildAt(0).isSelected());

        buttons.getChildAt(1).performClick();
        Intent comments = nextStarted();
        // Comments open the comment detail route with the feed's id under feed_id.
        assertEquals("/dynamic/feed_comment_detail", comments.getData().getPath());
        assertEquals("9001", comments.getData().getQueryParameter("feed_id"));

        buttons.getChildAt(2).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友").performClick();
        Intent send = nextStarted();
        assertEquals("木子手作", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared subject is the feed author's name, and the text is the feed's words followed
        // by its link.
        assertEquals("新到一批手工陶杯 https://h5.example/feed/9001", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void b8_signedOutLikeAsksToSignIn() {
        Activity page = Run.start(TAG_URL);
        ((ViewGroup) card(page, 3).findViewById(R.id.wdb_function_btn)).getChildAt(0).performClick();
        Run.settle();
        // Signed out, the like opens login and sends no feed.like request.
        assertEquals(WdLogin.LOGIN_URL, nextStarted().getDataString());
        assertTrue(calls("feed.like").isEmpty());
    }

    /** Taps the first tag of the similar-tags card and opens the tag page it starts. */
    private static Activity openRelatedTag(Activity page) {
        ((View) find(card(page, 2), "#胶片相机").getParent()).performClick();
        // Card 2 of the sample data is the similar-tags card, and the tap lands on the tag label's
        // parent. The page the tap started is opened and returned.
        return Run.open(nextStarted());
    }

    private static RecyclerView list(Activity page) {
        return ((WdRecyclerView) page.findViewById(R.id.recyclerview)).getContentView();
    }

    /** The card at an adapter position, scrolled into view. */
    private static View card(Activity page, int position) {
        // Positions count every adapter item, divider cards included.
        return Run.card(list(page), position);
    }

    private static void scrollDown(Activity page) {
        // 3000 pixels scrolled in one step, then settled, so any load-more request fires and is
        // answered before the caller checks.
        list(page).scrollBy(0, 3000);
        Run.settle();
    }

    /** The shown TextView with that text under root. */
    private static TextView find(View root, String text) {
        // Subtrees that are not VISIBLE, whether INVISIBLE or GONE, are skipped whole, so hidden
        // labels never match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly. The search is depth-first in child order, so the first
        // match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing under root matches, which leaves callers to fail on use.
        return null;
    }
}
