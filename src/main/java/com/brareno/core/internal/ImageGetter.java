/*
 * Loads images by URL on a 20-thread pool. It serves cached copies when allowed and otherwise
 * downloads through a RequestProcessor, with results delivered to an ImageCallback through the
 * handler from PPCore. URLs whose download failed for a reason other than a timeout go into a
 * static set, which makes later getImage calls fail at once until resetNotExistUrlSet clears it.
 * Also offers bitmap helpers: downsampled two-pass decoding, center-crop resizing with rotation,
 * and writing a bitmap to a temporary PNG.
 */
package com.brareno.core.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import com.brareno.core.ApiCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.PPException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.model.ImageCallback;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.UrlFileGetRequest;
import com.brareno.core.internal.request.dto.UrlFile;
import com.brareno.core.internal.util.Cache;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageGetter {
	
	/**
	 * This is the default square target size for resize. decodeStream uses nine times this value,
	 * 972, as its downsampling threshold.
	 */
	private static final int IMAGE_MAX_SIZE = 108;
	/**
	 * Read by getImage on the caller's thread and filled by ImageApiCallback.onError on the
	 * handler thread.
	 */
	private static HashSet<String> notExistFileSet = new HashSet<String>();
	private static ExecutorService exec = null;
	
	static RequestProcessor procssor;
	static {
		// Runs once when the class loads, so a pool exists before any getImage call. The processor
		// always targets the REAL server.
		resetExecutor();
		procssor = new RequestProcessor(PPConfig.ApiServer.REAL);
	}
	public static void resetNotExistUrlSet() {
		notExistFileSet.clear();
	}
	/**
	 * Stores the file under the cache name derived from url, so a later cacheable getImage for
	 * that url finds it in ImageGetRunnable.run. A null url is ignored.
	 */
	public static void putProfileImage(File file, String url) {
		if (url == null)
			return;
		Cache.saveFile(Cache.getCacheFileName(url), file);
	}
	/**
	 * A null url returns without calling the callback at all. A URL already known as missing fails
	 * at once on the caller's thread. Any other request runs on the pool, and its callbacks arrive
	 * through the handler.
	 */
	public static void getImage(ImageCallback callback, String url, boolean cacheable) {
		if (url == null)
			return;
		
		if (notExistFileSet.contains(url)) {
			callback.onError(new PPException("not exist url:" + url));
			return;
		}
		
		ImageApiCallback apiCallback = new ImageApiCallback(callback, url, cacheable);
		ImageGetRunnable runnable = new ImageGetRunnable(url, cacheable, apiCallback, PPCore.getInstance().getHandler());
		exec.execute(runnable);
	}
	
	/**
	 * Writes the bitmap as a PNG at quality 100 into the cache tmp dir. A failure is only logged,
	 * and the created file is still returned, so a non-null result does not prove the write
	 * succeeded. Null comes back only when createTempFile itself failed.
	 */
	public static File createTempPngFile(Bitmap bmp) {
		File tempFile = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			tempFile = File.createTempFile("upload_img", ".png", Cache.getTmpDir());
			fos = new FileOutputStream(tempFile);
			bos = new BufferedOutputStream(fos);
			
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
		} catch (Exception e) {
			PPLog.w("pplus", "create resized temp image file failed", e);
		} finally {
			Util.closeQuietly(bos);
			Util.closeQuietly(fos);
		}
		return tempFile;
	}
	
	/**
	 * Scales bmp so it covers the target size (108x108 by default), crops the overflow evenly from
	 * both ends of the longer side, and rotates by degree. With no rotation, an exact size match
	 * returns bmp itself. A ratio gap under 1% of h*th is simply stretched to the target.
	 */
	public static Bitmap resize(Bitmap bmp, Integer degree, int[] coor) {
		if (bmp == null)
			return null;
		
		if (degree == null)
			degree = 0;
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		
		if (coor == null) {
			coor = DEFAULT_COOR;
		}
		
		int tw = coor[0];
		int th = coor[1];
		
		// cross products of the source and target aspect ratios
		int hByTw = h * tw;
		int wByTh = w * th;
		
		float left = 0;
		float top = 0;
		
		if (degree == 0) {
			if (w == tw && h == th)
				return bmp;
			if (hByTw == wByTh)
				return Bitmap.createScaledBitmap(bmp, tw, th, true);
			
			if (Math.abs(hByTw - wByTh) < h * th * 0.01) {
				return Bitmap.createScaledBitmap(bmp, tw, th, true);
			}
		}
		
		Matrix mtx = new Matrix();
		
		float scale;
		// Example: 200x100 into 108x108 gives hByTw 10800 and wByTh 21600. That gap exceeds 108,
		// so the else branch runs: scale 1.08, reSizeW 100, left 50. The 100x100 window at x=50
		// then scales to 108x108.
		if (hByTw > wByTh) {
			scale = (float)tw / w;
			
			float reSizeH = th / scale;
			top = (h - reSizeH) * 0.5f;
			
		} else {
			scale = (float)th / h;
			
			float reSizeW = tw / scale; 
			left = (w - reSizeW) * 0.5f;
		}
		
		mtx.setScale(scale, scale);
		mtx.postRotate(degree);
		
		PPLog.d("pplus_ui", "ImageGetter.resize: orig coor:" + w + "," + h + " ==> target coor:" + tw + "," + th);
		
		// Adding 0.4 before truncating moves a start of 49.6 to 50 but leaves 49.5 at 49. Width
		// and height keep the centered window, which the matrix scales and rotates, so a 90-degree
		// rotation swaps the output axes.
		Bitmap newBmp = Bitmap.createBitmap(bmp,
				(int)(left + 0.4f),
				(int)(top + 0.4f),
				(int)(w - left * 2.0f),
				(int)(h - top * 2.0f), mtx, true);
		
		PPLog.d("pplus_ui", "ImageGetter.resize result: coor:" + newBmp.getWidth() + "," + newBmp.getHeight());
		return newBmp;
	}
	
	private static final int[] DEFAULT_COOR = new int[] { IMAGE_MAX_SIZE, IMAGE_MAX_SIZE };
	private static final int[] DEFAULT_PROCESS_COOR = new int[] {DEFAULT_COOR[0]*9, DEFAULT_COOR[1]*9};
	/**
	 * is1 is read only for bounds, because inJustDecodeBounds makes that decode return no bitmap.
	 * is2 must therefore be a fresh stream over the same data. If either side exceeds 972, the
	 * sample size is 2 raised to the rounded log2(largest/972). For example, 4000x3000 gives
	 * log2(4.11) ≈ 2.04, so sampleSize 4 decodes about 1000x750.
	 */
	public static Bitmap decodeStream(InputStream is1, InputStream is2) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeStream(is1, null, options);
		
		PPLog.d("pplus_ui", "decodeFile before:" + options.outWidth + "," + options.outHeight);
		
		int sampleSize = 1;
		if (options.outHeight > DEFAULT_PROCESS_COOR[1] || options.outWidth > DEFAULT_PROCESS_COOR[0]) {
			sampleSize = (int) Math.pow(2, (int)Math.round(Math.log((double)DEFAULT_PROCESS_COOR[0]/ Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
		}
		
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		
		bmp = BitmapFactory.decodeStream(is2, null, options);
		PPLog.d("pplus_ui", "on decodeFile, image:" + bmp.getWidth() + "," + bmp.getHeight() + ",scale?"+sampleSize);
		return bmp;
	}
	/**
	 * Opens two independent streams on the file for decodeStream's two passes. Both are closed
	 * whether decoding succeeds or throws, and exceptions propagate unchanged.
	 */
	public static Bitmap decodeFile(File file) throws Exception {
		FileInputStream is1 = new FileInputStream(file);
		FileInputStream is2 = new FileInputStream(file);
		
		try {
			return decodeStream(is1, is2);
		} catch (Exception e) {
			throw e;
		} finally {
			Util.closeQuietly(is1);
			Util.closeQuietly(is2);
		}
	}
	
	/**
	 * shutdownNow interrupts running tasks and drops queued ones from the old pool before a new
	 * 20-thread pool replaces it. Class-level synchronization keeps two concurrent resets from
	 * each creating a pool.
	 */
	synchronized public static void resetExecutor() {
		if (exec != null && !exec.isShutdown()) {
			exec.shutdownNow();
		}
		
		exec = Executors.newFixedThreadPool(20);
	}
	
	/**
	 * Turns a download outcome into ImageCallback events. ImageGetRunnable calls it on the handler
	 * thread.
	 */
	static class ImageApiCallback implements ApiCallback<UrlFile> {
		ImageCallback callback;
		final String url;
		final boolean cacheable;
		
		ImageApiCallback(ImageCallback callback, String url, boolean cacheable) {
			this.callback = callback;
			this.url = url;
			this.cacheable = cacheable;
		}
		@Override
		public void onPrepare() {
			callback.onPrepare();
		}

		@Override
		public void onError(Throwable e) {
			// Only timeouts count as retryable. Any other failure marks the url, so getImage
			// rejects it until resetNotExistUrlSet runs.
			if (!((e instanceof TimeoutException) || (e instanceof SocketTimeoutException))) {
				notExistFileSet.add(url);	
			}
			callback.onError(e);
		}

		@Override
		public void onSuccess(final UrlFile result) {
            // Decodes the temp file with downsampling on the handler thread. When cacheable, a
            // separate thread copies the file into the cache before deleting it, so the delete
            // must stay after saveFile. Otherwise the file is deleted at once. A decode failure
            // goes straight to the callback, bypassing onError, so the url is not marked as
            // missing.
            try {
                Bitmap bm = decodeFile(result.getTempFile());
                callback.onLoad(bm);
                if (cacheable) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Cache.saveFile(result.getFileName(), result.getTempFile());
                            PPLog.d("pplus_ui", "delete temp file after save file");
                            result.getTempFile().delete();
                        }
                    }).start();
                } else {
                    result.getTempFile().delete();
                }
            } catch (Exception e) {
                callback.onError(e);
                result.getTempFile().delete();
            }
		}

		/**
		 * Nothing is forwarded for this event.
		 */
		@Override
		public void onAlreadyRunning() {
		}
	}
	
	/**
	 * Runs on the pool. It does the blocking cache read or download, then posts the outcome to the
	 * handler.
	 */
	static class ImageGetRunnable implements Runnable {
		final String url;
		final boolean cacheable;
		final ImageApiCallback apiCallback;
		final Handler handler;

		public ImageGetRunnable(String url, boolean cacheable, ImageApiCallback apiCallback, Handler handler) {
			this.url = url;
			this.cacheable = cacheable;
			this.apiCallback = apiCallback;
			this.handler = handler;
		}
		@Override
		public void run() {
			try {
				// A cache hit that decodes to a bitmap returns early, without a network call and
				// without downsampling. A cached file that fails to decode falls through to a
				// fresh download.
				if (cacheable) {
					/// check cache
					FileInputStream fis = Cache.checkAndGetFileStream(Cache.getCacheFileName(url));
					if (fis != null) {
						final Bitmap bitmap = BitmapFactory.decodeStream(fis);
						Util.closeQuietly(fis);
						if (bitmap != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									apiCallback.callback.onLoad(bitmap);
								}
							});
							return;
						}
					}
				}

				// execV2 blocks this worker thread. Both the result and any Throwable are posted
				// to the handler, so callbacks never run on the pool.
				final UrlFile file = procssor.execV2(new UrlFileGetRequest(url.toString()), null);
				handler.post(new Runnable() {
					@Override
					public void run() {
						apiCallback.onSuccess(file);
					}
				});
				
			} catch (final Throwable e) {
				// The message includes the status line only for a RequestFailException.
				StringBuilder sb = new StringBuilder();
				sb.append("get image error. url:").append(url);
				if (e instanceof RequestFailException) {
					sb.append(",status line:").append(e.getMessage());
				}
				PPLog.w("pplus_ui", sb.toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						apiCallback.onError(e);
					}
				});
			}
		}
	}
}
