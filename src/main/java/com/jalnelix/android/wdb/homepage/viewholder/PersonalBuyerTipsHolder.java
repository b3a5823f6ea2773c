/*
 * Renders a buyer-experience card and handles its two interactions. bindItem stores the model's
 * feed in personalBean. bindContent then fills the image, title and description, author and praise
 * state from experienceLite, and bindClickListeners sends card taps to openFeedDetail and taps on
 * the feed_tweet_layout area to onPraiseClick. Praise state is kept in two places: the praised and
 * praiseCount fields drive the views, and togglePraise copies them back into experienceLite so a
 * later bind from the same bean shows the change. Both clicks send a WDUT tracking event before
 * they navigate or call the praise service.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalBuyerTipsModel;
import com.jalnelix.android.wdb.homepage.request.BuyerTipsTweetRequest;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import homepage.api.HomeApi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:攻略模型viewholder
 */

public class PersonalBuyerTipsHolder extends HomeCardViewHolder<PersonalBuyerTipsModel> {

    private WdImageView imageView;
    private TextView recReasonView;
    private WdImageView userLogoView;
    private TextView userNameView;
    private TextView titleView;
    private TextView contentView;
    private WdImageView praiseIconView;
    private TextView praiseTextView;
    /**
     * Bean from the last successful bind. Both click paths read it when the click happens, so they
     * act on the item bound most recently.
     */
    private PersonalBuyerTipsModel.PersonalBuyerTipsBean personalBean;
    /**
     * Created on the first praise click and then reused; any message it receives calls
     * togglePraise.
     */
    private Handler clickHandler;
    /**
     * Set from experienceLite in bindPraise and flipped in togglePraise, which writes them back to
     * the bean.
     */
    private boolean praised;
    private long praiseCount;

    public PersonalBuyerTipsHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void initViews(View itemView) {
        imageView = (WdImageView) itemView.findViewById(R.id.image);
        recReasonView = (TextView) itemView.findViewById(R.id.tips_rec_reason);
        userLogoView = (WdImageView) itemView.findViewById(R.id.user_logo);
        userNameView = (TextView) itemView.findViewById(R.id.user_name);
        titleView = (TextView) itemView.findViewById(R.id.tips_title);
        contentView = (TextView) itemView.findViewById(R.id.tips_content);
        praiseIconView = (WdImageView) itemView.findViewById(R.id.praise_icon);
        praiseTextView = (TextView) itemView.findViewById(R.id.praise_text);
    }

    @Override
    public void bindItem(final int position, View root, ViewGroup parent, PersonalBuyerTipsModel model) {
        // experienceLite is required because bindContent and both click handlers dereference it
        // without further checks.
        if (model == null || model.feed == null || model.feed.experienceLite == null){
            return;
        }

        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        personalBean = model.feed;
        bindContent();
        bindClickListeners();
    }

