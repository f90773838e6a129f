/*
 * A content provider that exposes no table data and answers a single call method. That method
 * reports VipManager's ad-block flag together with a fixed package name. Every call first checks
 * the caller against the provider's read permission.
 */
package com.bralerix.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ti.VipManager;

public class BillingInfoProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Checks the binder caller's pid and uid against the provider's read permission. With no read
     * permission set every caller passes, and a caller that lacks a set permission gets a
     * SecurityException.
     */
    private void enforceReadPermission() {
        final int uid = Binder.getCallingUid();
        final int pid = Binder.getCallingPid();

        String readPermission = getReadPermission();
        final Context context = getContext();

        if (readPermission != null && context.checkPermission(readPermission, pid, uid) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("You don't have permission");
        }
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // The check runs before the method name is looked at, so a caller without permission is
        // refused even for an unknown method.
        enforceReadPermission();
        // The reply holds the flag under the same key as the method name. Any other name falls
        // through to ContentProvider.call, which returns null.
        if (method.equals("kika_ad_block")) {
            Bundle result = new Bundle();
            result.putBoolean("kika_ad_block", VipManager.getInstance().isAdBlocked());
            result.putString("product", "coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes");
            return result;
        }
        return super.call(method, arg, extras);
    }
}
