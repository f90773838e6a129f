/*
 * A content provider that shares sticker groups and themes with other apps, picking the operation
 * through a static UriMatcher. Sticker paths go through StickerManager: query returns one group or
 * all groups, insert adds a group found by key, and delete removes one, several or all groups.
 * Theme paths return read-only MatrixCursor snapshots from ThemeManager. The custom-theme query
 * also grants the caller read access to each preview file.
 */
package com.bralerix.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bralerix.model.Sticker2;

import java.io.File;
import java.util.List;

import theme.ThemeManager;

import oi.CustomTheme;

import ri.ThemePack;

import ti.StickerManager;

public class InfoProvider extends ContentProvider {
    /**
     * Codes: 2 is one sticker group, where # matches only a numeric last segment; 3 is the sticker
     * collection; 4 is pack themes; 5 is custom themes. Unmatched URIs give NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.info",
                "maui_info", 1);
        uriMatcher.addURI("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.info",
                "sticker2/#", 2);
        uriMatcher.addURI("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.info",
                "sticker2", 3);
        uriMatcher.addURI("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.info",
                "pack_theme", 4);
        uriMatcher.addURI("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.info",
                "custom_theme", 5);
    }

    public InfoProvider() {
    }

    /**
     * Builds a content URI under this provider's authority; insert uses it to return the new
     * group's URI.
     */
    private Uri.Builder buildUri(String path) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.info").path(path);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        int count = 0;
        // Only sticker URIs delete anything; any other path, or a missing context, returns 0.
        if ((match == 3 || match == 2) && getContext() != null) {
            // With no selection or no arguments the whole collection is cleared, and
            // Integer.MAX_VALUE is returned in place of a real count of removed groups.
            if (match == 3
                    && (TextUtils.isEmpty(selection) || selectionArgs == null || selectionArgs.length == 0)) {
                count = Integer.MAX_VALUE;
                StickerManager.getInstance().removeAllGroups(getContext());
            } else if (match == 2) {
                String key = uri.getLastPathSegment();
                count += StickerManager.getInstance().removeGroup(getContext(), key);
            } else if (TextUtils.equals(selection, "key")) {
                for (String key : selectionArgs) {
                    count += StickerManager.getInstance().removeGroup(getContext(), key);
                }
            }
        }
        return count;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        int match = uriMatcher.match(uri);
        // Only the sticker collection accepts inserts. The group must already be known to
        // findGroup, and addGroup must succeed before a URI is returned.
        if (match == 3 && values != null && getContext() != null) {
            String key = values.getAsString("key");
            Sticker2.StickerGroup group = StickerManager.getInstance().findGroup(key);
            if (group != null && StickerManager.getInstance().addGroup(getContext(), group, true)) {
                return buildUri("sticker2").appendEncodedPath(key).build();
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns true without any setup; each request reaches the managers through getInstance.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match == 3 || match == 2) {
            if (getContext() != null) {
                Sticker2.StickerGroup group = null;
                String key = null;
                // The key comes from the item URI, or from a collection query with selection "key"
                // and exactly one argument. Two or more arguments leave it null.
                if (match == 2) {
                    key = uri.getLastPathSegment();
                } else if (TextUtils.equals(selection, "key")
                        && selectionArgs != null && selectionArgs.length == 1) {
                    key = selectionArgs[0];
                }
                if (!TextUtils.isEmpty(key)) {
                    group = StickerManager.getInstance().loadGroup(getContext(), key);
                    if (group != null) {
                        // A found group comes back as a one-row cursor; a key that loads nothing
                        // yields null.
                        return stickerGroupCursor(group);
                    }
                } else if (selectionArgs == null){
                    return StickerManager.getInstance().queryAllGroups(getContext());
                }
            }
        } else if (match == 4) {
            // Theme queries ignore projection, selection and sort order.
            return packThemeCursor(ThemeManager.getInstance().getPackThemes());
        } else if (match == 5) {
            return customThemeCursor();
        }
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Nothing is updated; every call reports 0 rows.
        return 0;
    }

    @NonNull
    protected Cursor stickerGroupCursor(Sticker2.StickerGroup group) {
        // MatrixCursor maps values by position, so the column order must match the value order of
        // the row below.
        MatrixCursor cursor = new MatrixCursor(new String[] {
                "key",
                "name",
                "icon",
                "description"
        });
        cursor.addRow(new Object[] {
                group.key,
                group.name,
                group.icon,
                group.description
        });
        return cursor;
    }

    @NonNull
    protected Cursor packThemeCursor(List<ThemePack> packList) {
        MatrixCursor cursor = new MatrixCursor(new String[] {
                "package_name",
                "path",
                "preview_url",
                "name",
                "display_name"
        });
        // One row per pack, in list order; an empty list yields a cursor with columns but no rows.
        for (ThemePack pack : packList) {
            cursor.addRow(new Object[] {
                    pack.getPackageName(),
                    pack.getPath(),
                    pack.getPreviewUrl(),
                    pack.getName(),
                    pack.getDisplayName()
            });
        }
        return cursor;
    }

    @NonNull
    protected Cursor customThemeCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[] {
                "key",
                "preview",
                "package_name"
        });
        List<CustomTheme> list = ThemeManager.getInstance().getCustomThemes();
        // The caller is identified by its binder uid so that each preview URI can be granted to
        // it. getNameForUid may return null, and then no grant is made.
        String callerPackage = null;
        if (getContext() != null) {
            callerPackage = getContext().getPackageManager().getNameForUid(Binder.getCallingUid());
        }
        for (CustomTheme customTheme : list) {
            // getUriForFile throws IllegalArgumentException if the preview file lies outside that
            // FileProvider's configured paths.
            Uri uri = FileProvider.getUriForFile(getContext(),
                    "coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.files",
                    new File(customTheme.getPreviewPath()));
            if (getContext() != null && !TextUtils.isEmpty(callerPackage)) {
                // The read grant is made on the application context so the calling app can open
                // the preview URI returned in the row.
                getContext().getApplicationContext()
                        .grantUriPermission(callerPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The last column holds the same fixed package name for every row.
            cursor.addRow(new Object[] {
                    customTheme.getKey(),
                    uri.toString(),
                    "coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes"
            });
        }
        return cursor;
    }
}
