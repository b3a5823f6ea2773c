/*
 * Drives the home page header inside a collapsing app bar: logo, user avatar, member badge,
 * points, search box, QR icon and title background. The constructor looks up the views, sets their
 * outline shadows and registers an offset listener. That listener turns the bar's scroll offset
 * into a collapse ratio from 0 to 1 and, from it, fades the points, shrinks the avatar and scales
 * and moves the search box toward the smaller search area in the bar. The ratio is kept in
 * offsetRatio, which the search outline provider reads, so the shadow shifts in step. The other
 * public methods update user data, the hint text, the skin and click listeners; isLightStatusBar
 * reflects the last setSkin call.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.OverScrollAppBarLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.wdb.business.common.model.SkinAttributesDefBean;
import com.jalnelix.android.wdb.business.common.model.SkinBean;
import com.jalnelix.android.wdb.business.common.util.SkinUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeUserBean;
import com.jalnelix.android.wdb.homepage.model.ShadeWordBean;
import com.jalnelix.android.wdb.homepage.view.RefreshAppBarLayout;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class HomeTitleViewHolder {

    private View layoutHomeTitle;
    private WdImageView imgLogo, imgUserAvatar;
    private ImageView imgMemberLevel, imgQrScanIcon;
    private TextView txtSearchHint, txtUserPoint;
    private View viewStubSearch, viewSearchBg, viewVPointArea, homeLoadingView;
    private WdImageView viewTitleBg;
    // 搜索栏收起的进度比例，用于计算搜索阴影的偏移
    private float offsetRatio = 0.0f;
    // 是否需要亮色状态栏，有头图就是暗色状态栏，其他都为亮色状态栏
    private boolean isLightStatusBar = true;
    /**
     * Kept for the context used by setSkin and for coordinate conversion in the offset listener.
     */
    private RefreshAppBarLayout appBarLayout;

    public HomeTitleViewHolder(RefreshAppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        layoutHomeTitle = appBarLayout.findViewById(R.id.layout_home_title);
        imgLogo = appBarLayout.findViewById(R.id.img_logo);
        imgMemberLevel = appBarLayout.findViewById(R.id.img_member_level);
        imgUserAvatar = appBarLayout.findViewById(R.id.img_user_avatar);
        txtSearchHint = appBarLayout.findViewById(R.id.txt_search_hint);
        txtUserPoint = appBarLayout.findViewById(R.id.txt_user_point);
        viewStubSearch = appBarLayout.findViewById(R.id.view_stub_search);
        imgQrScanIcon = appBarLayout.findViewById(R.id.img_qr_scan_icon);
        viewTitleBg = appBarLayout.findViewById(R.id.view_title_bg);
        viewSearchBg = appBarLayout.findViewById(R.id.view_search_bg);
        viewVPointArea = appBarLayout.findViewById(R.id.view_v_point_area);
        homeLoadingView = appBarLayout.findViewById(R.id.home_loading_view);

        // 首页头图显示时，从左下角开始显示，不压缩图片，剪切顶部多余显示
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy)viewTitleBg.getHierarchy();
        // A focus point of (0, 1) pins the image to its bottom-left corner, so when it is cropped
        // the extra height is cut from the top.
        hierarchy.setActualImageFocusPoint(new PointF(0, 1));

        // Outline shadows exist only from API 21; older devices get a gray circular border on the
        // avatar instead.
        if (Build.VERSION.SDK_INT >= 21) {
            // 用户头像的阴影显示
            imgUserAvatar.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval is sized from the view's current width and height each time the
                    // outline is queried.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    outline.setAlpha(0.5f);
                }
            });

            // 搜索的阴影显示
            final float roundRadius = DensityUtils.dip2px(viewSearchBg.getContext(), 3);
            // Both sizes are converted from dp to pixels once, when the holder is built, and
            // captured by the provider.
            final float searchElevationOffset = DensityUtils.dip2px(viewSearchBg.getContext(), 5);
            viewSearchBg.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline top moves from searchElevationOffset down to 0 as offsetRatio
                    // goes from 0 to 1; if the offset is 15 px and the ratio is 0.4, the top sits
                    // at 9 px, so the shadow fades as the box collapses.
                    outline.setRoundRect(0, (int) (searchElevationOffset * (1 - offsetRatio)), view.getWidth(),
                            view.getHeight(), roundRadius);
                    outline.setAlpha(0.3f);
                }
            });
        } else {
            imgUserAvatar.setRoundAsCircle(0xFFDDDDDD, DensityUtils.dip2px(appBarLayout.getContext(), 1));
        }

        // Pixel distances for the full collapse: how far the search box drops in z, and how far
        // the hint, icon and points slide sideways.
        final float moveDz = DensityUtils.dip2px(appBarLayout.getContext(), 10);
        final float searchMoveDx = DensityUtils.dip2px(appBarLayout.getContext(), 3);
        final float pointMoveDx = DensityUtils.dip2px(appBarLayout.getContext(), 10);

        // 头部标题的偏移跟随
        appBarLayout.addOnOffsetChangeListener(new OverScrollAppBarLayout.OnOffsetChangeListener() {
            private Rect tmpRect = new Rect();
            // Starts at -1 so that the first callback never matches a real clamped ratio and
            // always does the full update.
            private float preRatio = -1;

            @Override
            public void onOffsetChange(OverScrollAppBarLayout appbarLayout, int oldOffset, int newOffset, int minOffset,
                                       int maxOffset) {
                // The background and title translations are applied on every callback, before the
                // ratio check. The ratio is newOffset divided by minOffset, clamped to 0 to 1;
                // with minOffset -120 and newOffset -60 it is 0.5, and a positive newOffset gives
                // a negative value that clamps to 0.
                final float topY = -newOffset;
                // 使得向上滑动时头图紧贴顶部
                viewTitleBg.setTranslationY(newOffset > 0 ? -newOffset : 0);
                // 使得头部标题能够跟随滑动
                layoutHomeTitle.setTranslationY(topY);
                // 计算滑动了多少比例，限制在0到1之间
                float ratio = MathUtils.clamp(newOffset * 1f / minOffset, 0f, 1f);
                // When the ratio is unchanged, the fading and scaling below are skipped.
                if (ratio == preRatio) {
                    return;
                }
                // 赋值给外部标记，用来计算搜索阴影的偏移
                preRatio = ratio;
                // invalidateOutline makes the search outline provider run again with the new
                // offsetRatio.
                offsetRatio = ratio;
                if (Build.VERSION.SDK_INT >= 21) {
                    viewSearchBg.invalidateOutline();
                }

                // 滑动过程中进度大于0时，隐藏加载进度
                if (ratio > 0) {
                    // The loading view is visible only while the bar is fully expanded, at ratio
                    // 0.
                    homeLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    homeLoadingView.setVisibility(View.VISIBLE);
                }

                // 用户积分和会员标识的透明度、偏移量改变
                txtUserPoint.setAlpha(1 - ratio);
                // At ratio 1 the points and badge are fully transparent and shifted right by
                // pointMoveDx.
                imgMemberLevel.setAlpha(1 - ratio);
                txtUserPoint.setTranslationX(pointMoveDx * ratio);
                imgMemberLevel.setTranslationX(pointMoveDx * ratio);

                // 通过缩放视图来进行平滑缩放
                tmpRect.set(0, 0, viewSearchBg.getWidth(), viewSearchBg.getHeight());
                // 获取搜索框在屏幕中的坐标，相对于appBarLayout来算的
                appbarLayout.offsetDescendantRectToMyCoords(viewSearchBg, tmpRect);
                // 上下部分中心坐标
                float centerY = (tmpRect.top + tmpRect.bottom) / 2f;
                // Center of the search background in app bar coordinates; the target area in the
                // bar is measured the same way next, so both centers can be compared.
                float centerX = (tmpRect.left + tmpRect.right) / 2f;

                // 获取状态栏中搜索框的区域坐标，相对于appLayout而言
                tmpRect.set(0, 0, viewStubSearch.getWidth(), viewStubSearch.getHeight());
                appBarLayout.offsetDescendantRectToMyCoords(viewStubSearch, tmpRect);

                // 获得缩放比例，viewStubSearch和viewSearchBg尺寸比为将要缩放到的比例，按照offset的偏移比例获得当前缩放比例
                float scaleX = tmpRect.width() * 1f / viewSearchBg.getWidth();
                // The target scale is the stub size over the search background size. The next two
                // lines blend it with 1 by the ratio: a target of 0.6 at ratio 0.5 gives 1 - 0.4 *
                // 0.5 = 0.8.
                float scaleY = tmpRect.height() * 1f / viewSearchBg.getHeight();
                // 进行缩放，注意由于按照滑动比例的偏移，是根据现在scaleX、scaleY来的
                scaleX = 1 - (1 - scaleX) * ratio;
                scaleY = 1 - (1 - scaleY) * ratio;
                // 跟随滑动，使得现在位置的中心往缩放后的中心靠
                float moveDy = (tmpRect.top + tmpRect.bottom) / 2f - centerY;
                // The search box is moved by the gap between the two centers times the ratio, so
                // at ratio 1 its center sits on the stub's center.
                float moveDx = (tmpRect.left + tmpRect.right) / 2f - centerX;
                moveDy = moveDy * ratio;
                moveDx = moveDx * ratio;
                viewSearchBg.setTranslationY(moveDy);
                viewSearchBg.setTranslationX(moveDx);
                viewSearchBg.setScaleX(scaleX);
                viewSearchBg.setScaleY(scaleY);
                // The box also drops in z by up to moveDz, which shrinks its shadow as it
                // collapses.
                ViewCompat.setTranslationZ(viewSearchBg, -moveDz * ratio);

                // 这里为什么要多加一个offset？当进行scale时需要考虑搜索框在整个屏幕中的偏移
                float offsetX = (viewSearchBg.getWidth() * (1 - scaleX)) / 2f;
                // 不透明的搜索内容，需要与搜索背景缩放偏移一致
                txtSearchHint.setTranslationY(moveDy);
                // Scaling about the center trims offsetX, half the lost width, from each side. For
                // width 300 and scaleX 0.8 that is 30 px, so the hint moves right by that amount,
                // then left by searchMoveDx times the ratio.
                txtSearchHint.setTranslationX(moveDx + offsetX - searchMoveDx * ratio);

                // 扫描图标也要跟随偏移
                imgQrScanIcon.setTranslationY(moveDy);
                // The QR icon mirrors the hint: it moves left by offsetX and right by the
                // searchMoveDx share, so it stays near the scaled box's other edge.
                imgQrScanIcon.setTranslationX(moveDx - offsetX + searchMoveDx * ratio);

                // 用户头像进行缩放
                imgUserAvatar.setScaleX(1 - 0.17f * ratio);
                // The avatar shrinks to 83% of its size at full collapse.
                imgUserAvatar.setScaleY(1 - 0.17f * ratio);
            }
        });
    }

    public void updateUserBean(@Nullable HomeUserBean userBean) {
        // Null means no user: the avatar, badge and points are cleared and the points color goes
        // back to gray.
        if (userBean == null) {
            imgUserAvatar.clear();
            imgMemberLevel.setImageDrawable(null);
            txtUserPoint.setText(null);
            txtUserPoint.setTextColor(txtUserPoint.getResources().getColor(R.color.wdb_homepage_gray01));
        } else {
            imgUserAvatar.load(userBean.getUserHeadUrl());
            txtUserPoint.setText(userBean.getWeiPoint() + "积分");
            txtUserPoint.setTextColor(txtUserPoint.getResources().getColor(R.color.wdb_homepage_yellow00));
            // VIP levels 0 to 3 each map to a badge drawable; any other level clears the badge.
            switch (userBean.getVipLevel()) {
                case 0:
                    imgMemberLevel.setImageResource(R.drawable.wdb_homepage_vip_common);
                    break;
                case 1:
                    imgMemberLevel.setImageResource(R.drawable.wdb_homepage_vip_sliver);
                    break;
                case 2:
                    imgMemberLevel.setImageResource(R.drawable.wdb_homepage_vip_gold);
                    break;
                case 3:
                    imgMemberLevel.setImageResource(R.drawable.wdb_homepage_vip_black);
                    break;
                default:
                    imgMemberLevel.setImageDrawable(null);
                    break;
            }
        }
    }

    /**
     * Valid only after setSkin: true when no skin is applied, false when a skin is applied.
     */
    public boolean isLightStatusBar() {
        return isLightStatusBar;
    }
    public void setShadeWord(ShadeWordBean shadeWordBean) {
        // Both a null bean and an empty script fall back to the same default hint.
        if (shadeWordBean == null) {
            // 默认提示文案
            txtSearchHint.setText("寻找商品、店铺");
        } else if (TextUtils.isEmpty(shadeWordBean.getScript())) {
            // 默认提示文案
            txtSearchHint.setText("寻找商品、店铺");
        } else {
            txtSearchHint.setText(shadeWordBean.getScript());
        }
    }
    // 设置生效皮肤
    public void setSkin(@Nullable SkinBean skinBean) {
        Context context = appBarLayout.getContext();
        // With a skin, the logo goes through SkinUtil under the key "homeTitleLogo", with the
        // default logo as fallback. The title background is loaded from the skin files, and the
        // status bar flag is set to false.
        if (skinBean != null) {
            SkinAttributesDefBean defBean = new SkinAttributesDefBean();
            defBean.iconR = R.drawable.wdb_homepage_title_logo;
            SkinUtil.skinChange(context, imgLogo, defBean, skinBean, "homeTitleLogo", true);
            SkinAttributesDefBean searchBgBean = new SkinAttributesDefBean();
            searchBgBean.iconR = R.drawable.wdb_homepage_search_default_bg;
            changeSearchBg(context, viewTitleBg, searchBgBean, skinBean);
            // 有皮肤时，状态栏不使用亮色
            isLightStatusBar = false;
        } else {
            // 无皮肤时使用默认Logo和头图
            imgLogo.setImageResource(R.drawable.wdb_homepage_title_logo);
            viewTitleBg.setImageResource(R.drawable.wdb_homepage_search_default_bg);
            isLightStatusBar = true;
        }
    }
    // 设置皮肤中的首页搜索栏背景
    private void changeSearchBg(final Context context, final WdImageView imgView, final SkinAttributesDefBean defBean, final SkinBean skinBean) {
        // Any exception while reading the "homeTitleBg" skin entry or building its path, including
        // a missing entry, loads the default drawable from defBean instead.
        try {
            // 获取指定命名的搜索资源
            SkinBean.SkinAttributesBean skinAttrBean = (SkinBean.SkinAttributesBean) skinBean.getMapAttributes().get("homeTitleBg");
            String filePath = "file://" + SkinUtil.getTargetDir(context) + SkinUtil.pathImageSources + skinAttrBean.img;
            imgView.load(filePath);
        } catch (Exception e) {
            imgView.load(defBean.iconR);
        }
    }

    public void setOnSearchListener(View.OnClickListener clickListener) {
        viewSearchBg.setOnClickListener(clickListener);
    }

    public void setOnQrScanListener(View.OnClickListener clickListener) {
        imgQrScanIcon.setOnClickListener(clickListener);
    }

    public void setOnVPointAreaListener(View.OnClickListener clickListener) {
        // 积分区域点击
        viewVPointArea.setOnClickListener(clickListener);
        // The same listener is set on both the points area and the points text, so a tap on either
        // one runs it.
        txtUserPoint.setOnClickListener(clickListener);
    }
}
