/*
 * Fills each XBanner slide by taking the banner at that position and loading its full image URL
 * with Glide, using the owner view's context.
 */
package app.home.banner;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvalia.bbq.bean.gson.NxtApiObjectBanner;
import com.garvalia.bbq.module.buy.views.NxtViewBuyBanner;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

public class BannerImageLoader implements XBanner.XBannerAdapter {
    public final NxtViewBuyBanner owner;
    public final List<NxtApiObjectBanner> banners;

    public BannerImageLoader(NxtViewBuyBanner owner, List<NxtApiObjectBanner> banners) {
        this.owner = owner;
        this.banners = banners;
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {

        String path = banners.get(position).urlPathFull;
        // The slide view is cast to ImageView, so the banner layout must supply one; any other
        // view type throws ClassCastException.
        Glide.with(owner.getContext()).load(path).into((ImageView) view);
    }
}
