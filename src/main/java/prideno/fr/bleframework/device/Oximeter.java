/*
 * Connects to a device that takes commands on one control characteristic and streams readings on
 * four notify characteristics of the same service. Each connect overload builds and registers a
 * BLEConnection and hands it the OXIMETER_INITIAL command as its preparation command. The callback
 * turns suitable notifications into OximeterEvents posted to the BLECenter. An accepted
 * notification is 6 bytes long, and its bytes 3 and 4 become the two values of an OximeterData
 * stamped with the reception time.
 */
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.oximeter.OximeterData;
import prideno.fr.bleframework.event.oximeter.OximeterEvent;
import prideno.fr.bleframework.tool.Tool;

public class Oximeter extends GenericDevice {
    /**
     * Reference to the outer instance, assigned in the constructor, so the anonymous callback can
     * reach this device's BluetoothDevice. Inside the callback, a plain "this" would mean the
     * callback object itself.
     */
    private Oximeter self;
    /**
     * Commands are written only under CD20, while CD01 to CD04 are subscribed for notifications,
     * all within this one service string.
     */
    private static String OXIMETER_SERVICE_UUID = "BA11F08C";
    private static String OXIMETER_INFO_1_CHARACTERISTIC_UUID = "CD01";
    private static String OXIMETER_INFO_2_CHARACTERISTIC_UUID = "CD02";
    private static String OXIMETER_INFO_3_CHARACTERISTIC_UUID = "CD03";
    private static String OXIMETER_INFO_4_CHARACTERISTIC_UUID = "CD04";
    private static String OXIMETER_CONTROL_CHARACTERISTIC_UUID = "CD20";


    public Oximeter(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
        self = this;
    }

    @Override
    public String displayName() {
        return "MyOxy";
    }

    @Override
    public int getType() { return DeviceFactory.Device.OXIMETER.getType(); }

    @Override
    public void connect() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Writes go to the control pair and the four info pairs are subscribed. The
        // OXIMETER_INITIAL frame is built here, at connect time, and passed to the builder as the
        // preparation command.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Arrays.asList(new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_1_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_2_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_3_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_4_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .preparationCommand(CommandFactory.getCommand(CommandFactory.BLECommand.OXIMETER_INITIAL, null))
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Same setup as connect(), plus autoConnect forwarded to the builder.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Arrays.asList(new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_1_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_2_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_3_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_4_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .preparationCommand(CommandFactory.getCommand(CommandFactory.BLECommand.OXIMETER_INITIAL, null))
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Same setup again, forwarding both runOnUIThread and autoConnect.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Arrays.asList(new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_1_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_2_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_3_CHARACTERISTIC_UUID),
                        new GattPair(OXIMETER_SERVICE_UUID, OXIMETER_INFO_4_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .preparationCommand(CommandFactory.getCommand(CommandFactory.BLECommand.OXIMETER_INITIAL, null))
                .runOnUIThread(runOnUIThread)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    /**
     * All four notify characteristics feed this one handler, and the characteristic argument is
     * not checked. A frame is judged only by its length and by bytes 2 and 3.
     */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] receivedData) {
            String mac = self.getBleDevice().getAddress();
            // A 6-byte frame is dropped only when byte 2 is 0x03 and byte 3 is 0xB1 together; for
            // example, 0x03 followed by 0x61 passes. The (byte) cast is needed because Java bytes
            // are signed: 0xB1 as an int is 177, which no byte can equal, whereas (byte) 0xB1 is
            // -79.
            if (receivedData.length == 6 && (receivedData[2] != 0x03 || receivedData[3] != (byte) 0xB1)) {
                // Bytes 3 and 4 are passed through Tool.uint before becoming the two readings, and
                // the timestamp is the reception time. In the accepted example above, byte 3 is
                // 0x61, which is 97.
                OximeterData rawData = new OximeterData(mac, System.currentTimeMillis(), Tool.uint(receivedData[3]), Tool.uint(receivedData[4]));
                OximeterEvent event = new OximeterEvent(rawData);
                getBleCenter().postBLEEvent(event);
            }
        }
    };
}
