/*
 * Wraps a banner API object so the XBanner library can show it, giving the banner's full URL path
 * as the image source and an empty string as its title.
 */
package app.home.banner;

import com.garvalia.bbq.bean.gson.NxtApiObjectBanner;
import com.garvalia.bbq.module.buy.views.NxtViewBuyBanner;
import com.stx.xhb.xbanner.entity.BaseBannerInfo;

public class BannerItemInfo implements BaseBannerInfo {
    public final NxtApiObjectBanner banner;

    public BannerItemInfo(NxtViewBuyBanner owner, NxtApiObjectBanner banner) {
        this.banner = banner;
    }

    @Override
    public Object getXBannerUrl() {
        return banner.urlPathFull;
    }

    @Override
    public String getXBannerTitle() {
        return "";
    }
}
