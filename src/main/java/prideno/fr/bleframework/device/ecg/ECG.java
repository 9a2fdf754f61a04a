/*
 * Drives a BLE ECG device. Connecting builds a connection that writes commands to the control
 * characteristic and listens to the info characteristic. The command methods send requests built
 * by CommandFactory, and the notification listener decodes the replies into ECGGATTCallback calls.
 * Two mode flags steer decoding: in real-time or record-wave mode, packets are stitched into wave
 * data held in shared fields; otherwise replies are matched by a three-byte prefix and an exact
 * length. A connect method must run before any command, and setEcgGattCallback before
 * notifications arrive, since the listener calls the callback directly.
 */
package prideno.fr.bleframework.device.ecg;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.ECGCommand;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.ecg.ECGExamData;
import prideno.fr.bleframework.data.ecg.ECGRealTimeData;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.tool.Tool;

public class ECG extends GenericDevice {

    /**
     * Service and characteristic identifiers paired in connect: commands go out on the control
     * characteristic and replies come back as notifications on the info characteristic.
     */
    private static final String ECG_SERVICE_UUID                = "FF00";
    private static final String ECG_INFO_CHARACTERISTIC_UUID    = "FF01";
    private static final String ECG_CONTROL_CHARACTERISTIC_UUID = "FF02";

    /**
     * Exam being built: replaced on each record reply and each record-wave header, and grown as
     * record-wave packets arrive.
     */
    private ECGExamData currentOperatedExamData;
    /**
     * Real-time sample being assembled; a new one starts at each real-time header packet and is
     * filled by the packets after it.
     */
    private ECGRealTimeData currentOperatedRealTimeData;

    /**
     * When set, notifications are read as real-time wave packets; startRealTimeMode sets it and
     * clears recordWaveDataMode, while stopRealTimeMode and getRecordWaveDataAtIndex clear it.
     */
    private boolean realTimeWaveDataMode;
    /**
     * When set, notifications are read as record-wave packets; it is set by
     * getRecordWaveDataAtIndex and cleared once the accumulated data reaches the end threshold or
     * real-time mode starts. Prefix-matched replies are not decoded while either flag is set.
     */
    private boolean recordWaveDataMode;

    /**
     * Receiver of every decoded result; the listener calls it directly, so it must be set before
     * any notification is handled.
     */
    private ECGGATTCallback ecgGattCallback;

