/*
 * Content provider used for its startup side effect: onCreate registers an
 * ActivityCallbackDispatcher on the Application, while the data methods return 0, an empty type or
 * null.
 */
package com.aliyun.emas.apm.lifecycle;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.lifecycle3.ActivityCallbackDispatcher;

public class AppLifecycleRegisterProvider extends ContentProvider {
    @Override // android.content.ContentProvider
    public final int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public final String getType(Uri uri) {
        return "";
    }

    @Override // android.content.ContentProvider
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override // android.content.ContentProvider
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override // android.content.ContentProvider
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        // Android creates providers before Application.onCreate, so the callbacks are in place
        // before the first activity starts; a null context skips registration.
        Context context = getContext();
        if (context != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityCallbackDispatcher());
        }
        // Returning true reports the provider as loaded even when nothing was registered.
        return true;
    }
}
