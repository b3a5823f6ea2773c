/*
 * Shows a vertical card of three RecShopItemView children filled from a list of similar users, and
 * lets the refresh button step through that list three entries at a time. offset is the shared
 * cursor: refreshShops binds entries offset, offset+1 and offset+2 and leaves offset just past
 * them. Each child reports collect changes back here, and the card then toggles the collected flag
 * on the list entry at the reported position.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;

import java.util.List;

public class RecmendShopCard extends LinearLayout implements RecShopItemView.OnShopCollectedListener {

    private List<SimilarUserResponse.SimilarUser> shops;
    private RecShopItemView[] shopViews = new RecShopItemView[3];
    private int offset = 0;

    private static final int[] shopIds = {
            R.id.shop_one,
            R.id.shop_two,
            R.id.shop_three
    };

    public RecmendShopCard(Context context) {
        super(context);
        initViews();
    }

    public RecmendShopCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecmendShopCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        this.inflate(getContext(), R.layout.wdb_homepage_rec_layout, this);

        for (int i = 0; i < 3; i++) {
            shopViews[i] = findViewById(shopIds[i]);
            shopViews[i].setOnShopCollectedListener(this);
        }

        findViewById(R.id.refresh_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.trackClickEvent("another_batch");
                refreshShops();
            }
        });
    }

    /**
     * offset is not reset here, so a new list continues from the old position unless fewer than
     * three entries remain past it.
     */
    public void setData(List<SimilarUserResponse.SimilarUser> shops) {
        this.shops = shops;
        refreshShops();
    }

    private void refreshShops() {
        // With fewer than three shops nothing is bound, and the children keep their earlier
        // content.
        if (shops == null || shops.size() < 3) {
            return;
        }
        // Wraps to the start when a full batch no longer fits: with seven shops the batches are
        // 0–2, then 3–5, then 0–2 again.
        if (shops.size() - offset < 3) {
            offset = 0;
        }

        for (int i = 0; i < 3; i++, offset++) {
            // The list index is passed as the position, and it later comes back through
            // onCollectedChanged.
            shopViews[i].bindUser(shops.get(offset), offset);
        }
    }

    @Override
    public void onCollectedChanged(int position, boolean collectedOrNot) {
        // An out-of-range position or a null list is caught and printed instead of thrown.
        try {
            shops.get(position).collected = !shops.get(position).collected;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
