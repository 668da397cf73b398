/*
 * Receives the result of LinkOpener.submitStatus. A transport failure shows the error and a
 * confirm dialog whose RetryAction resubmits, but only while the session's target view is still
 * attached. A response is passed through AppUtils.handleResponse, and a parseable body saves the
 * flag in user preferences and confirms with a toast.
 */
package com.evlerix.manager.rsaze.utility;

import android.content.Context;
import android.widget.Toast;

import app.response.SimpleResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.evlerix.manager.rsaze.R;

import network.RequestHolder;
import request.ConfigData;

class StatusCallback implements Callback<String> {
        final RequestHolder request;
        final UserSession session;
        final boolean status;
        final Context context;
        final ConfigData configData;

        StatusCallback(RequestHolder request, UserSession session, boolean status, Context context, ConfigData configData) {
            this.request = request;
            this.session = session;
            this.status = status;
            this.context = context;
            this.configData = configData;
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // isTargetAttached also hides the progress view, so the overlay is cleared before
            // deciding whether any UI should be shown.
            if (session.isTargetAttached()) {
                Toast.makeText(session.context, t.toString(), Toast.LENGTH_LONG).show();
                AppUtils.showConfirmDialog(session, session.context.getString(R.string.error_connecting_to_server_or_invalid_domain), new RetryAction(this));
            }
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            String body = AppUtils.handleResponse(request, session, response);
            // A blank body from handleResponse ends handling with no preference change and no
            // toast.
            if (AppUtils.isNotBlank(body)) {
                SimpleResponse simpleResponse = null;
                try {
                    simpleResponse = AppUtils.newDateGson().fromJson(body, SimpleResponse.class);
                }
                catch (Exception e) {
                    AppUtils.showProblemToast(session);
                    return;
                }
                // The parsed object's fields are not checked, so any body that parses counts as
                // success. The flag is stored as "true" or "false" under "a9" and encrypted by
                // put.
                session.getPrefs().put(PrefsStore.PrefScope.USER, "a9", String.valueOf(status));
                Toast.makeText(context, context.getString(R.string.notification_status_change_registered_successfully), Toast.LENGTH_LONG).show();
            }
        }


    }
