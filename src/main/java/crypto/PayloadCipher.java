/*
 * All key and cipher work happens in the given CipherHelper. encrypt returns raw bytes, while
 * decrypt takes Base64 text.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Encrypts a request's payload and decrypts its reply with the CipherHelper it is given.
 */
public class PayloadCipher {
    private final CipherHelper cipherHelper;

    public PayloadCipher(CipherHelper cipherHelper) {
        this.cipherHelper = cipherHelper;
    }

    /**
     * Changes the key of the shared CipherHelper, so every other holder of that instance uses the
     * new key too.
     */
    public void setKey(String key) {
        cipherHelper.setKey(key);
    }

    /**
     * Crypto errors become IllegalStateException here, unlike decrypt, which throws them as
     * checked exceptions.
     */
    public byte[] encrypt(String text) {
        try {
            return cipherHelper.encryptBytes(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] decrypt(String base64) throws GeneralSecurityException {
        return cipherHelper.decryptBytes(base64);
    }
}
