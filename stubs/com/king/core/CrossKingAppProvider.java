/*
 * Stand-in for the engine's cross-app provider, which is not served anywhere reachable: a small
 * in-memory key/value table. Rows have the columns "key" and "value"; query, update and delete
 * take the key as their first selection argument, and query without one lists every row.
 */
package com.king.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrossKingAppProvider extends ContentProvider {
	public static final String KEY = "key";
	public static final String VALUE = "value";

	private final Map<String, String> mValues = new LinkedHashMap<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { KEY, VALUE });
		for (Map.Entry<String, String> entry : mValues.entrySet()) {
			if (selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0].equals(entry.getKey())) {
				cursor.addRow(new Object[] { entry.getKey(), entry.getValue() });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		String key = values.getAsString(KEY);
		mValues.put(key, values.getAsString(VALUE));
		return Uri.withAppendedPath(uri, key);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		return mValues.remove(selectionArgs[0]) != null ? 1 : 0;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (!mValues.containsKey(selectionArgs[0])) {
			return 0;
		}
		mValues.put(selectionArgs[0], values.getAsString(VALUE));
		return 1;
	}
}
