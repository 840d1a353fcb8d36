/*
 * Reads a plain-text script, one step per line, and drives the app through DartSide, playing the
 * user and the device where a step needs them. Each line is split into at most four words and
 * dispatched on its first word by step; then the main looper runs once at the current fake time,
 * and printShown reports any activities and dialogs the step caused. Platform views made by view
 * steps are kept in views by their id, so later tap and show steps can find them. JSON arguments
 * become plain Maps, Lists and values through parse and plain. A reply prints when it arrives,
 * which may be during a later step.
 */
package com.brarato.yfx.wukong;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * Plays the Dart side, and the user and the device where a feature needs them: starts MainActivity
 * under Robolectric, runs the script named by -Dscript and prints every reply, error,
 * notImplemented and event as it arrives. Not part of the test run; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Views keyed by the id given in the script; a second view with the same id replaces the
     * first, and tap or show on an id never created gets null here and fails.
     */
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private DartSide dart;
    /**
     * The dialog whose title was last printed, so printShown reports each dialog once even though
     * getLatestAlertDialog keeps returning it.
     */
    private AlertDialog dialog;

    @Test
    public void run() throws Exception {
        dart = DartSide.start();
        // The script path comes from the script system property; without it Paths.get is handed
        // null and the run fails before the first step.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 4 keeps everything after the third word in one piece, so a JSON
            // argument may contain spaces: call ch m {"a": 1} gives call, ch, m and {"a": 1}.
            String[] words = line.split(" +", 4);
            step(words);
            // Runs the tasks already due on the main looper without moving the fake clock, so
            // replies posted by the step print right after its echo.
            DartSide.idle(0);
            printShown();
        }
    }

    /** Prints the activities that the app started, in order, and the title of a dialog it showed. */
    private void printShown() {
        List<Intent> started = new ArrayList<>();
        // Drains the queue of started activities; each intent is put at the front of the list,
        // reversing the order in which getNextStartedActivity hands them out.
        for (Intent intent; (intent = shadowOf(dart.activity).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        for (Intent intent : started) {
            System.out.println("activity " + intent.getAction()
                    + (intent.getData() != null ? " " + intent.getData() : "")
                    + (intent.getType() != null ? " " + intent.getType() : ""));
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Compared by identity with the dialog printed last, so an old dialog stays silent and
        // only a newly shown one prints its title.
        if (latest != null && latest != dialog) {
            dialog = latest;
            System.out.println("dialog " + shadowOf(dialog).getTitle());
        }
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "call":
                // Channel and method label every output line, so a reply that arrives during a
                // later step can still be matched to its call.
                String name = words[1] + " " + words[2];
                // The fourth word, if any, is the JSON argument; without it the handler receives
                // null.
                dart.call(words[1], words[2], parse(words, 3), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println("reply " + name + ": " + result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        System.out.println("error " + name + ": " + code + " " + message);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("notImplemented " + name);
                    }
                });
                break;
            case "listen":
                // Every event on the channel prints as it arrives, for the rest of the script.
                dart.listen(words[1], event -> System.out.println("event " + words[1] + ": " + event));
                break;
            case "view":
                // view TYPE ID ARGS: the type is the first word after view and the id the second.
                int id = Integer.parseInt(words[2]);
                views.put(id, dart.view(words[1], id, parse(words, 3)));
                System.out.println("view " + id + " created");
                break;
            case "wait":
                // wait MS moves real and fake time together in 10 ms slices, so background threads
                // can post to the main looper while fake timers fire; a value that is not a
                // multiple of 10 rounds up, so wait 15 runs two slices (15, then 5, then -5 stops)
                // for 20 ms, and 0 or less runs nothing.
                for (long ms = Long.parseLong(words[1]); ms > 0; ms -= 10) {
                    Thread.sleep(10);
                    DartSide.idle(10);
                }
                break;
            case "grant":
                dart.grant(words[1]);
                break;
            case "tap":
                // tap ID INDEX.
                tap(views.get(Integer.parseInt(words[1])), Integer.parseInt(words[2]));
                break;
            case "show":
                System.out.println(show(views.get(Integer.parseInt(words[1]))));
                break;
            case "gps":
                // gps LAT LNG blocks until a location client listens for GPS, then feeds one fix;
                // it throws after 20 s without one.
                dart.gps(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                break;
            case "service":
                // Android runs an IntentService's onHandleIntent on its worker thread, which stops
                // the service at the end; events arrive on the main looper meanwhile.
                Intent intent = shadowOf(dart.activity).getNextStartedService();
                // Only one started service is taken per step; with none queued the step only
                // prints.
                if (intent == null) {
                    System.out.println("no service started");
                    break;
                }
                // Builds the class named in the intent's component and starts it with start id 1;
                // asSubclass throws ClassCastException if the class is not an IntentService.
                ServiceController<? extends IntentService> service = Robolectric.buildService(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class),
                        intent).create().startCommand(0, 1);
                // Waits up to 20 s for the service to stop itself, then destroys it.
                DartSide.await(() -> shadowOf(service.get()).isStoppedBySelf());
                service.destroy();
                break;
            case "allow-installs":
                // allow-installs: from here on the package manager answers that the app may
                // request package installs.
                shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
                break;
            default:
                // An unknown step is reported and the script goes on with the next line.
                System.out.println("unknown step " + words[0]);
        }
    }

    /** tap ID INDEX: the user taps the INDEX-th marker; the map tells its marker-click listener. */
    private static void tap(PlatformView view, int index) {
        // Markers are numbered in drawing order, skipping other overlays, the same numbering show
        // prints; an index past the last marker throws IndexOutOfBoundsException.
        BaiduMap map = ((MapView) view.getView()).getMap();
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        // The returned flag, whether the listener consumed the tap, is ignored.
        map.tapMarker(markers.get(index));
    }

    /** show ID: the map's centre and zoom, each marker's position, label and colour, the route. */
    private static String show(PlatformView view) {
        BaiduMap map = ((MapView) view.getView()).getMap();
        MapStatus status = map.getMapStatus();
        // Zoom goes through %s, so a float zoom prints as 12.0.
        StringBuilder text = new StringBuilder(String.format("centre %.6f,%.6f zoom %s",
                status.target.latitude, status.target.longitude, status.zoom));
        // Counts markers only, so the numbers match the INDEX that tap takes.
        int index = 0;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                // Assumes the marker's icon view holds a TextView with id txt_babel whose
                // background is a GradientDrawable; any other icon makes this or the next line
                // throw.
                TextView label = marker.getIcon().getView().findViewById(app.bdmap.R.id.txt_babel);
                int colour = ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
                // The colour keeps only its low 24 bits: 0xFF2196F3 masks to 0x2196F3 and prints
                // #2196F3.
                text.append(String.format("%nmarker %d at %.6f,%.6f: %s #%06X", index++,
                        marker.getPosition().latitude, marker.getPosition().longitude,
                        label.getText(), colour & 0xFFFFFF));
            } else if (overlay instanceof Polyline) {
                // A polyline prints only its number of points.
                text.append(String.format("%nroute of %d points", ((Polyline) overlay).getPoints().size()));
            }
        }
        return text.toString();
    }

    /** ARGS as JSON: an object becomes a Map, an array a List, a string or number stays so. */
    private static Object parse(String[] words, int index) throws JSONException {
        // With no word at INDEX the argument is null; otherwise only the first JSON value in the
        // word is read, and any text after it is ignored.
        return words.length > index ? plain(new JSONTokener(words[index]).nextValue()) : null;
    }

    private static Object plain(Object value) throws JSONException {
        // Objects and arrays are converted recursively, so nested values come out as Maps and
        // Lists all the way down.
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL, written as null in the script, becomes Java null; strings, numbers and
        // booleans are returned as parsed.
        return value == JSONObject.NULL ? null : value;
    }
}
