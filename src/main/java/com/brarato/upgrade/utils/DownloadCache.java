/*
 * Stores a download's byte offset for each URL in a private shared-preferences file named
 * "download_cache", with the URL as the key. The single INSTANCE is used both to save the offset
 * and to read it back later.
 */
package com.brarato.upgrade.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

public final class DownloadCache {
    public static final DownloadCache INSTANCE = new DownloadCache();
    private DownloadCache() {
    }

    public final long getDownloadOffset(Context context, String url) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(url, "url");
        // A URL that was never saved reads as 0.
        return context.getApplicationContext().getSharedPreferences("download_cache", Context.MODE_PRIVATE).getLong(url, 0L);
    }

    public final void setDownloadOffset(Context context, String url, long offset) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(url, "url");
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("download_cache", Context.MODE_PRIVATE).edit();
        editor.putLong(url, offset);
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate read already sees the new offset.
        editor.apply();
    }
}
