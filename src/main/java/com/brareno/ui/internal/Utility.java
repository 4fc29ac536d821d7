/*
 * Static helpers for the SDK's UI layer. They size list views, convert dp to px, fill and shorten
 * TextView text, build date and day strings, and keep flags in the private "pp_shared" preferences
 * file. Unfinished in-app purchases are stored as one JSON map from pay id to a sorted string map,
 * under a key that sharedPreferenceName picks from the configured store. generateTransaction seals
 * a record with a SHA-1 hash, saveTransaction stores it, checkHash verifies it on retry, and
 * removeTransaction deletes it only after the server accepts finishPurchase. Many methods read the
 * context, config and login member from the PPCore singleton, so it must exist before they run.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.PPCallback;
import com.brareno.core.PPCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.PlatformCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.IAPResult;
import com.brareno.ui.PP;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.billing.onestore.OnestoreUtil;
import com.brareno.ui.internal.googleplay.PPBillingUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The one mutable static field is the cached dpToPxRatio; everything else
 * lives in SharedPreferences or in the PPCore and PPImpl singletons.
 */
public class Utility {

    /**
     * The agreement and flag keys below are stored as the strings "true" or "false". The readers
     * in this class accept only the exact string "true" as agreed; an absent key or any other text
     * counts as not agreed.
     */
    public static final String KEY_SHARED_AGREE_ADVERTISE_DATE = "agreeAdvertisePolicyDate";
    private static final String KEY_SHARED_PREF = "pp_shared";
    public static final String KEY_SHARED_CERTIFICATION_INFO = "KEY_SHARED_CERT_INFO";
    public static final String KEY_SHARED_LOGIN_INFO = "KEY_SHARED_LOGIN_INFO";
    public static final String KEY_SHARED_ALARM = "KEY_SHARED_ALARM";
    public static final String KEY_SHARED_IS_DEVICE_USED = "isDeviceUsed";
    public static final String KEY_SHARED_SNS_OAUTH_PROVIDER = "snsOAuthProvider";
    public static final String KEY_SHARED_SNS_OAUTH_PROVIDER_ACCESS_TOKEN = "snsOAuthProviderAccessToken";
    public static final String KEY_SHARED_BANNER_TODAY_HIDE = "KEY_SHARED_BANNER_TODAY_HIDE";
    public static final String KEY_SHARED_BANNER_PAYLOAD = "KEY_SHARED_BANNER_PAYLOAD";

    public static final String KEY_SHARED_IS_AGREE_PRIVACY_POLICY = "isAgreePrivacyPolicy";

    public static final String KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY = "isAgreeMobileServicePolicy";

    public static final String KEY_SHARED_IS_AGREE_PUBLISHER_POLICY = "isAgreePublisherPolicy";

    public static final String KEY_SHARED_IS_AGREE_ADVERTISE = "isAgreeAdvertisePolicy";

    public static final String KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT = "isAgreeAdvertiseNightPolicy";

    /**
     * The TOKENKEY_ names are the keys of one purchase record, which is a TreeMap<String, String>.
     * The record's hash covers every entry in it, so adding or renaming a key changes how existing
     * stored records verify.
     */
    public static final String TOKENKEY_RECEIPT = "receipt";
    public static final String TOKENKEY_SHARED_TSTORE_TRANSACTION = "tstore_transaction";
    public static final String TOKENKEY_SHARED_ONESTORE_TRANSACTION = "onestore_transaction";
    public static final String TOKENKEY_PRODUCT_TYPE = "product_type";
    public static final String TOKENKEY_TID = "tid";
    /**
     * The private entry is put into a record only while its hash is computed or checked, and is
     * removed again afterwards, so stored records never contain it.
     */
    public static final String TOKENKEY_PRIVATE_KEY = "private";
    public static final String TOKENKEY_PRIVATE_VALUE = "<PRIVATE_VALUE>";
    public static final String TOKENKEY_MEMBER_ID = "member_id";
    public static final String TOKENKEY_HASH = "hash";
    public static final String TOKENKEY_TIME_STAMP = "time_stamp";
    public static final String TOKENKEY_DEVELOPER_PAYLOAD = "developer_payload";

    public static final String TOKENKEY_USER_PAYLOAD = "user_payload";


    public static final String TOKENKEY_INAPP_ID = "inapp_id";
    public static final String TOKENKEY_PAY_ID = "pay_id";
    public static final String TOKENKEY_PAY_DT = "pay_dt";
    public static final String TOKENKEY_TXID = "txid";
    public static final String TOKENKEY_APPLICATION_ID = "application_id";
    public static final String TOKENKEY_PURCHASE_TOKEN = "purchase_token";
    public static final String TOKENKEY_CURRENT_TIME = "current_time";
    public static final String TOKENKEY_APP_ID = "app_id";

    public static final Typeface PP_DEFAULT_FONT = Typeface.DEFAULT;

    /**
     * JSON field names of a single order object, used by getAccArrayParamsOne and both
     * convertToGoogleOrder overloads.
     */
    public static final String API_CALL_PARAM_SIGNED_DATA = "signedData";
    public static final String API_CALL_PARAM_SIGNATURE = "signature";
    public static final String API_CALL_PARAM_DEVELOPERPAYLOAD = "developerPayload";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, and 11 × 86,400,000 = 950,400,000 ms. Both are used by
     * getLastPlayedTxt.
     */
    static final long oneDayInMilliSeconds = 86400000L;  // 1-day
    static final long elevenDayInMilliSeconds = 950400000L; // 11-day

    /**
     * Namespace URI for android: attributes, used when getString reads an attribute from an
     * AttributeSet.
     */
    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    /**
     * Suffix that ellipsizeCustom appends to cut content. Its width is reserved before the cut
     * point is measured.
     */
    private static final String ellipStr = "... ";

    /**
     * -1 means the density has not been read yet. The first Resources passed to convertDpToPx
     * fills it, and every later call reuses it and ignores its own res argument.
     */
    private static float dpToPxRatio = -1;

    /* listView height size(px) */
    public static void setListViewHeightBasedOnChildren(ListView listView, boolean isGridViewMode) {
        // Sums the row heights and writes the total as a fixed pixel height on the list's layout
        // params. With no adapter the layout is left untouched.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        if (isGridViewMode) {
            int headerCount = listView.getHeaderViewsCount();

            // Items exclude header rows. In grid mode the header rows take row 0's height, and the
            // remaining items take the height of the first item at index headerCount. Example: 2
            // headers of 40 px, 10 entries in all, items of 100 px and a 1 px divider give 80 + 8
            // × 100 + 9 × 1 = 889 px.
            int itemCount = listAdapter.getCount() - headerCount;
            int itemTotalHeight = 0;

            if (listView.getHeaderViewsCount() > 0) {
                itemTotalHeight = getListViewRowHeight(listAdapter.getView(0, null, listView))
                        * listView.getHeaderViewsCount();
            }
            itemTotalHeight += getListViewRowHeight(listAdapter.getView(headerCount, null, listView))
                    * itemCount;

            // One divider between each pair of entries, with headers counted as entries, so there
            // are getCount() − 1 of them.
            itemTotalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);

