/*
 * Base class that a device extends to hear GATT events from its BLEConnection: connection state
 * changes, characteristic reads and writes, and notifications, which come with the received bytes
 * as their own array.
 */
package prideno.fr.bleframework.common;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * What a device hears from its BLEConnection; the methods it does not override do nothing.
 */
public abstract class BLEConnectionCallback {

    /**
     * newState takes the BluetoothProfile values, such as STATE_CONNECTED.
     */
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
    }
}
