/*
 * Answers the connection-error dialog from EditCallback: confirming re-sends the same edit-list
 * PagingRequest through fetchEditRequests, and cancelling calls finishAffinity to close the
 * activity.
 */
package com.evlerix.manager.rsaze.activity;

import listener.ActionListener;

class EditRetryListener implements ActionListener {

    final EditCallback callback;

    EditRetryListener(EditCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        this.callback.activity.fetchEditRequests(this.callback.params);
    }

    @Override
    public void cancel() {
        this.callback.activity.finishAffinity();
    }
}
