/*
 * Drives a Bluetooth LE blood pressure monitor. It opens a connection that writes commands to one
 * GATT characteristic and listens for notifications on another, sends command frames built by
 * BPMCommand, and turns each notification frame into events posted on the BLECenter. A caller
 * first calls one of the connect overloads, which stores and registers the connection. The control
 * methods then send only when both the device and the connection report ready, and the reply comes
 * back later through the callback instead of as a return value. Frames are told apart by the byte
 * at index 2, then by the code bytes at indexes 3 to 5, and devices named BW-BT1 get their own
 * command variants and are the only ones sent mode and clock commands.
 */
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import prideno.fr.bleframework.command.BPMCommand;
import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.bpm.BPMData;
import prideno.fr.bleframework.data.bpm.BPMDeviceInfo;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;
import prideno.fr.bleframework.event.bpm.BPMCommandStateEvent;
import prideno.fr.bleframework.event.bpm.BPMDeviceInfoEvent;
import prideno.fr.bleframework.event.bpm.BPMMeasurementEvent;
import prideno.fr.bleframework.event.bpm.BPMStateEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * <pre>
 *     BLOOD PRESSURE MONITOR
 * </pre>
 */
public class BloodPressureMonitor extends GenericDevice {

    /* ======================================================================================================================
     * ================================================== CONSTANT ==========================================================
     * ====================================================================================================================== */
    // Command control service characteristic uuid
    private static final String BPM_CONTROL_SERVICE_UUID = "1802";
    /**
     * Every control method writes its command frame to this characteristic, and connect() pairs it
     * with BPM_CONTROL_SERVICE_UUID as the single write pair.
     */
    private static final String BPM_CONTROL_CHARACTERISTIC_UUID = "2A06";

    // Device informations service characteristic uuid
    private static final String BPM_INFO_SERVICE_UUID = "180F";
    /**
     * Notifications from this characteristic are what reach onCharacteristicChanged; every connect
     * overload subscribes to it as the only notify pair.
     */
    private static final String BPM_INFO_CHARACTERISTIC_UUID = "2A19";

    private static final byte BPM_DATA_HEADER = (byte) 0x5A;
    private static final byte BPM_DEVICE_TYPE = 0x00;
    /**
     * The three length values are compared only with byte 2 of a received frame. Because they
     * differ, they select at most one parsing block: 0x02 for short status and command replies,
     * 0x0A for a measurement or serial number, and 0x07 for the clock reply.
     */
    private static final byte BPM_DATA_LENGTH_A = 0x02;
    private static final byte BPM_DATA_LENGTH_B = 0x0A;
    private static final byte BPM_DATA_LENGTH_C = 0x07;
    /**
     * Two-byte codes below are matched against bytes 3 and 4 of a 0x02-length frame, and
     * three-byte codes also check byte 5. Several codes share the first byte 0x40, so the second
     * byte is what separates launch, stop, the mode commands and the clock-set reply.
     */
    private static final byte[] BPM_BT_LAUNCH = {0x40, 0x01};               // Bluetooth: Launch Device
    private static final byte[] BPM_BT_STOP_OR_TURN_OFF = {0x40, 0x02};     // Bluetooth: Stop Device
    private static final byte[] BPM_BTN_LAUNCH = {0x51, 0x00};              // Button: Launch Device
    /**
     * Unlike the other codes, this one is compared with only the high nibble of byte 3, so any
     * byte 3 from 0x00 to 0x0F counts as a live pressure reading.
     */
    private static final byte BPM_REAL_TIME_PRESSURE = 0x00;                // Real-time Blood Pressure Value(SYS)
    private static final byte[] BPM_BTN_STOP = {0x50, 0x00};                // Button: Stop Device
    private static final byte[] BPM_FAIL = {0x20, 0x00};                    // Device Failure

    private static final byte[] BPM_BTN_TURN_OFF = {0x52, 0x00};            // Button: Turn Off Device

    private static final byte[] BPM_AUTO_TURN_OFF = {0x53, 0x00};           // Auto Turn Off Device

