package headband;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The headband stand-in's side of a GATT connection (see HeadbandStandIn): Robolectric's GATT
 * shadow, with what the phone writes passed on to the band, and reads of the signal strength
 * answered with the band's. As over a real radio, service discovery and descriptor writes are
 * answered a while later, and not at all once the link is lost.
 */
@Implements(BluetoothGatt.class)
public class HeadbandGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt gatt;

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean written = super.writeCharacteristic(characteristic);
        HeadbandStandIn band = HeadbandStandIn.inRange();
        if (written && band != null && HeadbandStandIn.COMMAND.equals(characteristic.getUuid())) {
            band.onCommand(characteristic.getValue());
        }
        return written;
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        final HeadbandStandIn band = HeadbandStandIn.inRange();
        if (band == null || !band.isConnectedTo(gatt)) {
            return false;
        }
        band.answerLater(gatt, HeadbandStandIn.DISCOVERY_MILLIS, () -> super.discoverServices());
        return true;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(final BluetoothGattDescriptor descriptor) {
        final HeadbandStandIn band = HeadbandStandIn.inRange();
        if (band == null || !band.isConnectedTo(gatt)) {
            return false;
        }
        band.onSubscribing();
        band.answerLater(gatt, HeadbandStandIn.WRITE_MILLIS, () -> {
            if (super.writeDescriptor(descriptor)) {
                band.onSubscribed(descriptor);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void disconnect() {
        HeadbandStandIn band = HeadbandStandIn.inRange();
        if (band != null) {
            band.onDisconnected(gatt);
        }
        super.disconnect();
    }

    @Implementation
    protected boolean readRemoteRssi() {
        final HeadbandStandIn band = HeadbandStandIn.inRange();
        if (band == null || !isConnected()) {
            return false;
        }
        getGattCallback().onReadRemoteRssi(gatt, band.rssi, BluetoothGatt.GATT_SUCCESS);
        return true;
    }
}
