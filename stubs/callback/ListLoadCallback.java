// Stand-in for the PullToLoadView library's callback (not served here): what the list asks of
// its owner on a pull to refresh and on reaching its end.
package callback;

public interface ListLoadCallback {

    void onRefresh();

    boolean isLoading();

    void onLoadMore();

    boolean hasLoadedAllItems();
}
