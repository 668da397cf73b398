/*
 * Carries out a remote call when given a client and a task completion source. It stores a new un
 * object, built from the held call and the source, on the call. It then sends the call's data
 * through the client's service.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

final class ll implements RemoteCall {
    private final ml a;

    ll(ml call) {
        this.a = call;
    }

    @Override
    public final void accept(Object client, Object completionSource) throws RemoteException {
        vn call = this.a;
        im service = (im) client;
        TaskCompletionSource source = (TaskCompletionSource) completionSource;
        call.u = new un<>(call, source);
        service.e().A(new gg(call.d.zzg()), call.b);
    }
}
