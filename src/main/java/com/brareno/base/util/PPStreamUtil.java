/*
 * Reads a whole InputStream into a String and offers null-tolerant close helpers that log failures
 * instead of rethrowing them. readStreamToString buffers the stream, decodes it through a reader,
 * and relies on these helpers in its finally block to close both wrappers.
 */
package com.brareno.base.util;

import com.brareno.base.manager.PPLoggerManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class PPStreamUtil {
	private static PPLogger logger = PPLoggerManager.getLogger(PPStreamUtil.class);
	
	/**
	 * Reads up to 2048 chars per call until read returns -1, so an empty stream yields "". The
	 * reader has no explicit charset, so the platform default decodes the bytes. Closing the
	 * buffered wrapper also closes is.
	 */
	public static String readStreamToString(InputStream is) throws IOException {
		BufferedInputStream bis = null;
		InputStreamReader isr = null;
		try {
			bis = new BufferedInputStream(is);
			isr = new InputStreamReader(bis);
			
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[2048];
			int readCount;
			while ((readCount = isr.read(buf)) != -1) {
				sb.append(buf, 0, readCount);
			}
			
			return sb.toString();
		} finally {
			closeQuietly(bis);
			closeQuietly(isr);
		}
	}
	
	/**
	 * Any exception from close is caught and logged, not only IOException, so these helpers are
	 * fit for finally blocks. The overloads below follow the same pattern for each stream and
	 * reader type.
	 */
	static void closeQuietly(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			logger.e("close input stream failed", e);
		}
	}
	static void closeQuietly(OutputStream os) {
		try {
			if (os != null) {
				os.close();
			}
		} catch (Exception e) {
			logger.e("close output stream failed", e);
		}
	}
	static void closeQuietly(Reader r) {
		try {
			if (r != null) {
				r.close();
			}
		} catch (Exception e) {
			logger.e("close reader failed", e);
		}
	}
	static void closeQuietly(Writer w) {
		try {
			if (w != null) {
				w.close();
			}
		} catch (Exception e) {
			logger.e("close writer failed", e);
		}
	}
}
