/*
 * Custom layout that inflates the buy-page banner layout into itself and keeps the XBanner found
 * inside it. The banner list and click listener are public fields that callers set.
 */
package com.garvalia.bbq.module.buy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvalia.bbq.R;
import com.garvalia.bbq.bean.gson.NxtApiObjectBanner;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

public class NxtViewBuyBanner extends ConstraintLayout {

    /**
     * Callback that receives the banner's URL when a banner is tapped.
     */
    public interface BannerListener {
        void onClick(String url);
    }

    public XBanner bannerView;
    public List<NxtApiObjectBanner> banners;
    public BannerListener listener;

    public NxtViewBuyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this layout, so findViewById below can find
        // the banner.
        layoutInflater.inflate(R.layout.nxt_view_buy_banner, this, true);

//      初始化 bannerView
        bannerView = findViewById(R.id.xbanner);
    }

}
