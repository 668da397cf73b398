// Stand-in for the SMS Retriever client implementation (Play services internals, not served by
// any registry): the concrete client that app.smsretriever.SmsRetrieverFactory hands out.
package smsretrieverimpl;

import android.content.Context;

import app.smsretriever.SmsRetrieverClient;

public class SmsRetrieverClientImpl extends SmsRetrieverClient {

    public SmsRetrieverClientImpl(Context context) {
        super(context);
    }
}
