// Stand-in for Firebase Auth internals (obfuscated Play services classes, not served by any
// registry): only what ll uses to send a call to the auth service.
package com.google.android.gms.internal.firebase_auth_api;

final class gg {

    final String value;

    gg(String value) {
        this.value = value;
    }
}
