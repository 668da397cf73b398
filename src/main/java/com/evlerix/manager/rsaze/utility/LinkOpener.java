/*
 * Static helpers for links, tokens and a status flag: one parses a token JSON and stores its token
 * encrypted in user preferences, one opens a link in a Custom Tab or a plain VIEW intent depending
 * on an ActionType, and one sends a status flag through an asynchronous request. StatusCallback
 * handles that request's result, and RetryAction can call submitStatus again.
 */
package com.evlerix.manager.rsaze.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.response.TokenResponse;

import com.evlerix.manager.rsaze.R;

import androidx.browser.customtabs.CustomTabsIntent;

import network.RequestHolder;
import request.ConfigData;

import java.util.ArrayList;

public class LinkOpener
{

    /**
     * Blank JSON does nothing, and JSON that fails to parse returns silently. A non-blank token is
     * written under "a8" in USER scope, where PrefsStore.put encrypts it.
     */
    public static void storeUserInfo(String json, UserSession userSession)
    {
        TokenResponse tokenResponse=null;
        if (AppUtils.isNotBlank(json))
        {
            try
            {
                tokenResponse = AppUtils.newDateGson().fromJson(json, TokenResponse.class);
            }
            catch (Exception e)
            {
                return;
            }
            if(AppUtils.isNotBlank(tokenResponse.token))
                userSession.getPrefs().put(PrefsStore.PrefScope.USER,"a8",tokenResponse.token);
        }

    }


    public static void openLink(Context context, String link, ActionType actionType, Activity activity, View view) {

        switch (actionType)
        {
            case CUSTOM_TAB_CHROME:
            {
                if (!AppUtils.isNotBlank(link)) return;
                if (!link.contains("http")) {
                    link = "http://" + link;
                }

                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                        .addDefaultShareMenuItem()
                        .setToolbarColor(context.getResources().getColor(R.color.action_bar_bg_color))
                        .setShowTitle(true)
                        .enableUrlBarHiding()
                        .build();
                // If the Custom Tab launch throws, the same URI is sent as a plain ACTION_VIEW
                // intent; that fallback call has no catch of its own.
                try
                {
                    customTabsIntent.launchUrl(context, Uri.parse(link));
                } catch (Exception e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
                break;
            }
            case DOWNLOAD_NEW_VERSION :
            {
                // Opens the same way as CUSTOM_TAB_CHROME, passing a null view.
                openLink(context,link, ActionType.CUSTOM_TAB_CHROME,activity,null);
                break;
            }
            case WEBVIEW :
            {
                if (!AppUtils.isNotBlank(link)) return;
                if (!link.contains("http")) {
                    link = "http://" + link;
                }
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // When no app can handle ACTION_VIEW, a toast is shown instead of letting
                // ActivityNotFoundException propagate.
                try {
                    context.startActivity(browser);
                } catch (ActivityNotFoundException ae) {
                    Toast.makeText(context, context.getString(R.string.you_have_not_app_for_show_profile_resume), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // NONE and any other constant do nothing.
            default: break;
        }
    }

    /**
     * A null request means nothing is sent and no progress is shown. The progress view is made
     * visible before enqueueing, and StatusCallback receives the outcome with the same arguments,
     * so a retry can resend them unchanged.
     */
    public static void submitStatus(ConfigData configData, UserSession userSession, boolean status,Context context)
    {
        RequestHolder request = AppUtils.createRequest(new ArrayList<String>() {{add("prHOZQ==\n");add("prHQbaoMjQ==\n");add("qLjfYqoMrJpAOCiF48sPliM=\n");}}, configData, userSession);
        if (request == null) return;
        userSession.showProgress();
        request.call.enqueue(new StatusCallback(request,userSession,status,context,configData));
    }

    public enum ActionType
    {
        WEBVIEW,DOWNLOAD_NEW_VERSION,CUSTOM_TAB_CHROME,NONE;
        /**
         * The result depends only on the argument and not on the constant it is called on. Only an
         * exact constant name matches; anything else maps to NONE, and a null argument throws
         * NullPointerException from the string switch.
         */
        public ActionType setStrType(String strType)
        {
            switch (strType)
            {
                case "CUSTOM_TAB_CHROME" :
                {
                    return CUSTOM_TAB_CHROME;
                }
                case "DOWNLOAD_NEW_VERSION" :
                {
                    return DOWNLOAD_NEW_VERSION;
                }
                case "WEBVIEW" :
                {
                    return WEBVIEW;
                }
                default :
                {
                    return NONE;
                }
            }
        }
    }

}
