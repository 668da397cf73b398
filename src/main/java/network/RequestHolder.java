package network;

import crypto.PayloadCipher;

import retrofit2.Call;

/**
 * A built request: the call to enqueue, and the cipher and key that decrypt its reply.
 */
public class RequestHolder {
    public Call<String> call;
    public PayloadCipher cipher;
    public String key;
}
