/*
 * Holds the key names under which screens save values in SecureStorage and in the default
 * preferences, plus static helpers the screens call directly. Background work goes to the single
 * ThreadService thread, and results return through runOnUiThread, which posts to the main looper.
 * The dialog, snackbar, keyboard and shake helpers act on the activity or view passed in. Each
 * validator marks its EditText with an error and returns false. getClearKey feeds the stored
 * terminal id and user key to decryptUserKey, and preparePin digests the stored password hash with
 * the PIN; both decode hex through hexToBytes.
 */
package com.quavirex.payviceforagents.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keys of the secure store and the preferences, and small UI and validation helpers shared by the
 * screens.
 */
public class Helper {
    public static final String TAG = "payvice";
    public static final String FAILED_TO_GET_TOKEN_TITLE = "Connection Error";
    public static final String FAILED_TO_GET_TOKEN_MESSAGE = "Could not reach the server. Please try again";

    /**
     * Each constant is a storage key, for example LOG_IN_TIME in the preferences and USER_EMAIL in
     * SecureStorage. Renaming one leaves values saved under the old string unreadable.
     */
    public static final String LAST_LOGGED_IN = "last_logged_in";
    public static final String LOG_IN_TIME = "log_in_time";
    public static final String MERCHANT_FULL_DETAILS = "merchant_full_details";
    public static final String MERCHANT_NAME = "merchant_name";
    public static final String HOST = "host";
    public static final String POSVAS = "POSVAS";
    public static final String EPMS = "EPMS";
    public static final String VIRTUAL_TID = "virtual_tid";
    public static final String DEFAULT_TID = "default_tid";
    public static final String NON_ITEX_AGENT_CONNECTION_DATA = "agent_connection_data";
    public static final String MF_MASTER_KEY = "mf_master_key";
    public static final String MF_SESSION_KEY = "mf_session_key";
    public static final String MF_PIN_KEY = "mf_pin_key";
    public static final String MF_MERCHANT_NAME = "mf_merchant_name";
    public static final String MF_MCC = "mf_mcc";
    public static final String MF_MID = "mf_mid";
    public static final String HAS_USER_SIGNED_IN_BEFORE = "has_user_signed_in_before";
    public static final String PIN = "pin";
    public static final String STAY_LOGGED_IN = "stay_logged_in";
    public static final String USER_ID = "user_id";
    public static final String LOGGED_IN = "logged_in";
    public static final String PASSWORD_IS_RESET = "password_is_reset";
    public static final String ID_TO_RESET = "id_to_reset";
    public static final String USERNAME = "username";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_KEY = "user_key";
    public static final String TERMINAL_ID = "terminal_id";
    public static final String BALANCE = "balance";
    public static final String LEDGER_BALANCE = "ledger_balance";
    public static final String HISTORY_SERIAL = "history_serial";
    public static final String VERIFYING = "verifying";
    public static final String PLAIN_PASSWORD = "plain_password";
    public static final String STORED_PASSWORD = "stored_password";
    public static final String SESSION_KEY = "session_key";
    public static final String API_TOKEN = "api_token";
    public static final String USERTYPE = "user_type";
    public static final String WALLET_PRODUCTS = "wallet_products";
    public static final String PRODUCTS = "products";
    public static final String BANK_LIST_RESPONSE = "bank_list_response";
    public static final String IMEI = "imei";
    public static final String WALLET_TRANSACTIONS = "wallet_transactions";
    public static final String USER_TRANSACTIONS = "user_transactions";
    public static final String CONV_FEE = "conv_fee";
    public static final String COMMISSION_KEY = "commission";
    public static final String AMOUNT = "amount";
    public static final String default_commission = "0.00";

