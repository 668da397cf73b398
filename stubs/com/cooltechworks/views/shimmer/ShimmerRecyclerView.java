// Stand-in for the ShimmerRecyclerView library (not served here): a RecyclerView that shows
// placeholder rows inflated from a demo layout in place of its real adapter while content loads.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {

    private static final int DEMO_ROW_COUNT = 10;

    private Adapter actualAdapter;
    private int demoLayoutReference;
    private boolean shimmerShowing;

    /**
     * The demo rows here are plain inflated layouts with nothing bound and no shimmer animation,
     * unlike the library, whose placeholder rows animate.
     */
    private final Adapter<ViewHolder> demoAdapter = new Adapter<ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(demoLayoutReference, parent, false);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return demoLayoutReference == 0 ? 0 : DEMO_ROW_COUNT;
        }
    };

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDemoLayoutReference(int layoutRes) {
        demoLayoutReference = layoutRes;
        demoAdapter.notifyDataSetChanged();
    }

    public void showShimmerAdapter() {
        shimmerShowing = true;
        super.setAdapter(demoAdapter);
    }

    public void hideShimmerAdapter() {
        if (!shimmerShowing) {
            return;
        }
        shimmerShowing = false;
        super.setAdapter(actualAdapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        // While the demo rows show, the new adapter waits for hideShimmerAdapter().
        if (!shimmerShowing) {
            super.setAdapter(adapter);
        }
    }

    public Adapter getActualAdapter() {
        return actualAdapter;
    }
}
