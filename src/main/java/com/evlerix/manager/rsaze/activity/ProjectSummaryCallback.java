/*
 * Handles the reply to a project-summary request started by MainActivity.loadProjectDetails. It
 * keeps the activity, the request holder and the SessionConfig, so a failed call can be retried
 * with the same request through RetryProjectLoad. A readable reply is parsed into ProjectResponse
 * and shown with showProjectSummary. Then the no-project placeholder is hidden and its animation
 * cancelled.
 */
package com.evlerix.manager.rsaze.activity;

import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import app.response.ProjectResponse;

import network.RequestHolder;

import request.SessionConfig;

class ProjectSummaryCallback implements Callback<String> {
    final MainActivity activity;
    final RequestHolder holder;
    final SessionConfig request;

    ProjectSummaryCallback(MainActivity activity, RequestHolder requestHolder, SessionConfig request) {
        this.activity = activity;
        this.holder = requestHolder;
        this.request = request;
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        // Retry is offered only while the session target is attached.
        if (activity.session.isTargetAttached()) {
            AppUtils.showConfirmDialog(activity.session, activity.getString(R.string.error_connecting_to_server), new RetryProjectLoad(this));
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        String jsonBody = AppUtils.handleResponse(holder, activity.session, response);
        if (AppUtils.isNotBlank(jsonBody)) {
            ProjectResponse projectResp;
            try {
                // A parse exception shows a problem toast and leaves the placeholder and animation
                // on screen.
                projectResp = AppUtils.newDateGson().fromJson(jsonBody, ProjectResponse.class);
            } catch (Exception e) {
                AppUtils.showProblemToast(this.activity.session);
                return;
            }
            activity.showProjectSummary(projectResp);
            activity.noProjectLayout.setVisibility(View.GONE);
            activity.loadingAnimation.cancelAnimation();
        }
    }
}
