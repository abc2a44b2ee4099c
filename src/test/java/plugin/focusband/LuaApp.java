package plugin.focusband;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import plugin.focusband.libfocusband.focusband;
import plugin.focusband.libfocusband.focusbandBluetooth;
import plugin.focusband.libfocusband.focusbandFBProcessing;
import plugin.focusband.libfocusband.focusbandFFT;
import plugin.focusband.libfocusband.focusbandProfile;
import plugin.focusband.libfocusband.focusbandScore;
import plugin.focusband.libfocusband.focusbandSimulator;

/**
 * A Corona app under Robolectric: launches the stand-in CoronaActivity on a Lua script, keeps
 * Android's main looper running in step with real time, reads what the script prints, and plays
 * the user: it answers permission prompts, shakes the phone and reads the dialogs shown.
 */
public class LuaApp {
    private final ActivityController<CoronaActivity> controller;
    private final Application application = RuntimeEnvironment.getApplication();
    private long lastStep;
    private int linesMatched;
    private int linesShown;
    private int dialogsShown;
    private ShadowActivity.PermissionsRequest answered;
    private boolean exited;

    /** The user's answer to Android's permission prompts; null leaves them unanswered. */
    public Boolean grant;

    private LuaApp(File mainScript) {
        Intent intent = new Intent(application, CoronaActivity.class).putExtra("main", mainScript.getPath());
        controller = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
        lastStep = System.currentTimeMillis();
    }

    public static LuaApp start(File mainScript) {
        return new LuaApp(mainScript);
    }

    /** Starts an app whose main.lua is the given Lua code. */
    public static LuaApp start(String lua) throws IOException {
        File mainScript = File.createTempFile("main", ".lua");
        mainScript.deleteOnExit();
        Files.write(mainScript.toPath(), lua.getBytes());
        return new LuaApp(mainScript);
    }

    /** The phone of a band user: Bluetooth LE present and on, an accelerometer, location on or off. */
    public static void preparePhone(boolean locationOn) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(context.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
    }

    /** Every line the script has printed. */
    public List<String> printed() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Corona")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** How many printed lines match the pattern. */
    public int count(String regex) {
        int count = 0;
        for (String line : printed()) {
            if (line.matches(regex)) {
                count++;
            }
        }
        return count;
    }

    /** The lines printed since the last call. */
    public List<String> newLines() {
        List<String> lines = printed();
        List<String> fresh = new ArrayList<>(lines.subList(linesShown, lines.size()));
        linesShown = lines.size();
        return fresh;
    }

    /**
     * Runs the app until it prints a line that matches the pattern, after the line the last call
     * matched, and returns that line; fails after the timeout.
     */
    public String await(String regex, long timeoutMillis) {
        Pattern pattern = Pattern.compile(regex);
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            List<String> lines = printed();
            for (int i = linesMatched; i < lines.size(); i++) {
                if (pattern.matcher(lines.get(i)).matches()) {
                    linesMatched = i + 1;
                    return lines.get(i);
                }
            }
            run(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no line /" + regex + "/ in " + printed());
    }

    /** Runs the main looper, with its clock, for as long in real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastStep));
            lastStep = now;
            answerPermissionPrompt();
        } while (System.currentTimeMillis() < end);
    }

    private void answerPermissionPrompt() {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (grant == null || request == null || request == answered) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(application).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(application).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A hard jolt of the phone, felt by the accelerometer's listeners. */
    public void shakePhone() {
        SensorManager sensorManager = application.getSystemService(SensorManager.class);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30f, 0f, SensorManager.GRAVITY_EARTH}).build());
    }

    /** Title and message of each dialog shown since the last call. */
    public List<String> newDialogs() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        List<String> fresh = new ArrayList<>();
        for (Dialog dialog : dialogs.subList(dialogsShown, dialogs.size())) {
            fresh.add(shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
        }
        dialogsShown = dialogs.size();
        return fresh;
    }

    /**
     * Exits the app: the runtime tells its listeners onExiting and ends. The library's singletons
     * outlive an app in the process, so they are stopped and dropped, as a new process would have
     * none.
     */
    public void exit() {
        if (exited) {
            return;
        }
        exited = true;
        controller.pause().stop().destroy();
        try {
            for (Class<?> type : Arrays.asList(focusband.class, focusbandProfile.class, focusbandSimulator.class,
                    focusbandFFT.class, focusbandBluetooth.class, focusbandScore.class, focusbandFBProcessing.class)) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        Object instance = field.get(null);
                        if (instance instanceof focusbandSimulator) {
                            ((focusbandSimulator) instance).stopSimulation();
                            ((focusbandSimulator) instance).stopBattery();
                        } else if (instance instanceof focusbandScore) {
                            ((focusbandScore) instance).stopScoring();
                        }
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
