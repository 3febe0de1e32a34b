/*
 * Shows a pull-to-refresh list whose first row is a banner carousel and whose other rows are
 * products, each able to open a web link when tapped. onCreateView wires up the list and the
 * refresh layout, then starts an automatic refresh. Each refresh asks ApiClient for products and
 * banners. ApiClient's replies later replace the banners and products fields through the
 * fragment's handler and post notify tasks. The adapter reads those two lists directly at bind
 * time, so a swapped list shows up on the next notify.
 */
package app.buy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.banner.BannerClickListener;
import app.home.banner.BannerImageLoader;
import app.home.banner.BannerItemInfo;
import app.data2.ApiClient;

import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.garvalia.bbq.R;
import com.garvalia.bbq.bean.gson.NxtApiObjectBanner;
import com.garvalia.bbq.bean.gson.NxtApiObjectProduct;
import com.garvalia.bbq.module.buy.views.NxtViewBuyBanner;
import com.garvalia.bbq.module.buy.views.NxtViewBuyProduct;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class BuyFragment extends Fragment {
    public RecyclerView recyclerView;
    public BuyAdapter adapter;
    public RefreshLayout refreshLayout;
    /**
     * ApiClient replaces both lists whole rather than editing them in place. Both start empty, so
     * before the first reply the list shows only the banner row.
     */
    public List<NxtApiObjectBanner> banners = new ArrayList<>();
    public List<NxtApiObjectProduct> products = new ArrayList<>();
    /**
     * Created with the fragment, so it is bound to the looper of the thread that creates it.
     * ApiClient posts the list swaps and notify tasks to it from its network callback thread.
     */
    public Handler handler = new Handler();
    public ApiClient apiClient;
    /**
     * The list and the refresh layout are set up before autoRefresh, because the load callbacks
     * use both the adapter field and the refreshLayout field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_nxt_buy, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        adapter = new BuyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        apiClient = new ApiClient();

        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext(), null));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext(), null));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                Log.d("NxtBuyFragment", "onRefresh: " + "正在刷新");
                // Both requests start together and complete independently. A successful reply to
                // either one ends the refresh.
                try {
                    //下拉刷新内容
                    apiClient.loadProducts(new ProductLoadCallback(BuyFragment.this));
                    apiClient.loadBanners(new BannerLoadCallback(BuyFragment.this));
                } catch (Exception ignored) {
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                Log.d("NxtBuyFragment", "onLoadMore: " + "加载更多");
                // There is no paging: load-more ends at once without fetching anything.
                layout.finishLoadMore();
            }
        });
        // Fires onRefresh, which performs the first load of both lists.
        refreshLayout.autoRefresh();

        return root;
    }

    public class BuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NxtViewBuyBanner.BannerListener {

        @Override
        public int getItemCount() {
            // One extra row is added for the banner carousel. With 3 products the list has 4 rows,
            // and with no products the banner still shows.
            int size = products.size() + 1;
            Log.d("NxtBuyFragment", "getItemCount: " + size);
            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder.getItemViewType() == 0) {
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                NxtViewBuyBanner bannerView = bannerHolder.bannerView;
                List<NxtApiObjectBanner> bannerObjectList = banners;
                // The carousel is rebuilt from the current banners list on every bind, with one
                // BannerItemInfo per banner. The image loader and the click listener get the same
                // list, so their indexes line up with the data.
                bannerView.banners=bannerObjectList;
                List<BannerItemInfo> bannerItemInfoList = new ArrayList<>();
                for (NxtApiObjectBanner bannerInfo: bannerObjectList) {
                    bannerItemInfoList.add(new BannerItemInfo(bannerView, bannerInfo));
                }
                bannerView.bannerView.setBannerData(bannerItemInfoList);
                bannerView.bannerView.loadImage(new BannerImageLoader(bannerView, bannerObjectList));
                bannerView.bannerView.setOnItemClickListener(new BannerClickListener(bannerView, bannerObjectList));
                // Banner clicks come back through this adapter's onClick(String).
                bannerView.listener = this;
            } else {
                ProductViewHolder productHolder = (ProductViewHolder) holder;
                // Product rows are shifted by one for the banner, so position 1 shows
                // products.get(0) and position 3 shows products.get(2).
                NxtApiObjectProduct product = products.get(position - 1);
                productHolder.productView.setProductPic(product.picUrlFull);
                productHolder.productView.setProductTitle(product.productName);
                productHolder.productView.setProductPrice(product.priceFinally);
                productHolder.productView.setProductTags(product.productTags);
                final String url = product.externalUrl;
                // A null, empty or whitespace-only link leaves the row without a click action.
                if (url != null && !url.trim().isEmpty()) {
                    productHolder.productView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse(url);
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(browserIntent);
                                }
                            }
                    );
                } else {
                    // a recycled view must not keep the link of a previous product
                    productHolder.productView.setOnClickListener(null);
                }
            }
        }

        /**
         * Opens a tapped banner's URL with ACTION_VIEW, so the system chooses the app that handles
         * it.
         */
        @Override
        public void onClick(String url) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the banner at position 0 and type 1 is every product row.
            // onCreateViewHolder and onBindViewHolder branch on these same two numbers.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.recycler_item_buy_banner, parent, false);
                return new BannerViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.recycler_item_buy_product, parent, false);
                return new ProductViewHolder(view);
            }
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder {
            public NxtViewBuyBanner bannerView;

            public BannerViewHolder(View itemView) {
                super(itemView);
                bannerView = itemView.findViewById(R.id.view_buy_banner);
            }
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            public NxtViewBuyProduct productView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                productView = itemView.findViewById(R.id.view_buy_product);
            }
        }
    }

}
