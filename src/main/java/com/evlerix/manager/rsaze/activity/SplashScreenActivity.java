/*
 * Decides the first screen at launch and, for a logged-in user, fetches the dashboard before
 * opening MainActivity. No layout is set; initBase only ties the session to the window's content
 * view. A successful reply is written to the session's preferences and its permissions to
 * SettingsStore. Its lists and counts then travel to MainActivity as intent extras. A failed call
 * asks whether to retry.
 */
package com.evlerix.manager.rsaze.activity;

import android.content.Intent;
import android.os.Bundle;

import app.response.DashboardResponse;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;

import listener.ActionListener;

import network.RequestHolder;

import request.DashboardRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.SettingsStore;

import java.util.ArrayList;

/**
 * The launcher: a logged-out user goes to the login screen; a logged-in one gets the dashboard,
 * its permissions and update info stored, and the home screen with the dashboard's lists.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        // A logged-out user never triggers the dashboard call, and finish keeps the splash out of
        // the back stack.
        if (!AppUtils.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        loadDashboard();
    }

    private void loadDashboard() {
        DashboardRequest request = new DashboardRequest();
        final RequestHolder requestHolder = AppUtils.createRequest(new ArrayList<String>() {{
            add("prHOZQ==\n");
            add("prHQbaoMjQ==\n");
            add("rLXKQawAkadPKiI=\n");
        }}, request, session);
        // A null holder stops here with no dialog and no navigation, leaving the splash on screen.
        if (requestHolder == null) {
            return;
        }
        requestHolder.call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                if (session.isTargetAttached()) {
                    AppUtils.showConfirmDialog(session, getString(R.string.error_connecting_to_server), new ActionListener() {
                        @Override
                        public void onConfirm() {
                            loadDashboard();
                        }

                        @Override
                        public void cancel() {
                            // finishAffinity closes this activity and the ones below it in the
                            // task, so refusing a retry exits.
                            finishAffinity();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String jsonBody = AppUtils.handleResponse(requestHolder, session, response);
                if (AppUtils.isNotBlank(jsonBody)) {
                    DashboardResponse reply;
                    try {
                        reply = AppUtils.newDateGson().fromJson(jsonBody, DashboardResponse.class);
                    } catch (Exception e) {
                        // A reply that fails to parse shows the problem toast and stays on the
                        // splash; nothing is saved and no screen opens.
                        AppUtils.showProblemToast(session);
                        return;
                    }
                    session.getPrefs().saveSettings(reply);
                    SettingsStore settings = SettingsStore.getInstance(SplashScreenActivity.this);
                    settings.open();
                    // Permissions are stored before MainActivity starts, so screens opened later,
                    // such as the request detail, can query them.
                    settings.savePermissions(reply.userPermissions);
                    settings.close();
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    // Extras q1, q2, q11 and q5 carry the lists, and q3, q4 and q12 carry their
                    // counts. The screen that reads them must use the same keys.
                    intent.putExtra("q1", reply.infoAwaitingReview);
                    intent.putExtra("q2", reply.infoRequestEdit);
                    intent.putExtra("q11", reply.expenses);
                    intent.putExtra("q5", reply.projects);
                    intent.putExtra("q3", reply.countInfoAwaitingReview);
                    intent.putExtra("q4", reply.countInfoRequestEdit);
                    intent.putExtra("q12", reply.countExpense);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
