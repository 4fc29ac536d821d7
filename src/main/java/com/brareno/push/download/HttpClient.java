/*
 * Sends a form-encoded HTTP POST to one fixed URL and returns the response body as text. post
 * opens a new connection through request, writes the encoded parameters through writePostParam,
 * rejects failing status codes, then reads the body, unwrapping gzip when the server declares it.
 * Each post call replaces the connection held in the field, so one instance serves one request at
 * a time.
 */
package com.brareno.push.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class HttpClient {
  public static final String TAG = "NeoMsgHttp";
  private static final String CONTENT_LENGTH = "Content-Length";

  /**
   * Both timeouts are in milliseconds, so 30 seconds each for connecting and for reading.
   */
  private static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
  private static final int DEFAULT_READ_TIMEOUT = 30000;
  private final URL url;
  private HttpURLConnection mUrlConnection = null;

  public HttpClient(URL url) {
    this.url = url;
  }

  /**
   * Throws IOException for status -1, meaning no valid HTTP response, and for every code of 400 or
   * above, with the code and message in the text, e.g. "ResponseCode: 404, Message: ...".
   */
  public String post(Map<String, Object> parameter) throws IOException {
    request("POST");

    writePostParam(parameter);

    if (mUrlConnection.getResponseCode() == -1
        || mUrlConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
      throw new IOException(
          "ResponseCode: "
              + mUrlConnection.getResponseCode()
              + ", Message: "
              + mUrlConnection.getResponseMessage());
    }
    // The body is gunzipped only when Content-Encoding says gzip, ignoring case; any other
    // encoding is read as it arrives.
    if ("gzip".equalsIgnoreCase(mUrlConnection.getContentEncoding())) {
      return readStreamToString(new GZIPInputStream(mUrlConnection.getInputStream()));
    } else {
      return readStreamToString(mUrlConnection.getInputStream());
    }
  }

  /**
   * Must run before writePostParam, which uses the connection stored here. Redirects are not
   * followed, so a 3xx status reaches the check in post and, being below 400, has its body read.
   */
  private void request(String method) throws IOException {
    mUrlConnection = (HttpURLConnection) url.openConnection();

    mUrlConnection.setRequestMethod(method);
    mUrlConnection.setDoInput(true);
    mUrlConnection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
    mUrlConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);
    mUrlConnection.setInstanceFollowRedirects(false);
    mUrlConnection.setRequestProperty("Connection", "keep-alive");
  }

  private void writePostParam(Map<String, Object> parameter) throws IOException {

    // Content-Length starts at "0" so an empty or all-null map still sends a zero-length body; it
    // is replaced once there is encoded data.
    mUrlConnection.setRequestProperty(CONTENT_LENGTH, "0");
    mUrlConnection.setDoOutput(true);

    if (parameter.isEmpty() == false) {
      String urlParameters = appendUrlParam(parameter);
      // The character count equals the UTF-8 byte count because URLEncoder output is plain ASCII,
      // so the fixed streaming length matches the bytes written; "a=1&c=x+y" gives 9.
      int postDataLength = urlParameters.length();
      if (postDataLength > 0) {
        mUrlConnection.setFixedLengthStreamingMode(postDataLength);
        mUrlConnection.setRequestProperty(CONTENT_LENGTH, String.valueOf(postDataLength));
      }
      if (!TextUtils.isEmpty(urlParameters)) {
        mUrlConnection.getOutputStream().write(urlParameters.getBytes(StandardCharsets.UTF_8));
      }
    }
  }

  /**
   * Builds key=value pairs joined by &, in the map's iteration order, URL-encoding keys and the
   * toString of values and skipping null values; for an ordered map {a:1, b:null, c:"x y"} the
   * result is "a=1&c=x+y".
   */
  private static String appendUrlParam(Map<String, Object> parameter) {
    StringBuilder out = new StringBuilder();
    Set<Map.Entry<String, Object>> entrySet = parameter.entrySet();
    for (Map.Entry<String, Object> entry : entrySet) {
      if (entry.getValue() == null) {
        continue;
      }
      // The separator goes only between written pairs, so a skipped null value leaves no stray &.
      if (out.length() > 0) {
        out.append("&");
      }
      out.append(encodeUrlUtf8(entry.getKey()));
      out.append("=");
      out.append(encodeUrlUtf8(entry.getValue().toString()));
    }
    return out.toString();
  }

  /**
   * If UTF-8 were reported unsupported, the raw value is logged and returned unencoded.
   */
  private static String encodeUrlUtf8(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Log.w(TAG, String.format("URLEncode value : %s", value), e);
      return value;
    }
  }

  /**
   * Reads the whole stream in 2048-char chunks using the platform default charset; the reader is
   * closed in finally and the buffered stream by try-with-resources.
   */
  private static String readStreamToString(InputStream in) throws IOException {
    InputStreamReader reader = null;
    try (BufferedInputStream buf = new BufferedInputStream(in)) {
      reader = new InputStreamReader(buf);
      StringBuilder builder = new StringBuilder();
      char[] chars = new char[2048];
      int read;

      while ((read = reader.read(chars)) != -1) {
        builder.append(chars, 0, read);
      }

      return builder.toString();
    } finally {
      closeQuietly(reader);
    }
  }

  /**
   * A failure while closing is only logged, so it can neither replace the returned text nor hide
   * an exception already thrown.
   */
  private static void closeQuietly(Reader reader) {
    try {
      if (reader != null) {
        reader.close();
      }
    } catch (Exception e) {
      Log.e(TAG, "close reader failed", e);
    }
  }
}
