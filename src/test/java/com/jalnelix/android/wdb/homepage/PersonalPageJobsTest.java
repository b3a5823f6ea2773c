/*
 * Robolectric tests drive the personal page through its route and check two things: the gateway
 * requests it records and the views it shows. A Run.reset rule wraps each test. A test may first
 * rewrite the served sample answers on disk through serve and replace. It then starts the page
 * with Run.start, taps views, and calls Run.settle before reading requests through calls, last or
 * log. Helpers go from the page to the current tab's fragment, then to its inner RecyclerView and
 * PersonalFeedAdapter, so a card can be found by the feedId of its bean rather than by its
 * position. Bottom-menu actions are chosen by their visible text.
 */
package com.jalnelix.android.wdb.homepage;

import static com.fenvolin.weidian.buyer.app.Run.calls;
import static com.fenvolin.weidian.buyer.app.Run.firstText;
import static com.fenvolin.weidian.buyer.app.Run.find;
import static com.fenvolin.weidian.buyer.app.Run.last;
import static com.fenvolin.weidian.buyer.app.Run.log;
import static com.fenvolin.weidian.buyer.app.Run.nextStarted;
import static com.fenvolin.weidian.buyer.app.Run.signIn;
import static com.fenvolin.weidian.buyer.app.Run.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import com.fenvolin.weidian.buyer.app.Run;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.homepage.ui.BuyerSayingActivity;
import com.jalnelix.android.wdb.homepage.ui.PersonalVideoActivity;
import com.jalnelix.android.wdb.homepage.util.LinkifyUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;

