/*
 * Shows a paged, sortable list of requests of one kind, chosen by the "q6" extra as the name of
 * ReviewKind.ACCEPT, EDIT or EXPENSE. loadRequests builds a PagingRequest from a page and a sort
 * order and passes it to that kind's fetch method, which enqueues the call with AcceptCallback,
 * EditCallback or ExpenseCallback. Those callbacks write back into the shared fields page,
 * hasMorePages, isLoading and requests, and refresh the adapter. The sort toggle, pull-to-refresh
 * and onResume each restart from page 1, while load-more asks for the stored page. Tapping an item
 * checks stored permissions before a detail screen opens.
 */
package com.evlerix.manager.rsaze.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.RequestListAdapter;
import callback.ListLoadCallback;
import app.response.InfoRequestResponse;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.Imi24ProgressPullLoad;
import com.evlerix.manager.rsaze.utility.ReviewKind;
import com.evlerix.manager.rsaze.utility.ScreenAction;
import com.evlerix.manager.rsaze.utility.SortOrder;
import com.google.android.material.snackbar.Snackbar;
import com.srx.widget.PullToLoadView;

import storage.SettingsStore;

import network.RequestHolder;

import request.PagingRequest;

import java.util.ArrayList;

public class ListRequestActivity extends BaseActivity {

    private Imi24ProgressPullLoad progressPullLoad;
    PullToLoadView pullToLoadView;
    RelativeLayout rootView;
    TextView sortTextView;
    CardView sortCardView;
    AppCompatImageView sortDateImage;


    /**
     * Stays empty when the extra is absent, and then no ReviewKind name matches: loadRequests
     * sends nothing and openRequestDetail opens nothing.
     */
    String requestType = "";

