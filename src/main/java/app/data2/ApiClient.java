/*
 * Fetches the banner and product lists from a remote JSON API with OkHttp and hands the results to
 * the buy screen. Each load picks a regional host from the app's locale country and posts the JSON
 * body {"limit":100}. The reply is handled on OkHttp's callback thread. On success the parsed list
 * swap is posted to the fragment's handler, followed by a notify task, both delayed by 200 ms. A
 * network error, HTTP error, parse error or null list calls the matching failure callback instead.
 */
package app.data2;

import android.util.Log;

import app.buy.BannerLoadCallback;
import app.buy.BannerNotifyTask;
import app.buy.BuyFragment;
import app.buy.ProductLoadCallback;
import app.buy.ProductNotifyTask;

import com.google.gson.Gson;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.bean.gson.NxtApiObjectBanner;
import com.garvalia.bbq.bean.gson.NxtApiObjectProduct;
import com.garvalia.bbq.bean.gson.NxtApiResponseBanner;
import com.garvalia.bbq.bean.gson.NxtApiResponseProduct;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiClient {
    /**
     * Both loads share this host and rewrite it. Once a US or CA locale has switched it, it stays
     * switched for this instance, because no branch restores the default.
     */
    public String baseUrl = "https://api.vendor.example";
    public final MediaType jsonType = MediaType.get("application/json; charset=utf-8");

    public final OkHttpClient client = new OkHttpClient();

    public void loadBanners(BannerCallback callback) {
        // The country comes from the app resources' configuration locale. Any other country keeps
        // the current host, while CA selects the -ca host; the CA check runs second, so it wins if
        // both ever matched.
        if (NxtMainApplication.instance.getResources().getConfiguration().locale.getCountry().equals("US")) {
            baseUrl = "https://api-us.vendor.example";
        }
        if (NxtMainApplication.instance.getResources().getConfiguration().locale.getCountry().equals("CA")) {
            baseUrl = "https://api-ca.vendor.example";
        }
        Map<String, Object> jsonMap = new HashMap<>();
        // Gson serialises this map to {"limit":100}, which becomes the POST body.
        jsonMap.put("limit", 100);
        Gson jsonParser = new Gson();
        RequestBody body = RequestBody.create(jsonParser.toJson(jsonMap), jsonType);
        Request request = new Request.Builder()
                .url(baseUrl + "/api/banner_list")
                .post(body)
                .build();
        Log.d("EventBus", "loadBannerList: 正在request Banner");
        // enqueue is asynchronous, so loadBanners returns before any reply arrives.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("EventBus", "onFailure: 没有联网 或者 域名解析错误");
                ((BannerLoadCallback) callback).onBannerLoadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status skips parsing; the else branch closes the response and then
                // reports the failure.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    String jsonData;
                    try {
                        Log.d("EventBus", "onResponse: 返回banner json");
                        // string() reads the whole body. Any exception from reading or parsing
                        // lands in the catch and is reported as a failure, including a reply that
                        // parses to null.
                        jsonData = responseBody.string();
                        NxtApiResponseBanner json = jsonParser.fromJson(jsonData, NxtApiResponseBanner.class);
                        List<NxtApiObjectBanner> bannerList = json.result;
                        if (bannerList != null) {
                            BannerLoadCallback bannerCallback = (BannerLoadCallback) callback;
                            BuyFragment fragment = bannerCallback.fragment;
                            // the list is swapped on the main thread, just before it is notified
                            fragment.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.banners = bannerList;
                                }
                            }, 200L);
                            // Called as soon as this reply is parsed, before the delayed swap has
                            // run.
                            fragment.refreshLayout.finishRefresh();
                            // Posted after the swap with the same 200 ms delay, so the handler
                            // runs the swap first and the notify sees the new list.
                            bannerCallback.fragment.handler.postDelayed(new BannerNotifyTask(bannerCallback), 200L);
                        } else {
                            ((BannerLoadCallback) callback).onBannerLoadFailed();
                            Log.d("EventBus", "onResponse: Banner list is Empty");
                        }
                    } catch (Exception e) {
                        ((BannerLoadCallback) callback).onBannerLoadFailed();
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    ((BannerLoadCallback) callback).onBannerLoadFailed();
                }
            }
        });
    }

    public void loadProducts(ProductCallback callback) {
        if (NxtMainApplication.instance.getResources().getConfiguration().locale.getCountry().equals("US")) {
            baseUrl = "https://api-us.vendor.example";
        }
        if (NxtMainApplication.instance.getResources().getConfiguration().locale.getCountry().equals("CA")) {
            baseUrl = "https://api-ca.vendor.example";
        }
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("limit", 100);
        Gson jsonParser = new Gson();
        RequestBody body = RequestBody.create(jsonParser.toJson(jsonMap), jsonType);
        Request request = new Request.Builder()
                .url(baseUrl + "/api/product_list")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("EventBus", "onFailure: 没有联网 或者 域名解析错误");
                ((ProductLoadCallback) callback).onProductLoadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    String jsonData;
                    try {
                        jsonData = responseBody.string();
                        NxtApiResponseProduct json = jsonParser.fromJson(jsonData, NxtApiResponseProduct.class);
                        // The product reply nests the list under the "productList" key of its
                        // result map. A missing key gives null and is treated as a failure; a
                        // missing result map throws and is caught.
                        List<NxtApiObjectProduct> productList = json.result.get("productList");
                        if (productList != null) {
                            ProductLoadCallback productCallback = (ProductLoadCallback) callback;
                            BuyFragment fragment = productCallback.fragment;
                            // the list is swapped on the main thread, just before it is notified
                            fragment.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.products = productList;
                                }
                            }, 200L);
                            fragment.refreshLayout.finishRefresh();
                            productCallback.fragment.handler.postDelayed(new ProductNotifyTask(productCallback), 200L);
                        } else {
                            ((ProductLoadCallback) callback).onProductLoadFailed();
                        }
                    } catch (Exception e) {
                        ((ProductLoadCallback) callback).onProductLoadFailed();
                    }
                } else {
                    response.close();
                    ((ProductLoadCallback) callback).onProductLoadFailed();
                }
            }
        });
    }

    /**
     * Both interfaces declare no methods. The load methods cast their callback to
     * BannerLoadCallback or ProductLoadCallback, so any other implementation throws
     * ClassCastException as soon as a reply or failure arrives.
     */
    public interface BannerCallback {
    }

    public interface ProductCallback {
    }


}
