/*
 * Inflates a home-page row that shows a user's avatar, name and description, and on tap opens the
 * bound cell's jump URL as a hybrid page and logs a "news_bubble" click with the cell's type and
 * URL. The click listener reads bindBean at tap time, so each bindData call changes what a later
 * tap does; binding null blanks the texts and avatar and makes taps do nothing.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeUserBubbleBean;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class HomeUserBubbleViewHolder {
    public final View itemView;

    @Nullable
    private HomeUserBubbleBean.CellData bindBean;

    private WdImageView imgUserAvatar;
    private TextView txtUserName;
    private TextView txtDesc;
    private ImageView imgEnter;

    public HomeUserBubbleViewHolder(@NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false gives layout params from parent but leaves adding
        // itemView to the caller.
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wdb_homepage_layout_user_bubble, parent, false);

        imgUserAvatar = (WdImageView) itemView.findViewById(R.id.img_user_avatar);

        txtUserName = (TextView) itemView.findViewById(R.id.txt_user_name);

        txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);

        imgEnter = (ImageView) itemView.findViewById(R.id.img_enter);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before any bind, or after binding null, are ignored.
                if (null != bindBean) {
                    HybridClient.toStaticH5(view.getContext(), bindBean.getJumpUrl());

                    Map<String, String> commitExpoInfo = new HashMap<>();
                    // The type is sent as a decimal string, e.g. type 3 becomes "3".
                    commitExpoInfo.put("type", Integer.toString(bindBean.getType()));
                    commitExpoInfo.put("url", bindBean.getJumpUrl());
                    WDUT.commitClickEvent("news_bubble", commitExpoInfo);
                }
            }
        });
    }

    public void bindData(@Nullable HomeUserBubbleBean.CellData bean) {
        // Stored before the null check so a null bind also disables the click handler.
        bindBean = bean;
        if (null == bean) {
            // Clearing keeps the previous cell's avatar and texts from staying on screen.
            imgUserAvatar.clear();

            txtDesc.setText(null);

            txtUserName.setText(null);
        } else {
            imgUserAvatar.load(bean.getUserAvatar());

            txtUserName.setText(bean.getUserName());

            txtDesc.setText(bean.getDesc());
        }
    }
}
