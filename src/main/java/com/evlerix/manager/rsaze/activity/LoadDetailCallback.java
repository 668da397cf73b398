/*
 * Handles the response to the expense detail request for DetailRequestExpenseActivity. A
 * connection failure offers a dialog whose confirm resends the same DetailRequest. A usable body
 * is parsed with Gson into ExpenseResponse, bound through bindDetail and then revealed. Each item
 * section is shown with its rows only when its list is non-empty.
 */
package com.evlerix.manager.rsaze.activity;

import android.view.View;

import app.response.ExpenseResponse;
import app.adapter.ExpenseListAdapter;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import network.RequestHolder;
import requests.DetailRequest;
import listener.ActionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoadDetailCallback implements Callback<String> {
    final DetailRequestExpenseActivity activity;
    final RequestHolder requestHolder;
    final DetailRequest request;

    LoadDetailCallback(DetailRequestExpenseActivity activity,
                               RequestHolder requestHolder, DetailRequest request) {
        this.activity = activity;
        this.requestHolder = requestHolder;
        this.request = request;
    }

    @Override public void onFailure(Call<String> call, Throwable t) {
        // The retry dialog appears only while the session still has an attached target; otherwise
        // the failure is dropped and the content stays hidden.
        if (activity.session.isTargetAttached()) {
            AppUtils.showConfirmDialog(activity.session,
                    activity.getString(R.string.error_connecting_to_server),
                    new ActionListener() {
                        @Override public void onConfirm() {
                            activity.loadDetail(request);
                        }

                        @Override public void cancel() {
                        }
                    });
        }
    }

    @Override public void onResponse(Call<String> call, Response<String> response) {
        ExpenseResponse detailResponse;
        String responseBody = AppUtils.handleResponse(requestHolder, activity.session, response);
        // A blank result from AppUtils.handleResponse ends handling here, leaving the content
        // hidden.
        if (AppUtils.isNotBlank(responseBody)) {
            try {
                detailResponse = AppUtils.newGson().fromJson(responseBody, ExpenseResponse.class);
            } catch (Exception e) {
                // A body that Gson cannot parse shows a problem toast and returns before anything
                // is bound, so the screen stays hidden.
                AppUtils.showProblemToast(activity.session);
                return;
            }
            // Binding happens before the content is made visible, so the layout appears already
            // filled.
            activity.bindDetail(detailResponse);
            activity.contentLayout.setVisibility(View.VISIBLE);
            // The misc adapter receives the response's getterExpenses list, which replaces the
            // rows it shows; an empty list hides that section instead.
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
