/*
 * Fetches the ID from Google Play services' AdvertisingIdClient on an AsyncTask and makes the
 * caller wait briefly for it. Each public getter starts a task, then polls the shared static
 * m_ADID, which holds NONE until a task's onPostExecute stores its result. The getter returns that
 * value, or empty if none arrived in time. The two task classes differ only in how they treat the
 * limit-ad-tracking flag.
 */
package com.brareno.ui.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class GoogleAdidTask {

	/**
	 * Shared by both getters and both tasks; NONE means no result has been delivered yet. Nothing
	 * sets it back to NONE, so once a value is stored, later calls return it without waiting.
	 */
	private static String m_ADID = GoogleAdidTask.NONE;

	public static String getADIDSync(Context context)
			throws Exception {

		String ret = "";
		try {
			getADIDTask task = new getADIDTask();
			task.execute(context);
			int i = 0;
			// Polls at most 3 times, 330 ms apart, so the caller waits about 990 ms at most; a
			// result that arrives after 500 ms ends the loop at the second check.
			while (m_ADID.equals(GoogleAdidTask.NONE)) {
				if (i == 3)
					break;
				Thread.sleep(330);
				i++;
			}
		} catch (Exception e) {
			Log.e("pplus", "getADIDSync Exception: " + e.getMessage());
			// Clearing to empty makes this call return empty and stops later calls from waiting.
			m_ADID = "";
		}

		// If the value is still NONE, the task did not finish in time and the caller gets empty,
		// though the task may still store a result for the next call.
		if (!m_ADID.equals(GoogleAdidTask.NONE))
			ret = m_ADID;
		return ret;
	}


	static final String NONE = "NONE";
	private static class getADIDTask extends AsyncTask<Context, Integer, String> {
		@Override
		protected String doInBackground(Context... params) {

			String mADID = "";

			try {
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);

				// When the user has limited ad tracking, the ID is withheld and empty is returned.
				if (!info.isLimitAdTrackingEnabled()) {
					mADID = info.getId();
				}
				Log.d("pplus", "doInBackground: mADID : " + mADID);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mADID;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null becomes empty so the poll loop sees a value other than NONE and stops.
			m_ADID = (result == null) ? "" : result;
		}
	}

	/**
	 * Same waiting logic as getADIDSync, but it runs getADIDTask2; both write m_ADID, so either
	 * getter may return a value stored by the other's task.
	 */
	public static String getADIDSync2(Context context)
			throws Exception {

		String ret = "";
		try {
			getADIDTask2 task = new getADIDTask2();
			task.execute(context);
			int i = 0;
			while (m_ADID.equals(GoogleAdidTask.NONE)) {
				if (i == 3)
					break;
				Thread.sleep(330);
				i++;
			}
		} catch (Exception e) {
			Log.e("pplus", "getADIDSync Exception: " + e.getMessage());
			m_ADID = "";
		}

		if (!m_ADID.equals(GoogleAdidTask.NONE))
			ret = m_ADID;
		return ret;
	}



	private static class getADIDTask2 extends AsyncTask<Context, Integer, String> {
		@Override
		protected String doInBackground(Context... params) {

			String mADID = "";

			try {
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);

				// Unlike getADIDTask, the limit-ad-tracking flag is ignored here.
				mADID = info.getId();
				Log.d("pplus", "doInBackground: mADID : " + mADID);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mADID;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			m_ADID = (result == null) ? "" : result;
		}
	}
}
