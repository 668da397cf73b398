package com.evlerix.manager.rsaze.activity;

import android.view.View;

import b7.b_2;
import b7.d_2;
import b7.t_2;

import app.response.ExpenseResponse;
import app.adapter.ExpenseListAdapter;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import network.RequestHolder;
import requests.DetailRequest;
import listener.ActionListener;

/**
 * Handles the detail load: it fills the activity's views and reveals the content only after a
 * successful parse.
 */
class LoadDetailCallback implements d_2<String> {
    final DetailRequestExpenseActivity activity;
    final RequestHolder requestHolder;
    final DetailRequest request;

    LoadDetailCallback(DetailRequestExpenseActivity activity,
                               RequestHolder requestHolder, DetailRequest request) {
        this.activity = activity;
        this.requestHolder = requestHolder;
        this.request = request;
    }

    /**
     * A retry is offered only while the progress indicator is active. Confirm resends the same
     * request. Cancel does nothing and leaves the content hidden.
     */
    @Override public void a(b_2<String> call, Throwable t) {
        if (activity.progressHelper.isActive()) {
            AppUtils.showConfirmDialog(activity.progressHelper,
                    activity.getString(R.string.error_connecting_to_server),
                    new ActionListener() {
                        @Override public void confirm() {
                            activity.loadDetail(request);
                        }

                        @Override public void cancel() {
                        }
                    });
        }
    }

    @Override public void b(b_2<String> call, t_2<String> response) {
        ExpenseResponse detailResponse;
        String responseBody = AppUtils.handleResponse(requestHolder, activity.progressHelper, response);
        // A blank body leaves the screen unchanged. Any message is left to handleResponse.
        if (AppUtils.isNotBlank(responseBody)) {
            try {
                detailResponse = AppUtils.newGson().h(responseBody, ExpenseResponse.class);
            } catch (Exception e) {
                // A parse failure returns before anything is shown, so the content stays hidden.
                AppUtils.showProblemToast(activity.progressHelper);
                return;
            }
            // Headers and sums are bound before the content is made visible, so the screen never
            // appears half filled.
            activity.bindDetail(detailResponse);
            activity.contentLayout.setVisibility(View.VISIBLE);
            // A section is hidden when its list is empty, and its adapter then keeps the items it
            // had before.
            if (AppUtils.isNotEmpty(detailResponse.getterExpenses)) {
                activity.miscLayout.setVisibility(View.VISIBLE);
                ((ExpenseListAdapter) activity.miscList.getAdapter()).setItems(detailResponse.getterExpenses);
            } else {
                activity.miscLayout.setVisibility(View.GONE);
            }
            if (AppUtils.isNotEmpty(detailResponse.toBankExpenses)) {
                activity.moveLayout.setVisibility(View.VISIBLE);
                ((ExpenseListAdapter) activity.moveList.getAdapter()).setItems(detailResponse.toBankExpenses);
            } else {
                activity.moveLayout.setVisibility(View.GONE);
            }
        }
    }
}
