/*
 * Keeps bitmaps in a disk LRU cache held in static state shared by the whole process. init must
 * run first: it picks a cache directory and opens a DiskLruCache with BUCKET_COUNT and a 50 MB
 * limit, but only when the directory has more free space than that. addBitmapToCache and
 * getBitmapFromDiskCache then hash each string key with MD5 into a file-safe name. On a miss they
 * write PNG data, and on a hit they decode it, all under one static lock. If the cache never
 * opened, both do nothing.
 */
package com.brareno.core.internal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PPImageCache {
    // Default disk cache size in bytes
    private static final int diskCacheSize = 50 * 1024 * 1024;

    private static final int BUCKET_COUNT = 5;

    private static final String DISK_CACHE_DIR = "images";

    /**
     * Guards mDiskLruCache during init, writes and reads; init also calls notifyAll on it.
     */
    private static final Object mDiskCacheLock = new Object();
    private static File diskCacheDir = null;
    /**
     * Set when checking free space or opening fails with a non-IO exception; while it is true,
     * both add and get return at once.
     */
    private static boolean init_error = false;

    /**
     * Stays null when init was not called, free space was too small or opening failed, so every
     * key then reads as a miss.
     */
    public static DiskLruCache mDiskLruCache;

    /**
     * Repeated calls reopen the cache only when it is null or closed, but diskCacheDir is
     * recomputed on each call before the lock is taken.
     */
    public static void init(Context context) {
        diskCacheDir = getDiskCacheDir(context, DISK_CACHE_DIR);

        synchronized (mDiskCacheLock) {
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                if (diskCacheDir != null) {
                    PPLog.d("pplus_cache", " dir " + diskCacheDir.getPath());
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    try {
                        long usbSpace = getUsableSpace(diskCacheDir);
                        PPLog.d("pplus_cache", "usable space : " + usbSpace);
                        // The comparison is strict: with exactly 52,428,800 usable bytes the cache
                        // is not opened, yet init_error is still cleared below.
                        if (usbSpace > diskCacheSize) {
                            try {
                                mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, BUCKET_COUNT, diskCacheSize);
                                PPLog.d("pplus_cache", "DiskLruCache initalized ");
                            } catch (final IOException e) {
                                // An IO failure while opening leaves mDiskLruCache unset, so later
                                // adds and gets skip the disk entirely.
                                diskCacheDir = null;
                                PPLog.e("pplus_cache", "initDiskCache - " + e);
                            }
                        }
                        init_error = false;
                    } catch (Exception e) {
                        PPLog.d("pplus_cache", "PPImageCache catch exception " + e);
                        init_error = true;
                    }
                }
            }
            // Wakes any thread waiting on the lock, whether or not the cache was opened.
            mDiskCacheLock.notifyAll();
        }
    }

    /**
     * Writes the bitmap only when no entry exists for the key; an existing entry is never
     * overwritten.
     */
    public static void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || init_error) {
            return;
        }
        synchronized (mDiskCacheLock) {
            // Add to disk cache
            if (mDiskLruCache != null) {
                // The key pairs the MD5 file name with the original string.
                final DiskLruCache.Key k = new DiskLruCache.Key(hashKeyForDisk(key), key);
                OutputStream out = null;
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(k);
                    if (snapshot == null) {
                        final DiskLruCache.Editor editor = mDiskLruCache.edit(k);
                        if (editor != null) {
                            out = editor.newOutputStream();
                            // PNG is lossless, so the quality value of 100 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            editor.commit();
                            out.close();
                        } else {
                            PPLog.d("pplus_cache", "editor is null");
                        }
                    } else {
                        // On a hit the snapshot's stream is closed so the entry is not left open.
                        snapshot.getInputStream().close();
                    }
                } catch (final IOException e) {
                    PPLog.e("pplus_cache", "addBitmapToCache - " + e);
                } catch (Exception e) {
                    PPLog.e("pplus_cache", "addBitmapToCache - " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Get from disk cache.
     * 
     * @param key
     *            Unique identifier for which item to get
     * @return The bitmap if found in cache, null otherwise
     */
    public static Bitmap getBitmapFromDiskCache(String key) {
        if (key == null) {
            return null;
        }

        if (init_error) {
            return null;
        }

        Bitmap bitmap = null;
        // The key is built before locking, because hashing needs no shared state.
        final DiskLruCache.Key k = new DiskLruCache.Key(hashKeyForDisk(key), key);
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                InputStream inputStream = null;
                try {
                    PPLog.i("pplus_cache", "GET KEYS : " + k.key);
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(k);
                    if (snapshot == null) {
                        return null;
                    }
                    PPLog.d("pplus_cache", "Disk cache hit : " + k + " " + k.key);
                    inputStream = snapshot.getInputStream();
                    if (inputStream != null) {
                        // Decoding from the descriptor reads the cached file directly; a hit whose
                        // data cannot be decoded still yields null.
                        FileDescriptor fd = ((FileInputStream) inputStream).getFD();
                        bitmap = BitmapFactory.decodeFileDescriptor(fd);
                    }
                } catch (final IOException e) {
                    PPLog.e("pplus_cache", "getBitmapFromDiskCache - " + e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Null on a miss, an IO error or an undecodable entry.
        return bitmap;
    }

    public static long getUsableSpace(File path) {
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are widened to long before multiplying. For example, 4096-byte blocks times
        // 1,000,000 free blocks is 4,096,000,000, which would overflow an int.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    /**
     * Create a hash of a key that can be used as a disk cache key.
     * 
     * @param data
     *            to use for hashing/creating key
     * @return the MD5 hex string of the data, or its hashCode if MD5 is unavailable
     */
    private static String hashKeyForDisk(String data) {
        String cacheKey;
        try {
            // Any key, including one with slashes or spaces, maps to a fixed 32-character hex
            // name; getBytes uses the platform default charset.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(data.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the decimal String.hashCode is used instead. It can be
            // negative, and distinct keys can share it.
            cacheKey = String.valueOf(data.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns signed bytes into 0 to 255, so -1 becomes ff rather than
            // ffffffff. Single digits are zero-padded, so 0x0A gives 0a and every byte yields two
            // characters.
            final String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     * 
     * @param context The context to use
     * @param uniqueName A unique directory name to append to the cache dir
     * @return The cache dir
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath;
        // If external storage is mounted, use the external cache dir,
        // otherwise use internal cache dir
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = getExternalCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // With external storage mounted the result is the external storage root plus
        // /Android/data/<package>/lrucache/images; otherwise it is the internal cache dir plus
        // /images.
        return new File(cachePath + File.separator + uniqueName);
    }

    // Creates the cache on external storage
    private static File getExternalCacheDir(Context mContext) {
        // Builds the path by hand from the package name instead of asking the Context for its
        // external cache directory.
        String pathPrefix = "/Android/data/" + mContext.getPackageName() + "/lrucache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + pathPrefix);
    }
}
