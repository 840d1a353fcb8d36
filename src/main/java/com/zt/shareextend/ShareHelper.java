/*
 * Helpers for sharing files through the plugin's content provider. They map a file path to a
 * content Uri under a package-based authority and grant every app that can handle a share Intent
 * read and write access to those Uris. They also report whether any path lies on external storage
 * on Android M or newer.
 */
package com.zt.shareextend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.List;

class ShareHelper {

    /**
     * 获取目标文件的Uri。
     */
    static Uri getFileUri(Context context, File file) {
        // For example, the package com.example.app gives the authority
        // com.example.app.shareextend.fileprovider.
        String authority = context.getPackageName() + ".shareextend.fileprovider";
        return ShareExtendProvider.getUriForPath(authority, file.getAbsolutePath());
    }

    /**
     * 所有需要授权的应用都授予所有的Uri所有的读写权限
     *
     * @param context 上下文
     * @param uris    所有需要授予权限的Uri
     * @param intent  包含多个需要授权的应用的Intent
     */
    static void grantUriPermissionToApps(Context context, List<Uri> uris, Intent intent) {
        // Any exception ends both loops and is swallowed, so the remaining Uris may stay
        // ungranted.
        try {
            for (Uri uri : uris) {
                // The matching activities are queried again for every Uri, and each package gets
                // both the read and write flags.
                for (ResolveInfo resInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    String packageName = resInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static boolean isExternalStoragePath(String path) {
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // This is a plain string prefix test against the external storage root.
        return path.startsWith(externalPath);
    }

    /**
     * Returns true at the first matching path, and an empty list returns false.
     */
    static boolean hasExternalStoragePath(List<String> paths) {
        for (String path : paths) {
            if (needsPermissionCheck(path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean needsPermissionCheck(String path) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isExternalStoragePath(path);
    }
}
