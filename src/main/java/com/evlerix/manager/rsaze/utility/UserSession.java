/*
 * Per-screen session holding a context, an optional activity, a target view, a progress overlay
 * and a PrefsStore that is created on first use. savedDomain caches the decrypted "a2" user value
 * and is refreshed whenever getPrefs or getSavedDomain runs. bindViews must be called before
 * isTargetAttached, and showProgress does nothing until a progress view is bound.
 */
package com.evlerix.manager.rsaze.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;

public class UserSession
{
    public Context context;
    public String savedDomain;
    public Activity activity;
    public View targetView;
    private View progressView;
    private PrefsStore prefs;

    public UserSession(Context context)
    {
        // activity stays null unless the context is an Activity.
        if(context instanceof Activity){ try { activity= (Activity) context; } catch (Exception e) {} }
        this.context = context;
        // Creates prefs now, so getSavedDomain can use the field directly.
        getPrefs();
    }


    public String getSavedDomain()
    {
        // Reads the stored value again on each call and gives "" when nothing is stored.
        savedDomain = prefs.get(PrefsStore.PrefScope.USER,"a2","");
        return savedDomain;
    }
    public PrefsStore getPrefs()
    {
        // Every call also rereads and decrypts "a2" into savedDomain.
        if(prefs==null) prefs = new PrefsStore(context);
        savedDomain = prefs.get(PrefsStore.PrefScope.USER,"a2","");
        return prefs;
    }

    /**
     * Expects bindViews to have set targetView, and also hides the progress view as a side effect.
     */
    public boolean isTargetAttached()
    {
        if(progressView!=null)progressView.setVisibility(View.GONE);
        return ViewCompat.isAttachedToWindow(targetView);
    }

    public void bindViews(View targetView, View progressView)
    {
        this.progressView = progressView;
        this.targetView = targetView;
        if(this.progressView==null)return;
        // The overlay starts hidden until showProgress is called.
        this.progressView.setVisibility(View.GONE);
        // Swallow clicks while the progress overlay is shown.
        this.progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {}
        });
    }

    public void showProgress()
    {
        if(progressView!=null) progressView.setVisibility(View.VISIBLE);
    }
}
