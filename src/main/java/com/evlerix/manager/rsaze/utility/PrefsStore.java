/*
 * Wraps three SharedPreferences stores: a settings file, a user file and the app default
 * preferences. SETTING and USER values are encrypted with a CipherHelper on write and decrypted on
 * read, while App values are kept as plain strings. get falls back to the stored raw text when
 * decryption fails, and to the caller's default when nothing is stored. saveSettings and saveUser
 * write batches of response fields under short keys and apply them only once all required fields
 * are staged.
 */
package com.evlerix.manager.rsaze.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.response.DashboardResponse;
import app.response.UserResponse;

import crypto.CipherHelper;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class PrefsStore
{
    private Context context;
    public SharedPreferences settingsPrefs;
    public SharedPreferences userPrefs;
    public SharedPreferences appPrefs;

    public enum PrefScope {All, USER, SETTING, App}

    public PrefsStore(Context context) {
        this.context = context;
        settingsPrefs = this.context.getSharedPreferences("abcde", Context.MODE_PRIVATE);
        userPrefs = this.context.getSharedPreferences("efghi", Context.MODE_PRIVATE);
        appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A blank value returns defVal. A null helper is created and initialised here. Any exception
     * from init or decrypt returns the stored text unchanged, so a value that was never encrypted
     * still reads back.
     */
    private String decryptOrDefault(final String value,final String defVal,CipherHelper cipherHelper)
    {
        String decryptedVal;
        if (AppUtils.isNotBlank(value)) {
            try {
                if(cipherHelper==null) {
                    cipherHelper = new CipherHelper();
                    cipherHelper.init();
                }
                decryptedVal = cipherHelper.decrypt(value);
            }
            catch (Exception e) {
                decryptedVal = value;
            }
        }
        else
        {
            decryptedVal=defVal;
        }
        return decryptedVal;
    }

    /**
     * The value's string form is used, so a Boolean false becomes "false" and is stored, while
     * null, blank or exactly "0" (for example an Integer 0) removes the key and returns false.
     * Changes are only staged on the editor, so the caller must apply them; encryption errors
     * propagate.
     */
    private boolean putEncrypted(Object value,String key,CipherHelper cipherHelper,SharedPreferences.Editor prefsEditor) throws Exception
    {
        String encrypt = "";
        if (value != null) {
            encrypt = value.toString();
        }
        if (AppUtils.isNotBlank(encrypt) && !encrypt.equals("0")) {
            encrypt = cipherHelper.encrypt(encrypt);
        } else {
            prefsEditor.remove(key);
            return false;
        }
        prefsEditor.putString(key, encrypt);
        return true;
    }

    /**
     * Each clear uses apply, so the files are written asynchronously; All clears all three stores.
     */
    public void clear(PrefScope scope) {
        if (scope == PrefScope.SETTING) settingsPrefs.edit().clear().apply();
        else if (scope == PrefScope.USER) userPrefs.edit().clear().apply();
        else if (scope == PrefScope.App) appPrefs.edit().clear().apply();
        else if (scope == PrefScope.All)
        {
            userPrefs.edit().clear().apply();
            settingsPrefs.edit().clear().apply();
            appPrefs.edit().clear().apply();
        }
    }

    public String get(PrefScope scope, String key, String defVal)
    {
        String valueStr;
        // SETTING and USER read with an empty default so that decryptOrDefault can substitute
        // defVal, while App returns defVal directly. Any scope other than SETTING or App,
        // including All, reads the user store.
        if (scope == PrefScope.SETTING) valueStr = settingsPrefs.getString(key, "");
        else if (scope == PrefScope.App) valueStr = appPrefs.getString(key, defVal);
        else valueStr = userPrefs.getString(key, "");
        return (scope == PrefScope.App) ? valueStr : decryptOrDefault(valueStr, defVal, null);
    }

    public Boolean saveSettings(DashboardResponse dashboardResponse)
    {
        // A missing response or update block writes nothing and returns FALSE.
        if(dashboardResponse==null || dashboardResponse.update==null) return Boolean.FALSE;
        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
        try {
            CipherHelper cipherHelper = new CipherHelper();
            cipherHelper.init();

            DashboardResponse.UpdateInfo updateInfo = dashboardResponse.update;
            // Fields whose string form is blank or "0" are removed from the settings store rather
            // than stored.
            putEncrypted(updateInfo.needUpdate, "b1", cipherHelper, settingsEditor);
            putEncrypted(updateInfo.forceUpdate, "b2", cipherHelper, settingsEditor);
            putEncrypted(updateInfo.message, "b3", cipherHelper, settingsEditor);


            // Reached only if all three entries were staged; an exception before this point skips
            // apply, so none of them is saved.
            settingsEditor.apply();
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    public Boolean put(PrefScope scope, String key, String value)
    {
        // App scope is stored unencrypted and always reports TRUE, even for a null value.
        if(scope==PrefScope.App)
        {
            appPrefs.edit().putString(key,value).apply();
            return Boolean.TRUE;
        }

        // Both USER and All write to the user store.
        SharedPreferences thisPref = (scope == PrefScope.SETTING) ? settingsPrefs : userPrefs;
        SharedPreferences.Editor prefsEditor = thisPref.edit();

        CipherHelper cipherHelper = null;
        try {
            cipherHelper = new CipherHelper();
            cipherHelper.init();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        // A null or empty key or value returns FALSE and leaves the stored entry untouched; an
        // encryption error also returns FALSE.
        if(cipherHelper!=null && key!=null && value!=null && !key.equals("") && !value.equals("") )
        {
            try {
                value = cipherHelper.encrypt(value);
                prefsEditor.putString(key, value);
                prefsEditor.apply();
                return Boolean.TRUE;
            } catch (Exception e) { }
        }
        return Boolean.FALSE;
    }


    /**
     * The first four fields are required: if any is blank or "0", the method returns false before
     * apply, so nothing from this call is saved. The next four are optional and are removed when
     * blank. The access token is stored under both "a3" and "a8". A null response or userInfo
     * throws inside the try and gives false.
     */
    public boolean saveUser(UserResponse userResponse) {

        SharedPreferences.Editor prefsEditor = userPrefs.edit();

        CipherHelper cipherHelper = null;
        try {
            cipherHelper = new CipherHelper();
            cipherHelper.init();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        if (cipherHelper == null) return false;
        try
        {
            UserResponse.UserInfo userInfo = userResponse.userInfo;
            if (!putEncrypted(userInfo.accessToken, "a3", cipherHelper, prefsEditor)) { return false; }
            if (!putEncrypted(userInfo.userId, "a1", cipherHelper, prefsEditor)) { return false; }

            if (!putEncrypted(userInfo.role, "a7", cipherHelper, prefsEditor)) { return false; }
            if (!putEncrypted(userInfo.accessToken, "a8", cipherHelper, prefsEditor)) { return false; }
            putEncrypted(userInfo.mobile, "a6", cipherHelper, prefsEditor);
            putEncrypted(userInfo.lastName, "a5", cipherHelper, prefsEditor);
            putEncrypted(userInfo.firstName, "a4", cipherHelper, prefsEditor);
            putEncrypted(userInfo.notif, "a9", cipherHelper, prefsEditor);

            prefsEditor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
