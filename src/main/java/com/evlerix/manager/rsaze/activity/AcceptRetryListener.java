/*
 * Answers the connection-error dialog from AcceptCallback: confirming re-sends the same
 * accept-list PagingRequest through fetchAcceptRequests, and cancelling calls finishAffinity to
 * close the activity.
 */
package com.evlerix.manager.rsaze.activity;

import listener.ActionListener;

class AcceptRetryListener implements ActionListener {

    final AcceptCallback callback;

    AcceptRetryListener(AcceptCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        this.callback.activity.fetchAcceptRequests(this.callback.params);
    }

    @Override
    public void cancel() {
        this.callback.activity.finishAffinity();
    }
}