    private void bindContent() {
        // Prefers the first entry of pics. It falls back to the single pic field when the list is
        // null, empty, or its first entry is empty.
        String url = "";
        if (personalBean.experienceLite.pics != null && personalBean.experienceLite.pics.size() > 0){
            url = personalBean.experienceLite.pics.get(0);
        }
        url = TextUtils.isEmpty(url) ? personalBean.experienceLite.pic : url;
        bindImage(url);
        bindTitleAndText(personalBean.experienceLite.title, personalBean.experienceLite.description);
        bindAuthor(personalBean.experienceLite.author);
        bindPraise(personalBean.experienceLite.isPraised, personalBean.experienceLite.praiseCount);
        // The recommendation reason view is hidden on every bind of this card.
        recReasonView.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedDetail();
            }
        });
        // A tap inside feed_tweet_layout goes to its own listener and toggles praise; taps
        // anywhere else on the card open the detail page.
        itemView.findViewById(R.id.feed_tweet_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraiseClick();
            }
        });
    }
    private void bindTitleAndText(String title, String text){
        // With no title, the description takes the title's place: 14sp, the darker colour and an
        // 8dp top margin. With a title, it is 12sp, the lighter colour and 7dp below the title.
        // The line spacing multiplier is 1.3 in both branches.
        if (TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
            contentView.setText(text);
            contentView.setTextSize(14);
            contentView.setTextColor(Color.parseColor("#333333"));
            contentView.setLineSpacing(0, 1.3F);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin= AppUtil.DensityUtil.dip2px(itemView.getContext(), 8);

        }else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            contentView.setText(text);
            contentView.setTextSize(12);
            contentView.setTextColor(Color.parseColor("#666666"));
            contentView.setLineSpacing(0, 1.3F);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin=AppUtil.DensityUtil.dip2px(itemView.getContext(),7);
        }
    }
    private void bindAuthor(PersonalBuyerTipsModel.AuthorInfo author) {
        // A null author returns early, so the logo and name views keep whatever the previous bind
        // left in them.
        if (author == null) {
            return;
        }
        userLogoView.setVisibility(View.VISIBLE);
        userLogoView.load(author.headUrl);
        userNameView.setVisibility(View.VISIBLE);
        // The nickname is trimmed; a null or empty nickname shows blank text.
        if(!TextUtils.isEmpty(author.nickName)){
            userNameView.setText(author.nickName.trim());
        } else
            userNameView.setText("");
    }
    private void bindPraise(boolean isPraised, long count) {
        praised = isPraised;
        if (praised) {
            praiseIconView.setSelected(true);
            praiseTextView.setTextColor(Color.parseColor("#F2263F"));
        } else {
            praiseIconView.setSelected(false);
            praiseTextView.setTextColor(Color.parseColor("#333333"));
        }
        praiseCount = count;
        // A count of zero or less shows no text rather than "0"; larger counts go through
        // CommonUtil.formatCount.
        String praiseText = praiseCount <= 0 ? "" : String.format("%s", CommonUtil.formatCount(praiseCount));
        praiseTextView.setText(praiseText);
    }
    private void openFeedDetail(){
        // Guards against a click that arrives before any bind has succeeded.
        if (personalBean == null){
            return;
        }
        // If a JSONException occurs it is only logged, and the click event is still sent with
        // whatever keys were already added.
        JSONObject params = new JSONObject();
        try {
            params.put("shopId", personalBean.shopId);
            params.put("itemId", personalBean.experienceLite.itemId);
            params.put("contentId", personalBean.experienceLite.id);
            if (personalBean.experienceLite.author != null) {
                params.put("authorId", personalBean.experienceLite.author.userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("buyer_tab_exp_list", params);

        // The route map gets authorId only when an author exists, and expId only when the id is
        // non-empty.
        HashMap<String,String> hashMap = new HashMap<>();
        if (personalBean.experienceLite.author != null)
            hashMap.put("authorId", personalBean.experienceLite.author.userId);
        if (!TextUtils.isEmpty(personalBean.experienceLite.id))
            hashMap.put("expId", personalBean.experienceLite.id);
        WDBRoute.navToFeedDetail(AppUtil.getAppContext(), hashMap);
    }
    private void bindImage(String url) {
        float aspectRatio ;
        // An empty url loads "" with ratio 1, so the slot keeps a square shape.
        if (TextUtils.isEmpty(url)){
            setImageAspectRatio(1);
            imageView.load("");
            return;
        } else {
            // A result of exactly 1 (the same value passed as the argument) triggers a second
            // attempt from the w and h query parameters. For example, ?w=600&h=800 gives 0.75,
            // which is later raised to 0.88.
            aspectRatio = WdImageUrl.from(url).getRatioInPath(1);
        }
        if (aspectRatio == 1){
            Uri uri = Uri.parse(url);
            try {
                String w = uri.getQueryParameter("w");
                String h = uri.getQueryParameter("h");
                if (w != null && h != null){
                    aspectRatio = Float.valueOf(w)  / Float.valueOf(h);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setImageAspectRatio(aspectRatio);
        imageView.load(url);
    }
    private void setImageAspectRatio(float aspectRatio){
        // Clamps the ratio to the range 0.88 to 1.0. For example, 0.75 becomes 0.88 and 1.5
        // becomes 1.0.
        if (aspectRatio > 1.0F) {
            aspectRatio = 1.0F;
        } else if (aspectRatio < 0.88F) {
            aspectRatio = 0.88F;
        }
        imageView.setAspectRatio(aspectRatio);
    }

    private void onPraiseClick(){
        // The no-argument Handler binds to the looper of the thread that handles the click, which
        // is the main thread.
        if(clickHandler == null){
            clickHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    togglePraise();
                }
            };
        }
        // Praise toggles at once only when the item has an id and LoginHelper.checkLogin returns
        // true; clickHandler is passed along with that check.
        if(!TextUtils.isEmpty(personalBean.experienceLite.id) && LoginHelper.checkLogin(AppUtil.getAppContext(), clickHandler)){
            togglePraise();
        }
    }
    /**
     * Flips the praise state before the server responds: it updates the count, the icon selection
     * and the text colour, then sends the request. For example, praised with count 5 becomes
     * unpraised with 4, and unpraised with 0 becomes praised with 1.
     */
    public void togglePraise() {
        if (praised) {
            praised = false;
            praiseCount--;
            praiseIconView.setSelected(false);
            praiseTextView.setTextColor(Color.parseColor("#333333"));
            sendPraiseRequest(false);
            personalBean.experienceLite.isPraised = false;
        } else {
            praised = true;
            praiseCount++;
            praiseIconView.setSelected(true);
            praiseTextView.setTextColor(Color.parseColor("#F2263F"));
            sendPraiseRequest(true);
            personalBean.experienceLite.isPraised = true;
        }
        // Writing back to the bean keeps a rebind of the same model consistent with what is on
        // screen.
        personalBean.experienceLite.praiseCount = praiseCount;
        String text = praiseCount <= 0 ? "" : String.format("%s", CommonUtil.formatCount(praiseCount));
        praiseTextView.setText(text);
    }
    private void sendPraiseRequest(boolean praised) {

        JSONObject params = new JSONObject();
        try {
            // praiseType "0" records a praise and "1" records a cancel; contentId is the
            // experience id.
            params.put("praiseType", praised ? "0" : "1");
            params.put("contentId", personalBean.experienceLite.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("buyer_tab_praise", params);

        BuyerTipsTweetRequest request = new BuyerTipsTweetRequest();
        request.id = personalBean.experienceLite.id;

        // Both service calls pass a null callback, so nothing here observes the server response.
        if(praised){
            ThorManager.getInstance().getService(HomeApi.class).praiseBuyerExperience(request, null);
        }else {
            ThorManager.getInstance().getService(HomeApi.class).cancelPraiseBuyerExperience(request, null);
        }
    }
}
