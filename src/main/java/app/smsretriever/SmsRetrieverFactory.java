package app.smsretriever;

import android.content.Context;

import smsretrieverimpl.SmsRetrieverClientImpl;

/**
 * Factory for creating SMS Retriever API clients.
 */
public final class SmsRetrieverFactory {

    /**
     * Factory method for creating regular API client
     *
     * @return new instance of SmsRetrieverClient.
     */
    public static SmsRetrieverClient create(Context context) {
        // Returns a new client on every call; nothing is cached or shared between callers.
        return new SmsRetrieverClientImpl(context);
    }

}
