/*
 * Static helpers shared across the app: they copy saved preferences into the global AppSettings
 * and UserData fields, show dialogs, snackbars and toasts, convert digits between Arabic-Indic,
 * Persian and ASCII forms, and do exact decimal arithmetic through BigDecimal. The network path
 * runs through two methods. createRequest builds an encrypted POST and returns a RequestHolder
 * carrying the call, the cipher and the per-request key. handleResponse later takes that same
 * holder to decrypt and check the reply. Both build the base URL from the session's saved domain,
 * and handleResponse calls loadUserInfo when UserData.token is blank.
 */
package com.evlerix.manager.rsaze.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.activity.UpdateActivity;

import config.AppSettings;
import config.UserData;

import crypto.CipherHelper;
import crypto.PayloadCipher;


import listener.ActionListener;

import network.ApiService;
import network.RequestHolder;
import network.RestClient;

import request.BaseRequest;
import request.SecureRequest;

import retrofit2.Response;

import app.response.BaseResponse;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Defaults to BAZAR; it is a mutable static, so any code can switch the current store for the
     * rest of the process.
     */
    public static StoreType currentStore = StoreType.BAZAR;

    /**
     * Reads the update flags from app-scope prefs; missing keys fall back to "0" and "", so no
     * update is flagged. A stored value that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    public static void loadSettings(UserSession session) {
        AppSettings.forceUpdate = Integer.parseInt(session.getPrefs().get(PrefsStore.PrefScope.App, "b2", "0"));
        AppSettings.needUpdate = Integer.parseInt(session.getPrefs().get(PrefsStore.PrefScope.App, "b1", "0"));
        AppSettings.updateMessage = session.getPrefs().get(PrefsStore.PrefScope.App, "b3", "");
    }

    /**
     * The positive button is labelled with the try_again string and the negative with cancel, and
     * one shared listener routes BUTTON_POSITIVE to onConfirm and BUTTON_NEGATIVE to cancel.
     * Dismissing the dialog with back or an outside touch fires neither callback.
     */
    public static void showConfirmDialog(UserSession session, String message, ActionListener listener) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        listener.onConfirm();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        listener.cancel();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(session.context);
        builder.setMessage(message).setPositiveButton(session.context.getString(R.string.try_again), dialogClickListener)
                .setNegativeButton(session.context.getString(R.string.cancel), dialogClickListener).show();
    }

    public static void showSnackbar(Activity activity, String message, int duration) {
        View view = activity.findViewById(android.R.id.content);
        showSnackbarWithAction(view, message, duration, null);
    }

    public static void showSnackbarView(View rootView, String message, int duration) {
        showSnackbarWithAction(rootView, message, duration, null);
    }

    /**
     * setGravity centres the text on every API level, while setTextAlignment is applied only from
     * API 23 (M). The click listener goes on the message text view itself, not on a Snackbar
     * action, and a null listener sets none.
     */
    public static void showSnackbarWithAction(View rootView, String message, int duration, View.OnClickListener onClickListener) {
        Snackbar s = Snackbar.make(rootView, message, duration);
        TextView tv = s.getView().findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        tv.setOnClickListener(onClickListener);
        s.show();
    }

    /**
     * Builds each BigDecimal from the double's shortest string form, so 0.1 + 0.2 gives 0.3
     * instead of 0.30000000000000004. NaN or infinite inputs make the BigDecimal constructor throw
     * NumberFormatException.
     */
    public static double addPrecise(double a, double b) {
        BigDecimal aBig = new BigDecimal(String.valueOf(a));
        BigDecimal bBig = new BigDecimal(String.valueOf(b));
        BigDecimal cBig = aBig.add(bBig);
        return Double.parseDouble(cBig.toString());
    }

    /**
     * The check ignores case: "true", "1", "ok" and "y" give true, while null and any other text
     * give false. The boxed result is never null.
     */
    public static Boolean toBoolean(Object value) {
        if (value == null)
            return false;
        String s = value.toString().toLowerCase();
        return s.equals("true") || s.equals("1") || s.equals("ok") || s.equals("y");
    }

    /**
     * Copies the user-scope prefs into the UserData statics; missing keys give 0, empty strings or
     * false. The token is assigned twice, first from a3 and then from a8, so the a8 value is what
     * remains.
     */
    public static void loadUserInfo(UserSession session) {
        UserData.userId = Integer.parseInt(session.getPrefs().get(PrefsStore.PrefScope.USER, "a1", "0"));
        UserData.domain = session.getPrefs().get(PrefsStore.PrefScope.USER, "a2", "");
        UserData.userTitle = session.getPrefs().get(PrefsStore.PrefScope.USER, "a7", "");
        UserData.token = session.getPrefs().get(PrefsStore.PrefScope.USER, "a3", "");
        UserData.userName = session.getPrefs().get(PrefsStore.PrefScope.USER, "a6", "");

        UserData.token = session.getPrefs().get(PrefsStore.PrefScope.USER, "a8", "");
        UserData.notificationEnabled = Boolean.parseBoolean(session.getPrefs().get(PrefsStore.PrefScope.USER, "a9", "false"));

    }

    public static void openUpdateActivity(Context context) {
        Intent intent = new Intent(context, UpdateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Takes a raw List; gives true only for a non-null list with at least one element.
     */
    public static Boolean isNotEmpty(List list) {
        return list != null && list.size() != 0;
    }

    /**
     * Sets the three font asset paths; resetSettings writes the same paths.
     */
    public static void loadFonts() {
        UserData.lightFont = "fonts/persian_light.ttf";
        UserData.mediumFont = "fonts/persian_medium.ttf";
        UserData.boldFont = "fonts/persian_bold.ttf";
    }

    /**
     * Trims first, so whitespace-only text such as "  " gives false, as does null.
     */
    public static Boolean isNotBlank(String s) {
        return s != null && !s.trim().equals("");
    }

    /**
     * Clears only the in-memory fields and writes nothing to prefs; userTitle and
     * notificationEnabled keep their values. Afterwards isLoggedIn returns false because userId is
     * 0.
     */
    public static void resetSettings(UserSession session) {
        UserData.lightFont = "fonts/persian_light.ttf";
        UserData.mediumFont = "fonts/persian_medium.ttf";
        UserData.boldFont = "fonts/persian_bold.ttf";
        UserData.userId = 0;
        UserData.userName = "";
        UserData.token = "";
        UserData.domain = "";
    }

    /**
     * Maps both Arabic-Indic and Extended Persian digits to ASCII. It then turns the Arabic
     * thousands separator and the Arabic comma into ',' and the Arabic decimal separator into '.',
     * so "۱٬۲۳۴٫۵" becomes "1,234.5". A null value becomes the text "null".
     */
    public static String toEnglishDigits(Object value) {
        return ("" + ("" + value)
                .replaceAll("١", "1")
                .replaceAll("٢", "2")
                .replaceAll("٣", "3")
                .replaceAll("٤", "4")
                .replaceAll("٥", "5")
                .replaceAll("٦", "6")
                .replaceAll("٧", "7")
                .replaceAll("٨", "8")
                .replaceAll("٩", "9")
                .replaceAll("٠", "0"))
                .replaceAll("۱", "1")
                .replaceAll("۲", "2")
                .replaceAll("۳", "3")
                .replaceAll("۴", "4")
                .replaceAll("۵", "5")
                .replaceAll("۶", "6")
                .replaceAll("۷", "7")
                .replaceAll("۸", "8")
                .replaceAll("۹", "9")
                .replaceAll("۰", "0")
                .replace("٬", ",")
                .replace("،", ",")
                .replace("٫", ".");
    }

    /**
     * Only ASCII digits change and separators stay as they are, so 1,234.5 becomes ۱,۲۳۴.۵.
     */
    public static String toPersianDigits(Object value) {
        return ("" + value)
                .replaceAll("1", "۱")
                .replaceAll("2", "۲")
                .replaceAll("3", "۳")
                .replaceAll("4", "۴")
                .replaceAll("5", "۵")
                .replaceAll("6", "۶")
                .replaceAll("7", "۷")
                .replaceAll("8", "۸")
                .replaceAll("9", "۹")
                .replaceAll("0", "۰");
    }

    /**
     * Same result as toPersianDigits, with no extra formatting.
     */
    public static String formatPersian(Object value) {
        return toPersianDigits(value);
    }

    /**
     * Groups thousands and keeps up to two decimals. It then converts back to ASCII any localized
     * digits or separators the default-locale formatter produced, so "1234567.891" gives
     * "1,234,567.89". An empty string returns "", and text that is not a number makes parseDouble
     * throw.
     */
    public static String formatPrice(String value, Context context) {
        String finalPrice = "";
        if (!value.isEmpty()) {
            double in = Double.parseDouble(value);
            DecimalFormat formatter = new DecimalFormat("#,##0.##");
            finalPrice = AppUtils.toEnglishDigits(formatter.format(in));
        }
        return finalPrice;
    }

    /**
     * Builds the encrypted POST in stages. Each path segment is decrypted with the path cipher,
     * except two fixed encoded segments that map straight to "mapi" and "manager". Segments are
     * joined with '/', so three segments give "a/b/c". Any exception while building the path or
     * the cipher is printed and the method returns null, so callers must check for null. The
     * request must be a BaseRequest, or the cast throws ClassCastException.
     */
    public static RequestHolder createRequest(ArrayList<String> pathSettings, Object request, UserSession session) {
        StringBuilder sb = new StringBuilder();
        PayloadCipher payloadCipher = null;
        try {
            CipherHelper pathCipher = new CipherHelper();
            pathCipher.setKey("PATH_CIPHER_KEY_PLACEHOLDER");
            for (int i = 0; i < pathSettings.size(); i++) {
                switch (pathSettings.get(i)) {
                    case "prHOZQ==\n":
                        sb.append("mapi");
                        break;
                    case "prHQbaoMjQ==\n":
                        sb.append("manager");
                        break;
                    default:
                        sb.append(pathCipher.decrypt(pathSettings.get(i)));
                }
                // Adds the separator only between segments, so a single segment gets none and no
                // trailing slash appears.
                if (pathSettings.size() > 1 && i != pathSettings.size() - 1)
                    sb.append("/");
            }
            // The payload cipher exists only if the whole path loop finished without throwing.
            payloadCipher = new PayloadCipher(pathCipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payloadCipher == null)
            return null;

        String path = sb.toString();
        // The request's own key encrypts the JSON body, and the same key is stored in the holder
        // so handleResponse can decrypt the reply.
        String key = ((BaseRequest) request).key;
        payloadCipher.setKey(key);

        String data = AppUtils.newGson().toJson(request);
        byte[] encrypted = payloadCipher.encrypt(data);
        String encryptedData = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        // Re-keys the same cipher with a fixed key to encrypt the request key itself, so data[0]
        // is the encrypted body and data[1] the encrypted key, both Base64 without line breaks.
        // The cipher is left holding this fixed key, which is why handleResponse sets rh.key again
        // before decrypting.
        payloadCipher.setKey("PAYLOAD_CIPHER_KEY_PLACEHOLDER");
        encrypted = payloadCipher.encrypt(key);
        String encryptedKey = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        ArrayList<String> input = new ArrayList<>();
        input.add(encryptedData);
        input.add(encryptedKey);
        SecureRequest s = new SecureRequest();
        s.setData(input);
        // sendingS is only logged; the call posts the SecureRequest object s itself.
        final String sendingS = AppUtils.newDateGson().toJson(s);

        Log.d("API", "**************************************************************************");
        Log.d("API", AppUtils.getBaseUrl(session) + path);
        Log.d("API", "--------------------------------------------------------------------------");
        Log.d("API", sendingS);
        Log.d("API", "**************************************************************************");

        // A new RestClient is built for every request, pointed at the session's saved domain.
        RestClient rest = new RestClient(session, AppUtils.getBaseUrl(session));

        ApiService api = rest.getApi();
        RequestHolder rh = new RequestHolder();
        rh.call = api.post(path, s);
        rh.cipher = payloadCipher;
        rh.key = key;
        return rh;
    }

    /**
     * Draws 16 characters uniformly from 62 letters and digits using SecureRandom.
     */
    public static String randomString() {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

        int x = 0;
        while (sb.length() < 16) {
            x = random.nextInt(str.length());
            sb.append(str.charAt(x));
        }
        return sb.toString();
    }

    /**
     * Picks the largest non-zero unit, using 365-day years, 30-day months and 7-day weeks with
     * truncating division. For example, 45 days gives 1 month and 400 days gives 1 year; on the
     * same day, 90 minutes gives 1 hour and 25 seconds gives the several-seconds text. Days are
     * whole 24-hour spans, not calendar days. Future dates give negative counts, and a date less
     * than a minute ahead shows the now text.
     */
    public static String timeAgo(Context c, Date date) {
        StringBuilder result = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar now = Calendar.getInstance();

        int dayDiff = daysBetween(cal.getTime(), now.getTime());

        int year = dayDiff / 365;
        if (year == 0) {
            int month = dayDiff / 30;
            if (month == 0) {
                int week = dayDiff / 7;
                if (week == 0) {
                    if (dayDiff == 0) {
                        int minutes = minutesBetween(cal.getTime(), now.getTime());
                        int hours = minutes / 60;
                        if (hours == 0) {
                            if (minutes == 0) {
                                int sec = secondsBetween(cal.getTime(), now.getTime());
                                if (sec <= 10)
                                    result.append(c.getString(R.string.now));
                                else if (sec <= 30)
                                    result.append(c.getString(R.string.several_sec));
                                else if (sec <= 60)
                                    result.append(sec).append(" ").append(c.getString(R.string.sec_ago));
                            } else
                                result.append(minutes).append(" ").append(c.getString(R.string.min_ago));

                        } else
                            result.append(hours).append(" ").append(c.getString(R.string.hour_ago));

                    } else
                        result.append(dayDiff).append(" ").append(c.getString(R.string.day_ago));

                } else
                    result.append(week).append(" ").append(c.getString(R.string.week_ago));

            } else
                result.append(month).append(" ").append(c.getString(R.string.month_ago));
        } else
            result.append(year).append(" ").append(c.getString(R.string.year_ago));

        return result.toString();
    }

    public static String getUserBaseUrl(Context context) {
        String domain = new PrefsStore(context).get(PrefsStore.PrefScope.USER, "a2", "");
        return "https://" + domain + "/";
    }

    /**
     * Unlike getUserBaseUrl it takes the domain from the session; createRequest uses it both for
     * logging and for the RestClient.
     */
    public static String getBaseUrl(UserSession session) {

        return "https://" + session.getSavedDomain() + "/";
    }

    /**
     * Used for SecureRequest output and BaseResponse parsing; dates are read and written as
     * yyyy-MM-dd HH:mm:ss.
     */
    public static Gson newDateGson() {

        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .disableHtmlEscaping().create();
    }

    /**
     * Used to serialize the plain request before it is encrypted.
     */
    public static Gson newGson() {

        return new GsonBuilder().setLenient()
                .create();
    }

    /**
     * Relies on loadUserInfo having run; userId 0 is the logged-out value that resetSettings
     * restores.
     */
    public static boolean isLoggedIn() {
        return UserData.userId != 0;
    }

    /**
     * Here and in the two methods below, integer division truncates towards zero, so 47 hours
     * gives 1 day and a negative span gives zero or a negative count.
     */
    public static int daysBetween(Date d1, Date d2) {

        return (int) ((d2.getTime() - d1.getTime()) / DateUtils.DAY_IN_MILLIS);
    }

    public static int minutesBetween(Date d1, Date d2) {

        return (int) ((d2.getTime() - d1.getTime()) / DateUtils.MINUTE_IN_MILLIS);
    }

    public static int secondsBetween(Date d1, Date d2) {

        return (int) ((d2.getTime() - d1.getTime()) / DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Also true while a connection is still being set up; a missing connectivity service gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    // Returns the first host-like part of the text, or "false" when there is none.
    public static String extractDomain(String s) {
        Matcher matcher = Pattern.compile("([a-zA-Z0-9]+[^w](-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}").matcher(s);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "false";
    }

    /**
     * Follows the same string-based BigDecimal path as addPrecise. The result takes the sign of a,
     * so 5.5 and -2 give 1.5, and a zero b throws ArithmeticException.
     */
    public static double remainderPrecise(double a, double b) {
        BigDecimal aBig = new BigDecimal(String.valueOf(a));
        BigDecimal bBig = new BigDecimal(String.valueOf(b));
        BigDecimal cBig = aBig.remainder(bBig);
        return Double.parseDouble(cBig.toString());
    }

    /**
     * Drops the last suffix characters, so ("abcde", 2) gives "abc". A negative count or one
     * beyond the length throws StringIndexOutOfBoundsException.
     */
    public static String removeSuffix(String s, int suffix) {
        return s.substring(0, s.length() - suffix);
    }

    /**
     * Returns the decrypted body only when the session is still attached, the HTTP call succeeded
     * and the parsed BaseResponse has status true; every other path shows a toast and returns
     * null. rh must be the holder returned by createRequest, because its cipher and key decrypt
     * the reply.
     */
    public static String handleResponse(RequestHolder rh, UserSession session, Response<String> httpResponse) {
        String responseNormal = null;

        if (session.isTargetAttached() && httpResponse.isSuccessful()) {
            // Reloads user info from prefs when the in-memory token is blank, for example after
            // resetSettings.
            if (!isNotBlank(UserData.token))
                AppUtils.loadUserInfo(session);

            responseNormal = httpResponse.body();
            // The cipher still holds the fixed key set in createRequest, so it is switched back to
            // the request key first.
            rh.cipher.setKey(rh.key);
            try {
                // If decryption or UTF-8 decoding throws, the raw body is kept and parsed as it
                // is.
                responseNormal = new String(rh.cipher.decrypt(responseNormal), "utf-8");
            } catch (Exception ignored) {
            }

            BaseResponse bs;

            try {
                bs = newDateGson().fromJson(responseNormal, BaseResponse.class);
            } catch (Exception e) {
                showProblemToast(session);
                return null;
            }
            // A false status shows the server's message when there is one, otherwise the generic
            // problem text.
            if (!bs.status) {
                if (isNotBlank(bs.message)) {
                    Toast.makeText(session.context, bs.message, Toast.LENGTH_SHORT).show();
                } else {
                    showProblemToast(session);
                }
                return null;
            }
        } else {
            // A detached session and a non-2xx status both show the same error_in_get_info toast.
            Toast.makeText(session.context, session.context.getString(R.string.error_in_get_info), Toast.LENGTH_SHORT).show();
            responseNormal = null;
        }

        return responseNormal;
    }

    public static void showProblemToast(UserSession session) {
        Toast.makeText(session.context, session.context.getString(R.string.problem_in_json), Toast.LENGTH_SHORT).show();
    }

}