import homepage.feed.HeadTabPagerAdapter;
import homepage.feed.PersonalFeedAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/** Jobs C1-C16: the personal page (route seller_profile), its header, tabs and feed cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PersonalPageJobsTest {

    /**
     * Route under test, for userId u1. Tests that sign in as u1 act as the page's owner; the
     * others view the page signed out.
     */
    private static final String PAGE = "weidianbuyer://wdb/seller_profile?userId=u1";

    /**
     * Public field as JUnit requires; Run.reset supplies the rule that wraps every test here.
     */
    @Rule
    public final TestRule reset = Run.reset();

    @Test
    public void c1_opensThePageWithItsHeader() {
        Activity page = Run.start(PAGE);
        // The first recorded call loads page 1 of tab 3 with the header card. Keys in the recorded
        // JSON appear in alphabetical order, so the expected text must keep that order.
        assertEquals("thor ares/seller.getPersonalPage {\"limit\":10,\"page\":1,\"tabId\":3,\"userId\":\"u1\",\"withHeadCard\":true,\"withVideoDetail\":false}", calls().get(0));
        assertEquals("阿青的茶铺", text(page, R.id.user_name));
        assertEquals("128", text(page, R.id.collect_num));
        assertEquals("3560", text(page, R.id.back_rate));
        assertEquals("8821", text(page, R.id.tv_zan));
        assertEquals("每天分享一杯好茶，山里的春茶和老白茶。", firstText(page.findViewById(R.id.description)));
        assertEquals("编辑资料", firstText(page.findViewById(R.id.btn_collect)));
    }

    @Test
    public void c2_browsesTheFiveTabsAndLoadsMore() throws IOException {
        serve(null, null);
        Activity page = Run.start(PAGE);
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Tab ids in pager order: position 0 asks for tab 7, position 1 for tab 3, and so on up to
        // position 4 for tab 6. Each tab's request carries withHeadCard false, and each tab shows
        // the 24 cards of the sample answer.
        int[] tabIds = {7, 3, 4, 5, 6};
        for (int i = 0; i < tabIds.length; i++) {
            pager.setCurrentItem(i);
            Run.settle();
            assertTrue(last().contains("\"page\":1,\"tabId\":" + tabIds[i] + ",\"userId\":\"u1\",\"withHeadCard\":false"));
            assertEquals(24, adapter(page).getItemCount());
        }
        // the last cards of the list come into view: the next page is asked for and added
        replace("ares/seller.getPersonalPage", "\"frontType\":1027", "\"frontType\":1");
        // The answer on disk now has every frontType 1027 turned into 1, because String.replace
        // changes all occurrences. Only requests made after this point read it.
        RecyclerView list = list(page);
        list.scrollBy(0, 100000);
        Run.settle();
        // The pager was left at position 4, so page 2 is asked for tab 6. The list grows from 24
        // to 24 + 24 = 48 cards.
        assertTrue(last().contains("\"page\":2,\"tabId\":6"));
        assertEquals(48, adapter(page).getItemCount());
    }

    @Test
    public void c1_aFailedAnswerShowsTheRetryStateThenLoads() throws IOException {
        serve(null, null);
        // The thor.data system property names the directory the served answers are read from.
        File answer = new File(System.getProperty("thor.data"), "ares/seller.getPersonalPage.json");
        File away = new File(answer.getPath() + ".away");
        // Moving the answer aside leaves the page request without an answer, which puts the page
        // into its error state. The assertion makes sure the rename really happened.
        assertTrue(answer.renameTo(away));
        Activity page = Run.start(PAGE);
        View error = page.findViewById(R.id.page_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(text(error, R.id.error_text).length() > 0);
        // The answer is restored before the retry tap, so the second request finds it and the
        // error view goes away.
        assertTrue(away.renameTo(answer));
        error.performClick();
        Run.settle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("阿青的茶铺", text(page, R.id.user_name));
    }

    @Test
    public void c2_anEmptyFeedTabOffersTheOwnerToPublish() throws IOException {
        serve(null, null);
        // the answer keeps its header card only (its first line)
        File answer = new File(System.getProperty("thor.data"), "ares/seller.getPersonalPage.json");
        // Only the first line of the sample answer is read; the header card sits on that line.
        String header = Files.readAllLines(answer.toPath(), StandardCharsets.UTF_8).get(0);
        // The line's last character is cut and ]}} is appended, closing the list and the enclosing
        // objects right after the header card. The feed tab therefore gets no cards. This relies
        // on the first line ending with a single separator character.
        Files.write(answer.toPath(), (header.substring(0, header.length() - 1) + "]}}").getBytes(StandardCharsets.UTF_8));
        Activity page = Run.start(PAGE);
        View tab = currentTab(page).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.page_error).getVisibility());
        // The empty-feed text shown to the host, with a publish button that opens the send chooser
        // route.
        assertEquals(page.getString(R.string.wdb_homepage_empty_feed_host), text(tab, R.id.error_text));
        tab.findViewById(R.id.tv_publish).performClick();
        assertEquals("weidianbuyer://wdb/dynamic/send_chooser", nextStarted().getDataString());
    }

    @Test
    public void c3_likesAFeedSignedIn() {
        // Signing in as u1 makes the viewer the page's owner and allows the like request.
        signIn("u1", "阿青");
        Activity page = Run.start(PAGE);
        View card = card(page, "f1");
        card.findViewById(R.id.comment_tweet_layout).performClick();
        Run.settle();
        // status "1" marks a like. The count rises from the sample's 12 to 13.
        assertTrue(last().startsWith("thor ares/feed.like {\"authorId\":\"u1\",\"feedId\":\"f1\",\"status\":\"1\"}"));
        assertEquals("13", text(card, R.id.praise_text));
    }

    @Test
    public void c3_signedOutLikeAsksToSignIn() {
        Activity page = Run.start(PAGE);
        View card = card(page, "f1");
        card.findViewById(R.id.comment_tweet_layout).performClick();
        Run.settle();
        // Signed out, the tap opens the login page instead. The count stays at 12 and no feed.like
        // request is recorded.
        assertEquals(WdLogin.LOGIN_URL, nextStarted().getDataString());
        assertEquals("12", text(card, R.id.praise_text));
        assertFalse(log().contains("feed.like"));
    }

    @Test
    public void c4_commentsOutAndTheResultUpdatesTheCount() {
        Activity page = Run.start(PAGE);
        View card = card(page, "f1");
        card.findViewById(R.id.iv_comment).performClick();
        // The comment list is started for a result with request code 3000, carrying the card's
        // feedId as a query parameter.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(3000, started.requestCode);
        assertTrue(started.intent.getDataString().startsWith("weidianbuyer://wdb/dynamic/feed_comment_list?"));
        assertEquals("f1", started.intent.getData().getQueryParameter("feedId"));
        HashMap<String, Object> result = new HashMap<>();
        result.put("feedId", "f1");
        result.put("totalNum", 7);
        // The result is handed back by hand as a map under arg_flutter_result. Its totalNum of 7
        // becomes the card's comment count.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("arg_flutter_result", result));
        Run.settle();
        assertEquals("7", text(card, R.id.tv_comment_num));
    }

    @Test
    public void c5_votesAndCancelsTheVote() {
        signIn("u1", "阿青");
        Activity page = Run.start(PAGE);
        View card = card(page, "f1");
        ViewGroup vote = card.findViewById(R.id.vote_view);
        // Tapping the first option of the vote view sends match.vote with that option's join id.
        vote.getChildAt(0).performClick();
        Run.settle();
        assertTrue(last().startsWith("thor fender/match.vote {\"matchId\":\"901\",\"matchJoinIds\":[\"9011\"]}"));
        // Voting raises the option from 12 to 13 votes and the participants from 20 to 21. The
        // trailing space belongs to the shown text.
        assertEquals("13票", text(vote.getChildAt(0), R.id.number_text_view));
        assertEquals("21人参与 ", text(card, R.id.tv_vote_time));

        // A second tap on the option already voted for opens the bottom menu. Cancelling there
        // sends vote.cancel and brings the counts back to 12 votes and 20 participants.
        vote.getChildAt(0).performClick();
        chooseAction(page, "取消投票");
        assertTrue(last().startsWith("thor fender/vote.cancel {\"matchId\":\"901\"}"));
        assertEquals("12票", text(vote.getChildAt(0), R.id.number_text_view));
        assertEquals("20人参与 ", text(card, R.id.tv_vote_time));
    }

    @Test
    public void c6_ownerDeletesAFeed() {
        signIn("u1", "阿青");
        Activity page = Run.start(PAGE);
        card(page, "f1").findViewById(R.id.iv_more).performClick();
        chooseAction(page, "删除");
        // The delete request is checked by prefix and by its feedId, so the order of other fields
        // does not matter.
        assertTrue(last().startsWith("thor feedserver/feed.deleteFeed "));
        assertTrue(last().contains("\"feedId\":\"f1\""));
        // f1 was the first card. After the delete the list shrinks from 24 to 23 and f2 moves to
        // position 0.
        assertEquals(23, adapter(page).getItemCount());
        assertEquals("f2", adapter(page).getFeed(0).feedId);
    }

    @Test
    public void c6_visitorReportsAFeed() throws IOException {
        // With hostStat rewritten from true to false and no sign-in, the card menu offers report
        // rather than delete. Report opens the report page for the feed and its author.
        serve("\"hostStat\":true", "\"hostStat\":false");
        Activity page = Run.start(PAGE);
        card(page, "f1").findViewById(R.id.iv_more).performClick();
        chooseAction(page, "举报");
        assertEquals("https://h5.shop.example/m/report-center/index.html#/?businessId=8&feedId=f1&feedUserId=u1", nextStarted().getDataString());
        assertFalse(log().contains("feed.deleteFeed"));
    }

    @Test
    public void c7_ownerRemovesAnInteraction() {
        signIn("u1", "阿青");
        Activity page = Run.start(PAGE);
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(4);
        Run.settle();
        // Card c1 sits in the tab at pager position 4. Removing it sends cancelInteraction with
        // its commentId, shrinks the list from 24 to 23 and shows a success toast.
        card(page, "c1").findViewById(R.id.iv_more).performClick();
        chooseAction(page, "从个人主页移除");
        assertTrue(last().startsWith("thor interactcenter/comment.cancelInteraction {\"commentId\":\"cm1\"}"));
        assertEquals(23, adapter(page).getItemCount());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c8_sharesAFeed() {
        Activity page = Run.start(PAGE);
        card(page, "f1").findViewById(R.id.iv_share).performClick();
        Intent share = nextStarted();
        // Sharing goes through a plain ACTION_SEND intent. The text is checked only for its
        // trailing feed link, so its leading words may change.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("我在微店发现了个高手，快来看看", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://h5.shop.example/m/feed/f1"));
    }

    @Test
    public void c9_sharesThePage() {
        Activity page = Run.start(PAGE);
        // The share button on the header shares the page itself. The subject is built from the
        // user name shown in c1.
        page.findViewById(R.id.share_btn).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("阿青的茶铺的个人主页", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("快来看看我的主页吧 https://h5.shop.example/m/user/u1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void c10_opensAFeedsGoodsAndAGoodsDetail() {
        Activity page = Run.start(PAGE);
        card(page, "f1").findViewById(R.id.view_good).performClick();
        Run.settle();
        // The goods sheet is a DialogFragment found by the tag VideoCommentFragment. Its title
        // counts the feed's 2 goods.
        DialogFragment goods = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("VideoCommentFragment");
        assertEquals("2件商品", text(goods.getView(), R.id.title));
        RecyclerView items = goods.getView().findViewById(R.id.item_list);
        assertEquals("明前白毫银针 50g", text(items.getChildAt(0), R.id.item_name));
        // Tapping the first goods row opens goods detail for product i101.
        items.getChildAt(0).performClick();
        assertEquals("weidianbuyer://wdb/goods_detail?product_id=i101", nextStarted().getDataString());
    }

    @Test
    public void c11_praisesABuyerExperience() {
        signIn("u1", "阿青");
        Activity page = Run.start(PAGE);
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2);
        Run.settle();
        // Card e1 sits in the tab at pager position 2. Each tap toggles between praise and
        // cancelPraise, moving the count 23 → 24 → 23.
        View card = card(page, "e1");
        card.findViewById(R.id.feed_tweet_layout).performClick();
        Run.settle();
        assertTrue(last().startsWith("thor community/buyerExperience.praise {\"id\":\"e1\"}"));
        assertEquals("24", text(card, R.id.praise_text));
        card.findViewById(R.id.feed_tweet_layout).performClick();
        Run.settle();
        assertTrue(last().startsWith("thor community/buyerExperience.cancelPraise {\"id\":\"e1\"}"));
        assertEquals("23", text(card, R.id.praise_text));
    }

    @Test
    public void c11_signedOutPraiseSignsInThenPraises() {
        Activity page = Run.start(PAGE);
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2);
        Run.settle();
        View card = card(page, "e1");
        card.findViewById(R.id.feed_tweet_layout).performClick();
        // Signed out, the tap opens login and sends no buyerExperience request yet.
        assertEquals(WdLogin.LOGIN_URL, nextStarted().getDataString());
        assertFalse(log().contains("buyerExperience"));
        // Signing in alone, with no second tap, completes the pending praise and raises the count
        // to 24.
        signIn("u1", "阿青");
        Run.settle();
        assertTrue(last().startsWith("thor community/buyerExperience.praise {\"id\":\"e1\"}"));
        assertEquals("24", text(card, R.id.praise_text));
    }

    @Test
    public void c12_opensDetailCircleH5AndBuyerSayings() {
        Activity page = Run.start(PAGE);
        // MoreTextView wraps the text view actually shown; the expected text ends with a mention
        // of another user.
        TextView content = ((MoreTextView) card(page, "f1").findViewById(R.id.feed_content)).getShowTextView();
        assertTrue(content.getText().toString().endsWith("开汤看看 @小白:"));
        ((Spanned) content.getText()).getSpans(0, content.length(), LinkifyUtil.MentionClickSpan.class)[0].onClick(content);
        // Clicking the first MentionClickSpan opens u9's profile route, which resolves to
        // PersonalVideoActivity.
        assertEquals(PersonalVideoActivity.class.getName(), screenOf(nextStarted(), "weidianbuyer://wdb/seller_profile?userId=u9"));
        // Tapping the whole card v1 opens feed detail. The route is compared with its query
        // removed, and the feedId is checked on its own.
        card(page, "v1").performClick();
        Uri detail = nextStarted().getData();
        assertEquals("weidianbuyer://wdb/feed_detail", detail.buildUpon().clearQuery().toString());
        assertEquals("f2", detail.getQueryParameter("feedId"));
        // The circle entry on card f2 opens the circle page for circleId 77.
        card(page, "f2").findViewById(R.id.tv_circle_enter).performClick();
        assertEquals("https://h5.shop.example/m/circle-h5/#/circle?circleId=77", nextStarted().getDataString());
        card(page, "f15").performClick();
        // Tapping card f15 opens the video page. The video URL is percent-encoded inside the
        // query, and the author id comes after it.
        assertEquals("https://h5.shop.example/m/video/?feedId=f15&videoUrl=https%3A%2F%2Fvideo.example.com%2Fv15.mp4&fromAuthorId=u9",
                nextStarted().getDataString());
        card(page, "s1").findViewById(R.id.content_area).performClick();
        // The buyer-sayings row of card s1 opens a route with a different scheme that still
        // resolves to BuyerSayingActivity.
        assertEquals(BuyerSayingActivity.class.getName(), screenOf(nextStarted(), "mallbuyer://wdb/repur_say_list?shopId=s1&topSayingId=say1"));
    }

    @Test
    public void c13_autoplaysFeedVideosOnWifiAndSyncsTheVolume() {
        // A connected wifi network is what lets feed videos start by themselves;
        // c13_noAutoplayOnMobileData runs without this setup.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity page = Run.start(PAGE);
        VDPlayerView first = card(page, "f2").findViewById(R.id.playerView);
        VDPlayerView second = card(page, "f3").findViewById(R.id.playerView);
        // At first only f2's player is on screen, so only it plays.
        assertTrue(first.isPlaying());
        assertFalse(second.isPlaying());
        // the page scrolls up: the header goes and the second video comes on screen too
        ((AppBarLayout) page.findViewById(R.id.app_bar)).setExpanded(false, false);
        Run.settle();
        assertTrue(second.isPlaying());
        View firstVolume = first.findViewById(R.id.iv_video_volume);
        View secondVolume = second.findViewById(R.id.iv_video_volume);
        // Both players start with the volume view selected. One tap on the first player clears
        // both, so the volume state is shared between players.
        assertTrue(firstVolume.isSelected() && secondVolume.isSelected());
        firstVolume.performClick();
        assertFalse(firstVolume.isSelected());
        assertFalse(secondVolume.isSelected());
    }

    @Test
    public void c13_noAutoplayOnMobileData() {
        Activity page = Run.start(PAGE);
        VDPlayerView video = card(page, "f2").findViewById(R.id.playerView);
        // Without the wifi setup above, the player is never started.
        assertFalse(video.isStarted());
    }

    @Test
    public void c14_refreshesAfterPublishing() {
        signIn("u1", "阿青");
        // the bus and the local broadcasts reach the pages of the tests before too: this page is u7's
        Activity page = Run.start("weidianbuyer://wdb/seller_profile?userId=u7");
        // The filter on "u7" keeps only this page's calls, because earlier tests' pages still
        // receive the same broadcasts and bus posts. The page starts with 2 such calls.
        assertEquals(2, callsWith("\"u7\"").size());
        // The local publish-success broadcast adds one reload, a third call that asks for tab 3
        // with the header card.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("com.android.action.publish.success"));
        Run.settle();
        List<String> calls = callsWith("\"u7\"");
        assertEquals(3, calls.size());
        assertTrue(calls.get(2).contains("\"page\":1,\"tabId\":3,\"userId\":\"u7\",\"withHeadCard\":true"));

        // The feed_send_success bus post adds two more reloads, for 5 in all: the header with tab
        // 3, and tab 7 without it.
        WDMessager.getInstance().post("feed_send_success", null);
        Run.settle();
        calls = callsWith("\"u7\"");
        assertEquals(5, calls.size());
        // the header and the tab reload run in parallel: their order varies
        String reloads = calls.get(3) + calls.get(4);
        assertTrue(reloads.contains("\"page\":1,\"tabId\":3,\"userId\":\"u7\",\"withHeadCard\":true"));
        assertTrue(reloads.contains("\"page\":1,\"tabId\":7,\"userId\":\"u7\",\"withHeadCard\":false"));
    }

    @Test
    public void c15_showsSimilarUsers() throws IOException {
        // The answer is rewritten to a page the viewer does not host and already follows, so the
        // button reads as followed.
        serve("\"hostStat\":true,\"isCollected\":false", "\"hostStat\":false,\"isCollected\":true");
        Activity page = Run.start(PAGE);
        assertEquals("已关注", firstText(page.findViewById(R.id.btn_collect)));
        page.findViewById(R.id.ll_same_recommend).performClick();
        Run.settle();
        // Opening similar users asks user.getSimilar for up to 12 users of u1. The list then shows
        // 7, and tapping the first opens u9's profile.
        assertTrue(last().startsWith("thor ares/user.getSimilar {\"limit\":12,\"userId\":\"u1\"}"));
        RecyclerView users = page.findViewById(R.id.recommend_list);
        assertEquals(View.VISIBLE, users.getVisibility());
        assertEquals(7, users.getAdapter().getItemCount());
        users.getChildAt(0).performClick();
        assertEquals(PersonalVideoActivity.class.getName(), screenOf(nextStarted(), "weidianbuyer://wdb/seller_profile?userId=u9"));
    }

    @Test
    public void c16_ownerEditsTheBio() {
        signIn("u1", "阿青");
        Activity page = Run.start(PAGE);
        // For the owner, btn_collect is the edit button. It starts the bio editor for a result
        // with request code 2101.
        page.findViewById(R.id.btn_collect).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2101, started.requestCode);
        Activity editor = Run.open(started.intent);
        EditText bio = editor.findViewById(R.id.edit_text);
        assertEquals("每天分享一杯好茶，山里的春茶和老白茶。", bio.getText().toString());
        // new char[120] holds 120 NUL characters, and replacing each one gives 120 copies of one
        // character. The editor keeps only 100 and its counter shows 100.
        bio.setText(new String(new char[120]).replace('\0', '茶'));
        assertEquals(100, bio.length());
        assertEquals("100", text(editor, R.id.counter));
        bio.setText("只卖自己喝过的茶");
        // Saving finishes the editor and writes the bio into the signed-in user's info. The
        // editor's result is then delivered back to the page by hand, which updates the
        // description.
        editor.findViewById(R.id.right_btn).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("只卖自己喝过的茶", WdLogin.getInstance().getUserInfo().info.introduction);
        Intent result = shadowOf(editor).getResultIntent();
        shadowOf(page).receiveResult(started.intent, shadowOf(editor).getResultCode(), result);
        Run.settle();
        assertEquals("只卖自己喝过的茶", firstText(page.findViewById(R.id.description)));
    }

    @Test
    public void c16_ownerChangesTheBackground() throws IOException {
        signIn("u1", "阿青");
        Activity page = Run.start(PAGE);
        // For the owner, tapping the background asks for content with ACTION_GET_CONTENT.
        page.findViewById(R.id.bg_img).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // A real 4×4 PNG is written to a temp file and returned as a file Uri, so the page has a
        // decodable image to store.
        File picked = File.createTempFile("picked", ".png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream png = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Run.settle();
        String background = WdLogin.getInstance().getUserInfo().info.background;
        assertTrue(background, background.startsWith("file://") && background.endsWith("personal_background"));
        assertNotNull(((ImageView) page.findViewById(R.id.bg_img)).getDrawable());
    }

    // helpers

    /** Serves a copy of the sample answers, the personal page's with one text replaced (null: unchanged). */
    private static void serve(String text, String replacement) throws IOException {
        // Run.serve comes first, so any rewrite below edits the fresh copy of the answers.
        Run.serve();
        if (text != null) {
            replace("ares/seller.getPersonalPage", text, replacement);
        }
    }

    /**
     * Rewrites the answer file of api inside the thor.data directory.
     */
    private static void replace(String api, String text, String replacement) {
        try {
            File file = new File(System.getProperty("thor.data"), api + ".json");
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Fails with the missing text as the message when the answer does not contain it, so a
            // stale sample breaks loudly. String.replace then changes every occurrence.
            assertTrue(text, json.contains(text));
            Files.write(file.toPath(), json.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Wraps the IOException unchecked so that callers in lambdas and plain tests need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The gateway calls so far that hold this text. */
    private static List<String> callsWith(String text) {
        List<String> calls = calls();
        // Keeps the calls() list in call order and removes those without the text.
        calls.removeIf(call -> !call.contains(text));
        return calls;
    }

    /** Taps an action of the card's bottom menu. */
    private static void chooseAction(Activity page, String action) {
        // Settling first lets the menu shown by the preceding tap attach before it is looked up by
        // the tag bottomDialog.
        Run.settle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("bottomDialog");
        assertNotNull("no bottom menu", dialog);
        RecyclerView list = dialog.getView().findViewById(R.id.wdb_homepage_list);
        View row = find(list, action);
        assertNotNull("no action " + action, row);
        // The match may be a label deep inside a row. Climbing until the parent is the list
        // reaches the row view the list handles clicks on; the matched view must lie under the
        // list.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        Run.settle();
    }

    private static Fragment currentTab(Activity page) {
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The fragment at the pager's current position, as its adapter returns it.
        return ((HeadTabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static RecyclerView list(Activity page) {
        // WdRecyclerView is a pull-to-refresh wrapper; getContentView returns the RecyclerView
        // inside it that holds the cards.
        return ((WdRecyclerView) currentTab(page).getView().findViewById(R.id.my_recycler)).getContentView();
    }

    private static PersonalFeedAdapter adapter(Activity page) {
        return (PersonalFeedAdapter) list(page).getAdapter();
    }

    /** The card of the current tab whose bean has this feedId, scrolled into view. */
    private static View card(Activity page, String feedId) {
        // Cards are searched in adapter order, so the first bean with a matching feedId wins. A
        // feedId that is absent fails the test with AssertionError.
        RecyclerView list = list(page);
        List<HomeBaseFeedBean> data = adapter(page).getData();
        for (int i = 0; i < data.size(); i++) {
            if (feedId.equals(data.get(i).feedId)) {
                return Run.card(list, i);
            }
        }
        throw new AssertionError("no card " + feedId);
    }

    /** The screen of this module that the started Intent opens; checks its URL. */
    private static String screenOf(Intent intent, String url) {
        assertEquals(url, intent.getDataString());
        // The class name comes from resolving the intent against the application's package
        // manager, so the check covers the manifest mapping of the route.
        return intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName();
    }

}
