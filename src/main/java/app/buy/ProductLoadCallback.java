/*
 * Holds the buy fragment for ApiClient's product load. A failed load ends the fragment's refresh
 * in the failed state.
 */
package app.buy;

import android.util.Log;

import app.data2.ApiClient;

public class ProductLoadCallback implements ApiClient.ProductCallback {
    public final BuyFragment fragment;


    public ProductLoadCallback(BuyFragment fragment) {
        this.fragment = fragment;
    }

    public void onProductLoadFailed() {
        Log.d("NxtBuyFragment", "onProductListLoadFail: Product List 刷新失败");
        fragment.refreshLayout.finishRefresh(false);
    }
}
