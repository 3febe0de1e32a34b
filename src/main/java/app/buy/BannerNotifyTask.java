/*
 * Tells the fragment's adapter, reached through the stored banner callback, that its first item
 * changed, so only that row rebinds.
 */
package app.buy;

public class BannerNotifyTask implements Runnable{
    public final BannerLoadCallback loadCallback;

    @Override
    public void run() {
        loadCallback.fragment.adapter.notifyItemRangeChanged(0, 1);
    }

    public BannerNotifyTask(BannerLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
