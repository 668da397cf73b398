// Stand-in for Firebase Auth internals (obfuscated Play services classes, not served by any
// registry): only what ll uses to send a call to the auth service.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.android.gms.tasks.TaskCompletionSource;

final class un<T> {

    final vn call;
    final TaskCompletionSource<T> source;

    un(vn call, TaskCompletionSource<T> source) {
        this.call = call;
        this.source = source;
    }
}
