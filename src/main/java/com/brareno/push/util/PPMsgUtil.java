package com.brareno.push.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brareno.core.internal.util.PPLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Downloads the images of a push notification.
 */
public class PPMsgUtil {

    private static final int TIMEOUT_MS = 10000;

    private PPMsgUtil() {
    }

    public static ExecutorService newNetworkImgExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    /**
     * Downloads and decodes the image at imgUrl on the executor, waiting at most TIMEOUT_MS. Returns
     * null for an empty url or a failed download. The executor is shut down afterwards.
     */
    public static Bitmap getDownloadBitmap(ExecutorService executor, final String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            executor.shutdown();
            return null;
        }

        Future<Bitmap> future = executor.submit(() -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }
        });
        executor.shutdown();

        try {
            return future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            PPLog.e("getDownloadBitmap fail : " + imgUrl + ", " + e);
            future.cancel(true);
            return null;
        }
    }
}
