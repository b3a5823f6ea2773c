/*
 * Binds banner entries into a list of head items. Each row shows the banner's image, title and
 * description. Tapping a row records a click event with the target URL and title, then opens that
 * URL as a static H5 page. convert is the entry point: it casts the item and delegates to
 * bindBanner. Each row's view type comes from its banner's bannerType.
 */
package homepage.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalCircleEnterModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class BannerAdapter extends BaseQuickAdapter<PersonalCircleEnterModel.BannerListBean> {

    protected void convert(BaseViewHolder holder, Object item, int position) {
        // The base adapter passes an untyped item, so this cast assumes every entry in the data
        // list is a BannerListBean.
        this.bindBanner(holder, (PersonalCircleEnterModel.BannerListBean) item, position);
    }

    protected void bindBanner(BaseViewHolder holder, final PersonalCircleEnterModel.BannerListBean banner, int position) {
        WdImageView headImg = (WdImageView) holder.itemView.findViewById(R.id.header_img);
        TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tv_head_title);
        TextView tvDes = (TextView) holder.itemView.findViewById(R.id.tv_head_des);
        // A null banner leaves the views showing whatever a recycled row held before.
        if (banner != null) {
            headImg.load(banner.imgUrl);
            tvTitle.setText(banner.title);
            tvDes.setText(banner.description);
        }

        // The listener is reattached on every bind, so a recycled row opens the banner it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap(1);
                params.put("url", banner.targetUrl);
                params.put("title", banner.title);
                WDUT.trackClickEvent("banner", params);
                HybridClient.toStaticH5(AppUtil.getAppContext(), banner.targetUrl);
            }
        });
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; bannerType only keeps rows of different types
        // in separate recycling pools.
        return new BaseViewHolder(this.getItemView(R.layout.wdb_homepage_head_item, parent));
    }

    @Override
    protected int getDefItemViewType(int position) {
        return  mData.get(position).bannerType;
    }
}
