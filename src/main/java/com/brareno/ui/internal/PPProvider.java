/*
 * A content provider whose creation starts PPBase initialization and whose one readable path
 * returns the UUID cached under PPCore.KEY_UUID_SHARE as a one-column cursor. Insert, update,
 * delete and type lookups do nothing, so outside apps can only read.
 */
package com.brareno.ui.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brareno.base.PPBase;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPLoggerManager;
import com.brareno.base.util.PPLogger;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;

/**
 * Initializes the PP SDK when the provider is created and exposes the shared UUID via "/uuid".
 */
public class PPProvider extends ContentProvider {

    private static PPLogger logger = PPLoggerManager.getLogger(PPProvider.class);

    /********************************************************************************
     * Inherited Methods
     ********************************************************************************/
    @Override
    public boolean onCreate() {
        // A failed initialization is logged and swallowed; onCreate still returns true so the
        // provider counts as loaded.
        try {
            PPLog.e("PPProvider onCreate");
            PPBase.initialize(getContext());
        } catch (Exception e) {
            logger.d("Failed to auto initialize the PP SDK", e);
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        if (uri == null) {
            return null;
        }

        // Only an exact "/uuid" path is served; any other path, including one with a trailing
        // slash, returns null rather than an empty cursor.
        if ("/uuid".equals(uri.getPath())) {

            String [] columns = new String[] {
                    "uuid"
            };

            MatrixCursor cursor = new MatrixCursor(columns);

            {
                // With no cached UUID the cursor comes back with zero rows, not null, so callers
                // must check the row count.
                String uuid = PPDataCacheManager.getString(PPCore.KEY_UUID_SHARE, null);
                if (!TextUtils.isEmpty(uuid)) {
                    cursor.addRow(new Object[]{uuid});
                }
            }

            return cursor;
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is stored here, so zero rows are reported as affected.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
