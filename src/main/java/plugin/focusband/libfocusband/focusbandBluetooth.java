/*
 * Connects the app to a FocusBand headband over Bluetooth LE and turns its packets into events for
 * a focusbandListener. One shared instance from getInstance checks the adapter in startBluetooth.
 * findFocusBand then runs a repeating main-thread timer that scans, reports the bands it finds,
 * and connects to the one whose address matches the saved favourite. After connecting, service
 * discovery turns on notifications through a queue of descriptor writes. Data packets update the
 * battery fields and feed 24-bit sample pairs to focusbandFFT, while info packets become typed
 * listener events. Commands leave through a second queue drained every 500 ms, and a disconnect
 * the app did not ask for restarts the search.
 */
package plugin.focusband.libfocusband;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import plugin.focusband.libfocusband.api.focusbandListener;

public class focusbandBluetooth extends Activity {

    /**
     * Each scan started by startScan is stopped by a timer this many milliseconds (10 s) after it
     * starts.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Only advertisements whose device name equals this string exactly are kept by the scan
     * callback.
     */
    private static final String DEVICE_NAME = "FocusBand";
    private Map<String, Integer> discoveredDevices = new HashMap<>(); // focusband available
    private boolean scanningForDevices = false;
    /**
     * Battery fields are written by both data-packet headers and info type 0x0A, and are read by
     * sendBatteryState every 5 s. usbConnect holds 0 or 4 (bit 2), chargeState 0 to 3, and
     * batLevel 0 to 63.
     */
    private int batLevel, chargeState, usbConnect;
    /**
     * Set true by the first valid data header after connecting, which starts the 5 s battery
     * timer. It is set false on disconnect and on service discovery, which ends that timer at its
     * next run.
     */
    private boolean canSendBatteryState = false;
    private int disconnectMethod = 0;// 0 : from Timmer, 1 : disConnect
    private IntentFilter filter = null;
    /**
     * Found FocusBand devices for the current scan window, keyed by device hashCode. It is created
     * only in startBluetooth and cleared by findFocusBand and by each reScan report.
     */
    private SparseArray<BluetoothDevice> mDevices;
    private ScheduledExecutorService exec1;

    private Context mContext;
    private CoronaActivity mActivity;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mLEScanner;
    private List<ScanFilter> filters;
    private ScanSettings settings;
    private ScanCallback mScanCallback;


    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID FOCUSBAND_SERVICE_UUID = UUID.fromString("C4857200-7256-4164-A43B-3855F47FED34");
    private static final UUID DATA_CHARACTERISTIC_UUID = UUID.fromString("C4857201-7256-4164-A43B-3855F47FED34");
    private static final UUID COMMAND_CHARACTERISTICS_UUID = UUID.fromString("C4857202-7256-4164-A43B-3855F47FED34");
    private static final UUID INFO_CHARACTERISTICS_UUID = UUID.fromString("C4857203-7256-4164-A43B-3855F47FED34");
    private static final Integer REQUEST_ENABLE_BT = 0;
    /**
     * Digit table used by bytesToHex: index v gives the uppercase hex character for a 4-bit value
     * v.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();


    private Handler mHandler;
    public String focusbandSerialNumber;

    private focusbandListener mfocusbandListener;

    /**
     * The handle returned by connectGatt. It is non-null while a connection exists or is being
     * attempted, and pairDevice connects only when it is null.
     */
    public BluetoothGatt mConnectedGatt;
    /**
     * The same GATT handle, stored only once the main FocusBand service has been found. The
     * command writer uses it, so commands wait on discovery and not merely on the link.
     */
    private BluetoothGatt mDiscoveredGatt;

    public int timeToAlert;
    public boolean isConnected;// button pair
    public boolean isOpen; // bluetooth state
    private static final String TAG = "focusbandBluetooth";

    private String myFavourite;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;


    private static focusbandBluetooth objBluetooth=null;
    /**
     * Creates the instance lazily on the first call and returns it afterwards. The context from
     * that first call is kept for the life of the object, and later contexts are ignored.
     */
    public static focusbandBluetooth getInstance(Context context) {

        if (objBluetooth== null) {
            objBluetooth = new focusbandBluetooth(context);
        }
        return objBluetooth;
    }



