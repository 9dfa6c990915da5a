/*
 * Asks a remote HTTP validator whether an in-app purchase token is genuine. The account, package,
 * SKU, token and a hash of part of the token are sent as a GET query string. The result goes to
 * the single registered listener. A single shared instance is created lazily by getInstance. The
 * request runs on the caller's thread and blocks until a response or an IOException.
 */
package com.bravador.dinhunter.inapp;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PurchaseValidationManager {
    private static final String TAG = "PurchaseValidation";
    private static PurchaseValidationManager instance = null;

    protected PurchaseValidationListener listener;

    public static PurchaseValidationManager getInstance() {
        if (instance == null) {
            instance = new PurchaseValidationManager();
        }
        return instance;
    }

    public void setPurchaseValidationListener(PurchaseValidationListener listener) {
        this.listener = listener;
    }

    public void requestItemPurchaseValidation(final String account, final String sku, final String token,
                                        final Context appContext) {
        //The android package name is sent to the purchase checker.
        final String packageName = appContext.getApplicationInfo().packageName;

        // Takes the characters at indexes 5 to 14 of the token, so the token must be at least 15
        // characters long, or a StringIndexOutOfBoundsException is thrown.
        String tokenForHash = token.substring(5, 15);
        final String hash = generateMD5Hash(tokenForHash);

        // The base URL can be overridden through the system property. Each parameter is
        // URL-encoded and joined with '&', so the base must already end with '?'.
        final String baseUrl = System.getProperty("dinhunter.validatorUrl", "http://validator.example:8080/validator/validate?");
        String getUrl = baseUrl;
        getUrl += "account=" + encode(account) + "&";
        getUrl += "package=" + encode(packageName) + "&";
        getUrl += "sku=" + encode(sku) + "&";
        getUrl += "token=" + encode(token) + "&";
        getUrl += "hash=" + encode(hash);
        
        Log.e(TAG, "url -> " + baseUrl);

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(getUrl);

        try {
            HttpResponse response = httpclient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            // Only status 200 counts as success; the body is read whole into memory and handed to
            // the listener as the validation data.
            if (statusLine.getStatusCode() == 200) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                String responseString = out.toString();
                Log.e(TAG, "Validated: " + responseString);
                if (listener != null) {
                    Log.e(TAG, "onPurchaseValidationSuccess");
                    listener.onPurchaseValidationSuccess(sku, responseString);
                }
            } else {
                // Any other status shows a long toast with the reason phrase and reports it to the
                // listener as failed.
                String reason = statusLine.getReasonPhrase();
                Log.e(TAG, "Issue: " + reason);
                Toast.makeText(appContext, "Purchase validation failed: " + reason, Toast.LENGTH_LONG).show();
                if (listener != null) {
                    listener.onPurchaseValidationFailed(sku, reason);
                }
            }
        } catch (IOException e) {
            // On an IOException the trace is printed and neither listener method is called.
            e.printStackTrace();
        }
    }

    /**
     * Encodes a value for use in the query string
     */
    private static String encode(String value) {
        // String.valueOf turns a null value into the text "null"; URLEncoder turns a space into
        // '+', so "a b" becomes "a+b".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String generateMD5Hash(String content) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        mdEnc.update(content.getBytes(), 0, content.length());
        // BigInteger drops leading zero digits, so a digest starting with byte 0x0a gives 31 hex
        // characters, and the loop pads it back to 32.
        StringBuilder md5 = new StringBuilder(new BigInteger(1, mdEnc.digest()).toString(16));
        while (md5.length() < 32) {
            md5.insert(0, "0");
        }
        return md5.toString();
    }

    /**
     * Implementations receive the SKU in both cases, plus either the server reason phrase or the
     * response body.
     */
    public interface PurchaseValidationListener {
        public void onPurchaseValidationFailed(String sku, String message);
        public void onPurchaseValidationSuccess(String sku, String data);
    }
}
