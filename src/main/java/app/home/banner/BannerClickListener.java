/*
 * Handles taps on an XBanner slide by taking the banner at the tapped position and passing its
 * click URL to the owner view's listener.
 */
package app.home.banner;

import android.view.View;

import com.garvalia.bbq.bean.gson.NxtApiObjectBanner;
import com.garvalia.bbq.module.buy.views.NxtViewBuyBanner;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

public class BannerClickListener implements XBanner.OnItemClickListener {
    public final NxtViewBuyBanner owner;
    public final List<NxtApiObjectBanner> banners;

    public BannerClickListener(NxtViewBuyBanner owner, List<NxtApiObjectBanner> banners) {
        this.owner = owner;
        this.banners = banners;
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        // With no listener set, taps are ignored; position indexes banners directly, so the list
        // must be in the same order as the slides.
        if (owner.listener != null) {
            String clickUrl = banners.get(position).clickUrl;
            owner.listener.onClick(clickUrl);
        }
    }
}
