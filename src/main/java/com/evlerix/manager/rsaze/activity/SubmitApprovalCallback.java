package com.evlerix.manager.rsaze.activity;

import b7.b_2;
import b7.d_2;
import b7.t_2;

import app.response.UnitResponse;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import network.RequestHolder;
import requests.ApprovalRequest;
import listener.ActionListener;

/**
 * Handles the approve or disapprove submission. The detail screen closes once the reply parses.
 */
class SubmitApprovalCallback implements d_2<String> {
    final DetailRequestExpenseActivity activity;
    final RequestHolder requestHolder;
    final ApprovalRequest request;

    SubmitApprovalCallback(DetailRequestExpenseActivity activity,
                                   RequestHolder requestHolder, ApprovalRequest request) {
        this.activity = activity;
        this.requestHolder = requestHolder;
        this.request = request;
    }

    /**
     * A retry resends the same request object, so the original action is kept.
     */
    @Override public void a(b_2<String> call, Throwable t) {
        if (activity.progressHelper.isActive()) {
            AppUtils.showConfirmDialog(activity.progressHelper,
                    activity.getString(R.string.error_connecting_to_server),
                    new ActionListener() {
                        @Override public void confirm() {
                            activity.submitApproval(request);
                        }

                        @Override public void cancel() {
                        }
                    });
        }
    }

    @Override public void b(b_2<String> call, t_2<String> response) {
        UnitResponse unitResponse;
        String responseBody = AppUtils.handleResponse(requestHolder, activity.progressHelper, response);
        if (AppUtils.isNotBlank(responseBody)) {
            try {
                unitResponse = AppUtils.newGson().h(responseBody, UnitResponse.class);
            } catch (Exception e) {
                AppUtils.showProblemToast(activity.progressHelper);
                return;
            }
            // The screen closes only after a non-blank, parseable reply. A failure leaves it open
            // so the user can act again.
            activity.finish();
        }
    }
}
