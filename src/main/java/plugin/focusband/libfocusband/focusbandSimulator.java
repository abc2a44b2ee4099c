/*
 * Replays recorded two-channel samples from a text asset, passing each comma-separated pair to the
 * shared focusbandFFT instance on one scheduled background thread at about 128 pairs per second.
 * Separately, it sends fixed battery readings to a single registered listener every 5 s on a Timer
 * thread. One process-wide instance comes from getInstance. startSimulation and stopSimulation
 * control the sample executor, and startBattery and stopBattery control the battery Timer; the two
 * run independently, and the battery path needs setListener called first.
 */
package plugin.focusband.libfocusband;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import plugin.focusband.libfocusband.api.focusbandListener;

public class focusbandSimulator {


    private static final String TAG = "focusbandSimulator";
    private static focusbandSimulator objSimulator;

    private List<String> eegList = new ArrayList<>();
    private ScheduledExecutorService eegExecutor;
    private EEGTimerTask eegTimerTask;
    private long theTime;
    private int eegListPos;
    private BatteryTimerTask batteryTimerTask;
    private Timer batteryTimer;


    private Context mContext;

    private focusbandSimulator (Context theContext) {
        this.mContext = theContext;
        isNativeApp = true;
    }

    public static focusbandSimulator getInstance(Context context) {
        // Only the context passed on the first call is kept; contexts from later calls are
        // ignored.
        if (objSimulator == null) {
            objSimulator = new focusbandSimulator(context);
        }
        return objSimulator;
    }

    private boolean isNativeApp;

    private focusbandListener mfocusbandListener = null;
    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setListener(focusbandListener theListener) {
        this.mfocusbandListener = theListener;
    }

    public boolean simulating = false;


    private int _rawID;


    /**
     * Returns the asset's lines in file order, or null if opening or reading throws IOException.
     */
    private static List<String> readTextFileAsList(Context ctx)
    {

        List<String> LineList = new ArrayList<>();

        try {
            InputStream ins = ctx.getAssets().open("focusband_graham.txt");
            InputStreamReader inputreader = new InputStreamReader(ins);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;


            while (( line = buffreader.readLine()) != null) {
                LineList.add(line);
            }
            buffreader.close();

            return LineList;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Playback still reads the fixed asset file, not this ID.
     */
    public void setRawID(int theID) {
        _rawID = theID;
        isNativeApp = false;
    }

    public void listRaw () {

    }

    public void startSimulation() {
        // Every call restarts playback from the first line and rereads the file. A playback
        // still running from an earlier start is ended first.
        stopSimulation();
        theTime = System.currentTimeMillis();
        eegListPos = 0;
        eegList = readTextFileAsList(mContext);
        eegTimerTask = new EEGTimerTask();
        eegExecutor = Executors.newSingleThreadScheduledExecutor();
        // Period is about 1/128 of a second
        eegExecutor.scheduleWithFixedDelay(eegTimerTask, 1L, 7812L, TimeUnit.MICROSECONDS);

        Log.d(TAG, "======= Starting Simulation =======");
    }

    public void stopSimulation() {
        Log.d(TAG, "======= Stop Simulation =======");
        if (eegExecutor != null) {
            // shutdown lets a run already in progress finish but schedules no more. Nulling the
            // field makes a repeated stop a no-op.
            eegExecutor.shutdown();
            eegExecutor = null;
        }
    }

    public void resetPosition() {
        eegListPos = 0;
        theTime = System.currentTimeMillis();
    }

    class EEGTimerTask extends TimerTask {

        EEGTimerTask (){ }

        @Override
        public void run() {
            // With N lines, indices 0 to N-2 play before wrapping, so the last line is never sent.
            // For example, 100 lines play indices 0 to 98.
            if (eegListPos > (eegList.size() - 2) ) {
                eegListPos = 0;
            }
            String receivedLine = eegList.get(eegListPos);
            eegListPos++;
            // Each line needs at least two numeric fields, and extra fields are ignored. A bad
            // field makes parseFloat throw, and the scheduled executor then suppresses all later
            // runs.
            List<String> subStrings = Arrays.asList(receivedLine.split(","));
            float samplesx = Float.parseFloat(subStrings.get(0));
            float samplesy = Float.parseFloat(subStrings.get(1));
            focusbandFFT.getInstance(mContext).processFFT(samplesx, samplesy);
        }
    };

    class BatteryTimerTask extends TimerTask {

        BatteryTimerTask (){ }

        @Override
        public void run() {
            // These are fixed values. The payload order is status, voltage, charge.
            float _theCharge = 86.0f;
            float _theVoltage = 3.6f;
            int _theStatus = 0;
            List<Number> batteryData = new ArrayList<Number>();
            batteryData.add(_theStatus);
            batteryData.add(_theVoltage);
            batteryData.add(_theCharge);
            // Runs on the Timer thread, so the listener must already be set when the first tick
            // arrives 5 s after start.
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.BATTERYLEVEL, batteryData);

        }
    };

    public void startBattery() {
        // A TimerTask can be scheduled only once, so each start builds a fresh one.
        batteryTimerTask = new BatteryTimerTask();

        // A cancelled Timer cannot be reused, so each start cancels any earlier one and creates a
        // new one. The first reading comes after 5 s, then one every 5 s.
        stopBattery();
        batteryTimer = new Timer();
        batteryTimer.schedule(batteryTimerTask, 5000, 5000);
    }

    public void stopBattery() {
        if (batteryTimer != null) {
            batteryTimer.cancel();
            batteryTimer = null;
        }
    }

}
