/*
 * Runs the shop tab against a local MockWebServer whose dispatcher answers by request path.
 * openShop launches the app, opens the shop tab and points the fragment's apiClient at the given
 * base URL. It also records the result of each refresh's end in refreshEnds, then runs the main
 * looper for a second so that the first refresh sends its requests. Answers arrive on OkHttp's
 * threads, so settleUntil alternates real sleeps with virtual-clock idling until a condition
 * holds. The tests then check the requests, the rows built from the JSON, the browser intents sent
 * on taps, and failed refreshes for an unreachable server or bad answers.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.buy.BuyFragment;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.buy.views.NxtViewBuyBanner;
import com.garvalia.bbq.module.buy.views.NxtViewBuyProduct;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The shop tab against the shop server (MockWebServer on loopback); en-GB so that baseUrl is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class ShopTabTest {

    /**
     * Two products: Probe has three tags and an external link, while Case has one tag and no link.
     * The image URLs point at loopback port 1.
     */
    static final String PRODUCTS = "{\"status\":0,\"result\":{\"productList\":["
            + "{\"productName\":\"Probe\",\"priceFinally\":12.5,\"productTags\":[\"new\",\"hot\",\"sale\"],"
            + "\"picUrlFull\":\"http://127.0.0.1:1/p1.png\",\"externalUrl\":\"https://shop.example/probe\"},"
            + "{\"productName\":\"Case\",\"priceFinally\":3,\"productTags\":[\"kit\"],\"picUrlFull\":\"http://127.0.0.1:1/p2.png\"}]}}";
    /**
     * One banner, whose click URL is used by the banner tap test.
     */
    static final String BANNERS = "{\"status\":0,\"result\":[{\"urlPathFull\":\"http://127.0.0.1:1/b.png\",\"clickUrl\":\"https://shop.example/sale\"}]}";

    MockWebServer server = new MockWebServer();
    NxtMainActivity main;
    List<Boolean> refreshEnds = new CopyOnWriteArrayList<>(); // each refresh's end: true on success

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    void answer(final int code, final String products, final String banners) {
        // The product list path gets the products body and every other path gets the banners body,
        // both with the same status code.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(code)
                        .setBody(request.getPath().equals("/api/product_list") ? products : banners);
            }
        });
    }

    String serverUrl() {
        return server.url("/").toString().replaceAll("/$", "");
    }

    // Opens the shop tab with its server at baseUrl and lets the refresh it starts send its requests
    BuyFragment openShop(String baseUrl) {
        main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.id_tab_buy));
        // The tab switch is run through, so the shop fragment and its fields exist before they are
        // changed.
        shadowOf(Looper.getMainLooper()).idle();
        BuyFragment shop = (BuyFragment) main.buyFragment;
        shop.apiClient.baseUrl = baseUrl;
        // The listener is set before the clock runs, so the end of the refresh started on open is
        // recorded too.
        shop.refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                refreshEnds.add(success);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shop;
    }

    // Lets the answers arrive (on okhttp's threads) and the main looper's clock run until done
    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, about 4 s of real sleep and 10 s of virtual time; it stops early
        // once done. A timeout does not fail here, but the asserts that follow do.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        AppDriver.settle();
    }

    BuyFragment openShopWithTwoProductsAndABanner() throws InterruptedException {
        answer(200, PRODUCTS, BANNERS);
        BuyFragment shop = openShop(serverUrl());
        // Three children: the banner row and two product rows.
        settleUntil(() -> shop.recyclerView.getChildCount() == 3);
        return shop;
    }

    NxtViewBuyBanner bannerRow(BuyFragment shop) {
        return ((BuyFragment.BuyAdapter.BannerViewHolder) shop.recyclerView.findViewHolderForAdapterPosition(0)).bannerView;
    }

    NxtViewBuyProduct productRow(BuyFragment shop, int position) {
        return ((BuyFragment.BuyAdapter.ProductViewHolder) shop.recyclerView.findViewHolderForAdapterPosition(position)).productView;
    }

    @Test
    public void shopShowsBannerThenProductRowsWithPriceAndTags() throws Exception {
        BuyFragment shop = openShopWithTwoProductsAndABanner();

        // The two requests may arrive in either order, so they are compared as a set; takeRequest
        // waits for each one.
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest();
            paths.add(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
        }
        assertEquals(new HashSet<>(Arrays.asList("POST /api/product_list {\"limit\":100}", "POST /api/banner_list {\"limit\":100}")), paths);
        // At least one refresh ended, and none failed.
        assertFalse(refreshEnds.isEmpty() || refreshEnds.contains(false));
        assertEquals(3, shop.recyclerView.getChildCount());
        assertEquals(1, bannerRow(shop).bannerView.getChildCount());
        NxtViewBuyProduct probe = productRow(shop, 1);
        assertEquals("Probe", probe.productTitleView.getText().toString());
        // The prices are formatted with two decimals: 12.5 shows as "$12.50" and 3 as "$3.00".
        assertEquals("$12.50", probe.productPriceView.getText().toString());
        // Tags are shown padded with a space on each side; Probe's third tag goes in the third
        // slot.
        assertEquals(" sale ", probe.productTag3View.getText().toString());
        NxtViewBuyProduct kit = productRow(shop, 2);
        assertEquals("$3.00", kit.productPriceView.getText().toString());
        assertEquals(" kit ", kit.productTag1View.getText().toString());
        // Case has a single tag, so the second and third tag views are gone.
        assertEquals(View.GONE, kit.productTag2View.getVisibility());
        assertEquals(View.GONE, kit.productTag3View.getVisibility());
    }

    @Test
    public void tapsOnAProductWithItsLinkAndOnTheBannerOpenTheBrowser() throws Exception {
        BuyFragment shop = openShopWithTwoProductsAndABanner();

        // Case has no externalUrl, so tapping it starts nothing.
        AppDriver.tap(productRow(shop, 2));
        assertNull(shadowOf(main).getNextStartedActivity());
        AppDriver.tap(productRow(shop, 1));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/probe", browser.getDataString());
        // The banner's image is the first child of the banner view.
        AppDriver.tap(bannerRow(shop).bannerView.getChildAt(0));
        assertEquals("https://shop.example/sale", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreachableServerEndsTheRefreshAsFailedWithoutRows() throws Exception {
        // The URL is taken before shutdown, so it names a port that nothing listens on any more.
        String baseUrl = serverUrl();
        server.shutdown();
        BuyFragment shop = openShop(baseUrl);
        settleUntil(() -> !refreshEnds.isEmpty());

        assertFalse(refreshEnds.contains(true));
        // Only one child is left and there are no product rows.
        assertEquals(1, shop.recyclerView.getChildCount());
    }

    // On open and on each pull: a server error, an answer that isn't JSON, one without its lists
    @Test
    public void badAnswersEndEachRefreshAsFailedWithoutRows() throws Exception {
        // Each case holds the status code, the products body and the banners body. The first case
        // is also answered before the shop opens, since opening starts a refresh.
        String[][] answers = {{"500", PRODUCTS, BANNERS}, {"200", "<html>", "<html>"}, {"200", "{\"status\":1}", "{\"status\":1}"}};
        answer(500, PRODUCTS, BANNERS);
        BuyFragment shop = openShop(serverUrl());
        for (int i = 0; i < answers.length; i++) {
            answer(Integer.parseInt(answers[i][0]), answers[i][1], answers[i][2]);
            // From the second case on, earlier ends are cleared and a refresh is started the way a
            // pull would start it.
            if (i > 0) {
                refreshEnds.clear();
                shop.refreshLayout.autoRefresh();
            }
            settleUntil(() -> !refreshEnds.isEmpty());

            assertFalse(answers[i][0] + " " + answers[i][1], refreshEnds.contains(true));
            assertEquals(1, shop.recyclerView.getChildCount());
            // The clock runs on by a second before the next case starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
