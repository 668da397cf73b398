/*
 * Application subclass that prepares process-wide state at startup. It loads saved user info and
 * font paths into UserData through AppUtils and enables vector drawables from resources. Only
 * below API 22 does it install a Picasso singleton whose downloader uses RestClient's HTTP client.
 */
package com.evlerix.manager.rsaze.utility;

import android.app.Application;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import network.RestClient;

public class ApplicationRsazeManager extends Application {

    UserSession session;

    @Override
    public void onCreate() {
        super.onCreate();

        session = new UserSession(this);
        AppUtils.loadUserInfo(session);
        AppUtils.loadFonts();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Set up Picasso instance
            Picasso.Builder builder = new Picasso.Builder(this);
            RestClient helper = new RestClient();
            builder.downloader(new OkHttp3Downloader(helper.createHttpClient(session)));
            try {
                // setSingletonInstance throws IllegalStateException when a singleton already
                // exists; the exception is ignored, so the existing instance stays.
                Picasso.setSingletonInstance(builder.build());
            } catch (IllegalStateException ignored) {
            }
        }
    }
}
