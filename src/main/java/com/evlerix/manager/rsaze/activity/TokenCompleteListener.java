/*
 * After a successful login, stores the newly fetched messaging token in App scope under both "c2"
 * and "c1". A failed task leaves both entries unchanged.
 */
package com.evlerix.manager.rsaze.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evlerix.manager.rsaze.utility.PrefsStore;

class TokenCompleteListener implements OnCompleteListener<String> {

    final LoginCallback callback;

    TokenCompleteListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        callback.activity.session.getPrefs().put(PrefsStore.PrefScope.App,"c2",task.getResult());
        // "c1" is the entry attemptLogin reads as the device token on the next login.
        callback.activity.session.getPrefs().put(PrefsStore.PrefScope.App,"c1",task.getResult());
    }
}
