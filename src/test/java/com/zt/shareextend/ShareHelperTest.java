/*
 * Checks three helpers under Robolectric. getFileUri must turn a cache file into a content URI of
 * the app's file provider that reads back the written bytes. grantUriPermissionToApps must give
 * read and write access on each URI to the app that resolves the intent. hasExternalStoragePath
 * must tell a list with a path under external storage from one holding only an app-private path.
 */
package com.zt.shareextend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileUriOpensTheFile() throws Exception {
        // A name with a space, which the returned URI must still resolve to.
        File file = new File(context.getCacheDir(), "share me.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes());
        }
        Uri uri = ShareHelper.getFileUri(context, file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.brarato.yfx.wukong.shareextend.fileprovider", uri.getAuthority());
        // Reading through the content resolver proves the URI reaches a provider that serves this
        // file, not just that it has the right form.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertArrayEquals("hello".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void everyUriIsGrantedToEveryResolvingApp() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ComponentName other = new ComponentName("com.other.app", "com.other.app.ShareActivity");
        // Registers a second app whose activity takes ACTION_SEND of text/plain; the default
        // category lets it match an implicit intent.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, filter);
        Uri a = Uri.parse("content://com.brarato.yfx.wukong.shareextend.fileprovider/a");
        Uri b = Uri.parse("content://com.brarato.yfx.wukong.shareextend.fileprovider/b");

        // Robolectric keeps no record of URI grants (checkUriPermission always answers granted), so
        // the grants the helper makes through the context are recorded here.
        List<String> grants = new ArrayList<>();
        // Only records grants and makes none, since the test checks which calls the helper makes
        // rather than their effect.
        Context recording = new ContextWrapper(context) {
            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                grants.add(toPackage + " " + uri + " " + modeFlags);
            }
        };

        ShareHelper.grantUriPermissionToApps(recording, Arrays.asList(a, b), intent);

        // The read flag is 1 and the write flag 2, so mode is 3.
        int mode = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Exactly one grant per URI for the one resolving app, a before b, which also requires
        // that the app under test itself does not resolve ACTION_SEND.
        assertEquals(Arrays.asList("com.other.app " + a + " " + mode, "com.other.app " + b + " " + mode), grants);
    }

    @Test
    public void externalStoragePathIsDetected() {
        // A path under Robolectric's external storage root, listed beside /data/a.txt, must be
        // detected; a path in the app's files directory on its own must not.
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertTrue(ShareHelper.hasExternalStoragePath(Arrays.asList("/data/a.txt", external + "/Download/a.txt")));
        assertFalse(ShareHelper.hasExternalStoragePath(Collections.singletonList(context.getFilesDir() + "/a.txt")));
    }
}