    boolean canViewInvoices, canViewEdits, canViewExpenses;
    /**
     * The callbacks set this to false when a page comes back empty, and hasLoadedAllItems reports
     * its inverse to PullToLoadView.
     */
    boolean hasMorePages = true;
    /**
     * onLoadMore sets this to true and the callbacks set it back to false when a response arrives.
     */
    boolean isLoading = false;
    /**
     * The next page to request. The callbacks move it one past the page just received, so after
     * page 2 arrives it becomes 3.
     */
    int page = 1;
    /**
     * Holds the name of a SortOrder constant and is compared by string in updateSortLabel and in
     * the sort toggle.
     */
    String sortOrder = SortOrder.desc.name();
    /**
     * The adapter is built on this same list, so when the callbacks clear it or add to it and then
     * call notifyDataSetChanged, the rows change.
     */
    ArrayList<InfoRequestResponse.InfoRequest> requests = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_request);

        initBase();

        initViews();

        session.isTargetAttached();

        finishInit();

        updateSortLabel();

        setupList();

        setupSortListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload from the first page whenever the screen comes back
        page = 1;
        // Clearing the flag left by an earlier empty page lets load-more work again after the
        // reload.
        hasMorePages = true;
        loadRequests(page, sortOrder);
    }

    /**
     * Any value other than the desc or asc names leaves the label as it is.
     */
    private void updateSortLabel() {
        if (sortOrder.equals(SortOrder.desc.name())) {
            sortTextView.setText(getString(R.string.recent));
        } else if (sortOrder.equals(SortOrder.asc.name())) {
            sortTextView.setText(getString(R.string.oldest));
        }
    }

    private void initViews() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If there are no extras, requestType keeps its empty default.
            requestType = bundle.getString("q6", "");
        }

        pullToLoadView = findViewById(R.id.pullToLoadView);

        progressPullLoad = findViewById(R.id.lec_all);
        progressPullLoad.initViews();
        progressPullLoad.setImi24OtherView(pullToLoadView);

        sortTextView = findViewById(R.id.rla_tv_sort);
        sortCardView = findViewById(R.id.rla_cv_click_sort);
        rootView = findViewById(R.id.root_m_view);
        sortDateImage = findViewById(R.id.rla_img_sort_date);
        // The descending icon matches the default sort order desc.
        sortDateImage.setImageResource(R.drawable.ic_sort_descending_24dp);

        // Starts the first load during onCreate with page 1 and the default sort order.
        loadRequests(page, sortOrder);
    }

    private void setupSortListener(Context context) {
        sortCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Toggle the sort order and flip the icon vertically to match it
                if (sortOrder.equals(SortOrder.asc.name())) {
                    sortDateImage.animate()
                            .scaleX(1f)
                            .scaleY(1f);
                    // Scaling Y by 1 shows the icon upright for desc, and the scale of -1 below
                    // mirrors it for asc.
                    sortOrder = SortOrder.desc.name();
                } else if (sortOrder.equals(SortOrder.desc.name())) {
                    sortDateImage.animate()
                            .scaleX(1f)
                            .scaleY(-1f);
                    sortOrder = SortOrder.asc.name();
                }
                updateSortLabel();
                // Paging restarts at page 1. Because the callbacks clear the list when page 1
                // arrives, the newly sorted rows replace the old ones instead of being appended.
                page = 1;
                hasMorePages = true;
                pullToLoadView.getRecyclerView().showShimmerAdapter();
                loadRequests(page, sortOrder);

            }
        });
    }

    /**
     * The parameters shadow the fields. For example, page 3 with "asc" produces a PagingRequest
     * with page 3 and sort "asc", sent through the fetch method that matches requestType.
     */
    private void loadRequests(int page, String sortOrder) {
        PagingRequest pagingRequest = new PagingRequest();
        pagingRequest.page = page;
        pagingRequest.sort = sortOrder;

        if (requestType.equals(ReviewKind.ACCEPT.name())) {
            fetchAcceptRequests(pagingRequest);
        } else if (requestType.equals(ReviewKind.EDIT.name())) {
            fetchEditRequests(pagingRequest);
        } else if (requestType.equals(ReviewKind.EXPENSE.name())) {
            fetchExpenseRequests(pagingRequest);
        }
    }

    /**
     * Package-private so that AcceptRetryListener can re-send the same PagingRequest after a
     * failure.
     */
    final void fetchAcceptRequests(PagingRequest acceptRequests) {

        RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("qrPdY7gHi7hEPiSt5dwHhDOQBrFgHGc=\n");
        }}, acceptRequests, session);

        // createRequest can return null. Returning here, before showProgress, means no progress
        // indicator is shown for a call that is never sent.
        if (requestHolder == null) {
            return;
        }


        session.showProgress();

        // The callback keeps both the holder and the PagingRequest, because it needs the holder to
        // handle the response and the page number to decide between replacing and appending.
        requestHolder.call.enqueue(new AcceptCallback(this, requestHolder, acceptRequests));

    }


    /**
     * Same flow as fetchAcceptRequests, but with its own list of strings and with EditCallback,
     * which EditRetryListener can call again.
     */
    final void fetchEditRequests(PagingRequest editRequests) {
        RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("ubXPeagai6tFJTmH5cwS\n");
        }}, editRequests, session);

        if (requestHolder == null) {
            return;
        }


        session.showProgress();


        requestHolder.call.enqueue(new EditCallback(this, requestHolder, editRequests));

    }


    /**
     * Same flow as fetchAcceptRequests, but with its own list of strings and with ExpenseCallback,
     * which ExpenseRetryListener can call again.
     */
    final void fetchExpenseRequests(PagingRequest expenseRequests) {

        RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("ubXPeagai6tZPCil/9oqmSmL\n");
        }}, expenseRequests, session);

        if (requestHolder == null) {
            return;
        }


        session.showProgress();

        requestHolder.call.enqueue(new ExpenseCallback(this, requestHolder, expenseRequests));
    }

    private void setupList() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Load-more is switched on from hasMorePages once, here. After that, PullToLoadView learns
        // about the end of the list through hasLoadedAllItems.
        pullToLoadView.isLoadMoreEnabled(hasMorePages);
        ShimmerRecyclerView recyclerView = pullToLoadView.getRecyclerView();

        // The adapter wraps the shared requests list, and each tap goes to openRequestDetail.
        RequestListAdapter adapter = new RequestListAdapter(this, requests, new RequestListAdapter.OnRequestClickListener() {
            @Override
            public void onItemClick(InfoRequestResponse.InfoRequest request, int position) {
                openRequestDetail(request);
            }
        });
        recyclerView.setAdapter(adapter);
        // Sets the placeholder row layout that the shimmer adapter draws while data is loading.
        recyclerView.setDemoLayoutReference(R.layout.layout_shimmer_request_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The shimmer placeholders stay visible until a callback hides them when a response
        // arrives.
        recyclerView.showShimmerAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        pullToLoadView.setPullCallback(new ListLoadCallback() {
            @Override
            public void onRefresh() {
                // When a network is available, the list is emptied, the shimmer is shown and page
                // 1 is requested. hasMorePages is reset first so that paging can go on after
                // reaching the end earlier.
                if (AppUtils.isNetworkAvailable(ListRequestActivity.this)) {
                    hasMorePages = true;
                    ((RequestListAdapter) pullToLoadView.getRecyclerView().getActualAdapter()).clearItems();
                    pullToLoadView.getRecyclerView().showShimmerAdapter();
                    pullToLoadView.getRecyclerView().getActualAdapter().notifyDataSetChanged();
                    page = 1;
                    loadRequests(page, sortOrder);
                } else {
                    // Offline: show the connection error with a button wired to
                    // pullToLoadView.initLoad(), plus a snackbar, and call pullToLoadView.setComplete() 300 ms
                    // later.
                    showErrorState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pullToLoadView.initLoad();
                        }
                    });
                    AppUtils.showSnackbar(ListRequestActivity.this, getString(R.string.error_in_connection), Snackbar.LENGTH_SHORT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToLoadView.setComplete();
                        }
                    }, 300);
                }
            }

            @Override
            public boolean isLoading() {
                // Reports the flag that onLoadMore sets and the response callbacks clear.
                return isLoading;
            }

            @Override
            public void onLoadMore() {
                isLoading = true;
                // Requests the stored page, which the previous response already moved past the
                // last one received.
                loadRequests(page, sortOrder);
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Returns true only after a callback has received an empty page.
                return !hasMorePages;
            }
        });
    }

    private void openRequestDetail(InfoRequestResponse.InfoRequest request) {
        // Permissions are read again on each tap, with the store opened before the reads and
        // closed after them.
        SettingsStore settingsStore = SettingsStore.getInstance(this);
        settingsStore.open();
        canViewInvoices = settingsStore.hasPermission(ScreenAction.SHOW_INVOICES.name());
        canViewEdits = settingsStore.hasPermission(ScreenAction.SHOW_EDITS.name());
        canViewExpenses = settingsStore.hasPermission(ScreenAction.SHOW_EXPENSES.name());
        settingsStore.close();
        Intent intent;
        // ACCEPT and EDIT both open DetailRequestActivity with the "q9", "q6", "q7" and "q8"
        // extras and differ only in the kind they pass. EXPENSE opens DetailRequestExpenseActivity
        // with "q15", "q14" and "q8" instead.
        if (requestType.equals(ReviewKind.ACCEPT.name())) {
            if (canViewInvoices) {
                intent = new Intent(this, DetailRequestActivity.class);
                intent.putExtra("q9", request.id);
                intent.putExtra("q6", ReviewKind.ACCEPT.name());
                intent.putExtra("q7", request.name);
                intent.putExtra("q8", request.dateRequest);
                startActivity(intent);
            } else {
                // Without the matching permission, only a toast is shown and no screen opens.
                Toast.makeText(this, getString(R.string.you_do_not_have_access_to_view_details), Toast.LENGTH_SHORT).show();
            }
        } else if (requestType.equals(ReviewKind.EDIT.name())) {
            if (canViewEdits) {
                intent = new Intent(this, DetailRequestActivity.class);
                intent.putExtra("q9", request.id);
                intent.putExtra("q6", ReviewKind.EDIT.name());
                intent.putExtra("q7", request.name);
                intent.putExtra("q8", request.dateRequest);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.you_do_not_have_access_to_view_details), Toast.LENGTH_SHORT).show();
            }
        } else if (requestType.equals(ReviewKind.EXPENSE.name())) {
            if (canViewExpenses) {
                intent = new Intent(this, DetailRequestExpenseActivity.class);
                intent.putExtra("q15", request.id);
                intent.putExtra("q14", request.name);
                intent.putExtra("q8", request.dateRequest);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.you_do_not_have_access_to_view_details), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The callbacks call this when page 1 comes back empty. It hides the shimmer, the animation
     * and the button, and shows only the no-request title.
     */
    final void showEmptyState() {
        pullToLoadView.getRecyclerView().hideShimmerAdapter();
        progressPullLoad.setImi24Title(getString(R.string.there_is_no_request));
        progressPullLoad.setImi24Text("");
        progressPullLoad.getImi24LottieAnimationView().setVisibility(View.GONE);
        progressPullLoad.getImi24Button().setVisibility(View.GONE);
        rootView.setBackgroundColor(getResources().getColor(R.color.lec_no_connection));
        progressPullLoad.showContent();
    }

    /**
     * Used by onRefresh when there is no network. Unlike the empty state, it shows the animation
     * and a button, and the button runs the given listener.
     */
    private void showErrorState(View.OnClickListener listener) {
        pullToLoadView.getRecyclerView().hideShimmerAdapter();
        progressPullLoad.setImi24Title(getString(R.string.error_in_connection));
        progressPullLoad.setImi24Text(getString(R.string.error_in_connection_check_your_connection));
        progressPullLoad.getImi24LottieAnimationView().setVisibility(View.VISIBLE);
        progressPullLoad.setAnimImi24LottieAnimationView("first_data/f2");
        progressPullLoad.getImi24Button().setVisibility(View.VISIBLE);
        progressPullLoad.getImi24Button().setOnClickListener(listener);
        rootView.setBackgroundColor(getResources().getColor(R.color.lec_no_connection));
        progressPullLoad.showContent();
    }
}
