package headband;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the EEG headband, a device that is not rebuilt here: a Bluetooth LE peripheral
 * played through Robolectric's Bluetooth shadows, so that the plug-in's own Bluetooth code runs
 * whole. While on and unconnected it advertises as "FocusBand" to the phone's scans. It accepts a
 * GATT connection, offering the data (notify), command (write) and info (notify) characteristics,
 * and carries out the commands written to it: 2 streams the recording focusband_graham.txt as data
 * packets, 1 stops, 3 sets the gain, 13 reports the gain, 11 the version, 10 powers down, 8 forgets
 * the pairing, 40 finds (noted only). Once the info notifications are on it reports its details,
 * then its battery every 5 s. Its GATT side is HeadbandGatt.
 */
public class HeadbandStandIn {
    public static final String ADDRESS = "D8:A0:1D:5B:22:7E";
    public static final String NAME = "FocusBand";
    public static final String VERSION = "2.1.4";

    static final UUID SERVICE = UUID.fromString("C4857200-7256-4164-A43B-3855F47FED34");
    static final UUID DATA = UUID.fromString("C4857201-7256-4164-A43B-3855F47FED34");
    static final UUID COMMAND = UUID.fromString("C4857202-7256-4164-A43B-3855F47FED34");
    static final UUID INFO = UUID.fromString("C4857203-7256-4164-A43B-3855F47FED34");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final float VOLTS_PER_COUNT = 5.3644186e-7f;
    private static final long SAMPLE_PERIOD_US = 1000000L / 128;
    private static final int[] FIRMWARE_REVISION = {2, 1, 4};
    private static final int CONNECTION_INTERVAL_MS = 15;
    private static final int SUPERVISION_TIMEOUT_MS = 4000;
    private static final int BATTERY_TENTHS_OF_VOLT = 37;
    static final long DISCOVERY_MILLIS = 1000;
    static final long WRITE_MILLIS = 30;

    private static volatile HeadbandStandIn inRange;

    /** Every command written to the band, in order. */
    public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
    public final int rssi = -61;

    private final Handler radio = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor();
    private final List<float[]> recording = new ArrayList<>();
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private volatile boolean poweredOn = true;
    private volatile BluetoothGatt connection;
    private volatile BluetoothGattService service;
    private volatile int gainIndex = 1;
    private volatile boolean linkLossWhenSubscribing;
    private int position;
    private ScheduledFuture<?> streaming;
    private ScheduledFuture<?> batteryReports;

    /** Switches the band on near the phone; it stays in range until switched off. */
    public static HeadbandStandIn switchOn(Context context) {
        inRange = new HeadbandStandIn(context);
        return inRange;
    }

    static HeadbandStandIn inRange() {
        return inRange;
    }

