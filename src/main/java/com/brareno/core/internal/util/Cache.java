/*
 * Keeps cached files in one flat directory under the app cache directory, each named by a string
 * passed in as urlfn. Writes through saveFile take a per-name write lock, and lookups through
 * checkAndGetFileStream take the read lock of the same name, so a file is not opened while it is
 * being rewritten. The directory getters create their directories lazily and rebuild them when the
 * field is null or the directory is gone. resetExtStoreRoot clears those fields, and cleanup
 * deletes the cache and tmp trees.
 */
package com.brareno.core.internal.util;

import android.os.Environment;

import com.brareno.core.internal.PPCore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Cache {


    // one read/write lock per cached file name
    private static ConcurrentHashMap<String, ReentrantReadWriteLock> lockMap = new ConcurrentHashMap<String, ReentrantReadWriteLock>();



    /**
     * Set by getCacheDir and nulled by resetExtStoreRoot; a null field or a deleted directory
     * makes the next getCacheDir call rebuild it.
     */
    static File cacheDir = null;




    /**
     * Sits inside the cache directory, so deleting that directory removes it too.
     */
    static File tmpDir = null;
    public static final String TMP_DIR = ".tmp";


    static File extStoreRoot = null;
    public static final String EXT_STORE_ROOT = "brareno";

    /**
     * Guards the creation of all three directories; resetExtStoreRoot locks the class instead of
     * this object.
     */
    static Object extStoreLock = new Object();

    public static final String CACHE_DIR = ".cache";


    public static final long MAX_CACHE_SIZE = 1024 * 1024 * 10; // 最大 10M



    /**
     * Returns an open stream that the caller must close, or null if the file is absent or cannot
     * be opened. The read lock covers only the check and the open, not the caller's later reads.
     */
    public static FileInputStream checkAndGetFileStream(String urlfn){

        PPLog.d("pplus_cache", "finding cached file " + urlfn);
        // putIfAbsent returns null when this call inserted the new lock, so the lock is read back
        // from the map; two racing callers both end up with the one stored instance.
        ReentrantReadWriteLock initLock = lockMap.putIfAbsent(urlfn, new ReentrantReadWriteLock());
        if(initLock == null){
            initLock = lockMap.get(urlfn);
        }
        initLock.readLock().lock();

        File file = new File(getCacheDir(), urlfn);
        if (!file.exists()) {
            PPLog.d("pplus_cache", "cached target file not found: " + file.getAbsolutePath());
            initLock.readLock().unlock();
            return null;
        }

        PPLog.d("pplus_cache", "cached target file found: " + file.getAbsolutePath());

        // Each hit refreshes the modification time; the boolean result is ignored.
        file.setLastModified(System.currentTimeMillis());

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            PPLog.w("pplus_cache", "cache file not found", e);
        }
        initLock.readLock().unlock();

        return fis;
    }



    /**
     * Overwrites any earlier file of this name while holding the write lock for the whole copy.
     * Returns the File even when the copy failed and the file was deleted.
     */
    public static File saveFile(String urlfn, InputStream source){
        if (urlfn == null) {
            return null;
        }

        PPLog.d("pplus_cache", "enter save cache");
        ReentrantReadWriteLock initLock = lockMap.putIfAbsent(urlfn, new ReentrantReadWriteLock());
        if(initLock == null){
            initLock = lockMap.get(urlfn);
        }
        initLock.writeLock().lock();

        PPLog.d("pplus_cache", "get initLock");

        File file = new File(getCacheDir(), urlfn);

        FileOutputStream out = null;
        BufferedInputStream in = null;
        try {
            // Returns false for an existing file, which is harmless because the stream below opens
            // with append false and so truncates it.
            file.createNewFile();
            out = new FileOutputStream(file, false);

            byte[] buf = new byte[2048];
            in = new BufferedInputStream(source);
            int nRead = 0;
            // read returns -1 at end of stream; with a 2048-byte buffer it never returns 0, so the
            // test ends only there.
            while ((nRead = in.read(buf)) > 0) {
                out.write(buf, 0, nRead);
            }
            out.flush();

        } catch (Exception e) {
            PPLog.e("pplus_cache", "failed to write cache file", e);
            // A partly written file is no cache hit.
            file.delete();
        } finally {
            Util.closeQuietly(in);
            Util.closeQuietly(out);
        }

        initLock.writeLock().unlock();
        PPLog.d("pplus_cache", "release initLock");
        // The entry stays, so every access of this name, queued or later, uses this one lock.

        return file;
    }




    /**
     * The null check runs outside the lock, so two threads may both assign the same path; mkdirs
     * on an existing directory changes nothing.
     */
    public static File getCacheDir() {
        if (cacheDir == null || !cacheDir.exists()) {
            synchronized (extStoreLock) {
                cacheDir = new File(PPCore.getInstance().getCtx().getCacheDir(), CACHE_DIR);
                cacheDir.mkdirs();
            }
        }
        return cacheDir;
    }

    public static File getTmpDir() {
        if (tmpDir == null || !tmpDir.exists()) {
            synchronized (extStoreLock) {
                tmpDir = new File(getCacheDir(), TMP_DIR);
                tmpDir.mkdirs();
            }
        }
        PPLog.d("pplus_cache", "tmp Dir:" + tmpDir);
        return tmpDir;
    }

    /**
     * Uses a brareno folder on external storage when it is mounted, otherwise one under the app's
     * internal cache directory.
     */
    public static File getExtStoreRoot() {
        if (extStoreRoot == null || !extStoreRoot.exists()) {
            synchronized (extStoreLock) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    extStoreRoot = new File(Environment.getExternalStorageDirectory(),
                            EXT_STORE_ROOT);
                    extStoreRoot.mkdirs();
                } else {
                    extStoreRoot = new File(PPCore.getInstance().getCtx().getCacheDir(),
                            EXT_STORE_ROOT);
                    extStoreRoot.mkdirs();
                }
            }
        }
        return extStoreRoot;
    }

    public synchronized static void resetExtStoreRoot() {
        extStoreRoot = null;
        tmpDir = null;
        cacheDir = null;
    }


    /**
     * Returns null if source cannot be opened; the stream opened here is closed here, not by the
     * callee.
     */
    public static File saveFile(String urlfn, File source) {


        File newFile = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(source);
            newFile = saveFile(urlfn, fis);
            PPLog.d("pplus_cache", "create cached image in" + newFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            PPLog.w("pplus_cache", "copy temp file to new cache file failed", e);
        } finally {
            Util.closeQuietly(fis);
        }
        return newFile;
    }


    /**
     * Sums only top-level entries, so a subdirectory adds its own length, not its contents;
     * 5242880 bytes logs as 5.0M.
     */
    public static void cleanup() {
        PPLog.d("pplus_cache", "cached file will cleanedUp : " + getCacheDir().getAbsolutePath());
        File[] fileNames = getCacheDir().listFiles();
        long nCacheSize = 0;
        if (fileNames != null) {
            for (File fn : fileNames) {
                nCacheSize += fn.length();
            }
        }
        PPLog.d("pplus_cache", "cache size:" + nCacheSize / 1024f / 1024f + "M");

        try {

            // Uses the field that the getCacheDir calls above just set. The deletion resets the
            // fields, so getTmpDir then recreates .cache/.tmp before it is deleted.
            deleteDir(cacheDir);
            deleteDir(getTmpDir());

        } catch (Exception e) {
            PPLog.e("pplus_cache", "deleteDir exception : " + e.toString());
        }

    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. Every call,
     * including each recursive one, resets the directory fields.
     */
    private static void deleteDir(File dir) {

        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {

                    deleteDir(child);
                } else {

                    child.delete();
                }
            }
            dir.delete();
        }

        resetExtStoreRoot();
    }

    /**
     * The result is the name the other methods expect as urlfn.
     */
    public static String getCacheFileName(String url){
        return Util.encodeUrlInUTF8(url);
    }
}
