package com.evlerix.manager.rsaze.activity;

import androidx.core.view.ViewCompat;

import app.response.InfoRequestResponse;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import network.RequestHolder;

import request.PagingRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the edit-list call. On failure it offers a retry. On a response page 1 replaces the
 * shown list and a later page is added to it.
 */
class EditCallback implements Callback<String> {

    final ListRequestActivity activity;

    EditCallback(ListRequestActivity listRequestActivity, RequestHolder requestHolder, PagingRequest pagingRequest) {
        this.activity = listRequestActivity;
        this.holder = requestHolder;
        this.params = pagingRequest;
    }

    final RequestHolder holder;

    final PagingRequest params;

    @Override
    public void onFailure(Call<String> call, Throwable t) {

        // The retry dialog appears only while the screen is still attached.
        if (this.activity.session.isTargetAttached()) {
            AppUtils.showConfirmDialog(this.activity.session, this.activity.getString(R.string.error_connecting_to_server), new EditRetryListener(this));
        }
    }


    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // The response is ignored unless pullToLoadView exists and is attached to its window.
        if (this.activity.pullToLoadView != null && ViewCompat.isAttachedToWindow(this.activity.pullToLoadView)) {
            this.activity.pullToLoadView.getRecyclerView().hideShimmerAdapter();
            this.activity.isLoading = false;
            this.activity.pullToLoadView.setComplete();
            if (this.activity.page == 1) {
                this.activity.pullToLoadView.getRecyclerView().hideShimmerAdapter();
            }
            String handleResponse = AppUtils.handleResponse(this.holder, this.activity.session, response);
            if (AppUtils.isNotBlank(handleResponse)) {
                InfoRequestResponse infoRequestResponse;
                // If parsing fails, a toast is shown and the current list and page are left
                // unchanged.
                try {
                    infoRequestResponse = AppUtils.newDateGson().fromJson(handleResponse, InfoRequestResponse.class);
                } catch (Exception e) {
                    AppUtils.showProblemToast(this.activity.session);
                    return;
                }
                // An empty page stops further paging; an empty page 1 shows the empty state.
                // Otherwise page 1 replaces the list, a later page is added to it, and page moves
                // past the returned one, for example from 1 to 2.
                if (infoRequestResponse.infoRequests.size() == 0) {
                    this.activity.hasMorePages = false;
                    if (this.params.page == 1) {
                        this.activity.requests.clear();
                        this.activity.showEmptyState();
                    }
                } else {
                    if (this.params.page == 1) {
                        this.activity.requests.clear();
                    }
                    this.activity.requests.addAll(infoRequestResponse.infoRequests);
                    this.activity.pullToLoadView.getRecyclerView().getActualAdapter().notifyDataSetChanged();
                    this.activity.page = this.params.page + 1;
                }
            } else if (this.activity.page == 1) {
                this.activity.pullToLoadView.getRecyclerView().hideShimmerAdapter();
            }
        }
    }

}
