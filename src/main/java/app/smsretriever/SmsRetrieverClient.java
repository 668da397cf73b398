package app.smsretriever;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import smsretrieverimpl.SmsRetrieverServiceClient;

/**
 * Base class for SMS Retriever API clients
 */
public abstract class SmsRetrieverClient
        extends GoogleApi<Api.ApiOptions.NoOptions> {

    /**
     * Key, builder and Api are static, so every client instance shares one Api descriptor; the key
     * links built service clients back to it.
     */
    private static final Api.ClientKey<SmsRetrieverServiceClient> clientKey = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<SmsRetrieverServiceClient, Api.ApiOptions.NoOptions> clientBuilder = new SmsRetrieverClientBuilder();

    private final static Api<Api.ApiOptions.NoOptions> api =
            new Api<>("SmsRetriever.API", clientBuilder, clientKey);

    /**
     * Constructs new instance of SmsRetrieverClient.
     * <p>
     * <b>Do not</b> use this constructor in your app - use {@link SmsRetrieverFactory#create} to obtain SmsRetrieverClient instead.
     */
    public SmsRetrieverClient(Context activity) {
        // Options are null because the Api is declared with NoOptions.
        super(activity, api, null, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

}