            totalHeight = itemTotalHeight;
        } else {
            // List mode inflates and measures every row separately. This costs one getView call
            // per row, but rows of different heights add up correctly.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                totalHeight += getListViewRowHeight(listItem);
            }

            totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
        }

        // The params object is changed in place and then set again, and requestLayout makes the
        // parent lay the list out at the new height.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /* Get Item height */
    private static int getListViewRowHeight(final View listItem) {
        // Rows created by getView with no parent may have no layout params. They get MATCH_PARENT
        // width and their current height, or WRAP_CONTENT when that height is negative, so that
        // measuring works.
        if (listItem.getLayoutParams() == null) {
            // give the item layout params before measuring it
            final int measureHeight = listItem.getHeight();
            listItem.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (measureHeight < 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : measureHeight));
        }
        // Zero is the UNSPECIFIED measure spec for both dimensions, so the row reports its natural
        // height with no limit from a parent.
        listItem.measure(0, 0);
        return listItem.getMeasuredHeight();
    }

    /**
     * Rounds density × dp to the nearest pixel. Example: density 2.0 and 10.5 dp give 21 px.
     * Density 1.5 and 15 dp give 22.5, which Math.round turns into 23 px.
     */
    public static int convertDpToPx(float dp, Resources res) {
        if (dpToPxRatio < 0) {
            dpToPxRatio = res.getDisplayMetrics().density;
        }
        int px = Math.round(dpToPxRatio * dp);
        PPLog.d("pplus", "dp" + dp + "-> " + "px" + px);

        return px;
    }

    /**
     * Get xml attribute as string. It returns value of xml or resource string
     * if attribute refers to @string resource.
     */
    public static String getString(Resources res, AttributeSet attrs, String key) {
        // A resource id of -1 means the attribute is literal text or is absent. The raw value is
        // returned then, which is null when the attribute is missing.
        int id = attrs.getAttributeResourceValue(ANDROID_SCHEMA, key, -1);
        if (id == -1) {
            return attrs.getAttributeValue(ANDROID_SCHEMA, key);
        } else {
            try {
                // If the id exists but has no string for the current configuration, the resource
                // entry name is returned instead, so the caller still gets readable text.
                return res.getString(id);
            } catch (Resources.NotFoundException e) {
                String entryName = res.getResourceEntryName(id);
                PPLog.d("pplus", "resource not found. need localization?" + entryName);

                return entryName;
            }
        }
    }

    /**
     * Same fallback as getString without an AttributeSet: the resource's entry name is returned
     * when no string value is found for the id.
     */
    public static String getResourceSafely(Resources res, int id) {
        try {
            return res.getString(id);
        } catch (Resources.NotFoundException e) {
            return res.getResourceEntryName(id);
        }
    }

    /**
     * formatString 의 %s 에 해당 args 를 적용한 TextView 를 최종적인 TextView 스트링으로 적용함.
     */
    public static void applyFormatArg(TextView tv, Object... args) {
        // The view's tag holds the original template. The first call stores the current text
        // there, and later calls format from that template, not from the last result. The tag must
        // therefore hold nothing else. Example: "Level %s" with 5 shows "Level 5", and a later
        // call with 6 shows "Level 6".
        String formatString = (String) tv.getTag();

        if (formatString == null) {
            tv.setTag(tv.getText());
            formatString = tv.getText().toString();
        }

        tv.setText(String.format(formatString, args));
    }

    /**
     * formatString 의 %s 에 해당 args 를 적용한 TextView 를 최종적인 Ellipsize 적용된 TextView 스트링으로 적용함.
     */
    public static void applyFormatArgWithEllipsize(TextView tv, String arg) {
        // Uses the same tag-held template as applyFormatArg. Because ellipsizeCustom works from
        // the measured width, the view must already be measured.
        String formatString = (String) tv.getTag();

        if (formatString == null) {
            tv.setTag(tv.getText());
            formatString = tv.getText().toString();
        }

        tv.setText(ellipsizeCustom(tv, formatString, arg));
    }

    /**
     * A null date yields the localized "not found" string from the core context. Otherwise the
     * text comes from Date.toLocaleString in the device locale.
     */
    public static String getDateStr(Date d) {
        if (d == null) {
            Context ctx = PPCore.getInstance().getCtx();
            return ctx.getResources().getString(R.string.pp_not_found);
        }

        return d.toLocaleString();
    }

    /**
     * Only the language code is compared, so every Korean locale matches whatever its country.
     */
    public static boolean isKoreanLocale() {
        if (Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 주어진 뷰의 길이 안에 strFormat 이 한줄로 들어가게끔 ellipsize 적용함.
     */
    public static String ellipsizeCustom(TextView view, String strFormat, String content) {
        // formatStr is the template with %s removed, meaning the fixed text whose width must stay
        // on the line. str is the full result. If breakText fits all of str into the width, str is
        // returned unchanged.
        String formatStr = strFormat.replaceAll("%s", "");
        String str = String.format(strFormat, content);
        int len = str.length();

        // The usable width is the measured width minus the left and right padding, so the result
        // depends on a completed measure pass.
        float viewWidth = view.getMeasuredWidth() - view.getPaddingLeft()
                - view.getPaddingRight();
        int idx = view.getPaint().breakText(str, true, viewWidth, null);
        if (idx >= len) {
            return str;
        }

        // The cut length is the count of leading characters of the full string that fit into the
        // width left after reserving the suffix and the fixed text, and that count is applied to
        // content. Example: 10 px characters, 100 px width, template "Hi %s", 12-character
        // content. 150 px is too wide; reserving 40 + 30 px leaves 30 px, which is 3 characters,
        // so the result is "Hi abc... " at exactly 100 px.
        String ellipsized = content.substring(0, view.getPaint().breakText(str, true, viewWidth - view.getPaint().measureText(ellipStr + formatStr), null)) + ellipStr;
        return String.format(strFormat, ellipsized);
    }

    /**
     * A null date counts as today. The checks run in order: more than eleven days elapsed shows a
     * date, since local midnight shows "today", the previous 24 hours show "yesterday", and
     * anything else shows "N days ago".
     */
    public static String getLastPlayedTxt(Date lastPlayedAt) {
        Context ctx = PPCore.getInstance().getCtx();
        Resources res = ctx.getResources();
        // 마지막 플레이가 없는 경우
        if (lastPlayedAt == null) {
            return res.getString(R.string.pp_lastplay_today);
        }

        Calendar nowCal = Calendar.getInstance();
        long nowMsec = nowCal.getTimeInMillis();
        long msecs = lastPlayedAt.getTime();

        if ((nowMsec - msecs) > elevenDayInMilliSeconds) {
            // 마지막 플레이가 11일 지난 경우 --> 날짜로 표시
            return DateFormat.format(res.getString(R.string.pp_message_format_date),
                    lastPlayedAt).toString();
        }

        // The hour, minute and second of the current time are zeroed, giving today's local
        // midnight as the reference for the day-based checks.
        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.SECOND, 0);
        long todayMidNightMSec = nowCal.getTimeInMillis();
        if (msecs >= todayMidNightMSec) {
            // 시간 상관없이 오늘 이면 "Today"
            return res.getString(R.string.pp_lastplay_today);
        }

        if (msecs >= (todayMidNightMSec - oneDayInMilliSeconds)) {
            // 어제이면 "yesterday"
            return res.getString(R.string.pp_lastplay_yesterday);
        }

        // Whole days from the last play to today's midnight, plus one. Example: now Friday 15:00
        // and last play Tuesday 20:00 gives 52 h / 24 = 2, then 2 + 1 = 3, shown as "3 days ago".
        int dayAgo = (int) ((todayMidNightMSec - msecs) / (oneDayInMilliSeconds)) + 1;
        // dayAgo can reach 11 even when the elapsed time is under eleven days. Example: now 00:30
        // and a last play 10 days 23 h earlier give 10 days 22.5 h before midnight, so 10 + 1 =
        // 11, and a date is shown.
        if (dayAgo >= 11) {
            return DateFormat.format(res.getString(R.string.pp_message_format_date),
                    lastPlayedAt).toString();
        }

        return res.getString(R.string.pp_lastplay_ndaysago, dayAgo);
    }

    /* getAreaName */
    public static String getAreaNameTxt(Resources res) {
        // Only null is replaced with the "unknown district" string; an empty area name is returned
        // as it is.
        String areaName = PPCore.getInstance().getAreaName();
        if (areaName == null) {
            return res.getString(R.string.pp_district_unknown);
        }
        
        return areaName;
    }

    /* HttpConnection Check */
    public static boolean checkHttpConnection(String considerUrl) {
        // Returns true only for an HTTP 200 response. Any IOException, including a malformed URL,
        // yields false. The request blocks, so callers must run it off the main thread.
        HttpURLConnection con = null;
        try {
            URL url = new URL(considerUrl);
            con = (HttpURLConnection) url.openConnection();

            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /* Basic SharedPreference */
    public static void setPref(Context context, String id, String pref) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a getPref right after sees the new value.
        SharedPreferences pref_shared = getSharedPref(context);
        SharedPreferences.Editor e = pref_shared.edit();
        e.putString(id, pref);
        e.apply();
    }

    public static String getPref(Context context, String id) {
        SharedPreferences pref_shared = getSharedPref(context);
        // A missing key returns null, which the flag readers in this class treat as "not set".
        return pref_shared.getString(id, null);
    }

    /**
     * All preference helpers here share this one private file. The exception is saveErrorInfo,
     * which writes to its own file.
     */
    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(Utility.KEY_SHARED_PREF, Activity.MODE_PRIVATE);
    }

    /**
     * Stores the map as one JSON object string under key. Both remove and put are written with
     * commit(), which returns only after the write completes.
     */
    public static void saveHashMap(Context ctx, HashMap<String, String> inputMap, String key) {
        SharedPreferences pSharedPref = Utility.getSharedPref(ctx);
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            editor.remove(key).commit();
            editor.putString(key, jsonString);
            editor.commit();
        }
    }

    public static HashMap<String, String> getHashMap(Context ctx, String key) {
        HashMap<String, String> outputMap = new HashMap<String, String>();
        SharedPreferences pSharedPref = Utility.getSharedPref(ctx);
        try {
            if (pSharedPref != null) {
                // A missing key falls back to "{}", which gives an empty map. A value that is not
                // a string makes the cast throw, and the exception is caught, so the map returned
                // holds only the entries read before that value.
                String jsonString = pSharedPref.getString(key, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String k = keysItr.next();
                    String v = (String) jsonObject.get(k);
                    outputMap.put(k, v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    public static TreeMap<String, String> generateTransaction(Map<String, String> transaction) {
        // Copying into a TreeMap keeps the keys sorted, and Gson writes a TreeMap in that order.
        // The JSON text, and so the hash, therefore does not depend on the order in which the
        // caller inserted entries. Caller entries with the same key names as the ones added below
        // are overwritten.
        TreeMap<String, String> transactionMap = new TreeMap<String, String>(transaction);

        String appId = PPCore.getInstance().getConfig().appId + "";
        // Requires a logged-in member, since the member id is read from the core's login member.
        String memberId = PPCore.getInstance().getLoginMember().getMemberId() + "";
        String current_time_str = System.currentTimeMillis() + "";

        transactionMap.put(TOKENKEY_APP_ID, appId);
        transactionMap.put(TOKENKEY_MEMBER_ID, memberId);
        transactionMap.put(TOKENKEY_TIME_STAMP, current_time_str);
        transactionMap.put(TOKENKEY_PRIVATE_KEY, TOKENKEY_PRIVATE_VALUE);

        // The hash covers the app id, member id, timestamp, the private entry and all caller
        // entries, but not the hash entry itself, which is added only after hashing.
        String hash = Util.getSHA1(Util.getGson().toJson(transactionMap));
        transactionMap.put(TOKENKEY_HASH, hash);
        transactionMap.remove(TOKENKEY_PRIVATE_KEY);

        return transactionMap;
    }

    /**
     * Reads the whole stored list, adds or replaces the entry for payId, and writes the whole list
     * back under the store-specific preference key.
     */
    public static void saveTransaction(String payId, TreeMap<String, String> transactionMap) {
        PPLog.i("saveTransaction!");
        TreeMap<String, TreeMap<String, String>> transactionMapList = getTransactionListMap();
        transactionMapList.put(payId, transactionMap);

        String transactionJson = Util.getGson().toJson(transactionMapList);

        String prefName = sharedPreferenceName();

        setPref(PPCore.getInstance().getCtx(), prefName, transactionJson);
    }

    /* when you handle purchase or cancel, you must call this function. */
    public static void removeTransaction(final String payId) {
        PPLog.i("pplus", "removeTransaction!");
        if (PPCore.getInstance() == null) {
            PPLog.e("ppCore is null");
            return;
        }

        if (payId != null) {
            PPCore.getInstance().finishPurchase(payId, new ApiCallbackAdapter<Boolean>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    PPLog.d("".concat("finishPurchase error! ").concat("pay_id:").concat(payId));
                }

                @Override
                public void onSuccess(Boolean response) {
                    super.onSuccess(response);

                    // The list is read again inside the callback, not captured before the request,
                    // so records saved while the request was in flight are kept.
                    TreeMap<String, TreeMap<String, String>> transactionMapList = getTransactionListMap();
                    transactionMapList.remove(payId);

                    String transactionJson = Util.getGson().toJson(transactionMapList);
                    Utility.setPref(PPCore.getInstance().getCtx(), sharedPreferenceName(), transactionJson);

                    PPLog.d("".concat("finishPurchase success! ").concat("pay_id:").concat(payId));
                }
            });
        }
    }

    /**
     * The hash entry must be present. The passed map is changed only for the duration of the
     * check: the private entry is added and the hash removed, the SHA-1 is recomputed the way
     * generateTransaction computed it, and then the map is restored with the hash and without the
     * private entry.
     */
    public static boolean checkHash(TreeMap<String, String> transactionMap) {
        // the hash is computed with the private value and without the hash entry itself
        transactionMap.put(TOKENKEY_PRIVATE_KEY, TOKENKEY_PRIVATE_VALUE);
        String hash = transactionMap.get(TOKENKEY_HASH);
        transactionMap.remove(TOKENKEY_HASH);

        boolean isConsistency;
        // The parameter is a TreeMap, so Gson serializes the keys in the same sorted order as
        // generateTransaction did, and an unaltered record reproduces the same JSON text.
        if (hash.equals(Util.getSHA1(Util.getGson().toJson(transactionMap)))) {
            isConsistency = true;
        } else {
            PPLog.d("[check] data is not consistent");
            isConsistency = false;
        }

        transactionMap.remove(TOKENKEY_PRIVATE_KEY);
        transactionMap.put(TOKENKEY_HASH, hash);

        return isConsistency;
    }

    /**
     * Always returns a usable map, never null. A missing value, or any string shorter than 10
     * characters such as "{}", yields a new empty map without parsing.
     */
    public static TreeMap<String, TreeMap<String, String>> getTransactionListMap() {
        String prefName = sharedPreferenceName();
        Context context = PPCore.getInstance().getCtx();

        String json = getPref(context, prefName);

        if (json == null || json.length() < 10) {
            return new TreeMap<String, TreeMap<String, String>>();
        }

        // The TypeToken subclass keeps the full generic type, so Gson builds nested TreeMaps, not
        // its default map type, and sorted order holds for later hashing.
        Type type = new TypeToken<TreeMap<String, TreeMap<String, String>>>() {}.getType();
        TreeMap<String, TreeMap<String, String>> transactionListMap = Util.getGson().
                fromJson(json, type);

        // A stored value that parses to nothing is reset to "{}" so later reads take the
        // short-string path.
        if (transactionListMap == null || transactionListMap.size() == 0) {
            PPLog.d("pplus", "[check] data is null or size is 0");

            setPref(context, prefName, "{}");

            return new TreeMap<String, TreeMap<String, String>>();
        }

        return transactionListMap;
    }

    /**
     * Returns null when payId has no record. An empty record triggers removeTransaction, which
     * finishes the purchase on the server and deletes the record later, and null is returned.
     */
    public static TreeMap<String, String> getTransactionMap(String payId) {

        TreeMap<String, TreeMap<String, String>> transactionMapList = getTransactionListMap();
        TreeMap<String, String> transactionMap = transactionMapList.get(payId);

        if (transactionMap != null && transactionMap.size() == 0) {

            removeTransaction(payId);
            transactionMap = null;

        }

        return transactionMap;
    }

    /**
     * Only TSTORE and ONESTORE have a preference key for stored transactions; every other store
     * gives null. The configured pg must not be null, because the switch unboxes it.
     */
    public static String sharedPreferenceName() {
        String prefName;
        PPConfig.PG pG = PPCore.getInstance().getConfig().optionalConfig.pg;

        switch (pG) {

            case GOOGLEPLAY:
                prefName = null;
                break;
            case TSTORE:
                prefName = TOKENKEY_SHARED_TSTORE_TRANSACTION;
                break;
            case ONESTORE:
                prefName = TOKENKEY_SHARED_ONESTORE_TRANSACTION;
                break;
            case NSTORE:
                prefName = null;
                break;
            default:
                prefName = null;
        }

        return prefName;
    }

    /**
     * 앱에서 미완료 결제 처리가 필요한 시점에 호출할 정의 함수.
     */
    public static void checkUnfinishedTransaction() {
        // Runs after 50 ms on the core handler. The delegate's start callback fires first. Google
        // Play and ONE store hand off to their own retry utilities. Any other store ends the retry
        // at once through the delegate's end callback.
        PPCore.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callDelegateOnRetryUnfinishedPurchaseStart();

                PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
                if (pg == PPConfig.PG.GOOGLEPLAY || pg == PPConfig.PG.ONESTORE) {

                    if (pg == PPConfig.PG.GOOGLEPLAY) {
                        PPBillingUtil.retryUnfinishedTransaction();
                    } else if (pg == PPConfig.PG.ONESTORE) {
                        OnestoreUtil.retryUnfinishedTransaction();
                    }
                } else {
                    callDelegateOnRetryUnfinishedPurchaseEnd();
                }

            }
        }, 50);
    }

    /**
     * 앱에서 미완료 결제 처리가 필요한 시점에 호출할 정의 함수.
     */
    public static void checkUnfinishedTransaction(final PPCallback callback) {
        // Callback variant with no delegate start notice. For stores other than Google Play and
        // ONE store, the result is passed to the callback right away with a null list.
        PPCore.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
                if (pg == PPConfig.PG.GOOGLEPLAY || pg == PPConfig.PG.ONESTORE) {

                    if (pg == PPConfig.PG.GOOGLEPLAY) {
                        PPBillingUtil.retryUnfinishedTransaction(callback);
                    } else if (pg == PPConfig.PG.ONESTORE) {
                        OnestoreUtil.retryUnfinishedTransaction(callback);
                    }
                } else {
                    JSONManager.invokeOnRetryPurchase(null, callback);
                }

            }
        }, 50);
    }


    /**
     * Reads only local storage and calls onSuccess synchronously, before this method returns. The
     * list is a copy of the stored records in ascending pay-id order.
     */
    public static void queryInventory(final PPCallbackAdapter<List<TreeMap<String, String>>> callback) {
        PPLog.d("Query Inventory");

        List<TreeMap<String, String>> resultList = new ArrayList<TreeMap<String, String>>(getTransactionListMap().values());
        callback.onSuccess(resultList);
    }

    /**
     * With nothing stored, the retry ends at once: through the delegate when no callback is given,
     * otherwise through the callback with a null list.
     */
    public static final void onestoreRetryUnfinishedTransaction(final PPCallback verifyCallback) {
        queryInventory(new PPCallbackAdapter<List<TreeMap<String, String>>>() {
            @Override
            public void onSuccess(List<TreeMap<String, String>> holdList) {
                if (holdList.isEmpty()) {
                    if (verifyCallback == null) {
                        Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
                    } else {
                        JSONManager.invokeOnRetryPurchase(null, verifyCallback);
                    }
                    return;
                }

                Utility.onestoreRequestVerify(holdList, new ArrayList<Map<String, Object>>(), verifyCallback);
            }
        });
    }


    /**
     * Skips empty records and records whose hash no longer matches. Each remaining record is
     * reported through verifyStoreAfterPurchase and also collected as a retried purchase. After
     * the loop, the delegate or the callback is notified exactly once.
     */
    private static void onestoreRequestVerify(final List<TreeMap<String, String>> gpHoldList, final List<Map<String, Object>> verifiedList, final PPCallback callback) {
        for (TreeMap<String, String> transaction : gpHoldList) {
            if (transaction.isEmpty()) {
                continue;
            }
            String payId = transaction.get(TOKENKEY_PAY_ID);
            if (!checkHash(transaction)) {
                PPLog.e("pplus_iap", "unfinished transaction is altered, left out : " + payId);
                continue;
            }
            // verifyStoreAfterPurchase loads the record again by pay id from storage, not from the
            // verified map, so the same stored record must still be present.
            verifyStoreAfterPurchase(payId);
            verifiedList.add(JSONManager.retriedPurchase(transaction.get(TOKENKEY_INAPP_ID), payId, null, payId,
                    transaction.get(TOKENKEY_USER_PAYLOAD), transaction.get(TOKENKEY_PURCHASE_TOKEN),
                    Long.valueOf(transaction.get(TOKENKEY_CURRENT_TIME)), "", "", ""));
        }

        if (callback == null) {
            Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
        } else {
            JSONManager.invokeOnRetryPurchase(verifiedList, callback);
        }
    }


    /**
     * True only when the stored string is exactly "true".
     */
    public static boolean isAgreePrivacyEula() {
        String isAgree = getPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_AGREE_PRIVACY_POLICY);
        if (isAgree != null && isAgree.equals("true")) {
            return true;
        }
        return false;
    }


    public static boolean isAgreeMobileServiceEula() {
        String isAgree = getPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY);
        if (isAgree != null && isAgree.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * Both the mobile-service flag and the privacy flag receive the same value. They are written
     * through PPDataCacheManager and read back in this class through getPref.
     */
    public static void setAgreePolicyMobilePrivacy(boolean agree) {
        String isMobileSvc = String.valueOf(agree);
        String isPrivacy = String.valueOf(agree);

        PPDataCacheManager.putString(KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY, isMobileSvc);
        PPDataCacheManager.putString(KEY_SHARED_IS_AGREE_PRIVACY_POLICY, isPrivacy);
        PPLog.d("pplus", "setAgreePolicyMobilePrivacy, " +
                "isMobileSvc:" + isMobileSvc + ", isPrivacy:" + isPrivacy);
    }

    public static void setAgreeAdvertise(boolean isAdvertise, boolean isAdvertiseNight, long advertiseDate) {
        PPDataCacheManager.putString(KEY_SHARED_IS_AGREE_ADVERTISE, String.valueOf(isAdvertise));
        PPDataCacheManager.putString(KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT, String.valueOf(isAdvertiseNight));
        PPDataCacheManager.putString(KEY_SHARED_AGREE_ADVERTISE_DATE, String.valueOf(advertiseDate));

        PPLog.d("pplus", "setAgreeAdvertise, "
                + "isAdvertise:" + isAdvertise
                + ", isAdvertiseNight:" + isAdvertiseNight
                + ", advertiseDate:" + advertiseDate);
    }

    /**
     * Besides the advertising flags and date, this variant always marks the mobile-service and
     * privacy agreements as accepted.
     */
    public static void setAgreeAdvertiseLocal(boolean adAgree, boolean adNightAgree, long advertiseDate) {
        PPDataCacheManager.putString(KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY, String.valueOf(true));
        PPDataCacheManager.putString(KEY_SHARED_IS_AGREE_PRIVACY_POLICY, String.valueOf(true));
        PPDataCacheManager.putString(KEY_SHARED_IS_AGREE_ADVERTISE, String.valueOf(adAgree));
        PPDataCacheManager.putString(KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT, String.valueOf(adNightAgree));

        PPDataCacheManager.putString(KEY_SHARED_AGREE_ADVERTISE_DATE, String.valueOf(advertiseDate));

        PPLog.d("pplus", "setAgreeAdvertiseLocal, "
                + "adTermsAgree:" + adAgree
                + ", adNightAgree:" + adNightAgree
                + ", advertiseDate:" + advertiseDate);
    }

    public static boolean isAdvertiseTerm() {
        String isAgree = getPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_AGREE_ADVERTISE);
        if (isAgree != null && isAgree.equals("true")) {
            return true;
        }
        return false;
    }

    public static boolean isAdvertiseNightTerm() {
        String isAgree = getPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT);
        if (isAgree != null && isAgree.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * Both agreements must be stored as "true". Otherwise the two raw values, which may be null,
     * are logged and false is returned.
     */
    public static boolean isAgreeAllEula() {
        PPCore core = PPCore.getInstance();
        Context ctx = core.getCtx();

        String isMobileSvc = getPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY);
        String isPrivacy = getPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY);

        if (isMobileSvc != null && isPrivacy != null
                && isMobileSvc.equals("true") && isPrivacy.equals("true")) {
            return true;
        }

        PPLog.d("pplus", "not exist agree eula ..."
                + ", isMobileSvc:" + isMobileSvc
                + ", isPrivacy:" + isPrivacy
        );

        return false;
    }

    /**
     * Stores "true" or "false". unsetDeviceUsed stores an empty string instead of removing the
     * key, and isDeviceUsed reads that the same as false.
     */
    public static void setDeviceUsed(boolean isUsed) {
        Utility.setPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_DEVICE_USED, isUsed + "");
    }

    public static void unsetDeviceUsed() {
        Utility.setPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_DEVICE_USED, "");
    }

    public static boolean isDeviceUsed() {
        String isUsed = getPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_DEVICE_USED);

        if (isUsed != null && isUsed.equals("true")) {
            return true;
        }

        PPLog.d("pplus", "not exist used flag...");

        return false;
    }

    /**
     * Turns integer codes for known config keys into enum constants. Unknown keys and unlisted
     * codes return the value unchanged as an Integer. Example: ("target_server", 2) gives REAL,
     * while ("android_target_market", 1) stays 1. For the listed keys the value must be a non-null
     * Integer, or the cast or unboxing throws.
     */
    public static Object checkEnumProperties(String key, Object value) {
        if (key.equals("external_platform_code")) {
            int code = (Integer)value;

            if (code == 0) {
                value = PlatformCode.KAKAO;
            } else if (code == 1) {
                value = PlatformCode.T_GAME_CENTER;
            } else if (code == 2) {
                value = PlatformCode.DAUM;
            } else if (code == 3) {
                value = PlatformCode.NAVER;
            } else if (code == 4) {
                value = PlatformCode.BAND;
            }

        } else if (key.equals("log_level")) {
            int level = (Integer)value;

            if (level == 0) {
                value = LogLevel.DEBUG;
            } else if (level == 1) {
                value = LogLevel.ERROR;
            }

        } else if (key.equals("target_server")) {

            int server = (Integer)value;
            switch (server){
                case 0:
                    value = PPConfig.ApiServer.DEV ;
                    break;
                case 1:
                    value = PPConfig.ApiServer.QA ;
                    break;
                case 2:
                    value = PPConfig.ApiServer.REAL ;
                    break;
                case 3:
                    value = PPConfig.ApiServer.NEON_QA ;
                    break;
                case 4:
                    value = PPConfig.ApiServer.NEON_REAL ;
                    break;
                case 5:
                    value = PPConfig.ApiServer.NEON_RDY ;
                    break;
                case 6:
                    value = PPConfig.ApiServer.NEON_DEV ;
                    break;

            }

        } else if (key.equals("android_screen_orientation") || key.equals("android_csboard_orientation")) {

            int orientation = (Integer)value;
            if (orientation == 0) {
                value = PPConfig.ScreenOrientation.LANDSCAPE;
            } else if (orientation == 1) {
                value = PPConfig.ScreenOrientation.PORTRAIT;
            } else if (orientation == 2) {
                value = PPConfig.ScreenOrientation.SENSOR_LANDSCAPE;
            }

        } else if (key.equals("android_target_market")) {
            int market = (Integer)value;
            if (market == 0) {
                value = PPConfig.PG.GOOGLEPLAY;
            } else if (market == 4) {
                value = PPConfig.PG.NSTORE;
            } else if (market == 5) {
                value = PPConfig.PG.ONESTORE;
            }
        }

        return value;
    }

    /**
     * Returns the string for the first result code that matches, or null when none match.
     * errorInfo.resultCode must not be null, because it is the receiver of every equals call.
     */
    public static String getLoginErrorString(Context ctx, ApiFailException errorInfo) {
        String message = null;

        if (errorInfo.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_auto_login_auth_member);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_AUTH_REGISTER_REQUIRE.code)) { // token Register require
            message = ctx.getString(R.string.pp_pmang_error_msg_auth_register_require);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_AUTH_MEMBER.code)) {   // not auth member
            message = ctx.getString(R.string.pp_pmang_error_msg_auth_member);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_DUP_EMAIL.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_dup_email);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_INVALID_NICKNAME.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_invalid_nickname);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_SLEEP_ACCOUNT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_sleep_account);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_UNREGISTER_ACCOUNT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_unregister_account);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_SUSPENDED_ACCOUNT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_suspended_account);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_EXTRA_PASSWORD_ACCOUNT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_extra_password_account);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_FRAUD_CHILD_ACCOUNT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_fraud_child_account);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_FRAUD_ACCOUNT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_fraud_account);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_BLOCK_GAME_ACCOUNT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_block_game_account);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_RESTRICTED_EMAIL.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_restricted_userid);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_email);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL_MIN.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_email_min);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL_MAX.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_email_max);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_password);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_MIN.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_password_min);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_MAX.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_password_max);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_NSEQUENCE.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_password_nsequence);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_NREPEAT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_password_nrepeat);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_MIN.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_min);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_MAX.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_max);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NNUM.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_nnum);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NNUMREPEAT.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_nnumrepeat);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NCONSONANT_VOWEL.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_nsonsonant_vowel);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_NICKNAME_CHANGE_EXCEEDED.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_nickname_change_exceeded);
        } else if (errorInfo.resultCode.equals(ErrorCode.API_ERR_WRONG_PASSWORD_COUNT_EXCEEDED.code)) {
            message = ctx.getString(R.string.pp_pmang_error_msg_wrong_password_count_exceeded);
        }

        return message;
    }

    /**
     * Any exception from either singleton lookup yields false. When canLogin is false, those two
     * calls succeeding is enough, and their results are not checked. Otherwise the PPImpl instance
     * must exist and report a login.
     */
    public static boolean checkValidInstance(boolean canLogin) {
        try {
            PPImpl.getInstanceIfValid();
            PPCore.getInstance();
        } catch (Exception e) {
            return false;
        }

        if (! canLogin) {
            return true;
        }

        PPImpl impl = (PPImpl) PPImpl.getInstanceIfValid();
        return impl != null && impl.isLogin();
    }

    /**
     * Each failure case records which singleton was missing, or the exception message, through
     * saveErrorInfo, which also raises the force-close notice.
     */
    public static boolean checkValidInstance_activity(Activity activity) {

        boolean isValid = false;

        try {

            PP impl = PPImpl.getInstanceIfValid();
            PPCore core = PPCore.getInstance();

            if (impl == null && core == null) {
                Utility.saveErrorInfo(activity.getApplicationContext(), String.valueOf(System.currentTimeMillis()), ErrorCode.API_ERR_PPCORE_PPIMPL_EMPTY.name(), ErrorCode.API_ERR_PPCORE_PPIMPL_EMPTY.code);
                return false;
            } else if (impl == null) {
                Utility.saveErrorInfo(activity.getApplicationContext(), String.valueOf(System.currentTimeMillis()), ErrorCode.API_ERR_PPIMPL_EMPTY.name(), ErrorCode.API_ERR_PPIMPL_EMPTY.code);
                return false;
            } else if (core == null) {
                Utility.saveErrorInfo(activity.getApplicationContext(), String.valueOf(System.currentTimeMillis()), ErrorCode.API_ERR_PPCORE_EMPTY.name(), ErrorCode.API_ERR_PPCORE_EMPTY.code);
                return false;
            }

            isValid = true;

        } catch (Exception e) {

            isValid = false;
            Utility.saveErrorInfo(activity.getApplicationContext(), String.valueOf(System.currentTimeMillis()), e.getMessage(), ErrorCode.API_ERR_VALIDINSTANCE_EXCEPTION.code);

        }

        return isValid;

    }

    /**
     * Uses its own preferences file with a single slot, so each call overwrites the previous
     * error. commit() finishes the write before the force-close notice is raised.
     */
    public static void saveErrorInfo(Context context, String errorTime, String errorName, String errorCode) {

        final String errCntKey = "instance_anr";

        SharedPreferences preferences = context.getSharedPreferences(errCntKey, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("error_time", errorTime);
        editor.putString("error_message", errorName);
        editor.putString("error_code", errorCode);
        editor.commit();

        JSONManager.invokeOnForceClose(ErrorCode.ANR_INSTANCE_ERR.name(), ErrorCode.ANR_INSTANCE_ERR.code);

    }


    /**
     * Acts only for ONE store. Product id, purchase time, user payload and pay id come from the
     * stored record. Developer payload, token and subscription fields come from the result. With
     * no stored record, or for any other store, nothing is reported.
     */
    public static void verifyStoreAfterPurchase(IAPResult iapResult) {

        String pay_id = iapResult.getPayId();
        PPLog.d("pplus_iap", "call verifyStore : " + pay_id);

        PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;

        switch (pg) {

            case ONESTORE:

                Map<String, String> transactionMap = getTransactionMap(pay_id);

                if (transactionMap != null && transactionMap.size() > 0) {

                    String productId = transactionMap.get(TOKENKEY_INAPP_ID);
                    long purchase_time = Long.valueOf(transactionMap.get(TOKENKEY_CURRENT_TIME));
                    String user_payload = transactionMap.get(TOKENKEY_USER_PAYLOAD);
                    String payId = transactionMap.get(TOKENKEY_PAY_ID);


                    String developerPayload = iapResult.getDeveloperPayload();
                    String purchase_token = iapResult.getPurchaseToken();

                    String subs_auto_renewing_yn  = iapResult.getSubs_auto_renewing_yn();
                    String subs_start_datetime = iapResult.getSubs_start_datetime();
                    String subs_expire_datetime = iapResult.getSubs_expire_datetime();

                    JSONManager.invokeOnPurchase(productId, pay_id, null, payId, developerPayload, user_payload, purchase_token,
                                                 purchase_time, subs_auto_renewing_yn, subs_start_datetime, subs_expire_datetime, false);

                }

                break;

            case NSTORE:

                break;
        }

    }

    /**
     * Every field comes from the stored record, and the three subscription arguments are empty
     * strings. Only ONE store with a non-empty stored record reports a purchase.
     */
    public static void verifyStoreAfterPurchase(String pay_id) {

        PPLog.d("pplus_iap", "call verifyStore : " + pay_id);

        PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;

        switch (pg) {

            case ONESTORE:

                Map<String, String> transactionMap = getTransactionMap(pay_id);

                if(transactionMap != null && transactionMap.size() > 0) {


                    String inapp_id = transactionMap.get(TOKENKEY_INAPP_ID);
                    long purchase_time = Long.valueOf(transactionMap.get(TOKENKEY_CURRENT_TIME));
                    String applicationId = transactionMap.get(TOKENKEY_APPLICATION_ID);
                    String txid = transactionMap.get(TOKENKEY_TXID);
                    String signature = transactionMap.get(TOKENKEY_RECEIPT);
                    String user_payload = transactionMap.get(TOKENKEY_USER_PAYLOAD);
                    String payId = transactionMap.get(TOKENKEY_PAY_ID);
                    String developerPayload = transactionMap.get(TOKENKEY_DEVELOPER_PAYLOAD);
                    String purchase_token = transactionMap.get(TOKENKEY_PURCHASE_TOKEN);

                    JSONManager.invokeOnPurchase(inapp_id, pay_id, null, payId, developerPayload, user_payload,
                                                purchase_token, purchase_time, "", "", "", false);
                }

                break;

            case NSTORE:

                break;
        }
    }

    /**
     * {signedData, signature} --> Array로 만듦
     * 최종형태 : [{signedData, signature},{signedData, signature},{signedData, signature}]
     */
    public static JSONArray getAccArrayParamsOne(JSONArray array, String signedData, String signature) {

        // Appends to the given array, changing it, or to a new one when it is null, and returns
        // that same instance. Example: an empty array becomes [{"signedData": …, "signature": …}].
        // Returns null if the JSON put fails.
        JSONArray objArray = null;
        try {
            if (array != null)
                objArray = array;
            else
                objArray = new JSONArray();

            JSONObject object = new JSONObject();
            object.put(API_CALL_PARAM_SIGNED_DATA, signedData);
            object.put(API_CALL_PARAM_SIGNATURE, signature);

            objArray.put(object);

            return objArray;

        } catch (JSONException e) {
            PPLog.e("[makeWrapGoogPayParamsObject]", e);
        }

        return null;
    }

    /**
     * Builds {"orders":[{"signedData": …, "signature": …}]} and returns it as text, or an empty
     * string if a put fails. An org.json put with a null value leaves that key out.
     */
    public static String convertToGoogleOrder(String signedData, String signature) {

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject orderObject = new JSONObject();
        try {
            object.put(API_CALL_PARAM_SIGNED_DATA, signedData);
            object.put(API_CALL_PARAM_SIGNATURE, signature);
            array.put(object);
            orderObject.put("orders", array);
        } catch (JSONException e) {
            return "";
        }

        return orderObject.toString();
    }

    /**
     * Same as the two-argument form, with developerPayload added to the single order object.
     */
    public static String convertToGoogleOrder(String signedData, String signature, String developerPayload) {

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject orderObject = new JSONObject();
        try {
            object.put(API_CALL_PARAM_SIGNED_DATA, signedData);
            object.put(API_CALL_PARAM_SIGNATURE, signature);
            object.put(API_CALL_PARAM_DEVELOPERPAYLOAD, developerPayload);
            array.put(object);
            orderObject.put("orders", array);
        } catch (JSONException e) {
            return "";
        }

        return orderObject.toString();
    }

    /**
     * Logs and returns quietly when the SDK instance or its delegate is missing, so the start
     * notice is simply dropped then.
     */
    public static void callDelegateOnRetryUnfinishedPurchaseStart() {
        PPImpl ppImpl = (PPImpl) PPImpl.getInstanceIfValid();
        if (ppImpl == null) {
            PPLog.e("PPImpl is null in RetryUnfinishedPurchaseStart");
            return;
        }

        PPDelegate impl = ppImpl.getDelegate();
        if (impl == null) {
            PPLog.e("PPDelegate is null in RetryUnfinishedPurchaseStart");
            return;
        }

        impl.onRetryUnfinishedPurchaseStart();
    }

    public static void callDelegateOnRetryUnfinishedPurchaseEnd() {
        PPImpl ppImpl = (PPImpl) PPImpl.getInstanceIfValid();
        if (ppImpl == null) {
            PPLog.e("PPImpl is null in onRetryUnfinishedPurchaseEnd");
            return;
        }

        PPDelegate impl = ppImpl.getDelegate();
        if (impl == null) {
            PPLog.e("PPDelegate is null in onRetryUnfinishedPurchaseEnd");
            return;
        }

        impl.onRetryUnfinishedPurchaseEnd();
    }

    public static long getTotalDays() {
        // Both formats read the same captured instant, so the year and the day of the year always
        // belong to the same date. Example: day 60 of 2024 gives 738,760 + 505 − 20 + 5 + 60 =
        // 739,310.
        long curTime = System.currentTimeMillis();

        SimpleDateFormat CompareFormat_D = new SimpleDateFormat("D");
        String date_d = CompareFormat_D.format(new Date(curTime));

        SimpleDateFormat CompareFormat_Y = new SimpleDateFormat("yyyy");
        String date_y = CompareFormat_Y.format(new Date(curTime));

        // The leap days of the years before this one are counted, so the last day of a year and the next are one apart.
        long year = Long.parseLong(date_y);
        long total_days = year * 365 + (year - 1) / 4 - (year - 1) / 100 + (year - 1) / 400 + Long.parseLong(date_d);

        return total_days;
    }

    public static String getTodayStr() {
        String todayFormat;


        // Korean gives a date such as "2024년 03월 05일"; every other language gives "03-05-2024".
        // Both use the device time zone.
        if (Locale.getDefault().getLanguage().equals("ko")) {
            SimpleDateFormat koreaSDF = new SimpleDateFormat("yyyy년 MM월 dd일");
            todayFormat = koreaSDF.format(new Date());
        } else {
            SimpleDateFormat eglishSDF = new SimpleDateFormat("MM-dd-yyyy");
            todayFormat = eglishSDF.format(new Date());
        }

        return todayFormat;
    }

    public static int checkNetworkStatus() {

        // 네트워크 상태 WIFI(1) : MOBILE(2) : 그 외(0)
        int flag = -1;
        // Wi-Fi is checked first, so 1 is returned when both networks are connected.
        // getNetworkInfo returns null for a network type the device lacks. The resulting
        // NullPointerException is caught and gives 0, so -1 is replaced on every path that
        // returns.
        ConnectivityManager connMgr = (ConnectivityManager) PPCore.getInstance().getCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        try {

            if (mWifi.isConnected()) {
                PPLog.d("WIFI connected");
                flag = 1;
            } else if (mMobile.isConnected()) {
                PPLog.d("MOBILE connected");
                flag = 2;
            } else {
                PPLog.d("ELSE connected");
                flag = 0;
            }

        } catch (NullPointerException e) {
            flag = 0;
            PPLog.d("Null");
        }

        return flag;
    }

    /**
     * Set the default font on every TextView under the given view.
     */
    public static void setGlobalFont(View viewParent) {
        // Walks the tree depth-first and sets the font on every descendant TextView, including
        // subclasses such as Button and EditText. The view passed in is not itself changed, even
        // when it is a TextView.
        if (viewParent != null) {
            if (viewParent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) viewParent;
                int vgCnt = vg.getChildCount();

                for (int i = 0; i < vgCnt; i++) {
                    View v = vg.getChildAt(i);
                    if (v instanceof TextView) {
                        ((TextView) v).setTypeface(PP_DEFAULT_FONT);
                    }
                    setGlobalFont(v);
                }
            }
        } else {
            PPLog.e("pplus", "setGlobalFont - This is null  ");
        }
    }

    /**
     * Convert JsonString to HashMap<>
     */
    public static Map<String, Object> convertJSONStrimg(String res) {
        // Copies only the top-level keys. Nested values stay as JSONObject or JSONArray, and JSON
        // null stays JSONObject.NULL. Empty input or a parse failure gives an empty map.
        Map<String, Object> map = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jObj = new JSONObject(res);
                for (Iterator<String> iter = jObj.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    Object value = jObj.get(key);
                    map.put(key, value);
                }
            } catch (JSONException e) {
                PPLog.e("[request]", e);
            }
        }
        return map;
    }

    /**
     * accesstoken을 이용해 국내/외 ip 구분  true : 국내 / false : 국외
     */
    public static boolean isDomesticIP() {
        // Reads the fourth '|'-separated field of the access token as a country code. Only a 2- or
        // 3-character code that does not end in "KR" returns false. Example: "a|b|c|US" gives
        // false, while "a|b|c|KR" and "a|b|c|KOREA" give true. A missing token or fewer than four
        // fields keep the default, true.
        boolean isDomesticIP = true;
        String[] splitTokens;

        try {
            splitTokens = PPCore.getInstance().getAccessToken().split("\\|");
            String country_code = splitTokens[3];

            if (country_code.length() >= 2 && country_code.length() <= 3) {
                if (!country_code.endsWith("KR")) {
                    isDomesticIP = false;
                }
            }
        } catch (Throwable e) {
        }
        return isDomesticIP;
    }

    /**
     * A null key or value does nothing. A missing core raises the force-close notice through
     * isNullInstance, and nothing is stored.
     */
    public static void setSnsOAuthProvider(String key, String snsOAuthProvider) {
        if (key != null && snsOAuthProvider != null) {
            if(isNullInstance()) return;
            Utility.setPref(PPCore.getInstance().getCtx(), key, snsOAuthProvider);
        }
    }

    public static String getSnsOAuthProvider(String key) {
        if(isNullInstance()) return null;
        return getPref(PPCore.getInstance().getCtx(), key);
    }

    /**
     * Returning true also raises the force-close notice, every time, so callers should call it
     * only when they are about to stop.
     */
    public static boolean isNullInstance(){
        if (( PPCore.getInstance() == null)) {
            /* 인스턴스가 존재 하지 않으면 멈춤(FORCE_CLOSE)처리 */
            JSONManager.invokeOnForceClose(ErrorCode.ANR_INSTANCE_ERR.name(), ErrorCode.ANR_INSTANCE_ERR.code);
            return true;
        }
        return false;
    }

    public static void removeSnsOAuthProvider(String key) {
        // Unlike the getter and setter, this needs the core to exist already, because its context
        // is read with no null check. The removal is written synchronously with commit().
        SharedPreferences myPrefs = getSharedPref(PPCore.getInstance().getCtx());
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.remove(key);
        prefsEditor.commit();
    }

    public static void clearWebView(WebView webView){
        // Passing true also deletes the cache files on disk, not just the in-memory cache.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();
        webView.clearSslPreferences();
        webView.clearDisappearingChildren();
        webView.clearFocus();
        webView.clearFormData();
        webView.clearMatches();
    }

    public static void showSSLErrorPopup(Context context, SslError sslError, DialogInterface.OnClickListener callback) {
        // The message starts with the default text, so primary error codes not listed below keep
        // it. The "continue?" text is then appended, and the Yes/No dialog hands the caller's
        // listener the user's choice. The context must be able to show a dialog.
        String message = context.getString(R.string.pp_ssl_error_default_message);
        switch (sslError.getPrimaryError()) {
            case SslError.SSL_EXPIRED: // 유효기간이 지났을 때
                message = context.getString(R.string.pp_ssl_error_expired_message);
                break;
            case SslError.SSL_IDMISMATCH: // ID 불일치
                message = context.getString(R.string.pp_ssl_error_id_miss_match_message);
                break;
            case SslError.SSL_NOTYETVALID: // 아직 유효되지 않은 인증서
                message = context.getString(R.string.pp_ssl_error_not_yet_valid_message);
                break;
            case SslError.SSL_UNTRUSTED: // 신뢰되지 않은 인증서
                message = context.getString(R.string.pp_ssl_error_untrusted_message);
                break;
            case SslError.SSL_DATE_INVALID: // 유효하지 않은 날짜
                message = context.getString(R.string.pp_ssl_error_not_date_message);
                break;
            case SslError.SSL_INVALID: // 일반적인 오류
                message = context.getString(R.string.pp_ssl_error_default_message);
                break;
        }
        message += context.getString(R.string.pp_ssl_error_continue_message);
        UIHelper.makeCustomYesNoDiag(context, message, callback, R.string.pp_btn_continue, R.string.pp_cancel).show();
    }
}
