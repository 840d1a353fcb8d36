/*
 * Exercises the upgrade plug-in end to end. A simulated Dart side calls downloadApk on the method
 * channel and grants storage permission. The test then runs DownloadIntentService against a
 * MockWebServer that serves a fixed random APK from whatever Range offset is asked for. Progress
 * arrives on the event channel and is collected in progress, and the install and settings steps
 * are checked through started activities and dialogs. The last test drives the result helper
 * directly, checking that overlapping permission and activity requests each reach their own
 * listener.
 */
package com.brarato.upgrade.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brarato.upgrade.utils.UpgradeResultHelperKt.requestPermission;
import static com.brarato.upgrade.utils.UpgradeResultHelperKt.startForResult;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.brarato.upgrade.service.DownloadIntentService;
import com.brarato.yfx.wukong.DartSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import kotlin.Unit;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.IntConsumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpgradePluginTest {
    private static final String CHANNEL = "upgrade.brarato.com/upgrade";

    /**
     * Filled in setUp with seed 4, so every run serves the same 50 000 bytes.
     */
    private final byte[] apk = new byte[50_000];
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the test thread and read by the server's dispatcher thread; volatile makes the
     * write visible there.
     */
    private volatile boolean cutNext;
    private DartSide dart;
    private List<Object> progress;

    @Before
    public void setUp() throws Exception {
        new Random(4).nextBytes(apk);
        // Serves apk from the offset that the Range header asks for.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request must carry a Range header of the form bytes=N-; "bytes=12288-"
                // gives 12288.
                int from = Integer.parseInt(request.getHeader("Range").replaceAll("bytes=(\\d+)-", "$1"));
                // 206 with the remaining bytes: from 0 the header is bytes 0-49999/50000 and the
                // body holds all 50 000 bytes.
                MockResponse response = new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length)
                        .setBody(new Buffer().write(apk, from, apk.length - from));
                if (cutNext) {
                    // Only one response is cut, so the resumed request gets the rest in full.
                    cutNext = false;
                    // The connection drops part way through the body, leaving a partial file and a
                    // saved offset.
                    response.setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
                return response;
            }
        });
        server.start();
        // FileProvider keeps its roots across tests, but each test has a new external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so it is reached by reflection and cleared before each test.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        dart = DartSide.start();
        // Each element is a whole percentage, delivered as a Long.
        progress = dart.listen("upgrade.brarato.com/eventchannel");
    }

    @After
    public void tearDown() throws Exception {
        dart.stop();
        server.shutdown();
    }

    @Test
    public void downloadApkAnswersAndStartsTheServiceOnceGranted() {
        DartSide.Reply reply = dart.call(CHANNEL, "downloadApk", args());
        assertEquals("开始下载", reply.value);
        // The reply comes before permission is granted, and no service starts until the grant.
        assertNull(shadowOf(dart.activity).getNextStartedService());

        dart.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent service = shadowOf(dart.activity).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.url("/app.apk").toString(), service.getStringExtra("download_url"));
        assertEquals("app", service.getStringExtra("download_apkName"));
    }

    @Test
    public void downloadApkWithoutApkNameAnswersNonNull() {
        Map<String, Object> args = args();
        // An empty apkName is refused with error code NonNull, and no download starts.
        args.put("apkName", "");
        DartSide.Reply reply = dart.call(CHANNEL, "downloadApk", args);
        assertEquals("NonNull", reply.errorCode);
        assertEquals("apkName can not be null", reply.errorMessage);
    }

    @Test
    public void serviceDownloadsWithProgressToHundredAndInstalls() throws Exception {
        // With install permission already present, the download ends in an install activity rather
        // than a dialog.
        shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        download();

        assertDownloaded();
        Intent install = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is offered through the FileProvider authority as a content URI.
        assertEquals("content://com.brarato.yfx.wukong.fileProvider/download/app.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cutOffDownloadResumesFromTheKeptOffset() throws Exception {
        shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The first response is cut mid-body.
        cutNext = true;
        download();
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
        // The last percentage from the cut run must be below 100.
        long kept = (Long) progress.get(progress.size() - 1);
        assertTrue(kept < 100);

        // The second run must ask for a nonzero start offset and must still end with the whole APK
        // on disk.
        download();
        String range = server.takeRequest().getHeader("Range");
        assertTrue(range, range.matches("bytes=[1-9]\\d*-"));
        assertDownloaded();
    }

    @Test
    public void installWithoutPermissionAsksForItInSettings() throws Exception {
        // No install permission was set, so finishing the download brings up the permission
        // dialog.
        download();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button is expected to open the unknown-app-sources settings screen.
        DartSide.idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(dart.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());

        shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Coming back from settings with RESULT_OK, once install permission is present, starts the
        // install.
        shadowOf(dart.activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(dart.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void interruptedPermissionRequestStartsNoDownload() {
        dart.call(CHANNEL, "downloadApk", args());
        ShadowActivity.IntentForResult request = shadowOf(dart.activity).getNextStartedActivityForResult();
        // A cancelled request with no results counts as not granted, so no service starts.
        shadowOf(dart.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null); // no results
        assertNull(shadowOf(dart.activity).getNextStartedService());
    }

    @Test
    public void pendingRequestsKeepTheirListenersWhenAnEarlierOneIsAnswered() {
        List<String> answers = new ArrayList<>();
        ShadowActivity activity = shadowOf(dart.activity);
        requestPermission(dart.activity, new String[]{Manifest.permission.CAMERA}, granted -> add(answers, "camera " + granted));
        requestPermission(dart.activity, new String[]{Manifest.permission.READ_CONTACTS}, granted -> add(answers, "contacts " + granted));
        ShadowActivity.IntentForResult contactsRequest = activity.getNextStartedActivityForResult(); // latest first
        ShadowActivity.IntentForResult cameraRequest = activity.getNextStartedActivityForResult();
        // Android answers each request under its code; the requests differ only in their extras.
        Fragment fragment = dart.activity.getFragmentManager().findFragmentByTag("UpgradeResultHelper");
        // Answers a request code as if one permission had been granted; 0 is
        // PackageManager.PERMISSION_GRANTED.
        IntConsumer grant = code -> fragment.onRequestPermissionsResult(code, new String[]{""}, new int[]{0});
        grant.accept(cameraRequest.requestCode);
        // A new request made after camera was answered must not replace the still-pending contacts
        // listener.
        requestPermission(dart.activity, new String[]{Manifest.permission.RECORD_AUDIO}, granted -> add(answers, "audio " + granted));
        grant.accept(contactsRequest.requestCode);
        // The next started request is the audio one, answered last.
        grant.accept(activity.getNextStartedActivityForResult().requestCode);

        startForResult(dart.activity, new Intent("a"), (code, data) -> add(answers, "a " + code));
        startForResult(dart.activity, new Intent("b"), (code, data) -> add(answers, "b " + code));
        // The intents differ by action, so each result goes to its own request. RESULT_OK is -1
        // and RESULT_CANCELED is 0, which gives a -1, b -1 and c 0.
        activity.receiveResult(new Intent("a"), Activity.RESULT_OK, null);
        // c starts while b is still pending, and b's listener must survive it.
        startForResult(dart.activity, new Intent("c"), (code, data) -> add(answers, "c " + code));
        activity.receiveResult(new Intent("b"), Activity.RESULT_OK, null);
        activity.receiveResult(new Intent("c"), Activity.RESULT_CANCELED, null);

        assertEquals(List.of("camera true", "contacts true", "audio true", "a -1", "b -1", "c 0"), answers);
    }

    /**
     * Kotlin function types that return Unit need Unit.INSTANCE returned when they are implemented
     * from Java.
     */
    private static Unit add(List<String> answers, String answer) {
        answers.add(answer);
        return Unit.INSTANCE;
    }

    private Map<String, Object> args() {
        Map<String, Object> args = new HashMap<>();
        args.put("apkName", "app");
        args.put("downloadURL", server.url("/app.apk").toString());
        return args;
    }

    /** Dart asks for the download, the user grants storage, and the service runs as Android would. */
    private void download() throws InterruptedException {
        dart.call(CHANNEL, "downloadApk", args());
        dart.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = shadowOf(dart.activity).getNextStartedService();
        // IntentService runs onHandleIntent on its worker thread and then stops itself.
        ServiceController<DownloadIntentService> service =
                Robolectric.buildService(DownloadIntentService.class, intent).create().startCommand(0, 1);
        // Waits until the service has stopped itself, which means onHandleIntent has returned.
        DartSide.await(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        DartSide.idle(0);
    }

    private void assertDownloaded() throws Exception {
        // The final percentage must be 100, and the values must never go down, even across a cut
        // run and its resumed run.
        assertEquals(100L, progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) {
            assertTrue((Long) progress.get(i - 1) <= (Long) progress.get(i));
        }
        // This is where the service writes: external storage's Download directory, with the
        // apkName plus .apk.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
