package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode, so a text keeps its length (the path entries are not whole blocks). The
 * AES key is the SHA-256 of the key string; text goes in and out as Base64.
 */
public class CipherHelper {
    // The app's own key for the values kept in the SETTING and USER preferences.
    private static final String PREFS_KEY = "PREFS_CIPHER_KEY";
    private static final IvParameterSpec IV = new IvParameterSpec(new byte[16]);

    private final Cipher cipher;
    private SecretKeySpec key;

    public CipherHelper() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CTR/NoPadding");
    }

    public void init() {
        setKey(PREFS_KEY);
    }

    public void setKey(String keyText) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(hash, "AES");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encryptBytes(byte[] plain) throws GeneralSecurityException {
        cipher.init(Cipher.ENCRYPT_MODE, key, IV);
        return cipher.doFinal(plain);
    }

    public byte[] decryptBytes(String base64) throws GeneralSecurityException {
        cipher.init(Cipher.DECRYPT_MODE, key, IV);
        return cipher.doFinal(Base64.decode(base64, Base64.DEFAULT));
    }

    public String encrypt(String plain) throws GeneralSecurityException {
        return Base64.encodeToString(encryptBytes(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String base64) throws GeneralSecurityException {
        return new String(decryptBytes(base64), StandardCharsets.UTF_8);
    }
}