    /**
     * The byte 3 value 0x30 is shared: with byte 4 equal to 0x00 it means low battery, and with
     * any other byte 4 the callback reads byte 4 as the battery level.
     */
    private static final byte[] BPM_LOW_BATTERY = {0x30, 0x00};             // Device Low Battery Level

    private static final byte[] BPM_SET_MAM_MODE = {0x40, 0x10, 0x52};      // Set MAM mode
    private static final byte[] BPM_SET_SINGLE_MODE = {0x40, 0x11, 0x53};   // Set single mode

    private static final byte[] BPM_GET_MODE_MAM = {0x40, 0x12, 0x50};      // Get mode: MAM
    private static final byte[] BPM_GET_MODE_SINGLE = {0x40, 0x13, 0x51};   // Get mode: single

    private static final byte[] BPM_BTN_SWITCH_MODE_MAM = {0x54, 0x00, 0x56};      // Button: Switch mode -> MAM
    private static final byte[] BPM_BTN_SWITCH_MODE_SINGLE = {0x54, 0x01, 0x57};   // Button: Switch mode -> Single

    /**
     * Compared with byte 3 only inside 0x07-length frames, so it does not clash with the 0x40
     * codes of the short replies.
     */
    private static final byte BPM_GET_TIME = 0x40;                          // Get system clock

    private static final byte[] BPM_DISPLAY_INITIALIZATION = {0x55, 0x00, 0x57};   // Display Initialization

    /**
     * The casts keep 0x81 and 0xC3 as the negative byte values a received byte array holds;
     * without them the literals would not fit a byte and would not compare equal.
     */
    private static final byte[] BPM_SET_TIME = {0x40, (byte) 0x81, (byte) 0xC3};    // Set system clock

    /* ====================================================================================================================== */



    private BLECenter bleCenter;



    /* ======================================================================================================================
     * ================================================== BLE CONNECTION ====================================================
     * ====================================================================================================================== */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {

        // Runs for each notification on the subscribed characteristic and maps one frame to zero
        // or more BLECenter events. The three outer checks on byte 2 are independent ifs, but
        // their values differ, so only one block runs, and a frame with any other byte 2 posts
        // nothing. Inside the 0x02 block the branches form one else-if chain, so the first match
        // wins and an unmatched code is dropped without an event. For a 0x0A frame the code reads
        // up to index 12, so such a frame must carry at least 13 bytes. Every event is keyed by
        // the device address.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] receivedData) {
            // Receive data
            String mac = getBleDevice().getAddress();
            long timestamp = System.currentTimeMillis();

            // If measurement result or serial number message
            if (receivedData[2] == BPM_DATA_LENGTH_B) {
                // In a 0x0A frame, byte 3 decides the meaning: a nonzero value is a finished
                // measurement, and zero is the serial number reply to getSerialNumber().
                if (receivedData[3] != (byte) 0x00) {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> measurement succeeded");
                    // Systolic pressure spans two bytes, high byte first, each passed through
                    // Tool.uint: bytes 0x00 and 0x78 give 0 * 256 + 120 = 120. Diastolic pressure
                    // and pulse rate take one byte each.
                    int systolicPressure = Tool.uint(receivedData[8]) * 256 + Tool.uint(receivedData[9]);
                    int diastolicPressure = Tool.uint(receivedData[10]);
                    int pulseRate = Tool.uint(receivedData[11]);
                    // Only the exact value 0x01 marks an irregular pulse; any other byte, 0x02
                    // included, reads as false.
                    boolean irregularPulseRate = receivedData[12] == (byte) 0x01 ? true : false;
                    // Measurement succeeded state
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.MEASUREMENT_SUCCEEDED, BPMState.BPMStateSuccess);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                    // BPM measurement result
                    BPMData bpmData = new BPMData(mac, System.currentTimeMillis(), systolicPressure, diastolicPressure, pulseRate, irregularPulseRate);
                    BPMMeasurementEvent bpmMeasurementEvent = new BPMMeasurementEvent(bpmData);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmMeasurementEvent);
                } else {
                    // Bytes 6 to 12 are written as seven two-digit uppercase hex pairs, 14
                    // characters in all, and the substrings below drop the last character. For
                    // example, bytes 12 34 56 78 9A BC DE become 123456789ABCDE, then
                    // 123456789ABCD.
                    String sn = String.format(Locale.getDefault(), "%02X%02X%02X%02X%02X%02X%02X", Tool.uint(receivedData[6]), Tool.uint(receivedData[7]), Tool.uint(receivedData[8]), Tool.uint(receivedData[9]), Tool.uint(receivedData[10]), Tool.uint(receivedData[11]), Tool.uint(receivedData[12]));

                    // The same 13-character serial is posted twice: first as device info, then
                    // wrapped in a SerialNumber under KEY_SERIAL_NUMBER as the OK result of
                    // BPM_GET_SERIAL_NUMBER.
                    BPMDeviceInfo bpmDeviceInfo = new BPMDeviceInfo(mac, System.currentTimeMillis(), sn.substring(0, sn.length() - 1));
                    BPMDeviceInfoEvent bpmDeviceInfoEvent = new BPMDeviceInfoEvent(mac, bpmDeviceInfo);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmDeviceInfoEvent);