    private focusbandBluetooth(Context context) {
        mContext = context;
        // The adapter and LE scanner come from the Corona activity. If no activity exists yet,
        // both stay null and startScan refuses to run.
        mActivity = CoronaEnvironment.getCoronaActivity();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        if (mActivity != null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter != null) {
                    mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                }
            }
        }

        // The scan callback is built here, before any scan, so the same object is available to
        // both startScan and every stopScan call.
        initializeScanCallback();

        // Every runnable posted by this class (reScan, the alert timers, battery and command
        // timers) runs on the main thread through this handler.
        mHandler = new Handler(Looper.getMainLooper());

        timeToAlert = 5000;
        isConnected = false;
        isOpen = false;

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        // The shake detector is registered only while findFocusBand is searching. A shake adopts a
        // discovered band as the favourite, and the next reScan then finds and pairs it.
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            public void onShake(int count) {
                // mDevices must already exist here, which startBluetooth ensures.
                if (mDevices.size() > 0) {
                    updateFavourite();
                }
            }
        });

    }


    /**
     * Every event path calls the listener without a null check, so it must be set before
     * startBluetooth, findFocusBand or any connection.
     */
    public void setListener(focusbandListener listener) {
        mfocusbandListener = listener;
    }

    /**
     * Starts one 10-second LE scan if none is running. It returns without scanning, and leaves
     * scanningForDevices false, when location is off or Bluetooth is disabled, so reScan calls it
     * again two seconds later.
     */
    public void startScan() {
        if (mActivity == null || mLEScanner == null) {
            Log.e(TAG, "Activity or BluetoothLeScanner is null");
            return;
        }

        // The LE scan is not started while location services are off; the user is asked to turn
        // them on instead.
        if (!isLocationEnabled(mActivity)) {
            showLocationEnableAlert(mActivity);
            return;
        }


        // On Android 13 and later the user is asked through the system enable dialog; on older
        // versions enable() is called directly. Either way this call returns and a later retry
        // does the scan.
        if (!mBluetoothAdapter.isEnabled()) {
            //Ask to user to turn on bluetooth intent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(enableBtIntent, 1);
            } else
                mBluetoothAdapter.enable();
            return;
        }

        // This guard keeps overlapping reScan ticks from starting a second scan or a second stop
        // timer.
        if (!scanningForDevices) {
            // The stop timer clears scanningForDevices, so the next reScan tick sees no scan
            // running and starts a fresh 10-second window.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanningForDevices = false;
                    mLEScanner.stopScan(mScanCallback);
                }
            }, SCAN_PERIOD);
            scanningForDevices = true;

            // The filter list is empty, so every advertiser is reported and name filtering happens
            // in onScanResult.
            ArrayList<ScanFilter> filters = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ScanSettings scanSettings = new ScanSettings.Builder().build();
                mLEScanner.startScan(filters, scanSettings, mScanCallback);
                Log.i(TAG, "BLE scan started");
            }

        }
    }


    /**
     * Returns true if either the GPS or the network location provider is enabled. It returns false
     * if the location service is unavailable.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    // The search retries every two seconds while location is off; one dialog at a time is shown.
    private AlertDialog locationAlert;

    /**
     * Runs on the UI thread. The Enable button opens the system location settings and Cancel just
     * dismisses the dialog.
     */
    private void showLocationEnableAlert(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is still showing is reused, so the repeated two-second retries do
                // not stack dialogs.
                if (locationAlert != null && locationAlert.isShowing()) {
                    return;
                }
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Location Services Not Active");
                    builder.setMessage("Please enable Location Services and GPS.");
                    builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            activity.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    locationAlert = builder.show();
                }
            }
        });
    }
    /**
     * Builds the scan callback. Matching results fill mDevices and discoveredDevices, which reScan
     * reads and clears on its next tick.
     */
    private void initializeScanCallback() {
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                BluetoothDevice device = result.getDevice();
                Log.d(TAG, "<<<<<<<<<<<<< LeScanCallback device: " + device.getName() + ": " +device.getAddress());

                // Process the discovered device here
                if (device != null && device.getName() != null) {
                    // Only devices named exactly FocusBand are stored. discoveredDevices is keyed
                    // by address, so a repeat report just refreshes that address's latest RSSI.
                    if (device.getName().equals(DEVICE_NAME)) {
                        mDevices.put(device.hashCode(), device);
                        discoveredDevices.put(device.getAddress(), result.getRssi());
                    }

                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                for (ScanResult result : results) {
                    Log.i(TAG, "Device found: " + result.getDevice().getName());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                // Handle scan failure here
                Log.e(TAG, "Scan failed with error: " + errorCode);
            }
        };
    }

    //-------------------------- From Start

    public void startBluetooth() {
        // filter doubles as the receiver-registered flag, so repeated calls register mReceiver
        // once. closeBluetooth unregisters it and resets the flag to null.
        if (filter == null) {
            filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(mReceiver, filter);
        }
        // Without the BLE feature the listener gets BLUETOOTHUPDATE with code 3; a missing adapter
        // gets code 0.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            isOpen = false;
            List args = new ArrayList();
            args.add(3); // "Bluetooth unavailable"
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.BLUETOOTHUPDATE, args);
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            isOpen = false;
            List args = new ArrayList();
            args.add(0); // "Bluetooth not supported"
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.BLUETOOTHUPDATE, args);
            return;
        }
        // enable() and the request dialog both finish later, so the check just below usually still
        // sees the adapter off and reports code 0. The STATE_ON broadcast to mReceiver later
        // reports code 1.
        if (!mBluetoothAdapter.isEnabled()) {
            //Ask to user to turn on bluetooth intent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(enableBtIntent, 1);
            } else
                mBluetoothAdapter.enable();
        }
        if (!mBluetoothAdapter.isEnabled()) {
            isOpen = false;
            List args = new ArrayList();
            args.add(0); // "Bluetooth not enabled"
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.BLUETOOTHUPDATE, args);
            return;
        }

        // The device map is created only here, on the fully enabled path, so this must complete
        // before findFocusBand, a scan result or a shake touches mDevices.
        focusbandSerialNumber = "";
        mDevices = new SparseArray<BluetoothDevice>();

        isOpen = true;
        List args = new ArrayList();
        args.add(1); // "Bluetooth enabled"
        mfocusbandListener.didReceiveFocusBandData(focusbandListener.BLUETOOTHUPDATE, args);

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == REQUEST_ENABLE_BT) {
            // User chose not to enable Bluetooth.
        }
    }

    /**
     * Tears down everything startBluetooth and findFocusBand set up: the state receiver, the
     * connection, the scan and both alert timers. It ends by telling the listener to hide the
     * pairing alert.
     */
    public void closeBluetooth() {
        if (filter != null) {
            mContext.unregisterReceiver(mReceiver);
            filter = null;
        }
        if (mConnectedGatt != null) {
            // Marking the disconnect as requested (1) stops onConnectionStateChange from starting
            // a new search when the link drops.
            disconnectMethod = 1;
            mConnectedGatt.disconnect();
        }
        this.scanLeDevice(false);


        // Removing reScan ends the search loop, and removing showPairAlertTimer keeps a pending
        // timer from showing the alert again.
        mHandler.removeCallbacks(reScan);
        mHandler.removeCallbacks(showPairAlertTimer);

        List args = new ArrayList();
        args.add(0);
        mfocusbandListener.didReceiveFocusBandData(focusbandListener.PAIRALERT, args); // Hide AlertView

    }

    /**
     * Ends a connection at the app's request without stopping Bluetooth monitoring. Like
     * closeBluetooth, it sets disconnectMethod to 1 so the drop does not start a new search, then
     * cancels both search timers and hides the pairing alert.
     */
    public void focusbandDisconnect() {
        if (mConnectedGatt != null) {
            disconnectMethod = 1;

            mConnectedGatt.disconnect();
        }


        mHandler.removeCallbacks(reScan);
        mHandler.removeCallbacks(showPairAlertTimer);

        List args = new ArrayList();
        args.add(0);
        mfocusbandListener.didReceiveFocusBandData(focusbandListener.PAIRALERT, args); // Hide AlertView

    }


    /**
     * Starts or restarts the favourite search. It clears the previous scan results, reloads the
     * saved favourite, and closes any existing GATT handle so pairDevice can connect again. It
     * then shows the pairing alert and starts the reScan loop 100 ms later. Without an adapter it
     * only reports FOCUSBANDERROR with code 1.
     */
    public void findFocusBand() {
        if(mBluetoothAdapter!=null){
            mDevices.clear();
            discoveredDevices.clear();
            // The favourite is the band address without colons; an empty value matches no found
            // device, so the loop keeps reporting discoveries.
            if (this.prefs.contains("FavouriteFocusBand")) {
                myFavourite = this.prefs.getString("FavouriteFocusBand", "");
            } else {
                myFavourite = "";
            }
            if (mConnectedGatt != null) {
                mConnectedGatt.close();
                mConnectedGatt = null;
            }

            mHandler.removeCallbacks(reScan);
            mHandler.removeCallbacks(showPairAlertTimer);

            List args = new ArrayList();
            args.add(1);
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.PAIRALERT, args); // Show AlertView
            // Clearing the flag makes the first reScan tick start a new scan instead of evaluating
            // stale results.
            scanningForDevices=false;
            mHandler.postDelayed(reScan, 100);
            // A shake while searching adopts a found band as favourite.
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        }else {
            List args = new ArrayList();
            args.add(1);
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDERROR, args); // "Bluetooth not enabled"
        }
    }

    /**
     * true delegates to startScan with all its checks; false stops the scan at once and clears the
     * flag, leaving any pending stop timer to stop an already-stopped scan.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            startScan();
        } else {
            if (mLEScanner != null){

                mLEScanner.stopScan(mScanCallback);
                scanningForDevices = false;
            }
        }
    }


    /**
     * Looks for the favourite among this window's devices, removing colons from each address
     * before comparing, since favourites are stored without them. On a match it cancels the
     * show-alert timer, hides the alert after 2 s and starts the GATT connection. The return value
     * tells reScan whether to end the search.
     */
    private boolean hasFoundDevice() {
        boolean hasFound = false;
        BluetoothDevice aFoundDevice = null;
        if (mDevices.size() > 0) {
            for (int i = 0; i < mDevices.size(); i++) {
                aFoundDevice = mDevices.valueAt(i);
                String prefMac = aFoundDevice.getAddress().replace(":", "");
                if (prefMac.equals(myFavourite)) {
                    hasFound = true;
                    break;
                }
            }
        }
        if (hasFound) {

            mHandler.removeCallbacks(showPairAlertTimer);
            mHandler.postDelayed(hidePairAlertTimer, 2000);
            pairDevice(aFoundDevice);
        }

        return hasFound;
    }

    private SharedPreferences prefs;

    /**
     * Takes a discovered band as the favourite and saves it. Any RSSI above -32000 qualifies. When
     * several bands are present, the last one in HashMap iteration order wins, and that order is
     * unspecified. The preference is written even when no entry qualified, storing the previous
     * value again.
     */
    private void updateFavourite() {
        if (discoveredDevices.size() > 0) {
            for (Map.Entry<String, Integer> entry : discoveredDevices.entrySet()) {
                if (entry.getValue() > -32000) {
                    myFavourite = entry.getKey().replace(":", "");
                }
            }
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("FavouriteFocusBand", myFavourite);
        editor.commit();
    }

    /**
     * Stores the given value as the favourite. hasFoundDevice compares it with colon-free
     * addresses, so it must be given in that form to match.
     */
    public void pairWith(String favNum) {
        myFavourite = favNum;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("FavouriteFocusBand", myFavourite);
        editor.commit();
    }

    /**
     * Starts a direct connection (autoConnect false). Results arrive in mGattCallback; nothing
     * happens if a handle already exists.
     */
    private void pairDevice(BluetoothDevice device) {
        if (mConnectedGatt == null) {
            mConnectedGatt = device.connectGatt(mContext, false, mGattCallback);
        }
    }

    /**
     * Stops the search loop without connecting: it halts the scan and the shake listener, cancels
     * both search timers and hides the pairing alert after 100 ms.
     */
    public void stopDiscovering() {
        this.scanLeDevice(false);
        mSensorManager.unregisterListener(mShakeDetector);

        mHandler.removeCallbacks(reScan);
        mHandler.removeCallbacks(showPairAlertTimer);
        mHandler.postDelayed(hidePairAlertTimer, 100); // Hide AlertView

    }


    /**
     * The search loop, posted by findFocusBand. With no scan running, it starts one and checks
     * back in 2 s. With a scan running, it either pairs with the favourite and stops, or reports
     * this window's bands and checks again in 1 s.
     */
    private Runnable reScan = new Runnable() {
        @Override
        public void run() {

            if (!scanningForDevices) {
                Log.d(TAG, "Start Scan ");
                scanLeDevice(true);
                mHandler.postDelayed(reScan, 2000);
            } else {
                // A single tick checks for the favourite; a true result means pairDevice has
                // already been called.
                boolean shouldStopDiscovering = hasFoundDevice();
                if (!shouldStopDiscovering) {
                    ArrayList<String> deviceList = new ArrayList<>();
                    if (mDevices.size() > 0) {
                        BluetoothDevice aFoundDevice;
                        for (int i = 0; i < mDevices.size(); i++) {
                            aFoundDevice = mDevices.valueAt(i);
                            deviceList.add(aFoundDevice.getAddress().replace(":", ""));
                        }
                        // Addresses are sent colon-free and sorted, so the list order stays steady
                        // between ticks. An empty list is still sent when nothing was found.
                        Collections.sort(deviceList);
                    }
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.DISCOVEREDDEVICES, deviceList);
                    // Clearing after each report makes the next list hold only bands heard in the
                    // following second.
                    mDevices.clear();
                    discoveredDevices.clear();

                    mHandler.postDelayed(reScan, 1000);
                } else {
                    // Once the favourite is found, scanning and shake detection stop and the loop
                    // is not reposted.
                    scanLeDevice(false);
                    mSensorManager.unregisterListener(mShakeDetector);

                    mHandler.removeCallbacks(reScan);
                }
            }
        }
    };


    /**
     * Tells the listener to show the pairing alert (code 1); it is only ever removed from the
     * handler in the shown code.
     */
    private Runnable showPairAlertTimer = new Runnable() {
        @Override
        public void run() {
            List args = new ArrayList();
            args.add(1);
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.PAIRALERT, args); // Show AlertView
        }
    };


    /**
     * Tells the listener to hide the pairing alert (code 0); posted after a match or by
     * stopDiscovering.
     */
    private Runnable hidePairAlertTimer = new Runnable() {
        @Override
        public void run() {
            List args = new ArrayList();
            args.add(0);
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.PAIRALERT, args); // Hide AlertView
        }
    };
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    Log.d(TAG, "onConnectionStateChange Status: " + status);
                    List args = new ArrayList();

                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            // Strips everything but letters, digits and whitespace from the
                            // favourite; for example "AA:BB" would become "AABB".
                            focusbandSerialNumber = myFavourite.replaceAll("[^a-zA-Z0-9\\s]", "");
                            // The app is not marked connected yet; that happens in
                            // onServicesDiscovered when the command characteristic is found.
                            gatt.discoverServices();

                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            canSendBatteryState = false;
                            // Descriptor writes still pending on this link are never answered.
                            descriptorWriteQueue.clear();
                            // Shutting down and clearing exec1 leaves no executor running past the
                            // end of the link.
                            if (exec1 != null) {
                                exec1.shutdown();
                                exec1 = null;
                            }

                            args.add(0);

                            // After a disconnect the old handle is closed. disconnectMethod 0
                            // means the app did not ask for it, so the search restarts. 1, set by
                            // closeBluetooth or focusbandDisconnect, leaves it disconnected.
                            mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDCONNECT, args); // Disconnected
                            isConnected = false;
                            // The handle is closed, but mConnectedGatt still points to it until
                            // findFocusBand clears it.
                            gatt.close();
                            if(disconnectMethod==0){
                                findFocusBand();
                            }

                            break;
                        default:

                            break;
                    }
                }

                // Scans the discovered services for the FocusBand service. Data and info
                // characteristics get notifications enabled through the descriptor queue, and the
                // presence of the command characteristic marks the band connected.
                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {


                    List<BluetoothGattService> services = gatt.getServices();

                    Log.d(TAG, "Services " + services.toString());
                    Log.d(TAG, "Services.size " + services.size());
                    for (BluetoothGattService gattService : services) {

                        //Check if Main Service
                        if (FOCUSBAND_SERVICE_UUID.equals(gattService.getUuid())) {

                            // Stored so writeCharacteristicFromQueue can reach the command
                            // characteristic later.
                            mDiscoveredGatt = gatt;
                            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                            //Check if atLeast one characteristic
                            if (gattCharacteristics != null) {
                                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                                    //Check if Data characteristic
                                    if (DATA_CHARACTERISTIC_UUID.equals(gattCharacteristic.getUuid())) {
                                        // Each call queues a descriptor write; the data and info
                                        // enables are then sent one after the other by
                                        // onDescriptorWrite.
                                        setCharacteristicNotificationOrIndication(gattCharacteristic, true);
                                    }

                                    //Check if Info characteristics
                                    else if (INFO_CHARACTERISTICS_UUID.equals(gattCharacteristic.getUuid())) {
                                        setCharacteristicNotificationOrIndication(gattCharacteristic, true);
                                    }

                                    //Check if Command Characteristic activate service
                                    else if (COMMAND_CHARACTERISTICS_UUID.equals(gattCharacteristic.getUuid())) {
                                        isConnected = true;
                                        // Resetting to 0 means any later disconnect the app did
                                        // not ask for will restart findFocusBand.
                                        disconnectMethod = 0;
                                        List args = new ArrayList();
                                        args.add(1);
                                        mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDCONNECT, args); // Connected
                                        // Forcing this false lets the next valid data header start
                                        // the 5-second battery timer anew.
                                        canSendBatteryState = false;
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic,
                                                 int status) {
                    Log.d(TAG, "status: " + status);
                    Log.d(TAG, "onCharacteristicRead" + " UUID= " + characteristic.getUuid());

                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {

                    // Both data and info notifications come through here; processCharacteristic
                    // tells them apart by UUID.
                    processCharacteristic(characteristic);



                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt,
                                                  BluetoothGattCharacteristic characteristic, int status) {

                }

                @Override
                public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

                    // The RSSI comes from readRemoteRssi calls made by sendBatteryState and by
                    // info type 0x0A.
                    List args = new ArrayList();
                    args.add(rssi);
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.RSSILEVEL, args);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    // The head is the write that just finished, because writes are only issued
                    // from the head. The status is not checked, so a failed write still advances
                    // the queue.
                    descriptorWriteQueue.remove();  //pop the item that we just finishing writing
                    //if there is more to write, do it!
                    if (descriptorWriteQueue.size() > 0)
                        mConnectedGatt.writeDescriptor(descriptorWriteQueue.element());
                }


            };

    /**
     * Turns on local delivery of changes for the characteristic, then writes its configuration
     * descriptor so the band starts sending them. It returns false if either step cannot start,
     * and throws if no GATT handle exists.
     */
    private boolean setCharacteristicNotificationOrIndication(BluetoothGattCharacteristic characteristic, boolean enabled) {
        Log.d(TAG, "setCharacteristicNotificationOrIndication");
        if (mConnectedGatt == null) {
            throw new NullPointerException("mBluetoothGatt object is null!");
        }
        if (mConnectedGatt.setCharacteristicNotification(characteristic, enabled)) {
            Log.d(TAG, "setCharacteristicNotificationOrIndication : success = " + characteristic.getUuid());

        } else {

            return false;
        }

        return this.writeDescriptorForNotificationOrIndication(characteristic, enabled);
    }

    /**
     * Looks up the client configuration descriptor and sets its value from the characteristic's
     * properties. When both notify and indicate are supported, notify is chosen. If neither is
     * set, the value is left as is but the write is still queued.
     */
    private boolean writeDescriptorForNotificationOrIndication(BluetoothGattCharacteristic characteristic, boolean enabled) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }

        int property = characteristic.getProperties();
        if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
                    BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        } else if ((property & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE :
                    BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }


        writeGattDescriptor(descriptor);
        return true;
    }

    /**
     * Pending descriptor writes in FIFO order; the head is the write in flight. It is cleared on
     * disconnect.
     */
    private Queue<BluetoothGattDescriptor> descriptorWriteQueue = new LinkedList<BluetoothGattDescriptor>();

    /**
     * The Android GATT client handles one request at a time, so only the first queued descriptor
     * is written here. onDescriptorWrite issues each following one after the previous completes.
     */
    public void writeGattDescriptor(BluetoothGattDescriptor d) {
        //put the descriptor into the write queue
        descriptorWriteQueue.add(d);
        //if there is only 1 item in the queue, then write it.  If more than 1, we handle asynchronously in the callback above
        //GIVE PRECEDENCE to descriptor writes.  They must all finish first.
        if (descriptorWriteQueue.size() == 1) {
            mConnectedGatt.writeDescriptor(d);
        }
    }

    /**
     * Decodes one notification. A data packet may carry a 2-byte status header, 18 bytes of
     * samples, or both (20 bytes). An info packet is switched on its first byte to produce a typed
     * listener event.
     */
    private void processCharacteristic(BluetoothGattCharacteristic characteristic) {


        if (DATA_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            byte[] DataRaw = characteristic.getValue();
            // A 2- or 20-byte packet starts with the status header: byte 0 holds USB bit 2 and
            // charge bits 0-1, byte 1 holds the battery level in its low 6 bits. For example,
            // bytes 0x06 0x22 give usbConnect 4, chargeState 2 and batLevel 34.
            if (DataRaw.length == 2 || DataRaw.length == 20) {
                if (!canSendBatteryState) {
                    canSendBatteryState = true;
                    mHandler.postDelayed(sendBatteryState, 5000);
                }
                this.usbConnect = DataRaw[0] & 0x04;
                this.chargeState = DataRaw[0] & 0x03;
                this.batLevel = DataRaw[1] & 0x3f;


                if (DataRaw.length == 20) {
                    // Dropping the 2 header bytes leaves the 18 sample bytes, so a 20-byte packet
                    // is decoded by the 18-byte branch below.
                    DataRaw = subArray(DataRaw, 2, 20 - 2);
                }
            }
            // Only exactly 18 sample bytes are decoded; a bare 2-byte header updates the battery
            // fields and stops here.
            if (DataRaw.length == 18) {
                for (int chunk = 0; chunk < DataRaw.length; chunk += 18) {
                    // i takes 0, 6 and 12, giving three pairs per packet: 3 bytes for channel 1
                    // followed by 3 bytes for channel 2, each a signed 24-bit big-endian value.
                    for (int i = 0; i < 18; i += 6) {
                        int raw1 = threeBytesToSInt(DataRaw, chunk + i);
                        int raw2 = threeBytesToSInt(DataRaw, chunk + i + 3);
                        // Each raw count is scaled by a fixed factor before it goes to the FFT;
                        // the same factor is used in debugDecodeHexFrame.
                        float ch1 = raw1 * 5.3644186e-7f;
                        float ch2 = raw2 * 5.3644186e-7f;

                        focusbandFFT.getInstance(mContext).processFFT(ch1, ch2);

                    }
                }
            }
        } else {
            Log.d(TAG, "processCharacteristic : " + "Except Data Characteristic :" + characteristic.getUuid());
        }


        // The info check runs separately from the data branch; an info packet also reaches the
        // data branch's else and is logged there.
        if (INFO_CHARACTERISTICS_UUID.equals(characteristic.getUuid())) {
            byte[] message = characteristic.getValue();
            if (message == null || message.length == 0) {
                return;
            }
            Log.d(TAG, "Received Info " + bytesToHex(message));
            List args = new ArrayList();
            byte infoType = message[0];
            // 'V' is handled like the serial number message
            if (infoType == 0x56) {
                infoType = 0x01;
            }
            switch (infoType) {
                case 0x01:
                    // getStringValue(1) reads from offset 1 to the end, skipping the type byte,
                    // and the string is reported as FIRMWAREVERSION.
                    args.add(characteristic.getStringValue(0x01)); // Bluetooth Serial Number as NSString
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.FIRMWAREVERSION, args);
                    break;
                case 0x02:
                case 0x03: //kBluetoothFirmwareRevision //Firmware Revision as MMmmBb (Major, Minor, Bugfix)
                case 0x04: //kBluetoothHardwareRevision //Hardware Revision
                    // The offset equals the type number, so type 3 reads message[3]. If that offset
                    // is past the end, the library returns null, and null is what the listener
                    // receives.
                    args.add(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, infoType));
                    // Types 2 to 4 are all reported under the literal event code 8010 with the one
                    // byte read at their offset.
                    mfocusbandListener.didReceiveFocusBandData(8010, args);
                    break;
                case 0x05:
                    // Reads the unsigned byte at offset 5, which is null if the message is 5 bytes
                    // or shorter.
                    args.add(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, infoType)); //PeripheralSerialNumber //Max Stream Rate
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDUPDATE, args);
                    break;
                case 0x06: {
                    int[] streamRates = new int[]{128, 256, 512, 1024};
                    if (message.length < 2 || message[1] < 0 || message[1] >= streamRates.length) {
                        break;
                    }
                    // message[1] indexes the rate table; for example 2 gives 512. Out-of-range or
                    // negative indexes send no event.
                    int streamRate = streamRates[message[1]];
                    // The first argument is the unsigned byte at offset 6, null when the message
                    // has 6 or fewer bytes; the second is the looked-up rate.
                    args.add(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, infoType));
                    args.add(streamRate);
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDUPDATE, args);
                    break;
                }
                case 0x07: {
                    if (message.length < 2) {
                        break;
                    }
                    int[] gains = new int[]{1, 2, 4, 6, 8, 12, 24};
                    // Bits 4-6 of byte 1 pick the gain; for example 0x35 masks to 0x30, shifts to
                    // 3, and gives 6. Index 7 is past the table and sends nothing.
                    int gainIndex = (message[1] & 0x70) >> 4;
                    if (gainIndex >= gains.length) {
                        break;
                    }
                    args.add(gains[gainIndex]);
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDGAIN, args);
                    break;
                }
                case 0x08:
                    if (message.length < 3) {
                        break;
                    }
                    // Both register bytes are passed as signed values, so a byte of 0xFF arrives
                    // as -1.
                    args.add((int) message[1]);
                    args.add((int) message[2]);
                    mfocusbandListener.didReceiveFocusBandData(focusbandConstants.EEGREGISTER, args);
                    break;
                case 0x09:
                    if (message.length < 13) {
                        break;
                    }
                    // Three big-endian 32-bit values at offsets 1, 5 and 9, which is why 13 bytes
                    // are required.
                    args.add(byteArrayToInt(message, 1));
                    args.add(byteArrayToInt(message, 5));
                    args.add(byteArrayToInt(message, 9));
                    mfocusbandListener.didReceiveFocusBandData(focusbandConstants.CONNECTIONPROPERTIES, args);
                    break;
                case 0x0A: { //kBatteryShutdown //Battery Voltage UsbConnect (bit 2) ChargeState (bits 0-1)
                    if (message.length < 3) {
                        break;
                    }
                    usbConnect = message[1] & 0x04;
                    chargeState = message[1] & 0x03;
                    batLevel = message[2] & 0x3f;
                    // State 0 means no USB and charge bits 3; state 1 means USB with charge bits 0
                    // or 1; state 2 means USB with charge bits 2; anything else gives 3.
                    int batteryState = 3;
                    if (usbConnect == 0 && chargeState == 3) {
                        batteryState = 0;
                    } else if (usbConnect == 4 && chargeState < 2) {
                        batteryState = 1;
                    } else if (usbConnect == 4 && chargeState == 2) {
                        batteryState = 2;
                    }
                    // The 6-bit level is tenths of a volt, and percent maps 3.0 V to 0 and 3.7 V
                    // to 100, clamped. For example, level 34 gives 3.4 V and (0.4 / 0.7) * 100,
                    // truncated to 57.
                    float voltage = (float) batLevel / 10;
                    int percent = (int) (((voltage - 3) / 0.7) * 100);
                    if (percent > 100) {
                        percent = 100;
                    }
                    if (percent < 0) {
                        percent = 0;
                    }
                    args.add(batteryState);
                    args.add(voltage);
                    args.add(percent);
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.BATTERYLEVEL, args);
                    // Requesting RSSI here makes onReadRemoteRssi send an RSSILEVEL event right
                    // after the battery event.
                    mConnectedGatt.readRemoteRssi();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Queues a command for the command characteristic. Commands are sent one at a time, 500 ms
     * apart, in the order given; with no connection the listener gets FOCUSBANDERROR code 0
     * instead.
     */
    public void fbSendCommand(byte[] command) {

        if (mConnectedGatt != null) {
            // New commands go to the front and the writer takes from the back, so sending A then B
            // holds [B, A] and A is written first.
            lstfbCommand.add(0, command);
            if (lstfbCommand.size() == 1) {
                // Only the first queued command posts the writer; while items remain, the writer
                // reposts itself.
                mHandler.postDelayed(writeCharacteristicFromQueue, 500);
            }
        } else {
            List args = new ArrayList();
            args.add(0);

            mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDERROR, args); // "Disconnected"
        }

    }

