/*
 * Runnable posted by ApiClient that refreshes the buy fragment's whole product list.
 */
package app.buy;

public class ProductNotifyTask implements Runnable{
    public final ProductLoadCallback loadCallback;

    @Override
    public void run() {
        loadCallback.fragment.adapter.notifyDataSetChanged();
    }

    public ProductNotifyTask(ProductLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
