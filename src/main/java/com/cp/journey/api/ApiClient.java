/*
 * Static entry point for all HTTP work: builds ApiRequestTask descriptions for specific endpoints
 * and sends them through executeRequest. executeRequest resolves relative paths against the base
 * address and API version stored in Prefs, then queues an AuthenticatedRequest on the shared
 * Volley queue. Each task acts as the request's error handler and supplies its headers and form
 * params. The class also holds session checks and clearing over Prefs, a lazily built image loader
 * sharing the same queue, a connectivity check used by the retry logic, and a blocking file
 * download helper.
 */
package com.cp.journey.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.cp.journey.model.Mission;
import com.cp.journey.util.Prefs;
import com.cp.journey.util.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public final class ApiClient {
    /**
     * Built on first getImageLoader call and reused afterwards.
     */
    private static ImageLoader imageLoader;
    /**
     * Must be assigned before any request or image load; nothing in this class creates it.
     */
    public static RequestQueue requestQueue;

    /**
     * Returns the lowercase hex MD5 of the string, always 32 characters, or null for null input or
     * when MD5 is unavailable.
     */
    static String md5(String str) {
        MessageDigest messageDigest;
        if (str == null) {
            return null;
        }
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            messageDigest = null;
        }
        if (messageDigest == null) {
            return null;
        }
        messageDigest.update(str.getBytes(), 0, str.length());
        // BigInteger drops leading zero nibbles, so a digest starting with byte 0x00 yields 30 hex
        // digits here; the loop then prepends two "0"s to restore 32.
        String bigInteger = new BigInteger(1, messageDigest.digest()).toString(16);
        int length = bigInteger.length();
        while (length < 32) {
            length++;
            bigInteger = "0" + bigInteger;
        }
        return bigInteger;
    }

    /**
     * Fetches one mission by its userMissionId with 3 attempts. DefaultMissionListener turns the
     * body into a Mission, and listener also receives null on failure paths in ApiRequestTask.
     */
    public static void fetchMission(Activity activity, Mission mission, Response.Listener listener) {
        DefaultMissionListener defaultMissionListener = new DefaultMissionListener(listener);
        executeRequest(new ApiRequestTask(activity, Request.Method.GET, true, String.format("mission/%d", mission.userMissionId), null, 3, defaultMissionListener, listener));
    }

    /**
     * Asks the server at baseAddress for its configuration, sending the app version. With a null
     * baseAddress nothing is sent and listener is never called.
     */
    public static void fetchServerConfig(Activity activity, String baseAddress, Response.Listener listener) {
        if (baseAddress != null) {
            ServerConfigListener serverConfigListener = new ServerConfigListener(listener, baseAddress);
            HashMap hashMap = new HashMap();
            hashMap.put("app_version", VersionUtils.getVersionName(activity));
            // The trailing empty argument leaves the address ending in "/"; because it contains
            // "http", executeRequest sends it unchanged, without an API version segment,
            // unauthenticated and with a single attempt.
            executeRequest(new ApiRequestTask(activity, Request.Method.POST, false, String.format("%s%s.%s/%s", "https://api-", baseAddress, "service.example", ""), hashMap, 1, serverConfigListener, listener));
        }
    }

    /**
     * Reports the push token and its enabled flag; UserIdListener stores the user_id from the
     * reply, and no callback listener is set, so failures reach no caller.
     */
    public static void updatePushStatus(Activity activity, String token, boolean enabled) {
        HashMap hashMap = new HashMap();
        hashMap.put("push_notifications_enabled", enabled ? "true" : "false");
        hashMap.put("push_notification_token", token);
        executeRequest(new ApiRequestTask(activity, Request.Method.POST, true, "push-notification/update-status/", hashMap, 3, new UserIdListener(), null));
    }

    /**
     * ApiRequestTask is passed twice: as Volley's error listener and as the source of headers,
     * params and the auth flag.
     */
    public static void executeRequest(ApiRequestTask apiRequestTask) {
        String url = apiRequestTask.url;
        // Relative paths are resolved against the stored base address and API version.
        String address = url == null || !url.contains("http") ? String.format("%s%s.%s/%s/%s", "https://api-", Prefs.getString("base_address"), "service.example", Prefs.getString("api_version"), url) : url;
        AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest(apiRequestTask.method, address, apiRequestTask.responseListener, apiRequestTask, apiRequestTask);
        // Volley itself re-sends on timeouts up to maxRetries times with a fixed 2500 ms timeout
        // (multiplier 1.0) before onErrorResponse runs and applies its own retry count.
        authenticatedRequest.setRetryPolicy(new DefaultRetryPolicy(2500, apiRequestTask.maxRetries, 1.0f));
        requestQueue.add(authenticatedRequest);
    }

    public static boolean hasBaseAddress() {
        return Prefs.getString("base_address") != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Copies the response body into fileName inside directory file in 16 KB chunks, closing both
     * streams in finally. mkdir creates only one directory level. Returns false if the connection
     * or stream is null; IOExceptions propagate to the caller.
     */
    public static boolean downloadFile(String url, File file, String fileName) throws IOException {
        URLConnection openConnection = new URL(url).openConnection();
        if (openConnection == null) {
            return false;
        }
        if (!file.exists()) {
            file.mkdir();
        }
        InputStream inputStream = openConnection.getInputStream();
        if (inputStream == null) {
            return false;
        }
        File file2 = new File(file, fileName);
        FileOutputStream fileOutputStream = new FileOutputStream(file2);
        byte[] bArr = new byte[16384];
        try {
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
        } finally {
            inputStream.close();
            fileOutputStream.close();
        }
        return true;
    }

    public static boolean hasAccessKey() {
        return Prefs.getString("access_key") != null;
    }

    /**
     * Cache budget is one eighth of the heap; see BitmapCache.
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        }
        return imageLoader;
    }

    /**
     * Beyond the user data, drops the base address and email, so hasBaseAddress returns false
     * afterwards.
     */
    public static void clearSession() {
        Prefs.remove("base_address");
        Prefs.remove("email");
        Prefs.clearUserData();
    }
}
