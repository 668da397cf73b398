/*
 * Answers the connection-error dialog from ExpenseCallback: confirming re-sends the same
 * expense-list PagingRequest through fetchExpenseRequests, and cancelling calls finishAffinity to
 * close the activity.
 */
package com.evlerix.manager.rsaze.activity;

import listener.ActionListener;

class ExpenseRetryListener implements ActionListener {

    final ExpenseCallback callback;

    ExpenseRetryListener(ExpenseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        this.callback.activity.fetchExpenseRequests(this.callback.params);
    }

    @Override
    public void cancel() {
        this.callback.activity.finishAffinity();
    }
}
