/*
 * Confirming the project-summary error dialog calls loadProjectDetails again with the callback's
 * stored request. Cancelling does nothing.
 */
package com.evlerix.manager.rsaze.activity;

import listener.ActionListener;

class RetryProjectLoad implements ActionListener {
    final ProjectSummaryCallback callback;

    RetryProjectLoad(ProjectSummaryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.activity.loadProjectDetails(callback.request);
    }

    @Override
    public void cancel() {
    }
}