                    SerialNumber serial = new SerialNumber(sn.substring(0, sn.length() - 1));
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("KEY_SERIAL_NUMBER", serial);
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_GET_SERIAL_NUMBER, BLECommandStateEvent.COMMAND_STATE_OK, dataHashMap);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                }
            }

            // If response message
            if (receivedData[2] == BPM_DATA_LENGTH_A) {
                // Launch Device
                if (receivedData[3] == BPM_BT_LAUNCH[0] && receivedData[4] == BPM_BT_LAUNCH[1]) {
                    // A Bluetooth launch reply posts both a MEASUREMENT_STARTED state and the OK
                    // result tagged BPM_LAUNCH, which is the result tied to launch().
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> measurement started");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.MEASUREMENT_STARTED, BPMState.BPMStateStart);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_LAUNCH, BLECommandStateEvent.COMMAND_STATE_OK);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                }
                else if (receivedData[3] == BPM_BTN_LAUNCH[0] && receivedData[4] == BPM_BTN_LAUNCH[1]) {
                    // The measurement was started on the device itself, so only a state event is
                    // posted and no command result.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> measurement started by physical button");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.MEASUREMENT_STARTED_BY_PHYSICAL_BUTTON, BPMState.BPMStateOnButtonStart);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Stop or Turn Off Device
                else if (receivedData[3] == BPM_BT_STOP_OR_TURN_OFF[0] && receivedData[4] == BPM_BT_STOP_OR_TURN_OFF[1]) {
                    // Unlike the other state branches, this event is built with only this class's
                    // BPMState value and no BPMStateEvent.BPMState. It is followed by the OK
                    // result for BPM_STOP_OR_TURN_OFF, which is the result tied to turnOff().
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> measurement stopped or device turned off by Bluetooth");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMState.BPMStateOnBTStopOrTurnOff);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_STOP_OR_TURN_OFF, BLECommandStateEvent.COMMAND_STATE_OK);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                }
                // Measurement in progress
                else if ((receivedData[3] & (byte) 0xF0) == BPM_REAL_TIME_PRESSURE) {
                    // Reached for any byte 3 from 0x00 to 0x0F, whatever byte 4 holds. The mask
                    // keeps only the high nibble, and the signed byte sign-extends: 0x05 & 0xF0 is
                    // 0, while 0x85 gives a nonzero result. The live pressure is byte 5, put under
                    // KEY_PRESSURE, and one event is posted per frame, so a running measurement
                    // yields a series of these.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> measurement in progress");
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("KEY_PRESSURE", Tool.uint(receivedData[5]));
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.MEASUREMENT_IN_PROGRESS, BPMState.BPMStateInProgress, dataHashMap);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Stop Device
                else if (receivedData[3] == BPM_BTN_STOP[0] && receivedData[4] == BPM_BTN_STOP[1]) {
                    // Like the other button and device-initiated codes that follow, this posts a
                    // state event only, with no command result.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> measurement stopped by physical button");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.MEASUREMENT_STOPPED_BY_PHYSICAL_BUTTON, BPMState.BPMStateOnButtonStop);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Device Failure
                else if (receivedData[3] == BPM_FAIL[0] && receivedData[4] == BPM_FAIL[1]) {
                    // A failure code posts MEASUREMENT_FAILED as its only event, and no BPMData is
                    // built.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> measurement failed");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.MEASUREMENT_FAILED, BPMState.BPMStateFailure);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Turn Off Device
                else if (receivedData[3] == BPM_BTN_TURN_OFF[0] && receivedData[4] == BPM_BTN_TURN_OFF[1]) {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> device turned off by physical button");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.DEVICE_TURNED_OFF_BY_PHYSICAL_BUTTON, BPMState.BPMStateOnButtonTurnOff);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Auto Turn Off Device
                else if (receivedData[3] == BPM_AUTO_TURN_OFF[0] && receivedData[4] == BPM_AUTO_TURN_OFF[1]) {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> device turned off itself");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.DEVICE_TURNED_OFF_ITSELF, BPMState.BPMStateAutoTurnOff);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Low Battery Level
                else if (receivedData[3] == BPM_LOW_BATTERY[0] && receivedData[4] == BPM_LOW_BATTERY[1]) {
                    // This branch and the next share byte 3 and differ only in whether byte 4 is
                    // zero, so a zero byte 4 always means low battery rather than a level.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") state -> device low battery level");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMStateEvent.BPMState.DEVICE_LOW_BATTERY_LEVEL, BPMState.BPMStateLowBatteryLevel);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Battery level
                else if (receivedData[3] == BPM_LOW_BATTERY[0] && receivedData[4] != BPM_LOW_BATTERY[1]) {
                    // Byte 4 is the level, passed through Tool.uint: 0x55 gives 85. A level of
                    // exactly 0 never reaches this branch, since that byte value is taken by the
                    // low-battery branch above. The level is posted both as device info and as the
                    // BPM_GET_BATTERY_LEVEL result under KEY_BATTERY_LEVEL.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") received battery level");

                    BPMDeviceInfo bpmDeviceInfo = new BPMDeviceInfo(getBleDevice().getAddress(), System.currentTimeMillis(), Tool.uint(receivedData[4]));
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(new BPMDeviceInfoEvent(getBleDevice().getAddress(), bpmDeviceInfo));

                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("KEY_BATTERY_LEVEL", Tool.uint(receivedData[4]));
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_GET_BATTERY_LEVEL, BLECommandStateEvent.COMMAND_STATE_OK, dataHashMap);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                }
                // Set MAM mode
                else if (receivedData[3] == BPM_SET_MAM_MODE[0] && receivedData[4] == BPM_SET_MAM_MODE[1] && receivedData[5] == BPM_SET_MAM_MODE[2]) {
                    // This is the reply tied to setMAMMode(). It posts the command result first,
                    // then a state event marking a mode change made over Bluetooth, which is kept
                    // apart from the button switch states further down.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set mode: MAM");
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_SET_MODE_MAM, BLECommandStateEvent.COMMAND_STATE_OK);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMState.BPMStateOnBTSwitchModeMAM);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Set single mode
                else if (receivedData[3] == BPM_SET_SINGLE_MODE[0] && receivedData[4] == BPM_SET_SINGLE_MODE[1] && receivedData[5] == BPM_SET_SINGLE_MODE[2]) {
                    // Mirror of the MAM branch for the reply tied to setSingleMode().
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set mode: single");
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_SET_MODE_SINGLE, BLECommandStateEvent.COMMAND_STATE_OK);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMState.BPMStateOnBTSwitchModeSingle);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Get mode: MAM
                else if (receivedData[3] == BPM_GET_MODE_MAM[0] && receivedData[4] == BPM_GET_MODE_MAM[1] && receivedData[5] == BPM_GET_MODE_MAM[2]) {
                    // Both get-mode replies answer the same BPM_GET_MODE command, and the mode is
                    // told apart only by the string under KEY_BPM_MODE, which is MAM or SINGLE.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get mode: MAM");
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("KEY_BPM_MODE", "MAM");
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_GET_MODE, BLECommandStateEvent.COMMAND_STATE_OK, dataHashMap);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                }
                // Get mode: single
                else if (receivedData[3] == BPM_GET_MODE_SINGLE[0] && receivedData[4] == BPM_GET_MODE_SINGLE[1] && receivedData[5] == BPM_GET_MODE_SINGLE[2]) {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get mode: single");
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("KEY_BPM_MODE", "SINGLE");
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_GET_MODE, BLECommandStateEvent.COMMAND_STATE_OK, dataHashMap);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                }
                // Switch mode -> MAM
                else if (receivedData[3] == BPM_BTN_SWITCH_MODE_MAM[0] && receivedData[4] == BPM_BTN_SWITCH_MODE_MAM[1] && receivedData[5] == BPM_BTN_SWITCH_MODE_MAM[2]) {
                    // A mode switched with the button posts only a state event, so no BPM_GET_MODE
                    // result comes from it.
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") switch mode: MAM");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMState.BPMStateOnButtonSwitchModeMAM);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Switch mode -> Single
                else if (receivedData[3] == BPM_BTN_SWITCH_MODE_SINGLE[0] && receivedData[4] == BPM_BTN_SWITCH_MODE_SINGLE[1] && receivedData[5] == BPM_BTN_SWITCH_MODE_SINGLE[2]) {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") switch mode: single");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMState.BPMStateOnButtonSwitchModeSingle);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Display Initialization
                else if (receivedData[3] == BPM_DISPLAY_INITIALIZATION[0] && receivedData[4] == BPM_DISPLAY_INITIALIZATION[1] && receivedData[5] == BPM_DISPLAY_INITIALIZATION[2]) {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") display initialization");
                    BPMStateEvent bpmStateEvent = new BPMStateEvent(mac, BPMState.BPMStateDisplayInitialization);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmStateEvent);
                }
                // Set system clock
                else if (receivedData[3] == BPM_SET_TIME[0] && receivedData[4] == BPM_SET_TIME[1] && receivedData[5] == BPM_SET_TIME[2]) {
                    // This reply carries no data, only the OK result for BPM_SET_SYSTEM_CLOCK that
                    // answers setSystemClock().
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set system clock");
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_SET_SYSTEM_CLOCK, BLECommandStateEvent.COMMAND_STATE_OK);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                }
            }

            // If response message of get system clock
            if (receivedData[2] == BPM_DATA_LENGTH_C) {
                // Get system clock
                if (receivedData[3] == BPM_GET_TIME) {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get system clock");
                    // Byte 4 counts years after 2000. Byte 5 is a month starting from 1 and is
                    // shifted down by one because Calendar months start at 0, so a month byte of 1
                    // becomes Calendar index 0. Calendar.getInstance() uses the phone's default
                    // time zone, so the fields are read as local time in that zone.
                    int year = Tool.uint(receivedData[4]) + 2000;
                    int month = Tool.uint(receivedData[5]) - 1;
                    int day = Tool.uint(receivedData[6]);
                    int hourOfDay = Tool.uint(receivedData[7]);
                    int minute = Tool.uint(receivedData[8]);
                    int second = Tool.uint(receivedData[9]);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day, hourOfDay, minute, second);
                    // getInstance() starts from the current instant, so its milliseconds are
                    // cleared; otherwise the same device time would give a different timestamp on
                    // each reply.
                    calendar.set(Calendar.MILLISECOND, 0);
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    // The result is epoch milliseconds, autoboxed to a Long under KEY_TIMESTAMP.
                    dataHashMap.put("KEY_TIMESTAMP", calendar.getTimeInMillis());
                    BPMCommandStateEvent bpmCommandStateEvent = new BPMCommandStateEvent(mac, CommandFactory.BLECommand.BPM_GET_SYSTEM_CLOCK, BLECommandStateEvent.COMMAND_STATE_OK, dataHashMap);
                    BloodPressureMonitor.this.bleCenter.postBLEEvent(bpmCommandStateEvent);
                }
            }
        }

    };
    /* ====================================================================================================================== */


    /* ======================================================================================================================
     * ================================================== INIT ==============================================================
     * ====================================================================================================================== */
    public BloodPressureMonitor(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        // The center is passed to the superclass and also kept in the bleCenter field, which the
        // notification callback uses to post its events.
        super(context, bleCenter, bleDevice);
        this.bleCenter = bleCenter;
    }
    /* ====================================================================================================================== */


    /* ====================================================================================================================== */
    @Override
    public String displayName() {
        // matches() must match the whole name. "Techtion" must be exact, and "BW-BA(.*)" accepts
        // any name that starts with BW-BA. Names that match nothing, and no name, get an empty
        // display name.
        if (getBleDevice().getName() == null) {
            return "";
        }
        if (getBleDevice().getName().matches("Techtion") || getBleDevice().getName().matches("BW-BA(.*)")) {
            return "BPM (arm)";
        }

        if (getBleDevice().getName().matches("BW-BW1")) {
            return "BPM (wrist)";
        }

        return "";
    }
    /* ====================================================================================================================== */


    /* ====================================================================================================================== */
    @Override
    public int getType() {
        // Returns the numeric type of the BLOOD_PRESSURE_MONITOR entry in DeviceFactory.Device.
        return DeviceFactory.Device.BLOOD_PRESSURE_MONITOR.getType();
    }
    /* ====================================================================================================================== */


    /* ======================================================================================================================
     * ================================================= CONNECTION =========================================================
     * ====================================================================================================================== */
    @Override
    public void connect() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Builds the connection with one write pair for commands, one notify pair for replies, and
        // the callback that parses notifications. Builder options that are not set here keep the
        // builder's defaults.
        BLEConnection bleConnection = new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(BPM_CONTROL_SERVICE_UUID, BPM_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(BPM_INFO_SERVICE_UUID, BPM_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .build();
        // The connection is stored before it is registered, because registration reads it back
        // through getBleConnection(). The control methods also send through this stored
        // connection.
        setBleConnection(bleConnection);
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean autoConnect) {
        // Same set-up as connect(), with the autoConnect flag also passed to the builder.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        BLEConnection bleConnection = new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(BPM_CONTROL_SERVICE_UUID, BPM_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(BPM_INFO_SERVICE_UUID, BPM_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .autoConnect(autoConnect)
                .build();
        setBleConnection(bleConnection);
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect) {
        // Same set-up again, also passing runOnUIThread to the builder. The GATT pairs and the
        // callback are identical across all three overloads, so a change to one belongs in each.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        BLEConnection bleConnection = new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(BPM_CONTROL_SERVICE_UUID, BPM_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(BPM_INFO_SERVICE_UUID, BPM_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .runOnUIThread(runOnUIThread)
                .autoConnect(autoConnect)
                .build();
        setBleConnection(bleConnection);
        getBleCenter().registerBLEConnection(getBleConnection());
    }
    /* ====================================================================================================================== */


    /* ======================================================================================================================
     * ================================================ CONTROL =============================================================
     * ====================================================================================================================== */
    public void launch() {
        // Sends only when both isDeviceReady() and isConnectionReady() hold; otherwise it logs and
        // returns without any event. A device named BW-BT1, compared ignoring case, gets its own
        // launch frame, while any other name, or no name, gets the generic one. The frame is
        // written without a write response, so success is known only when the launch reply reaches
        // the callback as the BPM_LAUNCH result.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") launch");
        if (isDeviceReady() && isConnectionReady()) {
            if (getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
                getBleConnection().sendCommand(BPMCommand.launchCommand_BW_BT1(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
            } else {
                getBleConnection().sendCommand(BPMCommand.launchCommand(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
            }
        }
    }

    public void turnOff() {
        // Uses the same readiness check and BW-BT1 choice as launch(). A reply carrying the
        // stop-or-turn-off code is posted by the callback as the BPM_STOP_OR_TURN_OFF result.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") turn off");
        if (isDeviceReady() && isConnectionReady()) {
            if (getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
                getBleConnection().sendCommand(BPMCommand.turnOffCommand_BW_BT1(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
            } else {
                getBleConnection().sendCommand(BPMCommand.turnOffCommand(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
            }
        }
    }

    public void getHistoryData() {
        // Unlike launch(), this has no BW-BT1 variant: every name gets the same frame, behind only
        // the two readiness checks.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get history data");
        if (isDeviceReady() && isConnectionReady()) {
            getBleConnection().sendCommand(BPMCommand.getHistoryDataCommand(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    public void response() {
        // Also sent without a name check, guarded only by device and connection readiness.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") response");
        if (isDeviceReady() && isConnectionReady()) {
            getBleConnection().sendCommand(BPMCommand.responseCommand(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    public void getBatteryLevel() {
        // The matching reply is the 0x30 code with a nonzero byte 4, which the callback posts as
        // the BPM_GET_BATTERY_LEVEL result.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get battery level");
        if (isDeviceReady() && isConnectionReady()) {
            if (getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
                getBleConnection().sendCommand(BPMCommand.getBatteryLevelCommand_BW_BT1(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
            } else {
                getBleConnection().sendCommand(BPMCommand.getBatteryLevelCommand(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
            }
        }
    }

    public void getSerialNumber() {
        // Answered by a 0x0A frame whose byte 3 is zero, which the callback turns into the
        // BPM_GET_SERIAL_NUMBER result and a device info event.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get serial number");
        if (isDeviceReady() && isConnectionReady()) {
            if (getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
                getBleConnection().sendCommand(BPMCommand.getSerialNumberCommand_BW_BT1(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
            } else {
                getBleConnection().sendCommand(BPMCommand.getSerialNumberCommand(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
            }
        }
    }

    public void setMAMMode() {
        // The mode and clock commands are sent only to BW-BT1. The name check is part of the
        // guard, so for any other name, or none, the call sends nothing and no result event
        // follows.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set MAM mode");
        if (isDeviceReady() && isConnectionReady() && getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
            getBleConnection().sendCommand(BPMCommand.setMAMModeCommand_BW_BT1(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    public void setSingleMode() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set single mode");
        if (isDeviceReady() && isConnectionReady() && getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
            getBleConnection().sendCommand(BPMCommand.setSingleModeCommand_BW_BT1(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    public void getMode() {
        // The reply comes back as BPM_GET_MODE, with MAM or SINGLE under KEY_BPM_MODE.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get mode");
        if (isDeviceReady() && isConnectionReady() && getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
            getBleConnection().sendCommand(BPMCommand.getModeCommand_BW_BT1(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    public void setSystemClock(long timestamp) {
        // The timestamp is epoch milliseconds. The log shows it through Date.toString() in the
        // default time zone, and BPMCommand builds the frame from it.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set system clock " + new Date(timestamp).toString());
        if (isDeviceReady() && isConnectionReady() && getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
            getBleConnection().sendCommand(BPMCommand.setSystemClockCommand_BW_BT1(timestamp), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    public void getSystemClock() {
        // Answered by the 0x07-length frame parsed at the end of the callback, which is posted as
        // BPM_GET_SYSTEM_CLOCK with KEY_TIMESTAMP.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[BPM:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get system clock");
        if (isDeviceReady() && isConnectionReady() && getBleDevice().getName() != null && getBleDevice().getName().equalsIgnoreCase("BW-BT1")) {
            getBleConnection().sendCommand(BPMCommand.getSystemClockCommand_BW_BT1(), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BPM_CONTROL_CHARACTERISTIC_UUID);
        }
    }
    /* ====================================================================================================================== */


    /* ====================================================================================================================== */
    public enum BPMState {
        /**
         * Identifiers run from 1 to 15 in declaration order, each one more than the entry's
         * ordinal, and no two are equal.
         */
        BPMStateStart(1), BPMStateSuccess(2), BPMStateFailure(3), BPMStateInProgress(4), BPMStateOnButtonStart(5), BPMStateOnButtonStop(6), BPMStateOnButtonTurnOff(7), BPMStateAutoTurnOff(8), BPMStateLowBatteryLevel(9), BPMStateOnBTStopOrTurnOff(10), BPMStateOnButtonSwitchModeMAM(11), BPMStateOnButtonSwitchModeSingle(12), BPMStateOnBTSwitchModeMAM(13), BPMStateOnBTSwitchModeSingle(14), BPMStateDisplayInitialization(15);

        private int identifier;

        BPMState(int identifier) {
            this.identifier = identifier;
        }

        /**
         * Returns the number written beside the entry, so reordering the entries leaves it
         * unchanged, whereas ordinal() would change.
         */
        public int getIdentifier() {
            return identifier;
        }
    }

}
