/*
 * Handles a failed banner load from the API client by logging it and ending the owning fragment's
 * pull-to-refresh as unsuccessful.
 */
package app.buy;

import android.util.Log;

import app.data2.ApiClient;

public class BannerLoadCallback implements ApiClient.BannerCallback {
    public final BuyFragment fragment;


    public BannerLoadCallback(BuyFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    public void onBannerLoadFailed() {
        Log.d("NxtBuyFragment", "onProductListLoadFail: Banner List 刷新失败");
        fragment.refreshLayout.finishRefresh(false);
    }
}
