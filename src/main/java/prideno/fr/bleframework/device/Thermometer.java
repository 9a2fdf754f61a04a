/*
 * Represents a BLE thermometer as a GenericDevice and turns its notifications into events posted
 * on the shared BLECenter. The connect overloads look at the advertised device name to pick
 * between two GATT layouts. Each layout builds a BLEConnection whose characteristic changes are
 * routed into bleConnectionCallback, and that connection is then registered with the center. getSN
 * and getBatteryLevel write commands only once both the device and its connection report ready.
 * Any answer comes back later through the callback rather than as a return value.
 */
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.ThermometerCommand;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.thermometer.ThermometerData;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;
import prideno.fr.bleframework.event.thermometer.ThermometerCommandStateEvent;
import prideno.fr.bleframework.event.thermometer.ThermometerEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * Thermometer class
 * <p>
 * The thermometer has 2 FW versions : old FW and new FW
 * <p>
 * <p>
 * - The old FW has a data protocol : {@link #THERMOMETER_DATA_HEADER} {@link #THERMOMETER_FLASH_OK} {@link #THERMOMETER_BATTERY_LEVEL}
 * {@link #THERMOMETER_SERIAL_NUMBER} {@link #THERMOMETER_SERIAL_NUMBER_STAND_BY} {@link #THERMOMETER_TEMPERATURE}
 * - The new FW use this service {@link #THERMOMETER_SERVICE_UUID} with 2 characteristics :
 * {@link #THERMOMETER_CHARACTERISTIC_UUID_READ_NOTIFY}, {@link #THERMOMETER_CHARACTERISTIC_UUID_WRITE}
 *
 */

public class Thermometer extends GenericDevice {
    //old FW
    private static final String THERMOMETER_INFO_SERVICE_UUID = "F5E0";
    /**
     * Used by the old-firmware connection as its only notify pair; nothing is read from or written
     * to it directly.
     */
    private static final String THERMOMETER_INFO_CHARACTERISTIC_UUID = "F5E1";

    //new FW
    private static final String THERMOMETER_SERVICE_UUID = "FFF0";
    /**
     * The new-firmware connection uses this characteristic for both reading and notifications.
     */
    private static final String THERMOMETER_CHARACTERISTIC_UUID_READ_NOTIFY = "FFF2";
    /**
     * Target characteristic for the commands written by getSN and getBatteryLevel.
     */
    private static final String THERMOMETER_CHARACTERISTIC_UUID_WRITE = "FFF1";

    /**
     * Two-byte prefix that marks old-firmware frames. The comparison is done between signed bytes,
     * so 0xff is -1 on both sides and still matches.
     */
    private static final byte[] THERMOMETER_DATA_HEADER = ByteBuffer.allocate(2).put((byte) 0xff).put((byte) 0x66).array();
    /**
     * Frame type codes, compared against byte index 3 of an old-firmware frame. The callback only
     * acts on the battery, serial number and temperature codes.
     */
    private static final byte THERMOMETER_FLASH_OK = 1;
    private static final byte THERMOMETER_BATTERY_LEVEL = 2;
    private static final byte THERMOMETER_SERIAL_NUMBER = 3;
    private static final byte THERMOMETER_SERIAL_NUMBER_STAND_BY = 4;
    private static final byte THERMOMETER_TEMPERATURE = 5;

    public Thermometer(Context context, BLECenter bleCenter, BluetoothDevice bluetoothDevice) {
        super(context, bleCenter, bluetoothDevice);

    }

    @Override
    public String displayName() {
        return "MyThermo";
    }

    @Override
    public int getType() {
        // The type id comes from the DeviceFactory enum, keeping it consistent with how devices
        // are created there.
        return DeviceFactory.Device.THERMOMETER.getType();
    }

    /**
     * Decodes every notification from either firmware. Whatever the firmware, the result leaves
     * through getBleCenter().postBLEEvent and is not returned.
     */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {

            // Every event built below is tagged with this address so listeners can tell devices
            // apart.
            String mac = getBleDevice().getAddress();

            // Frames that start with 0xFF 0x66 are parsed by their type byte. Any other payload is
            // treated as a new-firmware temperature reading.
            if (value[0] == THERMOMETER_DATA_HEADER[0] && value[1] == THERMOMETER_DATA_HEADER[1]) { //old FW
                /**
                 * Check battery level
                 */
                if (value[3] == THERMOMETER_BATTERY_LEVEL) {
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("KEY_BATTERY_LEVEL", Tool.uint(value[4]));
                    ThermometerCommandStateEvent cmdEvent = new ThermometerCommandStateEvent(mac
                            , CommandFactory.BLECommand.THERMOMETER_GET_BATTERY_LEVEL, BLECommandStateEvent.COMMAND_STATE_OK, dataHashMap);
                    // Posted as the successful reply to THERMOMETER_GET_BATTERY_LEVEL, with the
                    // level stored under KEY_BATTERY_LEVEL.
                    getBleCenter().postBLEEvent(cmdEvent);
                }

                /**
                 * Check serial number
                 */
                else if (value[3] == THERMOMETER_SERIAL_NUMBER) {

                    SerialNumber.Builder builder = new SerialNumber.Builder();
                    // The low seven bits of byte 4 are an offset from 2000. Bit 7 of the same byte
                    // is not part of the year; it is the day flag tested below.
                    builder.year((Tool.uint(value[4]) & 0x7F) + 2000);
                    // The month is the high nibble of byte 5; for example 0x3C gives month 3. The
                    // 0xFF mask has no effect after the shift.
                    builder.month((Tool.uint(value[5]) >> 4) & 0xFF);
                    // The day needs five bits, so its top bit is stored in bit 7 of byte 4. For
                    // byte 5 = 0x3C, the day is 12 with the flag clear and 28 with it set.
                    if (Tool.bitValue(value[4], 7)) {
                        builder.day(16 + (Tool.uint(value[5]) & 0x0F));
                    } else {
                        builder.day(Tool.uint(value[5]) & 0x0F);
                    }
                    // Big-endian 16-bit device number: bytes 0x01 and 0x2C give 1*256 + 44 = 300.
                    builder.deviceNumber(Tool.uint(value[6]) * 256 + Tool.uint(value[7]));

                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("KEY_SERIAL_NUMBER", builder.build());

                    ThermometerCommandStateEvent cmdEvent = new ThermometerCommandStateEvent(mac,
                            CommandFactory.BLECommand.THERMOMETER_GET_SN,
                            BLECommandStateEvent.COMMAND_STATE_OK,
                            dataHashMap);
                    getBleCenter().postBLEEvent(cmdEvent);
                }

                /**
                 * Check temperature measurement
                 */
                else if (value[3] == THERMOMETER_TEMPERATURE) {

                    // The raw reading is big-endian in bytes 5 and 6 and is passed on unscaled:
                    // 0x01 0x70 gives 368.
                    int temperatureValue = Tool.uint(value[5]) * 256 + Tool.uint(value[6]);

                    // Byte 4 is a flag field, and each switch below extracts one field from it. A
                    // field value the switch does not list keeps the default set just before that
                    // switch. For flags 0x4B: bit 0 = 1 means done, bits 1-2 = 1 means Fahrenheit,
                    // bits 3-4 = 1 means ear, and bits 6-7 = 1 means low battery.
                    int measurementState = ThermometerData.MEASUREMENT_IN_PROGRESS;
                    switch (Tool.uint(value[4]) & 0x01) {
                        case 0:
                            measurementState = ThermometerData.MEASUREMENT_IN_PROGRESS;
                            break;
                        case 1:
                            measurementState = ThermometerData.MEASUREMENT_DONE;
                            break;
                    }

                    int unit = ThermometerData.UNIT_CELSIUS;
                    switch ((Tool.uint(value[4]) >> 1) & 0x03) {
                        case 0:
                            unit = ThermometerData.UNIT_CELSIUS;
                            break;
                        case 1:
                            unit = ThermometerData.UNIT_FAHRENHEIT;
                            break;
                    }

                    int position = ThermometerData.POSITION_HEAD;
                    switch ((Tool.uint(value[4]) >> 3) & 0x03) {
                        case 0:
                            position = ThermometerData.POSITION_HEAD;
                            break;
                        case 1:
                            position = ThermometerData.POSITION_EAR;
                            break;
                        case 2:
                            position = ThermometerData.ENVIRONMENT;
                            break;
                    }

                    int battery = ThermometerData.BATTERY_STATE_NORMAL;
                    switch ((Tool.uint(value[4]) >> 6) & 0x03) {
                        case 0:
                            battery = ThermometerData.BATTERY_STATE_NORMAL;
                            break;
                        case 1:
                            battery = ThermometerData.BATTERY_STATE_LOW;
                            break;
                        case 2:
                            battery = ThermometerData.BATTERY_STATE_TURN_OFF;
                            break;
                    }
                    // The timestamp is the time the notification was received on the phone, not a
                    // time sent by the thermometer.
                    ThermometerData thermometerData = new ThermometerData(mac
                            , System.currentTimeMillis(), temperatureValue, measurementState, unit, position, battery);

                    ThermometerEvent event = new ThermometerEvent(thermometerData);

                    getBleCenter().postBLEEvent(event);
                }
            } else { //new FW
                /**
                 * Get temperature measurement
                 */
                int temp = Tool.uint(value[5]) * 256 + Tool.uint(value[6]);
                ThermometerData thermometerData = new ThermometerData(mac, System.currentTimeMillis(), temp);
                ThermometerEvent event = new ThermometerEvent(thermometerData);
                getBleCenter().postBLEEvent(event);
            }

        }
    };

    @Override
    public void connect() {
        // Defaults to no UI-thread dispatch and no auto-connect.
        connect(false, false);
    }

    @Override
    public void connect(boolean autoConnect) {
        connect(false, autoConnect);
    }

    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect) {
        // String.matches must match the whole name, and these patterns contain no regex
        // metacharacters, so the name has to equal "CVTE" exactly. The same holds for the two
        // new-firmware names.
        if (getBleDevice().getName() != null && getBleDevice().getName().matches("CVTE")) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to old FW " + getBleDevice().getName());

            // The old firmware only pushes frames, so the connection subscribes to a single notify
            // characteristic.
            setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                    .gattPairsNotify(Collections.singletonList(new GattPair(THERMOMETER_INFO_SERVICE_UUID, THERMOMETER_INFO_CHARACTERISTIC_UUID)))
                    .bleConnectionCallback(bleConnectionCallback)
                    .runOnUIThread(runOnUIThread)
                    .autoConnect(autoConnect)
                    .build());
        } else if (getBleDevice().getName() != null && (getBleDevice().getName().matches("BW-CX10") || getBleDevice().getName().matches("BW-MTX1"))) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to new FW " + getBleDevice().getName());

            // The new firmware gets read, write and notify pairs on one service. The notify pair
            // feeds the callback, and the write pair is where commands are sent.
            setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                    .gattPairsRead(Collections.singletonList(new GattPair(THERMOMETER_SERVICE_UUID, THERMOMETER_CHARACTERISTIC_UUID_READ_NOTIFY)))
                    .gattPairsWrite(Collections.singletonList(new GattPair(THERMOMETER_SERVICE_UUID, THERMOMETER_CHARACTERISTIC_UUID_WRITE)))
                    .gattPairsNotify(Collections.singletonList(new GattPair(THERMOMETER_SERVICE_UUID, THERMOMETER_CHARACTERISTIC_UUID_READ_NOTIFY)))
                    .bleConnectionCallback(bleConnectionCallback)
                    .runOnUIThread(runOnUIThread)
                    .autoConnect(autoConnect)
                    .build());
        }
        // Registration with the center has to happen after the connection is built, so that the
        // center manages the connection this call just created.
        getBleCenter().registerBLEConnection(getBleConnection());

    }

    /**
     * Fire-and-forget request: nothing is returned, and nothing is sent while the device or
     * connection is not ready. A reply, if one arrives, is decoded by bleConnectionCallback.
     */
    public void getSN() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[Thermometer:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get serial number");

        if (isDeviceReady() && isConnectionReady()) {
            // WRITE_TYPE_NO_RESPONSE writes without a GATT acknowledgement, so no write
            // confirmation is expected for this command.
            getBleConnection().sendCommand(ThermometerCommand.getSNCommand(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, THERMOMETER_CHARACTERISTIC_UUID_WRITE);
        }
    }

    /**
     * Same flow as getSN. A battery reply parsed by the callback is posted as a
     * THERMOMETER_GET_BATTERY_LEVEL command-state event.
     */
    public void getBatteryLevel() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[Thermometer:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get battery level");

        if (isDeviceReady() && isConnectionReady()) {
            getBleConnection().sendCommand(ThermometerCommand.getBatteryLevelCommand(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, THERMOMETER_CHARACTERISTIC_UUID_WRITE);
        }
    }

}
