/*
 * Base handler for a BLE peripheral, holding the central, the platform device and the current
 * connection, and reporting itself as the Unknown type. The connect overloads and the callback
 * here do nothing. A connection exists only once setBleConnection supplies one, and the readiness
 * checks then gate commands on that field and on the device reference.
 */
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.ref.WeakReference;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;

public class GenericDevice {

    private BLECenter bleCenter;
    /**
     * The context is held weakly, so getContext can return null once the context has been garbage
     * collected.
     */
    private WeakReference<Context> contextRef;
    private BluetoothDevice bleDevice;
    private BLEConnection bleConnection;

    public GenericDevice(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        this.contextRef = new WeakReference<>(context);
        this.bleCenter = bleCenter;
        this.bleDevice = bleDevice;
    }

    public String displayName() {
        return "Unknown peripheral";
    }

    public String displayType() {
        return "Unknown";
    }

    public int getType() {
        return DeviceFactory.Device.Unknown.getType();
    }

    /**
     * Both handlers have empty bodies, so connection and characteristic events are ignored at this
     * level.
     */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        }

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {

        }
    };

    public void connect() {

    }

    public void connect(boolean autoConnect) {

    }

    public void connect(boolean runOnUIThread, boolean autoConnect) {

    }

    /**
     * Expects a connection to have been set. After disconnecting, the reference is cleared, so
     * getConnectionState falls back to STATE_DISCONNECTED and the connection checks report false.
     */
    public void disconnect() {
        bleConnection.disconnect();
        bleConnection = null;
    }

    public BLECenter getBleCenter() {
        return bleCenter;
    }

    public void setBleCenter(BLECenter bleCenter) {
        this.bleCenter = bleCenter;
    }

    public Context getContext() {
        return contextRef.get();
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public BLEConnection getBleConnection() {
        return bleConnection;
    }

    public void setBleConnection(BLEConnection bleConnection) {
        this.bleConnection = bleConnection;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BluetoothDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Without a connection, reports BluetoothProfile.STATE_DISCONNECTED instead of asking the
     * connection.
     */
    public int getConnectionState() {
        if (getBleConnection() != null)
            return getBleConnection().getConnectionState();
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * hasConnection and isConnectionReady test the same field and differ only in the logged
     * message; each returns false and logs at info level when no connection is set.
     */
    public boolean hasConnection() {
        if (bleConnection == null) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "command not sent, connection not exists");
            return false;
        } else {
            return true;
        }
    }

    public boolean isDeviceReady() {
        if (bleDevice == null) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "BT device is null, command not sent");
            return false;
        } else {
            return true;
        }
    }

    public boolean isConnectionReady() {
        if (bleConnection == null) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "BT connection is null, command not sent");
            return false;
        } else {
            return true;
        }
    }
}
