package com.brareno.ui.activity;

import android.app.Activity;

/**
 * SDK 화면의 공통 부모 Activity.
 */
public class PPBaseActivity extends Activity {
}
