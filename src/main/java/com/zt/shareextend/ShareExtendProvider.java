/*
 * Turns a file path into a content URI under a given authority. When another app opens that URI,
 * the provider opens the file at the URI's path in the requested mode. The other provider
 * operations do nothing and return null or 0.
 */
package com.zt.shareextend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves shared files by their path, so that an app granted a URI can open the file.
 */
public class ShareExtendProvider extends ContentProvider {

    public static Uri getUriForPath(String authority, String path) {
        // Uri.encode leaves '/' as is and percent-encodes the rest, so "/sdcard/a b.png" becomes
        // the path "/sdcard/a%20b.png". getPath in openFile decodes it back to the original.
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(path, "/")).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns mode strings such as "r" or "rw" into ParcelFileDescriptor flags; an
        // unknown mode throws IllegalArgumentException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
