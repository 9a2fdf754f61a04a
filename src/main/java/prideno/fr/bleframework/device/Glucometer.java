/*
 * Drives a glucose meter through one BLE service/characteristic pair. Each connect overload builds
 * and registers a BLEConnection that both writes commands to that characteristic and receives its
 * notifications. The public request methods each send one CommandFactory frame and return at once.
 * The shared callback decodes each reply by its second byte and posts a typed event to the
 * BLECenter, so every result arrives as an event rather than a return value. The serial number
 * needs two round trips: the first reply stores half of it in deviceSN and sends the second
 * request itself, and the second reply completes it. A turn-off reply also disconnects.
 */
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.GlucometerCommand;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.glucometer.GlucometerDeviceInfoData;
import prideno.fr.bleframework.data.glucometer.GlucometerMeasurementData;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;
import prideno.fr.bleframework.event.glucometer.GlucometerCommandStateEvent;
import prideno.fr.bleframework.event.glucometer.GlucometerDeviceInfoEvent;
import prideno.fr.bleframework.event.glucometer.GlucometerMeasurementEvent;
import prideno.fr.bleframework.tool.Tool;

public class Glucometer extends GenericDevice {
    private static final String GLUCOMETER_SERVICE_UUID = "1523";
    private static final String GLUCOMETER_CHARACTERISTIC_UUID = "1524";
    /**
     * Hex serial number built across the two serial-number replies. After the first reply it holds
     * 8 hex digits, and it is complete only once the second reply has put its own 8 digits in
     * front.
     */
    private String deviceSN;

    public Glucometer(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
    }

    @Override
    public String displayName() {
        return "MyGluco";
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.GLUCOMETER.getType();
    }