    /** One background thread for the network and storage work that screens start. */
    public static final ExecutorService ThreadService = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable runs after the current message
        // rather than inline.
        mainHandler.post(runnable);
    }

    /**
     * The same default store Prefs exposes; getPreference and both savePreference overloads go
     * through it.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void savePreference(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getPreference already sees the value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /** Records when the app was last in the foreground, read back as LOG_IN_TIME. */
    public static void saveTimeOutTime(Context context) {
        // Stored as a decimal string of epoch milliseconds, because getPreference reads strings
        // only.
        savePreference(context, LOG_IN_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public static void showInfoDialog(Activity activity, String title, String message) {
        showInfoDialogWithAction(activity, title, message, null);
    }

    public static void showInfoDialogWithAction(Activity activity, String title, String message,
                                                DialogInterface.OnClickListener action) {
        // A missing or finishing activity gets no dialog, so no window opens for an activity that
        // is going away. With a null action, OK just dismisses it.
        if (activity == null || activity.isFinishing()) return;
        // Not cancelable, so only the OK button closes it.
        getAlertDialogBuilder(activity, title, message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, action)
                .show();
    }

    public static void showDefaultComError(Activity activity) {
        showInfoDialog(activity, FAILED_TO_GET_TOKEN_TITLE, FAILED_TO_GET_TOKEN_MESSAGE);
    }

    public static void showDefaultMessage(Activity activity) {
        showInfoDialog(activity, "Not available", "This option is not available yet");
    }

    public static void showSnackBar(Activity activity, String message) {
        // android.R.id.content is the activity's content root, which gives Snackbar a view to
        // attach to.
        showSnackBar(activity.findViewById(android.R.id.content), message);
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Shakes the view sideways to point at a field with an error. */
    public static void showErrorAnim(View view) {
        // Moves from 0 to 10 px along x. Each 300 ms run restarts from 0, and a repeat count of 3
        // makes four runs, about 1.2 s in all.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(300);
        shake.setRepeatCount(3);
        view.startAnimation(shake);
    }

    public static boolean hasInternetConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline; isConnected also rules out a
        // network that is still connecting.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void gotoActivitySettingScreen(Activity activity) {
        // Opens this app's own page in the system settings, where the user can change its
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void showSoftKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than only showing it.
        if (manager != null) manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The focused view supplies the window token; with no focus there is nothing to hide.
        if (activity == null || activity.getCurrentFocus() == null) return;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static String getApplicatinVersion() {
        return "1.6.1";
    }

    public static String getContentType() {
        return "application/json";
    }

    public static boolean validateEmail(String email) {
        // A null e-mail fails the check instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Drops the thousands separators and currency sign a formatted amount may carry. */
    public static String sanitizeStringAmount(String amount) {
        // "₦1,250.75" becomes "1250.75", the dot sits at index 4, and "1250" is returned, so the
        // fraction is dropped; "." alone yields "".
        String plain = amount.replaceAll("[^0-9.]", "");
        int dot = plain.indexOf('.');
        return dot < 0 ? plain : plain.substring(0, dot);
    }

    public static boolean isValidAmountInput(EditText editText) {
        String amount = sanitizeStringAmount(editText.getText().toString());
        // An empty result or a value below 1 is flagged, so "0.50", which sanitises to "0", fails.
        if (amount.isEmpty() || Long.parseLong(amount) < 1) {
            editText.setError("Enter a valid amount");
            return false;
        }
        return true;
    }

    public static boolean isValidPhoneInput(EditText editText) {
        String phone = editText.getText().toString().trim();
        // Accepts 0, 234 or +234, then 7, 8 or 9, then 0 or 1, then eight digits. "08031234567"
        // and "+2348031234567" pass; "06031234567" fails.
        if (!phone.matches("(\\+?234|0)[789][01]\\d{8}")) {
            editText.setError("Enter a valid phone number");
            return false;
        }
        return true;
    }

    /**
     * The user key comes from the server as hex, encrypted with triple DES (ECB) under the first
     * 24 bytes of the SHA-256 of the terminal id; the clear key is returned as hex.
     */
    public static String decryptUserKey(String terminalId, String encryptedKey) {
        try {
            // SHA-256 gives 32 bytes, and copyOf keeps the first 24 as the three-part DESede key.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(terminalId.getBytes("UTF-8")), 24);
            // With NoPadding the decoded key must be whole 8-byte blocks (16 hex characters each),
            // or doFinal throws.
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            byte[] clear = cipher.doFinal(hexToBytes(encryptedKey));
            StringBuilder hex = new StringBuilder();
            // Each clear byte becomes two upper-case hex digits, so the result is twice as long as
            // the byte count.
            for (byte b : clear) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as bad hex, a wrong length or a missing algorithm, reaches the
            // caller as IllegalArgumentException.
            throw new IllegalArgumentException("Invalid user key", e);
        }
    }

    private static byte[] hexToBytes(String hex) {
        // Two characters make each byte: "0AFF" gives {0x0A, (byte) 0xFF}. An odd final character
        // is ignored, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /**
     * The PIN as purchases send it: SHA-256 of the stored password hash (hex) followed by the PIN,
     * as upper-case hex (the form the stored PIN has, see SecureStorageUtils.hashIt).
     */
    public static String preparePin(String pin) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            // The stored password hash goes in first as raw bytes, and digest() then appends the
            // PIN's UTF-8 bytes; swapping them gives a different value.
            digest.update(hexToBytes(com.quavirex.payviceforagents.securestorage.SecureStorage.retrieve(STORED_PASSWORD, "")));
            StringBuilder hex = new StringBuilder();
            // The 32 digest bytes give 64 upper-case hex characters.
            for (byte b : digest.digest(pin.getBytes(java.nio.charset.StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256. A malformed stored hash throws
            // NumberFormatException from hexToBytes instead, and this catch does not take it.
            throw new IllegalStateException(e);
        }
    }

    /** The hint of a bill's customer field (meter, smart card or account number). */
    public static String getBeneficiaryTextHint(String serviceName) {
        // "Electricity" gives "Electricity meter / account number".
        return serviceName + " meter / account number";
    }

    /** The agent's user key in the clear (hex): the key of the card blobs kept online. */
    public static String getClearKey() {
        // Reads both values from SecureStorage on each call, so a later change to either is picked
        // up; a decryption failure reaches the caller as IllegalArgumentException.
        return decryptUserKey(com.quavirex.payviceforagents.securestorage.SecureStorage.retrieve(TERMINAL_ID, ""),
                com.quavirex.payviceforagents.securestorage.SecureStorage.retrieve(USER_KEY, ""));
    }
}
