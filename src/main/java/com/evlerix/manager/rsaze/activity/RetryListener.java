/*
 * Confirming the retry dialog resends the original LoginRequest through submitLogin; cancelling
 * does nothing.
 */
package com.evlerix.manager.rsaze.activity;

import listener.ActionListener;

class RetryListener implements ActionListener {

    final LoginCallback callback;

    RetryListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.activity.submitLogin(callback.request);
    }

    @Override
    public void cancel() {
    }
}
