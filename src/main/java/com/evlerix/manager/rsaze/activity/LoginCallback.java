/*
 * Handles the reply to the login call. A network failure offers a retry dialog whose RetryListener
 * calls submitLogin again with the same request. A reply is parsed as a UserResponse. A missing
 * userInfo or a failed save clears user scope and shows the server message or a generic toast. A
 * saved user loads user info, refetches the messaging token through TokenCompleteListener, opens
 * SplashScreenActivity and finishes the login screen.
 */
package com.evlerix.manager.rsaze.activity;

import android.content.Intent;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.firebase.messaging.FirebaseMessaging;
import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.PrefsStore;

import app.response.UserResponse;

import network.RequestHolder;

import model.LoginRequest;

class LoginCallback implements Callback<String> {

    /**
     * These are package-visible so RetryListener and TokenCompleteListener can reach the activity,
     * its session and the original request.
     */
    final LoginActivity activity;
    final RequestHolder requestHolder;
    final LoginRequest request;

    LoginCallback(LoginActivity activity, RequestHolder holder, LoginRequest request) {
        this.activity = activity;
        this.requestHolder = holder;
        this.request = request;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The retry dialog appears only while the screen is still attached; otherwise it shows
        // nothing.
        if (activity.session.isTargetAttached()) {
            AppUtils.showConfirmDialog(activity.session,
                    activity.getString(R.string.error_connecting_to_server_or_invalid_domain),
                    new RetryListener(this));
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // A blank result from handleResponse means there is nothing to parse, so only the user
        // scope is cleared in the else branch.
        String resp = AppUtils.handleResponse(requestHolder, activity.session, response);
        if (AppUtils.isNotBlank(resp)) {
            UserResponse userResponse;
            try {
                // A parse error shows the generic toast and returns without clearing user scope.
                userResponse = AppUtils.newDateGson().fromJson(resp, UserResponse.class);
            } catch (Exception ex) {
                AppUtils.showProblemToast(activity.session);
                return;
            }
            if (userResponse.userInfo == null || !activity.session.getPrefs().saveUser(userResponse)) {
                activity.session.getPrefs().clear(PrefsStore.PrefScope.USER);
                // A non-blank server message is shown in preference to the generic problem toast.
                if (AppUtils.isNotBlank(userResponse.message)) {
                    Toast.makeText(activity.session.context, userResponse.message, Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.showProblemToast(activity.session);
                }
            } else {
                AppUtils.loadUserInfo(activity.session);
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenCompleteListener(this));
                Intent intent = new Intent(activity, SplashScreenActivity.class);
                activity.startActivity(intent);
                // Finishing removes the login screen, so Back from the splash screen does not
                // return to it.
                activity.finish();
            }
        } else {
            activity.session.getPrefs().clear(PrefsStore.PrefScope.USER);
        }
    }
}