    @Override
    public void connect() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Writes and notifications use the same service/characteristic pair, so replies come back
        // on the characteristic the commands were written to. The three connect overloads differ
        // only in which builder options they set.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(GLUCOMETER_SERVICE_UUID, GLUCOMETER_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(GLUCOMETER_SERVICE_UUID, GLUCOMETER_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .build());
        // Every request method below sends through the connection stored by setBleConnection, so
        // one of the connect overloads must run before any of them.
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Same setup as connect(), but the builder also receives autoConnect.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(GLUCOMETER_SERVICE_UUID, GLUCOMETER_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(GLUCOMETER_SERVICE_UUID, GLUCOMETER_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Same setup again; this overload forwards both runOnUIThread and autoConnect to the
        // builder.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(GLUCOMETER_SERVICE_UUID, GLUCOMETER_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(GLUCOMETER_SERVICE_UUID, GLUCOMETER_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .runOnUIThread(runOnUIThread)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    /**
     * Handles every notification from the characteristic. Frames whose length is neither 2 nor 8
     * are ignored. For an 8-byte frame, byte 1 is compared in turn with byte 1 of each
     * GlucometerCommand header: the first match picks the branch, and a frame that matches none is
     * dropped without an event.
     */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] receivedData) {
            // The device address is taken up front because every event and data object built below
            // is tagged with it.
            String mac = getBleDevice().getAddress();
            if (receivedData.length == 2) {
                // A 2-byte frame is only logged, and only when it is 1 followed by 0; no event is
                // posted for it.
                if (receivedData[0] == 1 && receivedData[1] == 0)
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") received pair data");
            } else if (receivedData.length == 8) {
                if (receivedData[1] == GlucometerCommand.GET_CLOCK_TIME_HEADER[1]) {
                    // The meter clock is packed into bytes 2 to 5. Worked example: byte 2 = 0x6F
                    // and byte 3 = 0x31 give day 0x6F & 0x1F = 15, month (1 << 3) + 3 = 11 and
                    // year field 0x31 >> 1 = 24. Byte 5 supplies the hour in its low 5 bits and
                    // byte 4 the minute in its low 6 bits.
                    int year = receivedData[3] >> 1;
                    int month = ((receivedData[3] & 0x01) << 3) + ((receivedData[2] & 0xE0) >> 5);
                    int day = receivedData[2] & 0x1F;
                    int hour = receivedData[5] & 0x1F;
                    int minute = receivedData[4] & 0x3F;
                    Calendar calendar = Calendar.getInstance();

                    // Calendar months count from 0, hence month - 1, and the year field is an
                    // offset from 2000. Calendar.getInstance starts from the current moment, so
                    // the seconds are set to 0 here and the milliseconds on the next line;
                    // otherwise leftover values would leak into the timestamp.
                    calendar.set(year + 2000, month - 1, day, hour, minute, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    // The data object is stamped with the reception time, while the meter's own
                    // clock goes into clockTime.
                    GlucometerDeviceInfoData glucometerDeviceInfoData = new GlucometerDeviceInfoData(mac, System.currentTimeMillis());
                    glucometerDeviceInfoData.setClockTime(calendar.getTimeInMillis());
                    getBleCenter().postBLEEvent(new GlucometerDeviceInfoEvent(CommandFactory.BLECommand.GLUCOMETER_GET_CLOCK_TIME, BLECommandStateEvent.COMMAND_STATE_OK, glucometerDeviceInfoData));
                } else if (receivedData[1] == GlucometerCommand.SET_CLOCK_TIME_HEADER[1]) {
                    // Nothing from the set-clock reply body is read; matching its header is enough
                    // to report success.
                    getBleCenter().postBLEEvent(new GlucometerCommandStateEvent(mac, CommandFactory.BLECommand.GLUCOMETER_SET_CLOCK_TIME, BLECommandStateEvent.COMMAND_STATE_OK));
                } else if (receivedData[1] == GlucometerCommand.GET_STORAGE_NUMBER_HEADER[1]) {
                    GlucometerDeviceInfoData glucometerDeviceInfoData = new GlucometerDeviceInfoData(mac, System.currentTimeMillis());
                    // Byte 3 is the high byte. Example: bytes 0x2C and 0x01 give 44 + 1 * 256 =
                    // 300 stored readings.
                    glucometerDeviceInfoData.setStorageNumber(Tool.uint(receivedData[2]) + Tool.uint(receivedData[3]) * 256);
                    getBleCenter().postBLEEvent(new GlucometerDeviceInfoEvent(CommandFactory.BLECommand.GLUCOMETER_GET_STORAGE_NUMBER, BLECommandStateEvent.COMMAND_STATE_OK, glucometerDeviceInfoData));
                } else if (receivedData[1] == GlucometerCommand.GET_STORAGE_DATA_TIME_HEADER[1]) {
                    // little-endian packed date: day in bits 0-4, month in bits 5-8, year in bits 9-15
                    int date = Tool.uint(receivedData[2]) + Tool.uint(receivedData[3]) * 256;

                    // Example: bytes 2 and 3 of 0x6F and 0x31 give date 0x316F, which decodes to
                    // day 15, month 11 and year field 24. These are the same fields the clock-time
                    // branch reads from the same two bytes.
                    int day = date & 0x1f;
                    int month = (date >> 5) & 0x0f;
                    int year = (date >> 9) & 0x7f;
                    int hour = receivedData[5] & 0x1F;
                    int minute = receivedData[4] & 0x3F;

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year + 2000, month - 1, day, hour, minute, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Here the measurement's timestamp is the stored reading's time, not the
                    // reception time. The glucose value for the same index arrives in a separate
                    // GET_STORAGE_DATA reply.
                    GlucometerMeasurementData glucometerMeasurementData = new GlucometerMeasurementData(mac, calendar.getTimeInMillis());
                    getBleCenter().postBLEEvent(new GlucometerMeasurementEvent(CommandFactory.BLECommand.GLUCOMETER_GET_STORAGE_DATA_TIME, BLECommandStateEvent.COMMAND_STATE_OK, glucometerMeasurementData));
                } else if (receivedData[1] == GlucometerCommand.GET_STORAGE_DATA_HEADER[1]) {
                    int glucose = Tool.uint(receivedData[2]) + Tool.uint(receivedData[3]) * 256;
                    // Built without a timestamp, because a stored reading's time comes only from
                    // the storage-time reply. Matching a time to a value for one index is left to
                    // whoever receives both events.
                    GlucometerMeasurementData glucometerMeasurementData = new GlucometerMeasurementData(mac);
                    glucometerMeasurementData.setGlucose(glucose);
                    getBleCenter().postBLEEvent(new GlucometerMeasurementEvent(CommandFactory.BLECommand.GLUCOMETER_GET_STORAGE_DATA, BLECommandStateEvent.COMMAND_STATE_OK, glucometerMeasurementData));
                } else if (receivedData[1] == GlucometerCommand.GET_DEVICE_MODEL_HEADER[1]) {
                    // Byte 3 is printed before byte 2. For example, 0x34 at position 2 and 0x12 at
                    // position 3 give "1234".
                    String model = String.format(Locale.getDefault(), "%02X%02X", receivedData[3], receivedData[2]);
                    GlucometerDeviceInfoData glucometerDeviceInfoData = new GlucometerDeviceInfoData(mac, System.currentTimeMillis());
                    glucometerDeviceInfoData.setModel(model);
                    getBleCenter().postBLEEvent(new GlucometerDeviceInfoEvent(CommandFactory.BLECommand.GLUCOMETER_GET_DEVICE_MODEL, BLECommandStateEvent.COMMAND_STATE_OK, glucometerDeviceInfoData));
                } else if (receivedData[1] == GlucometerCommand.GET_SERIAL_NUMBER_P1_HEADER[1]) {
                    // First half of the serial: bytes 5 down to 2 are printed in that order. The
                    // second-half request is then sent directly from this callback, so callers
                    // only ever start the first request.
                    deviceSN = String.format(Locale.getDefault(), "%02X%02X%02X%02X", receivedData[5], receivedData[4], receivedData[3], receivedData[2]);
                    getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_GET_SERIAL_NUMBER_P2, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                } else if (receivedData[1] == GlucometerCommand.GET_SERIAL_NUMBER_P2_HEADER[1]) {
                    // The second half goes in front. The full serial is the second reply's bytes 5
                    // to 2 followed by the first reply's bytes 5 to 2, 16 hex digits in all. This
                    // depends on the first reply having been handled earlier on this same
                    // instance.
                    deviceSN = String.format(Locale.getDefault(), "%02X%02X%02X%02X", receivedData[5], receivedData[4], receivedData[3], receivedData[2]) + deviceSN;
                    GlucometerDeviceInfoData glucometerDeviceInfoData = new GlucometerDeviceInfoData(mac, System.currentTimeMillis());
                    glucometerDeviceInfoData.setSerialNumber(deviceSN);
                    // Posted under the P2 command, since the complete serial exists only after the
                    // second reply.
                    getBleCenter().postBLEEvent(new GlucometerDeviceInfoEvent(CommandFactory.BLECommand.GLUCOMETER_GET_SERIAL_NUMBER_P2, BLECommandStateEvent.COMMAND_STATE_OK, glucometerDeviceInfoData));
                } else if (receivedData[1] == GlucometerCommand.TURN_OFF_DEVICE_HEADER[1]) {
                    getBleCenter().postBLEEvent(new GlucometerCommandStateEvent(mac, CommandFactory.BLECommand.GLUCOMETER_TURN_OFF_DEVICE, BLECommandStateEvent.COMMAND_STATE_OK));
                    // The success event is posted first, then disconnect() closes this device's
                    // connection, so acknowledging a turn-off ends the session.
                    disconnect();
                } else if (receivedData[1] == GlucometerCommand.CLEAN_MEMORY_HEADER[1]) {
                    getBleCenter().postBLEEvent(new GlucometerCommandStateEvent(mac, CommandFactory.BLECommand.GLUCOMETER_CLEAN_MEMORY, BLECommandStateEvent.COMMAND_STATE_OK));
                }
            }
        }
    };

    /**
     * Like every request method here, this only writes a frame. The count arrives later as a
     * GlucometerDeviceInfoEvent for GLUCOMETER_GET_STORAGE_NUMBER.
     */
    public void getStorageNumber() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get storage number");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_GET_STORAGE_NUMBER, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * The index is handed to CommandFactory in the params map under "UNIT". The reply is decoded
     * by the storage-time branch and posted as a GlucometerMeasurementEvent carrying that
     * reading's time.
     */
    public void getStorageDataTimeWithIndex(int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get storage data time at index:" + index);
        HashMap<String, Object> params = new HashMap<>();
        params.put("UNIT", index);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_GET_STORAGE_DATA_TIME, params), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * Uses the same "UNIT" key as getStorageDataTimeWithIndex, but the reply is decoded by the
     * glucose-value branch instead.
     */
    public void getStorageDataWithIndex(int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get storage data at index:" + index);
        HashMap<String, Object> params = new HashMap<>();
        params.put("UNIT", index);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_GET_STORAGE_DATA, params), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void getClockTime() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get clock time");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_GET_CLOCK_TIME, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * The time is passed as epoch milliseconds under "TIMESTAMP". Success comes back only as a
     * GlucometerCommandStateEvent; the clock is not read back.
     */
    public void setClockTime(long timeInMillis) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set clock time");
        HashMap<String, Object> params = new HashMap<>();
        params.put("TIMESTAMP", timeInMillis);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_SET_CLOCK_TIME, params), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void getDeviceModel() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get device model");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_GET_DEVICE_MODEL, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * Sends only the first-half request; the callback sends the second. The finished serial
     * arrives as one event under GLUCOMETER_GET_SERIAL_NUMBER_P2.
     */
    public void getSerialNumber() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get serial number");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_GET_SERIAL_NUMBER_P1, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * When the meter acknowledges this command, the callback posts success and then disconnects.
     */
    public void turnOff() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") turn off");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_TURN_OFF_DEVICE, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * Completion is reported as a GlucometerCommandStateEvent under GLUCOMETER_CLEAN_MEMORY.
     */
    public void cleanMemory() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[GLUCOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") clean memory");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.GLUCOMETER_CLEAN_MEMORY, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }
}
