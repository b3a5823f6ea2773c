/*
 * Shows three stacked barrage rows for a video and scrolls them upward in turn. setData hides the
 * view and asks the remote service for the item's barrages. A response with at least three entries
 * reaches setChildData, which binds the first three rows, shows the view and starts the ticker.
 * Every 2000 ms the ticker slides all three rows up by their own height over 300 ms. When the
 * first row's slide ends, the rows are reset and rebound to the next window of the list. The
 * ticker runs only while the window is visible.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CommonVideoBean;
import com.jalnelix.android.wdb.homepage.model.ItemBarragesResponse;
import com.jalnelix.android.wdb.homepage.request.ItemIdRequest;
import homepage.api.HomeApi;

import java.util.List;

public class BarrageLayout extends FrameLayout {
    /**
     * Fixed at three rows; itemIds holds the matching layout ids in the same order.
     */
    private VideoBarrageItem[] items;
    private int[] itemIds;

    private CommonVideoBean videoData;

    private List<ItemBarragesResponse.ItemBarrage> barrageList;

    private Handler handler = new Handler();

    private BarrageTicker tickRunnable;

    private TranslateAnimation firstAnim;
    private TranslateAnimation secondAnim;
    private TranslateAnimation thirdAnim;

    private BarrageCallback callback;

    // State
    boolean scheduled = false;
    /**
     * Set once barrages are bound and never cleared, so the ticker starts again each time the
     * window becomes visible.
     */
    boolean hasData = false;

    int rotateIndex = 3; // Assume one of our 3 already shows, so start at 3

    public BarrageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        items = new VideoBarrageItem[3];
        itemIds = new int[] { R.id.child1, R.id.child2, R.id.child3 };

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_homepage_barrage_layout, this);

        for (int i = 0; i < 3; i++) {
            items[i] = (VideoBarrageItem) findViewById(itemIds[i]);
        }
    }

    private void advanceBarrages() {
        for (int i = 0; i < 3; ++i) {
            // Rows show three consecutive entries, wrapping round the list. With 5 entries and
            // rotateIndex 3, the rows get entries 3, 4 and 0; on the next tick they get 4, 0 and
            // 1.
            items[i].bind(videoData, barrageList.get((rotateIndex + i) % barrageList.size()));
        }
        rotateIndex++;
    }

    public void setData(CommonVideoBean data) {
        // Request more strings
        if (data == null) {
            return;
        }

        videoData = data;

        // The view stays hidden until a usable response arrives; a failure or a list shorter than
        // three leaves it hidden.
        setVisibility(INVISIBLE);

        if (callback == null) {
            callback = new BarrageCallback();
        }

        ItemIdRequest itemIdRequest = new ItemIdRequest();
        itemIdRequest.setItemId(videoData.itemId);
        ThorManager.getInstance().getService(HomeApi.class).getItemBarrages(itemIdRequest, callback);

    }

    public void setChildData(List<ItemBarragesResponse.ItemBarrage> dataSet) {
        if (barrageList != null) {
            barrageList.clear();
        }

        barrageList = dataSet;
        if (barrageList == null || barrageList.isEmpty()) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            // Reads indexes 0 to 2 directly, so the list needs at least three entries; the
            // callback checks this before calling here.
            items[i].bind(videoData, dataSet.get(i));
        }

        hasData = true;
        setVisibility(VISIBLE);
        startTicker();
    }

    private void startTicker() {
        if (tickRunnable == null && !scheduled && hasData) {
            // Each new start resets the rotation to the entry just after the first three.
            rotateIndex = 3;
            tickRunnable = new BarrageTicker();
            handler.postDelayed(tickRunnable, 2000);
            scheduled = true;
        }
    }

    private void stopTicker() {
        if (tickRunnable == null) {
            return;
        }

        // Clears the rows' animations and all pending callbacks, then resets both guards so a
        // later startTicker can post again.
        cancelAnimations();
        handler.removeCallbacks(tickRunnable);
        handler.sendEmptyMessage(0);
        handler.removeCallbacksAndMessages(null);
        tickRunnable = null;
        scheduled = false;
    }

    private void animateItems() {
        // The three animations are built once and reused. Only the first has a listener, so the
        // rows advance once per tick even though all three finish together.
        if (firstAnim == null) {
            firstAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
            firstAnim.setDuration(300);
            firstAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Rows return to their laid-out place and then take the next window of
                    // entries.
                    clearItemAnimations();
                    advanceBarrages();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        if (secondAnim == null) {
            secondAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
            secondAnim.setDuration(300);

        }

        if (thirdAnim == null) {
            thirdAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
            thirdAnim.setDuration(300);

        }

        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                items[i].startAnimation(firstAnim);
            } else if (i == 1) {
                items[i].startAnimation(secondAnim);
            } else if (i == 2) {
                items[i].startAnimation(thirdAnim);
            }
        }
    }

    private void clearItemAnimations() {
        for (int i = 0; i < 3; ++i) {
            items[i].clearAnimation();
        }
    }

    private void cancelAnimations() {
        clearItemAnimations();

        // Cancel Any Active Animations
        if (firstAnim != null) {
            firstAnim.cancel();
        }

        if (secondAnim != null) {
            secondAnim.cancel();
        }

        if (thirdAnim != null) {
            thirdAnim.cancel();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startTicker();
        } else {
            stopTicker();
        }
    }

    private class BarrageCallback extends ThorCallback<ItemBarragesResponse> {

        @Override
        public void onSuccess(ThorStatus status, ItemBarragesResponse response) {
            handleResponse(status, response);
        }

        @Override
        public void onFailure(ThorException e) {

        }

        public void handleResponse(ThorStatus status, ItemBarragesResponse barragesResponse) {
            // Fewer than three entries is treated like no data, since setChildData binds three
            // rows by index.
            if (barragesResponse == null || barragesResponse.itemBarrageList == null || barragesResponse.itemBarrageList.size() < 3) {
                return;
            }

            setChildData(barragesResponse.itemBarrageList);
        }
    }

    // Ticker, to scroll the barrages up.
    private class BarrageTicker implements Runnable {
        @Override
        public void run() {
            try {
                animateItems();
                // The runnable reposts itself. If animateItems throws, the repost is skipped and
                // ticking stops until stopTicker and startTicker run again.
                handler.postDelayed(tickRunnable, 2000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
