/*
 * Stateless static helpers used by screens and requests. Each takes its context or values as
 * arguments, and getHeaders returns a new map on every call.
 */
package com.zentetec.clashofcash.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import java.util.HashMap;

public class Utility {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline. The tests go offline by clearing
        // the active network.
        return info != null && info.isConnected();
    }

    // HTTP basic authentication header made from the two.
    public static HashMap<String, String> getHeaders(String user, String pass) {
        HashMap<String, String> headers = new HashMap<>();
        // NO_WRAP keeps a line break out of the header value. For example, user "a" and pass "b"
        // become "a:b", which gives "Basic YTpi".
        headers.put("Authorization", "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP));
        return headers;
    }
}
