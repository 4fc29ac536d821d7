/*
 * Static helpers for the core: closing without throwing, URL encoding, spotting keys whose values
 * hold secrets, SHA-1 and SHA-256 hex digests, the shared Gson, and the digests of the app's
 * signing certificates. getSHA1 and getAppSignature both build their hex text through digestHex.
 */
package com.brareno.core.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.google.gson.Gson;
import com.brareno.base.manager.PPGsonManager;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Util {

    /**
     * Matched as substrings of the lower-cased key, so "accessToken" and "user_password" both
     * count.
     */
    private static final String[] SECURE_WORDS = {"token", "password", "passwd", "secret", "private"};

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // A failing close is only logged, never rethrown, so cleanup code can call this
            // without a try.
            PPLog.w("pplus", "close failed", e);
        }
    }

    public static String encodeUrlInUTF8(String url) {
        try {
            // Form encoding: a space becomes '+', not "%20". UTF-8 is always supported, so the
            // fallback of returning the input is not expected to run.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * A key whose value must not be logged (token, password, secret and the like).
     */
    public static boolean isSecureAttribute(String key) {
        if (key == null) {
            return false;
        }
        // Locale.US keeps lower-casing fixed; under a Turkish locale 'I' would not become 'i' and
        // "PASSWORD" would not match.
        String lower = key.toLowerCase(Locale.US);
        for (String word : SECURE_WORDS) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    /**
     * SHA-1 of the UTF-8 text, as lower-case hex.
     */
    public static String getSHA1(String text) {
        // SHA-1 yields 20 bytes, so the result is 40 hex characters.
        return digestHex("SHA-1", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Gson getGson() {
        return PPGsonManager.getInstance();
    }

    /**
     * The app's signing certificates, each as the lower-case hex SHA-256 of the certificate bytes
     * (the form the server's check.signatures list uses).
     */
    @SuppressWarnings("deprecation")
    public static List<String> getAppSignature(Context context) {
        List<String> result = new ArrayList<String>();
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures = null;
            // On API 28 and later the current signers come from signingInfo; when that is absent,
            // or on older systems, the older signatures field is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null) {
                    signatures = info.signingInfo.getApkContentsSigners();
                }
            }
            if (signatures == null) {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // SHA-256 yields 32 bytes, so each entry is 64 hex characters.
                    result.add(digestHex("SHA-256", signature.toByteArray()));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the package lookups can throw this, and they run before any entry is added, so
            // the list returned is empty.
            PPLog.e("pplus", "getAppSignature", e);
        }
        return result;
    }

    private static String digestHex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" pads each byte to two digits and prints a negative byte by its low eight
                // bits, so -1 gives "ff" and 10 gives "0a".
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-1 and SHA-256, so this turns a checked exception
            // that should not occur into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
