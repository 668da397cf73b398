/*
 * Confirm handler for the retry dialog: onConfirm sends the status again using the config,
 * session, flag and context kept by the failed StatusCallback, and cancel does nothing.
 */
package com.evlerix.manager.rsaze.utility;

import listener.ActionListener;

class RetryAction implements ActionListener {
        final StatusCallback callback;

        RetryAction(StatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConfirm() {
            LinkOpener.submitStatus(callback.configData, callback.session, callback.status,callback.context);
        }

        @Override
        public void cancel()
        {}

    }