    /**
     * Passed to each BLEConnection built in connect; it receives every notified value from the
     * info characteristic and dispatches on the mode flags first, then on reply prefixes.
     */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {

            // Every branch below compares the first three bytes with a command prefix, so null or
            // shorter values are dropped here.
            if (value == null || value.length < 3) {
                // discard these bytes
            }

            // 1. real time wave data
            else if (realTimeWaveDataMode) {

                // A packet starting with the real-time prefix is a header that opens a new sample;
                // any other packet is a continuation of the current one.
                if (value[0] == ECGCommand.START_REAL_TIME_MODE_PREFIX[0] &&
                        value[1] == ECGCommand.START_REAL_TIME_MODE_PREFIX[1] &&
                        value[2] == ECGCommand.START_REAL_TIME_MODE_PREFIX[2]) {

                    // The header needs bytes 6 and 7 for the heart rate, and wave samples start at
                    // byte 8, so a shorter header is ignored and the previous sample is kept.
                    if (value.length < 8) {
                        return;
                    }
                    // A fresh object per header drops any unfinished continuation data from the
                    // previous sample.
                    currentOperatedRealTimeData = new ECGRealTimeData();
                    // heart rate info
                    if ((value[6] == ((byte) 0xFF) && value[7] == ((byte) 0xFF)) || (value[6] == ((byte) 0x00) && value[7] == ((byte) 0x00))) {
                        // Both 0xFFFF and 0x0000 are treated as no reading and reported as -1.
                        currentOperatedRealTimeData.setHeartRate(-1);
                    } else {
                        // Big-endian: bytes 0x00 and 0x48 give 0*256 + 72 = 72.
                        currentOperatedRealTimeData.setHeartRate(Tool.uint(value[6]) * 256 + Tool.uint(value[7]));
                    }
                    // wave data
                    byte[] waveData = new byte[value.length - 8];
                    // Everything after the 8-byte header is wave data, possibly none if the header
                    // is exactly 8 bytes long.
                    System.arraycopy(value, 8, waveData, 0, value.length - 8);
                    currentOperatedRealTimeData.setWaveData(waveData);
                } else if (currentOperatedRealTimeData != null && currentOperatedRealTimeData.getWaveData() != null) {
                    // connect this data segment to current wave data
                    byte[] tmpFullWaveData = new byte[currentOperatedRealTimeData.getWaveData().length + value.length];
                    // Continuations are appended only after a header has created a sample with
                    // wave data; before that they are ignored.
                    System.arraycopy(currentOperatedRealTimeData.getWaveData(), 0, tmpFullWaveData, 0, currentOperatedRealTimeData.getWaveData().length);
                    System.arraycopy(value, 0, tmpFullWaveData, currentOperatedRealTimeData.getWaveData().length, value.length);
                    currentOperatedRealTimeData.setWaveData(tmpFullWaveData);

                    // check if we have 52 bytes
                    if (currentOperatedRealTimeData.getWaveData().length == 52) {
                        // remove the last byte: check byte
                        byte[] finalFullWaveData = new byte[51];
                        // A sample is delivered only when the accumulated length is exactly 52.
                        // The last byte is a check byte, so 51 bytes of wave data go out. For
                        // example, a header carrying 20 wave bytes plus continuations of 20 and 12
                        // bytes reaches 52.
                        System.arraycopy(tmpFullWaveData, 0, finalFullWaveData, 0, 51);
                        currentOperatedRealTimeData.setWaveData(finalFullWaveData);
                        // broadcast
                        ecgGattCallback.onGetRealTimeData(currentOperatedRealTimeData.copy());
                    }
                }
            }

            // 2. record wave data
            else if (recordWaveDataMode) {

                // record wave data start response
                if (value[0] == ECGCommand.GET_RECORD_WAVE_DATA_PREFIX[0] &&
                        value[1] == ECGCommand.GET_RECORD_WAVE_DATA_PREFIX[1] &&
                        value[2] == ECGCommand.GET_RECORD_WAVE_DATA_PREFIX[2]) {
                    // Header of a record-wave reply: wave data begins at byte 5, so a header
                    // shorter than 5 bytes is ignored.
                    if (value.length < 5) {
                        return;
                    }
                    // Replaces the exam object created by getRecordWaveDataAtIndex, and the
                    // header's payload is forwarded as the first segment.
                    currentOperatedExamData = new ECGExamData();
                    // record wave data info
                    byte[] waveData = new byte[value.length - 5];
                    System.arraycopy(value, 5, waveData, 0, waveData.length);
                    currentOperatedExamData.setWaveData(waveData);
                    // broadcast
                    ecgGattCallback.onGetRecordWaveDataSegment(waveData);
                }

                // check if we finish receiving wave data
                else if (currentOperatedExamData.getWaveData().length + value.length >= 11250) {
                    // check if we get the check byte
                    recordWaveDataMode = false;
                    // Once the stored data plus this packet reaches 11250 bytes, the transfer is
                    // treated as finished and record mode is left. A 15-byte final packet is
                    // appended whole; any other final packet loses its last byte as a check byte.
                    if (value.length == 15) { // this the end
                        byte[] finalFullWaveData = new byte[value.length + currentOperatedExamData.getWaveData().length];
                        System.arraycopy(currentOperatedExamData.getWaveData(), 0, finalFullWaveData, 0, currentOperatedExamData.getWaveData().length);
                        System.arraycopy(value, 0, finalFullWaveData, currentOperatedExamData.getWaveData().length, value.length);

                        // info
                        currentOperatedExamData.setWaveData(finalFullWaveData);

                        // broadcast
                        ecgGattCallback.onGetRecordWaveData(currentOperatedExamData.copy());
                        // As in the other branches, the segment listener gets the last packet.
                        ecgGattCallback.onGetRecordWaveDataSegment(value);
                    } else {
                        // connect this data segment to current wave data
                        byte[] tmpFullWaveData = new byte[value.length + currentOperatedExamData.getWaveData().length];
                        // Example: 11240 stored bytes plus a 20-byte packet makes 11260, which
                        // passes the threshold and is not 15 long, so 19 bytes are kept for 11259
                        // in total.
                        System.arraycopy(currentOperatedExamData.getWaveData(), 0, tmpFullWaveData, 0, currentOperatedExamData.getWaveData().length);
                        System.arraycopy(value, 0, tmpFullWaveData, currentOperatedExamData.getWaveData().length, value.length);

                        // remove the last byte: check byte
                        byte[] finalFullWaveData = new byte[tmpFullWaveData.length - 1];
                        System.arraycopy(tmpFullWaveData, 0, finalFullWaveData, 0, tmpFullWaveData.length - 1);

                        // info
                        currentOperatedExamData.setWaveData(finalFullWaveData);

                        // broadcast
                        ecgGattCallback.onGetRecordWaveData(currentOperatedExamData.copy());

                        // broadcast
                        byte[] tmpSegment = new byte[value.length - 1];
                        // The segment listener also gets the packet without its check byte,
                        // matching what was appended to the exam.
                        System.arraycopy(value, 0, tmpSegment, 0, value.length - 1);
                        ecgGattCallback.onGetRecordWaveDataSegment(tmpSegment);
                    }

                } else {
                    // connect this data segment to current wave data
                    byte[] tmpFullWaveData = new byte[value.length + currentOperatedExamData.getWaveData().length];
                    // Ordinary middle packet: it is appended whole and forwarded unchanged as a
                    // segment.
                    System.arraycopy(currentOperatedExamData.getWaveData(), 0, tmpFullWaveData, 0, currentOperatedExamData.getWaveData().length);
                    System.arraycopy(value, 0, tmpFullWaveData, currentOperatedExamData.getWaveData().length, value.length);
                    currentOperatedExamData.setWaveData(tmpFullWaveData);
                    // broadcast
                    ecgGattCallback.onGetRecordWaveDataSegment(value);
                }
            }

            // 3. other data, based on response package prefix
            else {
                // 1. get record number
                if (value[0] == ECGCommand.GET_RECORD_NUMBER_PREFIX[0] &&
                        value[1] == ECGCommand.GET_RECORD_NUMBER_PREFIX[1] &&
                        value[2] == ECGCommand.GET_RECORD_NUMBER_PREFIX[2] &&
                        value.length == 7) {
                    // broadcast
                    ecgGattCallback.onGetRecordNumber(Tool.uint(value[5]));
                }
                // 2. get record
                else if (value[0] == ECGCommand.GET_RECORD_PREFIX[0] &&
                        value[1] == ECGCommand.GET_RECORD_PREFIX[1] &&
                        value[2] == ECGCommand.GET_RECORD_PREFIX[2] &&
                        value.length == 18) {
                    // A record reply is decoded into a fresh exam holding only a timestamp and a
                    // heart rate, and it replaces the exam field.
                    currentOperatedExamData = new ECGExamData();

                    // Fields are set on a calendar in the default time zone, so the stored date
                    // and time are read as local to this phone's default zone.
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    // The date sits in bytes 5 to 7 as day, month and year, with the year counted
                    // from 2000.
                    calendar.set(Calendar.YEAR, Tool.uint(value[7]) + 2000);
                    calendar.set(Calendar.MONTH, Tool.uint(value[6]) - 1);  // January is 0 based
                    calendar.set(Calendar.DAY_OF_MONTH, Tool.uint(value[5]));
                    // The time sits in bytes 8 to 10 as second, minute and hour, in reversed order
                    // like the date.
                    calendar.set(Calendar.HOUR_OF_DAY, Tool.uint(value[10]));
                    calendar.set(Calendar.MINUTE, Tool.uint(value[9]));
                    calendar.set(Calendar.SECOND, Tool.uint(value[8]));
                    calendar.set(Calendar.MILLISECOND, 0);               // no millisecond
                    currentOperatedExamData.setTimestamp(calendar.getTimeInMillis());
                    // Little-endian, unlike the real-time header: bytes 72 and 0 give 72 + 0*256 =
                    // 72.
                    currentOperatedExamData.setHeartRate(Tool.uint(value[15]) + Tool.uint(value[16]) * 256);

                    // broadcast
                    ecgGattCallback.onGetRecord(currentOperatedExamData.copy());
                    // Logs the raw time and date fields at error level under a fixed tag; the
                    // month printed is the zero-based value.
                    Log.e("TAG", "raw data: "
                            + Tool.uint(value[10]) + "h"
                            + Tool.uint(value[9]) + "m"
                            + Tool.uint(value[8]) + "s" + " "
                            + Tool.uint(value[5]) + "/"
                            + (Tool.uint(value[6]) - 1) + "/"
                            + (Tool.uint(value[7]) + 2000));
                }
                // 3. set date
                else if (value[0] == ECGCommand.SET_DATE_PREFIX[0] &&
                        value[1] == ECGCommand.SET_DATE_PREFIX[1] &&
                        value[2] == ECGCommand.SET_DATE_PREFIX[2] &&
                        value.length == 10) {

                    // broadcast
                    boolean success = value[8] == 0x00;
                    // Byte 8 is the status byte; zero means the device accepted the date.
                    ecgGattCallback.onSetDate(success);
                }
                // 4. set time
                else if (value[0] == ECGCommand.SET_TIME_PREFIX[0] &&
                        value[1] == ECGCommand.SET_TIME_PREFIX[1] &&
                        value[2] == ECGCommand.SET_TIME_PREFIX[2] &&
                        value.length == 10) {

                    // broadcast
                    boolean success = value[8] == 0x00;
                    // Same 10-byte layout as the date reply, with byte 8 as the status.
                    ecgGattCallback.onSetTime(success);
                }
            }
        }
    };

    // Constructor
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public ECG(Context context, BLECenter bleCenter, BluetoothDevice device) {
        // No connection exists yet; call one of the connect methods before sending commands, since
        // each command reads getBleConnection.
        super(context, bleCenter, device);
    }

    // Other functions
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String displayName() {
        return "MyECG";
    }

    @Override
    public String displayType() {
        return "ECG";
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.ECG.getType();
    }

    @Override
    public void connect() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Each connect replaces the stored connection with a new one and registers it with the
        // BLECenter; this variant leaves auto-connect and threading to the builder's own settings.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(ECG_SERVICE_UUID, ECG_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(ECG_SERVICE_UUID, ECG_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Same wiring as connect(), with autoConnect passed to the builder.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(ECG_SERVICE_UUID, ECG_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(ECG_SERVICE_UUID, ECG_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean isRunOnUIThread, boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Same wiring, also passing the UI-thread flag to the builder.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(ECG_SERVICE_UUID, ECG_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(ECG_SERVICE_UUID, ECG_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .runOnUIThread(isRunOnUIThread)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    public void getRecordNumber() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get record number");
        // Every command here is written without a response; the reply, if any, arrives as a
        // notification decoded by the listener above.
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_GET_RECORD_NUMBER, null), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void getRecordAtIndex(int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get record at index:" + index);
        HashMap<String, Object> parameters = new HashMap<>();
        // The index is passed to CommandFactory under the UNIT key, as in the other indexed
        // commands.
        parameters.put("UNIT", index);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_GET_RECORD, parameters), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void deleteRecordAtIndex(int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") delete record at index:" + index);
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("UNIT", index);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_DELETE_RECORD, parameters), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void getDeviceInfo() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get device info");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_GET_DEVICE_INFO, null), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void startRealTimeMode() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") start real time mode");
        // The flags change before the command is sent so that the first reply is already read as
        // real-time data.
        realTimeWaveDataMode = true;
        recordWaveDataMode = false;
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_START_REAL_TIME_MODE, null), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void stopRealTimeMode() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") stop real time mode");
        realTimeWaveDataMode = false;
        // Only the real-time flag is cleared; later packets fall through to prefix matching.
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_STOP_REAL_TIME_MODE, null), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void getRecordWaveDataAtIndex(int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get record wave data at index:" + index);
        // Entering record mode clears real-time mode and starts a new exam; the header reply then
        // replaces it with one holding its payload.
        recordWaveDataMode = true;
        realTimeWaveDataMode = false;
        currentOperatedExamData = new ECGExamData();
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("UNIT", index);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_GET_RECORD_WAVE_DATA, parameters), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void emptyOperation() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") empty operation");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_EMPTY_OPERATION, null), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void setDate(int year, int month, int day) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set date");
        HashMap<String, Object> parameters = new HashMap<>();
        // Values are handed to CommandFactory as given; the reply reaches onSetDate.
        parameters.put("YEAR", year);
        parameters.put("MONTH", month);
        parameters.put("DAY", day);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_SET_DATE, parameters), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void setTime(int hour, int minute, int second) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[ECG:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set time");
        HashMap<String, Object> parameters = new HashMap<>();
        // The reply reaches onSetTime with the device's status byte as a boolean.
        parameters.put("HOUR", hour);
        parameters.put("MINUTE", minute);
        parameters.put("SECOND", second);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.ECG_SET_TIME, parameters), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    // Setters & Getters
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public ECGGATTCallback getEcgGattCallback() {
        return ecgGattCallback;
    }

    public void setEcgGattCallback(ECGGATTCallback ecgGattCallback) {
        // The listener reads this field at each notification, so a replacement takes effect from
        // the next packet.
        this.ecgGattCallback = ecgGattCallback;
    }
}
