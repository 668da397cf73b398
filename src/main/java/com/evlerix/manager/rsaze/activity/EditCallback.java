package com.evlerix.manager.rsaze.activity;

import androidx.core.view.a0_2;

import app.response.InfoRequestResponse;

import b7.b_2;
import b7.d_2;
import b7.t_2;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import network.RequestHolder;

import request.PagingRequest;

/**
 * Handles the edit-list call. On failure it offers a retry. On a response it replaces the shown
 * list with the returned page.
 */
class EditCallback implements d_2<String> {

    final ListRequestActivity activity;

    EditCallback(ListRequestActivity listRequestActivity, RequestHolder requestHolder, PagingRequest pagingRequest) {
        this.activity = listRequestActivity;
        this.holder = requestHolder;
        this.params = pagingRequest;
    }

    final RequestHolder holder;

    final PagingRequest params;

    @Override
    public void a(b_2<String> call, Throwable t) {

        // The retry dialog appears only when dismiss() returns true.
        if (this.activity.loadingDialog.dismiss()) {
            AppUtils.showConfirmDialog(this.activity.loadingDialog, this.activity.getString(R.string.error_connecting_to_server), new EditRetryListener(this));
        }
    }


    @Override
    public void b(b_2<String> call, t_2<String> response) {
        // The response is ignored unless pullToLoadView exists and a0_2.T accepts it.
        if (this.activity.pullToLoadView != null && a0_2.T(this.activity.pullToLoadView)) {
            this.activity.pullToLoadView.getRecyclerView().A1();
            this.activity.isLoading = false;
            this.activity.pullToLoadView.k();
            if (this.activity.page == 1) {
                this.activity.pullToLoadView.getRecyclerView().A1();
            }
            String handleResponse = AppUtils.handleResponse(this.holder, this.activity.loadingDialog, response);
            if (AppUtils.isNotBlank(handleResponse)) {
                InfoRequestResponse infoRequestResponse;
                // If parsing fails, a toast is shown and the current list and page are left
                // unchanged.
                try {
                    infoRequestResponse = AppUtils.newDateGson().h(handleResponse, InfoRequestResponse.class);
                } catch (Exception e) {
                    AppUtils.showProblemToast(this.activity.loadingDialog);
                    return;
                }
                // An empty page stops further paging and shows the empty state. Otherwise this
                // page replaces the list and page advances, for example from 1 to 2.
                if (infoRequestResponse.infoRequests.size() == 0) {
                    this.activity.hasMorePages = false;
                    this.activity.requests.clear();
                    this.activity.showEmptyState();
                } else {
                    this.activity.requests.clear();
                    this.activity.requests.addAll(infoRequestResponse.infoRequests);
                    this.activity.pullToLoadView.getRecyclerView().getActualAdapter().j();
                    this.activity.page++;
                }
            } else if (this.activity.page == 1) {
                this.activity.pullToLoadView.getRecyclerView().A1();
            }
        }
    }

}