//================ Start Timer Functions


    private List<float[]> eegData = new ArrayList<float[]>();


    /**
     * Takes the most recently added sample pair from eegData (last in, first out) and passes its
     * two channels to focusbandFFT.
     */
    private final Runnable ProcessEEGValueFromQueue = new Runnable() {
        @Override
        public void run() {

            if (eegData.size() > 0) {

                float[] f = eegData.get(eegData.size() - 1);
                eegData.remove(eegData.size() - 1);

                if (f != null || f.length != 0) {
                    float ch1 = f[0];
                    float ch2 = f[1];

                    focusbandFFT.getInstance(mContext).processFFT(ch1, ch2);
                }

            }
        }
    };


    /**
     * Reports battery state, voltage and percent from the shared fields using the same rules as
     * info type 0x0A, then requests RSSI. It reposts itself every 5 s while canSendBatteryState is
     * true.
     */
    private Runnable sendBatteryState = new Runnable() {
        @Override
        public void run() {
            float batteryState = 0;
            if (usbConnect == 0 && chargeState == 3) {
                batteryState = 0;
            } else if (usbConnect == 4 && chargeState < 2) {
                batteryState = 1;
            } else if (usbConnect == 4 && chargeState == 2) {
                batteryState = 2;
            } else {
                batteryState = 3;
            }

            float voltage = (float) batLevel / 10;
            int percent = (int) (((voltage - 3) / 0.7) * 100);
            if (percent > 100) {
                percent = 100;
            }
            if (percent < 0) {
                percent = 0;
            }
            // 抛出去
            List args = new ArrayList();
            // batteryState is a float here. The 0x0A info path sends the same state as an int.
            args.add(batteryState);
            args.add(voltage);
            args.add(percent);
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.BATTERYLEVEL, args);

            if (mConnectedGatt != null) mConnectedGatt.readRemoteRssi();

            // Once a disconnect or service discovery clears the flag, this run is the last.
            if (canSendBatteryState) {
                mHandler.postDelayed(sendBatteryState, 5000);
            } else {
                mHandler.removeCallbacks(sendBatteryState);
            }
        }
    };

    // Write_Characteristic
    private List<byte[]> lstfbCommand = new ArrayList<byte[]>();
    /**
     * Writes the oldest queued command to the command characteristic, then reposts itself after
     * 500 ms until the list is empty. The spacing keeps one write from being sent before the
     * previous one has had time to finish.
     */
    private Runnable writeCharacteristicFromQueue = new Runnable() {
        @Override
        public void run() {

            byte[] inputData;
            // The oldest command sits at the end of the list because fbSendCommand inserts at
            // index 0.
            inputData = lstfbCommand.get(lstfbCommand.size() - 1);
            lstfbCommand.remove(lstfbCommand.size() - 1);


            BluetoothGattCharacteristic characteristic;
            // mDiscoveredGatt holds the connected BluetoothGatt, set when the main service was
            // discovered. A command sent before discovery has finished finds it null and is dropped.
            if (mBluetoothAdapter != null && mDiscoveredGatt != null) {
                characteristic = mDiscoveredGatt.getService(FOCUSBAND_SERVICE_UUID).getCharacteristic(COMMAND_CHARACTERISTICS_UUID);
                characteristic.setValue(inputData);
                mDiscoveredGatt.writeCharacteristic(characteristic);
            }
            // With nothing left the chain ends; fbSendCommand posts it again when the next command
            // arrives.
            if (lstfbCommand.isEmpty()) {
                mHandler.removeCallbacks(writeCharacteristicFromQueue);
            } else {
                mHandler.postDelayed(writeCharacteristicFromQueue, 500);
            }



        }
    };


    /**
     * Copies count bytes starting at offset into a new array. Positions past the end of input are
     * left 0; for example offset 2 and count 18 on a 20-byte packet copies bytes 2 through 19.
     */
    private static byte[] subArray(final byte[] input, final int offset, final int count) {
        byte[] output = new byte[count];
        int i;
        for (i = offset; i < offset + count; ++i) {
            try {
                output[i - offset] = input[i];
            } catch (Exception e) {
            }
        }
        return output;
    }

    /**
     * Reads four bytes at offset as a big-endian int; bytes 00 00 01 02 give 258. It needs offset
     * + 4 bytes to exist.
     */
    private static int byteArrayToInt(byte[] b, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * Reads three bytes as a little-endian int. The top byte is not masked, so its sign extends;
     * bytes 01 00 FF give -65535.
     */
    public static int byteArrayToLeInt(byte[] b) {

        int value = (b[2] << 16) | ((b[1] & 0xFF) << 8) | (b[0] & 0xFF);

        return value;
    }

    /**
     * Encodes each byte as two uppercase hex digits, high nibble first; bytes 0x0A 0xFF give
     * "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];

        }

        return new String(hexChars);
    }

    /**
     * Drops every non-hex character, then parses pairs of digits; "AB:CD" becomes 0xAB 0xCD. It
     * throws on an odd digit count.
     */
    private static byte[] hexToBytes(String hex) {
        // Accept "C4:3D:C7:..." or "C43DC7..."
        String clean = hex.replaceAll("[^0-9A-Fa-f]", "");
        int len = clean.length();
        if ((len & 1) != 0) throw new IllegalArgumentException("Odd hex length");
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            out[i / 2] = (byte) Integer.parseInt(clean.substring(i, i + 2), 16);
        }
        return out;
    }


    /**
     * Reads three bytes at offset as a signed 24-bit big-endian value. For example, FF FF FE gives
     * 0xFFFFFE, which becomes -2 after sign extension, and 00 01 00 gives 256.
     */
    private static int threeBytesToSInt(byte[] b, int offset) {
        int value = ((b[offset] & 0xFF) << 16) | ((b[offset + 1] & 0xFF) << 8) | (b[offset + 2] & 0xFF);
        if ((value & 0x800000) != 0) { // sign extend 24 to 32
            // Shifting left 8 then arithmetically right 8 copies bit 23 into the top byte.
            value = (value << 8) >> 8;
        }

        return value;
    }




    //-------------------------------------------------------- BLE Event Listner ========================
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Reports adapter power changes. Off sets isOpen false and sends BLUETOOTHUPDATE code 0;
        // on sets isOpen true and sends code 1. Transitional and unknown states send nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (!action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }
            // A missing extra yields ERROR, which matches no case and is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            List args = new ArrayList();

            switch (state) {

                case BluetoothAdapter.STATE_OFF:
                    isOpen = false;
                    args.add(0); // "Bluetooth not enabled"
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.BLUETOOTHUPDATE, args);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                case BluetoothAdapter.STATE_ON:

                    isOpen = true;
                    args.add(1); // "Bluetooth enabled"
                    mfocusbandListener.didReceiveFocusBandData(focusbandListener.BLUETOOTHUPDATE, args);

                    break;
            }
        }
    };

    /**
     * Logs decoded sample pairs from a hex string in the same 18-byte layout and scale as the data
     * path. A trailing chunk shorter than 18 bytes is skipped after the warning; for example, 40
     * bytes yield two chunks and 4 ignored bytes.
     */
    private static void debugDecodeHexFrame(String hex) {
        byte[] payload = hexToBytes(hex);

        // Optional sanity check: make sure length is a multiple of 18.
        if (payload.length % 18 != 0) {
            Log.w("EEG", "Payload len " + payload.length + " is not a multiple of 18 bytes.");
        }

        // Walk the buffer in 18-byte chunks, each holding three pairs of 3-byte samples (ch1, ch2)
        for (int chunk = 0; chunk + 18 <= payload.length; chunk += 18) {
            // Each chunk gives three pairs at offsets 0, 6 and 12, each a 3-byte channel-1 value
            // followed by a 3-byte channel-2 value.
            for (int i = 0; i < 18; i += 6) {
                int raw1 = threeBytesToSInt(payload, chunk + i);
                int raw2 = threeBytesToSInt(payload, chunk + i + 3);
                float ch1 = raw1 * 5.3644186e-7f;
                float ch2 = raw2 * 5.3644186e-7f;

                Log.d("EEG", String.format("raw1=%d raw2=%d  |  Ch1=%.6f V  Ch2=%.6f V",
                        raw1, raw2, ch1, ch2));
            }
        }
    }


}
