/*
 * Handles the response to an approve or disapprove request sent from DetailRequestExpenseActivity.
 * A connection failure offers a dialog whose confirm resends the same ApprovalRequest. A non-blank
 * body that parses as UnitResponse closes the detail screen.
 */
package com.evlerix.manager.rsaze.activity;

import app.response.UnitResponse;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import network.RequestHolder;
import requests.ApprovalRequest;
import listener.ActionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SubmitApprovalCallback implements Callback<String> {
    final DetailRequestExpenseActivity activity;
    final RequestHolder requestHolder;
    final ApprovalRequest request;

    SubmitApprovalCallback(DetailRequestExpenseActivity activity,
                                   RequestHolder requestHolder, ApprovalRequest request) {
        this.activity = activity;
        this.requestHolder = requestHolder;
        this.request = request;
    }

    @Override public void onFailure(Call<String> call, Throwable t) {
        // Without an attached session target, no dialog is shown and the activity stays open with
        // its buttons usable.
        if (activity.session.isTargetAttached()) {
            AppUtils.showConfirmDialog(activity.session,
                    activity.getString(R.string.error_connecting_to_server),
                    new ActionListener() {
                        @Override public void onConfirm() {
                            activity.submitApproval(request);
                        }

                        @Override public void cancel() {
                        }
                    });
        }
    }

    @Override public void onResponse(Call<String> call, Response<String> response) {
        UnitResponse unitResponse;
        String responseBody = AppUtils.handleResponse(requestHolder, activity.session, response);
        if (AppUtils.isNotBlank(responseBody)) {
            try {
                // The parsed object is not read; parsing only confirms the body is valid before
                // the screen is closed.
                unitResponse = AppUtils.newGson().fromJson(responseBody, UnitResponse.class);
            } catch (Exception e) {
                // On a parse error the activity stays open, so the user can press approve or
                // disapprove again.
                AppUtils.showProblemToast(activity.session);
                return;
            }
            // Closing the activity returns the user to the previous screen once the server has
            // accepted the action.
            activity.finish();
        }
    }
}