    private HeadbandStandIn(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(NAME);
        shadowDevice.setGattConnectionInterceptor(this::accept);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("focusband_graham.txt")))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] channels = line.split(",");
                recording.add(new float[]{Float.parseFloat(channels[0]), Float.parseFloat(channels[1])});
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        radio.post(advertising);
    }

    /** Takes the band out of range and stops all it does. */
    public void switchOff() {
        poweredOn = false;
        radio.removeCallbacks(advertising);
        air.shutdownNow();
        inRange = null;
    }

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (poweredOn && connection == null && scanner != null) {
                ScanResult result = new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos());
                for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
            radio.postDelayed(this, 500);
        }
    };

    /** A phone asks to connect: the band offers its service and accepts a moment later. */
    private void accept(final BluetoothGatt gatt) {
        if (!poweredOn) {
            return;
        }
        final HeadbandGatt shadowGatt = Shadow.extract(gatt);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(notifying(DATA, shadowGatt));
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notifying(INFO, shadowGatt));
        shadowGatt.addDiscoverableService(service);
        radio.postDelayed(new Runnable() {
            @Override
            public void run() {
                connection = gatt;
                shadowGatt.notifyConnection(ADDRESS);
            }
        }, 100);
    }

    /** The link will be lost once, as the phone starts turning the band's notifications on. */
    public void loseLinkWhenSubscribing() {
        linkLossWhenSubscribing = true;
    }

    boolean isConnectedTo(BluetoothGatt gatt) {
        return gatt == connection;
    }

    /** The radio answers the phone after a while, unless the link is lost before. */
    void answerLater(final BluetoothGatt gatt, long millis, final Runnable answer) {
        radio.postDelayed(() -> {
            if (isConnectedTo(gatt)) {
                answer.run();
            }
        }, millis);
    }

    synchronized void onSubscribing() {
        if (linkLossWhenSubscribing) {
            linkLossWhenSubscribing = false;
            drop();
        }
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, HeadbandGatt shadowGatt) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        shadowGatt.allowCharacteristicNotification(characteristic);
        return characteristic;
    }

    /** The phone turned notifications of a characteristic on: with info on, the band reports. */
    synchronized void onSubscribed(BluetoothGattDescriptor descriptor) {
        if (INFO.equals(descriptor.getCharacteristic().getUuid())
                && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            air.execute(this::reportDetails);
            batteryReports = air.scheduleAtFixedRate(this::reportBattery, 5, 5, TimeUnit.SECONDS);
        }
    }

    synchronized void onCommand(byte[] command) {
        commands.add(command.clone());
        switch (command[0]) {
            case 2:
                if (streaming == null) {
                    streaming = air.scheduleAtFixedRate(this::sendDataPacket, 0, 3 * SAMPLE_PERIOD_US, TimeUnit.MICROSECONDS);
                }
                break;
            case 1:
                stopStreaming();
                break;
            case 3:
                gainIndex = command[1];
                break;
            case 13:
                air.execute(() -> notifyInfo(0x07, gainIndex << 4));
                break;
            case 11:
                air.execute(() -> notify(INFO, ("V" + VERSION).getBytes()));
                break;
            case 10:
                poweredOn = false;
                drop();
                break;
            case 8:
                drop();
                break;
            default:
                // 40, find: a real band beeps; this one has only noted it.
                break;
        }
    }

    private synchronized void stopStreaming() {
        if (streaming != null) {
            streaming.cancel(false);
            streaming = null;
        }
    }

    private synchronized void endConnection() {
        stopStreaming();
        if (batteryReports != null) {
            batteryReports.cancel(false);
            batteryReports = null;
        }
        connection = null;
    }

    /** The band ends the connection; the phone hears of it a moment later. */
    private void drop() {
        final BluetoothGatt gatt = connection;
        endConnection();
        radio.postDelayed(() -> ((HeadbandGatt) Shadow.extract(gatt)).notifyDisconnection(ADDRESS), 100);
    }

    /** The phone ended the connection. */
    synchronized void onDisconnected(BluetoothGatt gatt) {
        if (gatt == connection) {
            endConnection();
        }
    }

    /** 2 status bytes (charge state, battery level), then three samples of both channels. */
    private void sendDataPacket() {
        ByteBuffer packet = ByteBuffer.allocate(20);
        packet.put((byte) 0x03).put((byte) BATTERY_TENTHS_OF_VOLT);
        for (int i = 0; i < 3; i++) {
            float[] sample = recording.get(position);
            position = (position + 1) % recording.size();
            putCount(packet, sample[0]);
            putCount(packet, sample[1]);
        }
        notify(DATA, packet.array());
    }

    private static void putCount(ByteBuffer packet, float volts) {
        int count = Math.round(volts / VOLTS_PER_COUNT);
        packet.put((byte) (count >> 16)).put((byte) (count >> 8)).put((byte) count);
    }

    private void reportDetails() {
        notifyInfo(0x03, FIRMWARE_REVISION[0], FIRMWARE_REVISION[1], FIRMWARE_REVISION[2]);
        notifyInfo(0x06, 0);
        notifyInfo(0x08, gainIndex << 4, 0);
        notify(INFO, ByteBuffer.allocate(13).put((byte) 0x09).putInt(CONNECTION_INTERVAL_MS).putInt(0)
                .putInt(SUPERVISION_TIMEOUT_MS).array());
    }

    private void reportBattery() {
        notifyInfo(0x0A, 0x03, BATTERY_TENTHS_OF_VOLT);
    }

    /** An info packet: its type, then its values, one byte each, padded to 20 bytes. */
    private void notifyInfo(int type, int... values) {
        byte[] packet = new byte[20];
        packet[0] = (byte) type;
        for (int i = 0; i < values.length; i++) {
            packet[i + 1] = (byte) values[i];
        }
        notify(INFO, packet);
    }

    private void notify(UUID uuid, byte[] value) {
        BluetoothGatt gatt = connection;
        if (gatt == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        characteristic.setValue(value);
        ((HeadbandGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }
}
