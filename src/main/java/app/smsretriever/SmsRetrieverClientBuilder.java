/*
 * Supplies the connection client for the Api declared in SmsRetrieverClient. Play services calls
 * buildClient, which returns a new SmsRetrieverServiceClient bound to the given context, looper,
 * settings and callbacks.
 */
package app.smsretriever;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import smsretrieverimpl.SmsRetrieverServiceClient;

final class SmsRetrieverClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper mainLooper, ClientSettings clientSettings, Object apiOptions, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        Api.ApiOptions.NoOptions options = (Api.ApiOptions.NoOptions) apiOptions;
        return new SmsRetrieverServiceClient(context, mainLooper, clientSettings, callbacks, failedListener);
    }

}
