// Stand-in for the PullToLoadView library (not served here): a ShimmerRecyclerView inside a
// SwipeRefreshLayout, with pull to refresh and load-more when the list is scrolled to its end.
package com.srx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callback.ListLoadCallback;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;

public class PullToLoadView extends FrameLayout {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ShimmerRecyclerView recyclerView;
    private final ProgressBar loadMoreProgress;
    private ListLoadCallback callback;
    private boolean loadMoreEnabled = true;

    public PullToLoadView(Context context) {
        this(context, null);
    }

    public PullToLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new ShimmerRecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadMoreProgress = new ProgressBar(context);
        loadMoreProgress.setVisibility(GONE);
        addView(loadMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (callback == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                callback.onRefresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy is 0 for the calls that follow a layout pass rather than a scroll.
                if (dy <= 0 || callback == null || !loadMoreEnabled
                        || rv.getAdapter() != recyclerView.getActualAdapter()) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                if (layoutManager == null || layoutManager.getChildCount() == 0) {
                    return;
                }
                int lastShown = layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
                if (lastShown != layoutManager.getItemCount() - 1
                        || callback.isLoading() || callback.hasLoadedAllItems()) {
                    return;
                }
                loadMoreProgress.setVisibility(VISIBLE);
                callback.onLoadMore();
            }
        });
    }

    public ShimmerRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setPullCallback(ListLoadCallback callback) {
        this.callback = callback;
    }

    public void isLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void initLoad() {
        // setRefreshing(true) does not call the refresh listener, so the callback is called here.
        swipeRefreshLayout.setRefreshing(true);
        if (callback != null) {
            callback.onRefresh();
        }
    }

    public void setComplete() {
        swipeRefreshLayout.setRefreshing(false);
        loadMoreProgress.setVisibility(GONE);
    }
}
