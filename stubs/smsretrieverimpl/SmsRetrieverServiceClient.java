// Stand-in for the SMS Retriever service connection (Play services internals, not served by any
// registry): a GmsClient that binds the SMS Retriever service of Google Play services and exposes
// its binder without a typed interface, since no caller issues calls through it.
package smsretrieverimpl;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class SmsRetrieverServiceClient extends GmsClient<IInterface> {

    // Placeholder: the real service id is not visible in the jars here, and Play services routes
    // the service request by it, so set the real value before connecting on a device.
    private static final int SERVICE_ID = 0;

    public SmsRetrieverServiceClient(Context context, Looper looper, ClientSettings clientSettings,
            ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, looper, SERVICE_ID, clientSettings, callbacks, failedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return () -> binder;
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START";
    }

    @Override
    public int getMinApkVersion() {
        return 12451000;
    }
}
