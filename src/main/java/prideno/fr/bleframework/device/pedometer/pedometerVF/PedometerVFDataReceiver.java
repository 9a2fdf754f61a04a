/*
 * Decodes notification packets from a VF pedometer into typed data objects and hands each one to a
 * PedometerVFGATTCallback. Every packet enters through the bleConnectionCallback field. Its
 * onCharacteristicChanged dispatches on bytes 0 and 1: group 0x02 answers queries, 0x03 and 0x04
 * acknowledge settings and binding, 0x07 is a find-phone request, 0xAA 0x0C is a serial number,
 * and 0x08 carries multi-packet sync streams. Streams are rebuilt across calls in three fields
 * (activity, sleep, heart rate) from a header packet, a summary packet and numbered item packets,
 * then reported when an 0xEE end marker arrives. Multi-byte numbers are little-endian, low byte
 * first.
 */
package prideno.fr.bleframework.device.pedometer.pedometerVF;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.data.pedometer.common.PedometerSleepData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSleepItem;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportItem;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFBatteryInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFDeviceInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRData;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRInterval;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRItem;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRMode;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFMetric;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFNotificationCenter;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFRealTimeData;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSedentaryAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSupportFunction;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFTarget;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFUserProfile;
import prideno.fr.bleframework.tool.Tool;

/**
 * Keeps no lock and no queue. The three in-progress records are changed by every matching
 * notification, so within one stream the header must come before the summary, and the summary
 * before any item packet. Item packets themselves may arrive in any order because each one writes
 * by slot index. Today and history streams of one kind share a field, so they must not interleave.
 */
public class PedometerVFDataReceiver {

    /**
     * Bytes per record inside one item packet. A sport record packs mode, step, active time,
     * calorie and distance into 40 bits. Sleep and heart-rate records are two single-byte fields.
     * These values also fix the divisor that turns a payload length into a record count.
     */
    private static final int SPORT_ITEM_LENGTH = 5;
    private static final int SLEEP_ITEM_LENGTH = 2;
    private static final int HR_ITEM_LENGTH = 2;

    /**
     * Activity record being assembled. It is shared by the today stream (0x08 0x03) and the
     * history stream (0x08 0x05). Each header packet replaces it, and at the end marker it goes to
     * the callback as is, without being cleared.
     */
    private PedometerSportData currentOperatedActivityData;
    /**
     * Sleep record being assembled, shared by the today (0x08 0x04) and history (0x08 0x06)
     * streams. It is replaced on each header and left in place after being reported.
     */
    private PedometerSleepData currentOperatedSleepData;
    /**
     * Heart-rate record being assembled, shared by the today (0x08 0x07) and history (0x08 0x08)
     * streams. It is replaced on each header and left in place after being reported.
     */
    private PedometerVFHRData currentOperatedHRData;

    /**
     * Receiver of every decoded result. While it is null, onCharacteristicChanged returns before
     * reading any byte, so stream records are not advanced either.
     */
    private PedometerVFGATTCallback pedometerVFGATTCallback;

    public PedometerVFDataReceiver(PedometerVF pedometerVF, PedometerVFGATTCallback pedometerVFGATTCallback) {
        this.pedometerVFGATTCallback = pedometerVFGATTCallback;
    }

    /**
     * Swapping the callback keeps the partly built records, so the new callback receives the end
     * result of a stream that started before the swap.
     */
    public void setPedometerVFGATTCallback(PedometerVFGATTCallback pedometerVFGATTCallback) {
        this.pedometerVFGATTCallback = pedometerVFGATTCallback;
    }

    /**
     * Listener the BLE connection reports to. Only onCharacteristicChanged decodes anything; the
     * connection-state override just defers to the base class. Each branch below reads fixed
     * indexes with no length check first, so a packet must hold every index its branch reads.
     */
    public BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] receivedData) {

            // This check comes before the byte dispatch, so without a callback even header and
            // summary packets are discarded. A stream in progress then stays exactly as it was.
            if (pedometerVFGATTCallback == null) {
                return;
            }

            // Byte 0 selects a command group and byte 1 a key within it. The first match wins, so
            // the order of the else-if chain matters where tests overlap, as with the 6-byte 0x08
            // packets further down. Device info reads up to byte 9, so it needs at least 10 bytes.
            if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x01) {

                PedometerVFDeviceInfo deviceInfo = new PedometerVFDeviceInfo();
                // The identifier is bytes 2 and 3 printed as upper-case hex in received order, so
                // 0x12, 0x34 gives "1234". The firmware version is the single byte 4, so 0x05
                // gives "05".
                deviceInfo.setIdentifier(String.format(Locale.getDefault(), "%02X%02X",
                        Tool.uint(receivedData[2]), Tool.uint(receivedData[3])));
                deviceInfo.setFirmwareVersion(String.format(Locale.getDefault(), "%02X",
                        Tool.uint(receivedData[4])));
                // Mode and battery state come from each enum's own lookup on the raw byte. The
                // battery level in byte 7 is stored as a plain number.
                deviceInfo.setMode(PedometerVFDeviceInfo.PedoVFMode.modeOf(receivedData[5]));
                deviceInfo.setBatteryState(PedometerVFDeviceInfo.PedoVFBatteryState.stateOf(receivedData[6]));
                deviceInfo.setBatteryLevel(Tool.uint(receivedData[7]));
                // Bind and reboot are true only when the byte is exactly 1. Any other value,
                // including 2 or 0xFF, counts as false.
                deviceInfo.setBind(Tool.uint(receivedData[8]) == 1);
                deviceInfo.setReboot(Tool.uint(receivedData[9]) == 1);

                if (pedometerVFGATTCallback != null) {
                    pedometerVFGATTCallback.onGetDeviceInfo(deviceInfo);
                }

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x02) {
                // Each capability is one bit, tested with mask 1 << n of its byte. For example,
                // byte 2 = 0x21 sets pedometer (0x01) and HR (0x20) and clears every other flag in
                // that byte. Bytes 4 through 9 and 11 follow the same scheme, so the packet needs
                // at least 12 bytes.
                PedometerVFSupportFunction supportFunction = new PedometerVFSupportFunction();
                supportFunction.setPedometer((Tool.uint(receivedData[2]) & 0x01) == 0x01);
                supportFunction.setPSG((Tool.uint(receivedData[2]) & 0x02) == 0x02);
                supportFunction.setSingleMovement((Tool.uint(receivedData[2]) & 0x04) == 0x04);
                supportFunction.setRealTimeData((Tool.uint(receivedData[2]) & 0x08) == 0x08);
                supportFunction.setUpdate((Tool.uint(receivedData[2]) & 0x10) == 0x10);
                supportFunction.setHR((Tool.uint(receivedData[2]) & 0x20) == 0x20);
                supportFunction.setNotificationCenter((Tool.uint(receivedData[2]) & 0x40) == 0x40);
                // Byte 3 is a count of alarm slots, not a bitmap, and is stored unmasked.
                supportFunction.setAlarmCount(Tool.uint(receivedData[3]));
                supportFunction.setGetUpAlarm((Tool.uint(receivedData[4]) & 0x01) == 0x01);
                supportFunction.setSleepAlarm((Tool.uint(receivedData[4]) & 0x02) == 0x02);
                supportFunction.setWorkoutAlarm((Tool.uint(receivedData[4]) & 0x04) == 0x04);
                supportFunction.setMedicineAlarm((Tool.uint(receivedData[4]) & 0x08) == 0x08);
                supportFunction.setAppointmentAlarm((Tool.uint(receivedData[4]) & 0x10) == 0x10);
                supportFunction.setPartyAlarm((Tool.uint(receivedData[4]) & 0x20) == 0x20);
                supportFunction.setMeetingAlarm((Tool.uint(receivedData[4]) & 0x40) == 0x40);
                supportFunction.setCustomAlarm((Tool.uint(receivedData[4]) & 0x80) == 0x80);
                supportFunction.setCameraControl((Tool.uint(receivedData[5]) & 0x01) == 0x01);
                supportFunction.setMusicControl((Tool.uint(receivedData[5]) & 0x02) == 0x02);
                supportFunction.setCallReminder((Tool.uint(receivedData[6]) & 0x01) == 0x01);
                supportFunction.setCallContactReminder((Tool.uint(receivedData[6]) & 0x02) == 0x02);
                supportFunction.setCallNumberReminder((Tool.uint(receivedData[6]) & 0x04) == 0x04);
                supportFunction.setMessageReminder((Tool.uint(receivedData[7]) & 0x01) == 0x01);
                supportFunction.setEmailReminder((Tool.uint(receivedData[7]) & 0x02) == 0x02);
                supportFunction.setQQReminder((Tool.uint(receivedData[7]) & 0x04) == 0x04);
                supportFunction.setWeChatReminder((Tool.uint(receivedData[7]) & 0x08) == 0x08);
                supportFunction.setSinaWeiBoReminder((Tool.uint(receivedData[7]) & 0x10) == 0x10);
                supportFunction.setFacebookReminder((Tool.uint(receivedData[7]) & 0x20) == 0x20);
                supportFunction.setTwitterReminder((Tool.uint(receivedData[7]) & 0x40) == 0x40);
                supportFunction.setOtherReminder((Tool.uint(receivedData[7]) & 0x80) == 0x80);
                supportFunction.setSedentaryReminder((Tool.uint(receivedData[8]) & 0x01) == 0x01);
                supportFunction.setAntiLostReminder((Tool.uint(receivedData[8]) & 0x02) == 0x02);
                supportFunction.setOneClicCall((Tool.uint(receivedData[8]) & 0x04) == 0x04);
                supportFunction.setFindPhone((Tool.uint(receivedData[8]) & 0x08) == 0x08);
                supportFunction.setFindPedometer((Tool.uint(receivedData[8]) & 0x10) == 0x10);
                supportFunction.setOneClicResetting((Tool.uint(receivedData[8]) & 0x20) == 0x20);
                supportFunction.setWristSense((Tool.uint(receivedData[8]) & 0x40) == 0x40);
                supportFunction.setRestingHeartRate((Tool.uint(receivedData[11]) & 0x01) == 0x01);
                supportFunction.setNoDisturbMode((Tool.uint(receivedData[11]) & 0x02) == 0x02);
                supportFunction.setDisplayMode((Tool.uint(receivedData[11]) & 0x04) == 0x04);
                supportFunction.setHeartRateMonitoringControl((Tool.uint(receivedData[11]) & 0x08) == 0x08);
                supportFunction.setMessageContactReminder((Tool.uint(receivedData[9]) & 0x01) == 0x01);
                supportFunction.setMessageNumberReminder((Tool.uint(receivedData[9]) & 0x02) == 0x02);
                supportFunction.setMessageContentReminder((Tool.uint(receivedData[9]) & 0x04) == 0x04);

                pedometerVFGATTCallback.onGetSupportFunction(supportFunction);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x03) {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                // The year spans bytes 2 and 3, low byte first. The month, day, hour, minute and
                // second are single bytes. The month byte counts from 1 on the device but from 0
                // in Calendar, hence the subtraction on the next line.
                calendar.set(Calendar.YEAR, Tool.uint(receivedData[2]) + Tool.uint(receivedData[3]) * 256);
                calendar.set(Calendar.MONTH, Tool.uint(receivedData[4]) - 1); // begin at 0
                calendar.set(Calendar.DAY_OF_MONTH, Tool.uint(receivedData[5]));
                calendar.set(Calendar.HOUR_OF_DAY, Tool.uint(receivedData[6]));
                calendar.set(Calendar.MINUTE, Tool.uint(receivedData[7]));
                calendar.set(Calendar.SECOND, Tool.uint(receivedData[8]));
                // getInstance starts from the phone's current time, and every field the device
                // does not supply is overwritten. Zeroing milliseconds removes the phone's
                // sub-second part. The calendar uses the default time zone, so the device clock is
                // read as local time when converted to epoch milliseconds.
                calendar.set(Calendar.MILLISECOND, 0);

                pedometerVFGATTCallback.onGetSystemClock(calendar.getTimeInMillis());

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x04) {

                // The six bytes 2 to 7 are printed in received order as upper-case hex pairs
                // joined by colons, for example 0xAB at byte 2 gives a string starting "AB:".
                pedometerVFGATTCallback.onGetMAC(String.format(Locale.getDefault(),
                        "%02X:%02X:%02X:%02X:%02X:%02X",
                        Tool.uint(receivedData[2]), Tool.uint(receivedData[3]), Tool.uint(receivedData[4]),
                        Tool.uint(receivedData[5]), Tool.uint(receivedData[6]), Tool.uint(receivedData[7])));

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x05) {
                PedometerVFBatteryInfo batteryInfo = new PedometerVFBatteryInfo();
                batteryInfo.setType(PedometerVFBatteryInfo.PedoVFBatteryType.typeOf(receivedData[2]));
                // Voltage is two bytes, low byte first: 0x10, 0x0E gives 16 + 14 * 256 = 3600.
                // Type and state reuse enum lookups on the raw bytes.
                batteryInfo.setVoltage(Tool.uint(receivedData[3]) + Tool.uint(receivedData[4]) * 256);
                batteryInfo.setState(PedometerVFDeviceInfo.PedoVFBatteryState.stateOf(receivedData[5]));
                batteryInfo.setLevel(Tool.uint(receivedData[6]));
                // Both durations are 32-bit little-endian counters, current use in bytes 7 to 10
                // and total use in bytes 11 to 14. The packet must therefore be at least 15 bytes
                // long. Bytes 0x10, 0x0E, 0x00, 0x00 give 3600.
                batteryInfo.setCurrentUseDuration(Tool.uint(receivedData[7]) +
                        Tool.uint(receivedData[8]) * 256 +
                        Tool.uint(receivedData[9]) * 256 * 256 +
                        Tool.uint(receivedData[10]) * 256 * 256 * 256);
                batteryInfo.setTotalUseDuration(Tool.uint(receivedData[11]) +
                        Tool.uint(receivedData[12]) * 256 +
                        Tool.uint(receivedData[13]) * 256 * 256 +
                        Tool.uint(receivedData[14]) * 256 * 256 * 256);

                pedometerVFGATTCallback.onGetBatteryInfo(batteryInfo);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x10) {
                PedometerVFNotificationCenter notificationCenter = new PedometerVFNotificationCenter();
                // Byte 3 holds per-app switches from bit 1 (0x02, message) up to bit 7 (0x80,
                // Twitter). Call state comes from byte 5 through its enum, and call delay is byte
                // 6 as a plain number.
                notificationCenter.setState(PedometerVFNotificationCenter.PedoVFNotificationCenterState.stateOf(receivedData[2]));
                notificationCenter.setMessageOn((Tool.uint(receivedData[3]) & 0x02) == 0x02);
                notificationCenter.setEmailOn((Tool.uint(receivedData[3]) & 0x04) == 0x04);
                notificationCenter.setWeChatOn((Tool.uint(receivedData[3]) & 0x08) == 0x08);
                notificationCenter.setqQOn((Tool.uint(receivedData[3]) & 0x10) == 0x10);
                notificationCenter.setWeiBoOn((Tool.uint(receivedData[3]) & 0x20) == 0x20);
                notificationCenter.setFacebookOn((Tool.uint(receivedData[3]) & 0x40) == 0x40);
                notificationCenter.setTwitterOn((Tool.uint(receivedData[3]) & 0x80) == 0x80);
                notificationCenter.setCallState(PedometerVFNotificationCenter.PedoVFNotificationCenterCallState.stateOf(receivedData[5]));
                notificationCenter.setCallDelay(Tool.uint(receivedData[6]));

                pedometerVFGATTCallback.onGetNotificationCenter(notificationCenter);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x20) {
                PedometerVFAlarm alarm = new PedometerVFAlarm();
                // Index, hour, minute and duration are single raw bytes. Display state and type go
                // through their enums.
                alarm.setIndex(Tool.uint(receivedData[2]));
                alarm.setDisplayState(PedometerVFAlarm.PedoVFAlarmDisplayState.stateOf(receivedData[3]));
                alarm.setType(PedometerVFAlarm.PedoVFAlarmType.typeOf(receivedData[4]));
                alarm.setHour(Tool.uint(receivedData[5]));
                alarm.setMinute(Tool.uint(receivedData[6]));
                // Byte 7 combines the enable flag in bit 0 with one bit per weekday, Monday at bit
                // 1 through Sunday at bit 7. Each weekday bit is shifted down and masked. For
                // example, 0x83 means enabled and repeating on Monday and Sunday only.
                alarm.setAlarmEnable((Tool.uint(receivedData[7]) & 0x01) == 0x01);
                alarm.setMondayRepetition(((Tool.uint(receivedData[7])>> 1) & 0x01) == 0x01);
                alarm.setTuesdayRepetition(((Tool.uint(receivedData[7])>> 2) & 0x01) == 0x01);
                alarm.setWednesdayRepetition(((Tool.uint(receivedData[7])>> 3) & 0x01) == 0x01);
                alarm.setThursdayRepetition(((Tool.uint(receivedData[7])>> 4) & 0x01) == 0x01);
                alarm.setFridayRepetition(((Tool.uint(receivedData[7])>> 5) & 0x01) == 0x01);
                alarm.setSaturdayRepetition(((Tool.uint(receivedData[7])>> 6) & 0x01) == 0x01);
                alarm.setSundayRepetition(((Tool.uint(receivedData[7])>> 7) & 0x01) == 0x01);
                alarm.setDuration(Tool.uint(receivedData[8]));
                pedometerVFGATTCallback.onGetAlarm(alarm);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x21) {
                PedometerVFTarget target = new PedometerVFTarget();
                target.setType(PedometerVFTarget.PedoVFTargetType.typeOf(receivedData[2]));
                // The step goal is a 32-bit little-endian value in bytes 3 to 6. Bytes 0x10, 0x27,
                // 0x00, 0x00 give 16 + 39 * 256 = 10000.
                target.setStep(Tool.uint(receivedData[3]) +
                        Tool.uint(receivedData[4]) * 256 +
                        Tool.uint(receivedData[5]) * 256 * 256 +
                        Tool.uint(receivedData[6]) * 256 * 256 * 256);
                pedometerVFGATTCallback.onGetTarget(target);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x22) {
                PedometerVFUserProfile profile = new PedometerVFUserProfile();
                profile.setHeight(Tool.uint(receivedData[2]));
                // Weight and birth year are two-byte values, low byte first. Height, gender, birth
                // month and birth day are single bytes. Weight bytes 0x46, 0x00 give 70, and 0x2C,
                // 0x01 give 300.
                profile.setWeight(Tool.uint(receivedData[3]) +
                        Tool.uint(receivedData[4]) * 256);
                profile.setGender(Tool.uint(receivedData[5]));
                profile.setBirthYear(Tool.uint(receivedData[6]) +
                        Tool.uint(receivedData[7]) * 256);
                profile.setBirthMonth(Tool.uint(receivedData[8]));
                profile.setBirthDay(Tool.uint(receivedData[9]));
                pedometerVFGATTCallback.onGetUserProfile(profile);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x23) {
                PedometerVFMetric metric = new PedometerVFMetric();
                // Each unit and option byte goes through its own enum lookup. Stride in byte 5 is
                // stored as a raw number.
                metric.setDistanceMetric(PedometerVFMetric.PedoVFDistanceMetric.metricOf(receivedData[2]));
                metric.setWeightMetric(PedometerVFMetric.PedoVFWeightMetric.metricOf(receivedData[3]));
                metric.setTemperatureMetric(PedometerVFMetric.PedoVFTemperatureMetric.metricOf(receivedData[4]));
                metric.setStride(Tool.uint(receivedData[5]));
                metric.setLanguage(PedometerVFMetric.PedoVFLanguage.languageOf(receivedData[6]));
                metric.setTimeMode(PedometerVFMetric.PedoVFTimeMode.modeOf(receivedData[7]));
                pedometerVFGATTCallback.onGetMetric(metric);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x24) {
                PedometerVFSedentaryAlarm sedentaryAlarm = new PedometerVFSedentaryAlarm();
                sedentaryAlarm.setStartHour(Tool.uint(receivedData[2]));
                sedentaryAlarm.setStartMinute(Tool.uint(receivedData[3]));
                sedentaryAlarm.setEndHour(Tool.uint(receivedData[4]));
                sedentaryAlarm.setEndMinute(Tool.uint(receivedData[5]));
                // The interval takes bytes 6 and 7, so the enable and weekday bitmap sits in byte
                // 8 here. Its layout matches the alarm packet: bit 0 enables, bits 1 to 7 are
                // Monday to Sunday. Interval bytes 0x3C, 0x00 give 60.
                sedentaryAlarm.setInterval(Tool.uint(receivedData[6]) + Tool.uint(receivedData[7]) * 256);
                sedentaryAlarm.setAlarmEnable((Tool.uint(receivedData[8]) & 0x01) == 0x01);
                sedentaryAlarm.setMondayRepetition(((Tool.uint(receivedData[8]) >> 1) & 0x01) == 0x01);
                sedentaryAlarm.setTuesdayRepetition(((Tool.uint(receivedData[8]) >> 2) & 0x01) == 0x01);
                sedentaryAlarm.setWednesdayRepetition(((Tool.uint(receivedData[8]) >> 3) & 0x01) == 0x01);
                sedentaryAlarm.setThursdayRepetition(((Tool.uint(receivedData[8]) >> 4) & 0x01) == 0x01);
                sedentaryAlarm.setFridayRepetition(((Tool.uint(receivedData[8]) >> 5) & 0x01) == 0x01);
                sedentaryAlarm.setSaturdayRepetition(((Tool.uint(receivedData[8]) >>6) & 0x01) == 0x01);
                sedentaryAlarm.setSundayRepetition(((Tool.uint(receivedData[8]) >> 7) & 0x01) == 0x01);
                pedometerVFGATTCallback.onGetSedentaryAlarm(sedentaryAlarm);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x25) {
                PedometerVFHRInterval hrInterval = new PedometerVFHRInterval();
                // The three heart-rate limits are single unsigned bytes at indexes 2, 3 and 4.
                hrInterval.setFatBurningHR(Tool.uint(receivedData[2]));
                hrInterval.setAerobicHR(Tool.uint(receivedData[3]));
                hrInterval.setLimitHR(Tool.uint(receivedData[4]));
                pedometerVFGATTCallback.onGetHRInterval(hrInterval);

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0x26) {

                pedometerVFGATTCallback.onGetHRMode(PedometerVFHRMode.modeOf(receivedData[2]));

            } else if (receivedData[0] == (byte) 0x02 && receivedData[1] == (byte) 0xA0) {
                // The real-time packet carries four 32-bit little-endian counters starting at
                // bytes 2, 6, 10 and 14, plus a one-byte heart rate at byte 18. It therefore needs
                // at least 19 bytes.
                PedometerVFRealTimeData realTimeData = new PedometerVFRealTimeData();
                realTimeData.setStep(Tool.uint(receivedData[2]) +
                        Tool.uint(receivedData[3]) * 256 +
                        Tool.uint(receivedData[4]) * 256 * 256 +
                        Tool.uint(receivedData[5]) * 256 * 256 * 256);
                // The calorie counter is multiplied by 1000 after its four bytes are combined, as
                // in the sport summaries, so a raw 25 is stored as 25000.
                realTimeData.setCalorie((Tool.uint(receivedData[6]) +
                        Tool.uint(receivedData[7]) * 256 +
                        Tool.uint(receivedData[8]) * 256 * 256 +
                        Tool.uint(receivedData[9]) * 256 * 256 * 256) * 1000);
                realTimeData.setDistance(Tool.uint(receivedData[10]) +
                        Tool.uint(receivedData[11]) * 256 +
                        Tool.uint(receivedData[12]) * 256 * 256 +
                        Tool.uint(receivedData[13]) * 256 * 256 * 256);
                realTimeData.setDuration(Tool.uint(receivedData[14]) +
                        Tool.uint(receivedData[15]) * 256 +
                        Tool.uint(receivedData[16]) * 256 * 256 +
                        Tool.uint(receivedData[17]) * 256 * 256 * 256);
                realTimeData.setHeartRate(Tool.uint(receivedData[18]));

                pedometerVFGATTCallback.onGetRealTimeData(realTimeData);

            } else if (receivedData[0] == (byte) 0x08 && (receivedData[1] == (byte) 0x03 ||
                    (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x00))) {

                // Byte 2 numbers the sub-packet: 1 is the header, 2 the summary, and 3 onward
                // carry items. Byte 3 of an item packet is its payload length. The end marker 0x08
                // 0xEE 0x00 skips this block and is handled by the check further down.
                if (receivedData[1] == (byte) 0x03) {
                    if (receivedData[2] == 0x01) {
                        // A header always starts a fresh record and discards any unfinished one,
                        // so a stream the device restarts does not mix with old items.
                        currentOperatedActivityData = null;
                        currentOperatedActivityData = new PedometerSportData();
                        // The year is two bytes, low byte first. The item count in byte 11 is only
                        // stored here; the summary packet later uses it to size the slot list.
                        // Packet size comes from byte 12.
                        currentOperatedActivityData.setYear(Tool.uint(receivedData[4]) + Tool.uint(receivedData[5]) * 256);
                        currentOperatedActivityData.setMonth(Tool.uint(receivedData[6]));
                        currentOperatedActivityData.setDay(Tool.uint(receivedData[7]));
                        currentOperatedActivityData.setTimeSpan(Tool.uint(receivedData[10]));
                        currentOperatedActivityData.setSportItemSize(Tool.uint(receivedData[11]));
                        currentOperatedActivityData.setPacketSize(Tool.uint(receivedData[12]));
                    } else if (receivedData[2] == 0x02) {
                        // This writes into the record the header created, so the header must have
                        // been processed first. The totals use the same 32-bit little-endian
                        // layout and calorie scaling as the real-time packet, which means this
                        // packet needs 20 bytes.
                        currentOperatedActivityData.setStep(Tool.uint(receivedData[4]) +
                                Tool.uint(receivedData[5]) * 256 +
                                Tool.uint(receivedData[6]) * 256 * 256 +
                                Tool.uint(receivedData[7]) * 256 * 256 * 256);
                        currentOperatedActivityData.setCalorie((Tool.uint(receivedData[8]) +
                                Tool.uint(receivedData[9]) * 256 +
                                Tool.uint(receivedData[10]) * 256 * 256 +
                                Tool.uint(receivedData[11]) * 256 * 256 * 256) * 1000);
                        currentOperatedActivityData.setDistance(Tool.uint(receivedData[12]) +
                                Tool.uint(receivedData[13]) * 256 +
                                Tool.uint(receivedData[14]) * 256 * 256 +
                                Tool.uint(receivedData[15]) * 256 * 256 * 256);
                        currentOperatedActivityData.setDuration(Tool.uint(receivedData[16]) +
                                Tool.uint(receivedData[17]) * 256 +
                                Tool.uint(receivedData[18]) * 256 * 256 +
                                Tool.uint(receivedData[19]) * 256 * 256 * 256);
                        // The list gets one null per expected item, so item packets can write by
                        // index in any order. Any slot still null at the end marker shows that an
                        // item packet never arrived. An item count of 0 gives an empty list, which
                        // later counts as complete.
                        currentOperatedActivityData.setSportItems(new ArrayList<PedometerSportItem>());
                        for (int i = 0; i < currentOperatedActivityData.getSportItemSize(); i++) {
                            currentOperatedActivityData.getSportItems().add(null);
                        }
                    } else {
                        // Each sport item packet holds three 5-byte records, so packet n starts at
                        // slot (n - 3) * 3. Packet 3 fills slots 0 to 2, and packet 5 fills slots
                        // 6 to 8.
                        int startPositionIndex = (Tool.uint(receivedData[2]) - 3) * 3;
                        int totalDataLength = Tool.uint(receivedData[3]);
                        // The smaller of the declared length and the bytes actually present keeps
                        // reads inside the array, and integer division drops a partial record.
                        // With byte 3 = 15 in a 20-byte packet, min(15, 16) / 5 = 3 records. With
                        // byte 3 = 12, only 2 records.
                        int itemCount = Math.min(totalDataLength, receivedData.length - 4) / SPORT_ITEM_LENGTH;
                        for (int cnt = 0; cnt < itemCount; cnt++) {
                            int position = startPositionIndex + cnt;
                            // Records whose slot falls outside the list are skipped rather than
                            // extending it, so anything past the announced item count is dropped.
                            // The list must already exist, which means the summary packet has to
                            // come before any item packet.
                            if (position < 0 || position >= currentOperatedActivityData.getSportItems().size()) {
                                continue;
                            }
                            PedometerSportItem sportItem = new PedometerSportItem();
                            // Layout of one record, bytes b0 to b4, least significant bit first.
                            // Mode is b0 bits 0-1. Step is b0 bits 2-7 plus b1 bits 0-5 (12 bits).
                            // Active time is b1 bits 6-7 plus b2 bits 0-1 (4 bits). Calorie is b2
                            // bits 2-7 plus b3 bits 0-3 (10 bits). Distance is b3 bits 4-7 plus
                            // all of b4 (12 bits). Together they make 40 bits.
                            sportItem.setMode(PedometerSportItem.PedoSportItemMode.modeOf((byte)(Tool.uint(receivedData[4 + cnt * SPORT_ITEM_LENGTH]) & 0x03)));
                            // Example: b0 = 0x29 and b1 = 0x01 give mode 0x29 & 3 = 1 and step
                            // (0x28 >> 2) + (1 << 6) = 10 + 64 = 74.
                            sportItem.setStep(((Tool.uint(receivedData[4 + cnt * SPORT_ITEM_LENGTH]) & 0xFC) >> 2)
                                    + ((Tool.uint(receivedData[5 + cnt * SPORT_ITEM_LENGTH]) & 0x3F) << 6));
                            // Example: b1 = 0xC1 and b2 = 0x02 give active time (0xC1 >> 6) + (2
                            // << 2) = 3 + 8 = 11.
                            sportItem.setActiveTime(((Tool.uint(receivedData[5 + cnt * SPORT_ITEM_LENGTH]) >> 6) & 0xFF)
                                    + ((Tool.uint(receivedData[6 + cnt * SPORT_ITEM_LENGTH]) & 0x03) << 2));
                            // The 10-bit calorie field is joined first and then scaled by 1000, as
                            // in the summary. For example, b2 = 0x0C and b3 = 0x01 give (3 + 64) *
                            // 1000 = 67000.
                            sportItem.setCalorie((((Tool.uint(receivedData[6 + cnt * SPORT_ITEM_LENGTH]) >> 2) & 0xFF)
                                    + ((Tool.uint(receivedData[7 + cnt * SPORT_ITEM_LENGTH]) & 0x0F) << 6)) * 1000);
                            // Example: b3 = 0x21 and b4 = 0x02 give distance (0x21 >> 4) + (2 <<
                            // 4) = 2 + 32 = 34.
                            sportItem.setDistance(((Tool.uint(receivedData[7 + cnt * SPORT_ITEM_LENGTH]) >> 4) & 0xFF)
                                    + (Tool.uint(receivedData[8 + cnt * SPORT_ITEM_LENGTH]) << 4));
                            // The slot is the position checked above. If a packet with the same
                            // number arrives again, its records overwrite the earlier ones in
                            // those slots.
                            currentOperatedActivityData.getSportItems().set(startPositionIndex + cnt, sportItem);
                        }
                    }
                }

                // Byte 2 of an 0xEE marker names the stream that ended: 0x00 today activity, 0x01
                // history activity, 0x02 today sleep, 0x03 history sleep, 0x04 today heart rate,
                // 0x05 history heart rate.
                if (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x00) {
                    // incomplete when the header or summary packet did not come before the end marker
                    boolean isDataCompleted = currentOperatedActivityData != null && currentOperatedActivityData.getSportItems() != null;

                    // When the record or its list is missing, the loop runs over an empty list and
                    // the false result stands. Otherwise any null slot marks a lost item packet.
                    // For example, with 9 slots and packet 4 missing, slots 3 to 5 are null and
                    // false is reported.
                    for (PedometerSportItem item : isDataCompleted ? currentOperatedActivityData.getSportItems() : new ArrayList<PedometerSportItem>()) {
                        if (item == null) {
                            isDataCompleted = false;
                            break;
                        }
                    }

                    // The record is passed even when it is incomplete or null, and the field is
                    // not cleared. The same object stays referenced here until the next header
                    // replaces it.
                    pedometerVFGATTCallback.onGetTodayActivityData(currentOperatedActivityData, isDataCompleted);
                }

            } else if (receivedData[0] == (byte) 0x08 && (receivedData[1] == (byte) 0x04 ||
                    (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x02))) {

                // Same header, summary and item sequence as activity, with sleep fields. The
                // header needs 14 bytes because it reads up to byte 13.
                if (receivedData[1] == (byte) 0x04) {
                    if (receivedData[2] == 0x01) {
                        // Each header starts a new sleep record, so items from an interrupted
                        // stream are not carried into the next one.
                        currentOperatedSleepData = null;
                        currentOperatedSleepData = new PedometerSleepData();
                        currentOperatedSleepData.setYear(Tool.uint(receivedData[4]) + Tool.uint(receivedData[5]) * 256);
                        currentOperatedSleepData.setMonth(Tool.uint(receivedData[6]));
                        currentOperatedSleepData.setDay(Tool.uint(receivedData[7]));
                        currentOperatedSleepData.setEndHour(Tool.uint(receivedData[8]));
                        currentOperatedSleepData.setEndMinute(Tool.uint(receivedData[9]));
                        // Duration is two bytes, low byte first: 0xE0, 0x01 gives 224 + 256 = 480.
                        // End hour and minute are single bytes.
                        currentOperatedSleepData.setDuration(Tool.uint(receivedData[10]) + Tool.uint(receivedData[11]) * 256);
                        currentOperatedSleepData.setSleepItemSize(Tool.uint(receivedData[12]));
                        currentOperatedSleepData.setPacketSize(Tool.uint(receivedData[13]));
                    } else if (receivedData[2] == 0x02) {
                        // The summary fills counts and durations into the record from the header,
                        // so the header must come first. The two durations are two-byte
                        // little-endian values.
                        currentOperatedSleepData.setLightSleepCount(Tool.uint(receivedData[4]));
                        currentOperatedSleepData.setDeepSleepCount(Tool.uint(receivedData[5]));
                        currentOperatedSleepData.setAwakeCount(Tool.uint(receivedData[6]));
                        currentOperatedSleepData.setLightSleepDuration(Tool.uint(receivedData[7]) + Tool.uint(receivedData[8]) * 256);
                        currentOperatedSleepData.setDeepSleepDuration(Tool.uint(receivedData[9]) + Tool.uint(receivedData[10]) * 256);
                        // One null slot per expected sleep record, sized from the header's
                        // single-byte count, which caps it at 255.
                        currentOperatedSleepData.setSleepItems(new ArrayList<PedometerSleepItem>());
                        for (int i = 0; i < currentOperatedSleepData.getSleepItemSize(); i++) {
                            currentOperatedSleepData.getSleepItems().add(null);
                        }
                    } else {
                        // Sleep item packets hold eight 2-byte records, so packet n starts at slot
                        // (n - 3) * 8. Packet 4 fills slots 8 to 15.
                        int startPositionIndex = (Tool.uint(receivedData[2]) - 3) * 8;
                        int totalDataLength = Tool.uint(receivedData[3]);
                        // 16 payload bytes make 8 records. A declared length of 7 makes 3 records,
                        // and the odd trailing byte is ignored.
                        int itemCount = Math.min(totalDataLength, receivedData.length - 4) / SLEEP_ITEM_LENGTH;
                        for (int cnt = 0; cnt < itemCount; cnt++) {
                            int position = startPositionIndex + cnt;
                            if (position < 0 || position >= currentOperatedSleepData.getSleepItems().size()) {
                                continue;
                            }
                            PedometerSleepItem sleepItem = new PedometerSleepItem();
                            // The first byte of each pair is a state code decoded by its enum, and
                            // the second is a one-byte duration.
                            sleepItem.setState(PedometerSleepItem.PedoSleepState.stateOf(receivedData[4 + cnt * SLEEP_ITEM_LENGTH]));
                            sleepItem.setDuration(Tool.uint(receivedData[5 + cnt * SLEEP_ITEM_LENGTH]));
                            currentOperatedSleepData.getSleepItems().set(startPositionIndex + cnt, sleepItem);
                        }
                    }
                }

                // 0xEE 0x02 closes the today sleep stream. Completeness is judged as for activity:
                // a record and list must exist and no slot may still be null.
                if (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x02) {
                    // incomplete when the header or summary packet did not come before the end marker
                    boolean isDataCompleted = currentOperatedSleepData != null && currentOperatedSleepData.getSleepItems() != null;

                    for (PedometerSleepItem item : isDataCompleted ? currentOperatedSleepData.getSleepItems() : new ArrayList<PedometerSleepItem>()) {
                        if (item == null) {
                            isDataCompleted = false;
                            break;
                        }
                    }

                    // The record goes out whether or not it is complete, so the receiver has to
                    // check the flag before trusting the item list.
                    pedometerVFGATTCallback.onGetTodaySleepData(currentOperatedSleepData, isDataCompleted);
                }

            } else if (receivedData[0] == (byte) 0x08 && (receivedData[1] == (byte) 0x07 ||
                    (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x04))) {

                // Heart-rate stream. Unlike activity and sleep, the item count in the header is
                // two bytes (11 and 12, low byte first), so the slot list can exceed 255 entries:
                // 0x2C, 0x01 gives 300.
                if (receivedData[1] == (byte) 0x07) {
                    if (receivedData[2] == 0x01) {
                        // Assigning a new record discards any unfinished one, with the same effect
                        // as the other headers.
                        currentOperatedHRData = new PedometerVFHRData();
                        currentOperatedHRData.setYear(Tool.uint(receivedData[4]) + Tool.uint(receivedData[5]) * 256);
                        currentOperatedHRData.setMonth(Tool.uint(receivedData[6]));
                        currentOperatedHRData.setDay(Tool.uint(receivedData[7]));
                        // The record-level offset is two bytes, low byte first. The silence heart
                        // rate in byte 10 is a single byte.
                        currentOperatedHRData.setOffset(Tool.uint(receivedData[8]) + Tool.uint(receivedData[9]) * 256);
                        currentOperatedHRData.setSilenceHR(Tool.uint(receivedData[10]));
                        currentOperatedHRData.setHrItemSize(Tool.uint(receivedData[11]) + Tool.uint(receivedData[12]) * 256);
                        currentOperatedHRData.setPacketSize(Tool.uint(receivedData[13]));
                    } else if (receivedData[2] == 0x02) {
                        // Thresholds are single bytes, and the three zone durations are two-byte
                        // little-endian values in bytes 7 to 12. The header must already have
                        // created the record.
                        currentOperatedHRData.setBurnFatThreshold(Tool.uint(receivedData[4]));
                        currentOperatedHRData.setAerobicThreshold(Tool.uint(receivedData[5]));
                        currentOperatedHRData.setLimitThreshold(Tool.uint(receivedData[6]));
                        currentOperatedHRData.setBurnFatDuration(Tool.uint(receivedData[7]) + Tool.uint(receivedData[8]) * 256);
                        currentOperatedHRData.setAerobicDuration(Tool.uint(receivedData[9]) + Tool.uint(receivedData[10]) * 256);
                        currentOperatedHRData.setLimitDuration(Tool.uint(receivedData[11]) + Tool.uint(receivedData[12]) * 256);
                        // One null slot per expected heart-rate item, filled by index as item
                        // packets arrive.
                        currentOperatedHRData.setHrItems(new ArrayList<PedometerVFHRItem>());
                        for (int i = 0; i < currentOperatedHRData.getHrItemSize(); i++) {
                            currentOperatedHRData.getHrItems().add(null);
                        }
                    } else {
                        // Eight offset and heart-rate pairs per item packet, with the same (n - 3)
                        // * 8 slot mapping as sleep: packet 3 fills slots 0 to 7.
                        int startPositionIndex = (Tool.uint(receivedData[2]) - 3) * 8;
                        int totalDataLength = Tool.uint(receivedData[3]);
                        int itemCount = Math.min(totalDataLength, receivedData.length - 4) / HR_ITEM_LENGTH;
                        for (int cnt = 0; cnt < itemCount; cnt++) {
                            int position = startPositionIndex + cnt;
                            if (position < 0 || position >= currentOperatedHRData.getHrItems().size()) {
                                continue;
                            }
                            PedometerVFHRItem hrItem = new PedometerVFHRItem();
                            // Each item's offset is a single byte, separate from the two-byte
                            // offset in the header.
                            hrItem.setOffset(Tool.uint(receivedData[4 + cnt * HR_ITEM_LENGTH]));
                            hrItem.setHr(Tool.uint(receivedData[5 + cnt * HR_ITEM_LENGTH]));

                            currentOperatedHRData.getHrItems().set(startPositionIndex + cnt, hrItem);
                        }
                    }
                }
                // 0xEE 0x04 closes the today heart-rate stream. Completeness is judged the same
                // way as for the other streams.
                if (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x04) {
                    // incomplete when the header or summary packet did not come before the end marker
                    boolean isDataCompleted = currentOperatedHRData != null && currentOperatedHRData.getHrItems() != null;

                    for (PedometerVFHRItem item : isDataCompleted ? currentOperatedHRData.getHrItems() : new ArrayList<PedometerVFHRItem>()) {
                        if (item == null) {
                            isDataCompleted = false;
                            break;
                        }
                    }

                    // The record is passed whether or not it is complete, and the field is not
                    // cleared.
                    pedometerVFGATTCallback.onGetTodayHRData(currentOperatedHRData, isDataCompleted);
                }

            } else if ((receivedData.length == 6) && receivedData[0] == (byte) 0x08 && receivedData[1] == (byte) 0x05 && receivedData[2] == 0x02) {
                // This test must stay ahead of the general 0x08 0x05 branch. A 6-byte packet with
                // byte 2 = 0x02 would otherwise be taken as a history summary, which reads up to
                // byte 19.
                pedometerVFGATTCallback.onSetSynchronisationActivityHistoryEnd(true);
            } else if (receivedData[0] == (byte) 0x08 && (receivedData[1] == (byte) 0x05 ||
                    (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x01))) {

                // History activity uses exactly the layout of the today stream and writes into the
                // same shared record. It differs only in its 0xEE 0x01 marker and the callback it
                // reports to.
                if (receivedData[1] == (byte) 0x05) {
                    if (receivedData[2] == 0x01) {
                        // Each history day's header starts a fresh record, so one day's items
                        // never carry into the next.
                        currentOperatedActivityData = null;
                        currentOperatedActivityData = new PedometerSportData();
                        currentOperatedActivityData.setYear(Tool.uint(receivedData[4]) + Tool.uint(receivedData[5]) * 256);
                        currentOperatedActivityData.setMonth(Tool.uint(receivedData[6]));
                        currentOperatedActivityData.setDay(Tool.uint(receivedData[7]));
                        currentOperatedActivityData.setTimeSpan(Tool.uint(receivedData[10]));
                        currentOperatedActivityData.setSportItemSize(Tool.uint(receivedData[11]));
                        currentOperatedActivityData.setPacketSize(Tool.uint(receivedData[12]));
                    } else if (receivedData[2] == 0x02) {
                        currentOperatedActivityData.setStep(Tool.uint(receivedData[4]) +
                                Tool.uint(receivedData[5]) * 256 +
                                Tool.uint(receivedData[6]) * 256 * 256 +
                                Tool.uint(receivedData[7]) * 256 * 256 * 256);
                        currentOperatedActivityData.setCalorie((Tool.uint(receivedData[8]) +
                                Tool.uint(receivedData[9]) * 256 +
                                Tool.uint(receivedData[10]) * 256 * 256 +
                                Tool.uint(receivedData[11]) * 256 * 256 * 256) * 1000);
                        currentOperatedActivityData.setDistance(Tool.uint(receivedData[12]) +
                                Tool.uint(receivedData[13]) * 256 +
                                Tool.uint(receivedData[14]) * 256 * 256 +
                                Tool.uint(receivedData[15]) * 256 * 256 * 256);
                        currentOperatedActivityData.setDuration(Tool.uint(receivedData[16]) +
                                Tool.uint(receivedData[17]) * 256 +
                                Tool.uint(receivedData[18]) * 256 * 256 +
                                Tool.uint(receivedData[19]) * 256 * 256 * 256);
                        // The slot list is rebuilt for each day from that day's header count.
                        currentOperatedActivityData.setSportItems(new ArrayList<PedometerSportItem>());
                        for (int i = 0; i < currentOperatedActivityData.getSportItemSize(); i++) {
                            currentOperatedActivityData.getSportItems().add(null);
                        }
                    } else {
                        // Three records per packet, with slot (n - 3) * 3 as in the today stream.
                        int startPositionIndex = (Tool.uint(receivedData[2]) - 3) * 3;
                        int totalDataLength = Tool.uint(receivedData[3]);
                        int itemCount = Math.min(totalDataLength, receivedData.length - 4) / SPORT_ITEM_LENGTH;
                        for (int cnt = 0; cnt < itemCount; cnt++) {
                            int position = startPositionIndex + cnt;
                            if (position < 0 || position >= currentOperatedActivityData.getSportItems().size()) {
                                continue;
                            }
                            PedometerSportItem sportItem = new PedometerSportItem();
                            sportItem.setMode(PedometerSportItem.PedoSportItemMode.modeOf((byte)(Tool.uint(receivedData[4 + cnt * SPORT_ITEM_LENGTH]) & 0x03)));
                            // Shifting first and then masking with 0xFF keeps the same six bits as
                            // masking with 0xFC and then shifting, so both streams decode step
                            // identically: 0x29 gives 10 either way.
                            sportItem.setStep(((Tool.uint(receivedData[4 + cnt * SPORT_ITEM_LENGTH]) >> 2) & 0xFF)
                                    + ((Tool.uint(receivedData[5 + cnt * SPORT_ITEM_LENGTH]) & 0x3F) << 6));
                            sportItem.setActiveTime(((Tool.uint(receivedData[5 + cnt * SPORT_ITEM_LENGTH]) >> 6) & 0xFF)
                                    + ((Tool.uint(receivedData[6 + cnt * SPORT_ITEM_LENGTH]) & 0x03) << 2));
                            sportItem.setCalorie((((Tool.uint(receivedData[6 + cnt * SPORT_ITEM_LENGTH]) >> 2) & 0xFF)
                                    + ((Tool.uint(receivedData[7 + cnt * SPORT_ITEM_LENGTH]) & 0x0F) << 6)) * 1000);
                            sportItem.setDistance(((Tool.uint(receivedData[7 + cnt * SPORT_ITEM_LENGTH]) >> 4) & 0xFF)
                                    + (Tool.uint(receivedData[8 + cnt * SPORT_ITEM_LENGTH]) << 4));
                            currentOperatedActivityData.getSportItems().set(startPositionIndex + cnt, sportItem);
                        }
                    }
                }

                // 0xEE 0x01 closes one history activity transfer. Completeness is judged by null
                // slots as in the today stream.
                if (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x01) {
                    // incomplete when the header or summary packet did not come before the end marker
                    boolean isDataCompleted = currentOperatedActivityData != null && currentOperatedActivityData.getSportItems() != null;

                    for (PedometerSportItem item : isDataCompleted ? currentOperatedActivityData.getSportItems() : new ArrayList<PedometerSportItem>()) {
                        if (item == null) {
                            isDataCompleted = false;
                            break;
                        }
                    }

                    // A separate callback receives history data, but the record object is the same
                    // field the today stream uses.
                    pedometerVFGATTCallback.onGetHistoryActivityData(currentOperatedActivityData, isDataCompleted);
                }

            } else if ((receivedData.length == 6) && receivedData[0] == (byte) 0x08 && receivedData[1] == (byte) 0x06 && receivedData[2] == 0x02) {
                // Like the activity check, this 6-byte 0x08 0x06 0x02 test must stay ahead of the
                // history sleep branch, which would otherwise read it as a summary.
                pedometerVFGATTCallback.onSetSynchronisationSleepHistoryEnd(true);
            } else if (receivedData[0] == (byte) 0x08 && (receivedData[1] == (byte) 0x06 ||
                    (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x03))) {

                // History sleep uses the same layout as today sleep and the same shared record. It
                // is reported through onGetHistorySleepData after 0xEE 0x03.
                if (receivedData[1] == (byte) 0x06) {
                    if (receivedData[2] == 0x01) {
                        currentOperatedSleepData = null;
                        currentOperatedSleepData = new PedometerSleepData();
                        currentOperatedSleepData.setYear(Tool.uint(receivedData[4]) + Tool.uint(receivedData[5]) * 256);
                        currentOperatedSleepData.setMonth(Tool.uint(receivedData[6]));
                        currentOperatedSleepData.setDay(Tool.uint(receivedData[7]));
                        currentOperatedSleepData.setEndHour(Tool.uint(receivedData[8]));
                        currentOperatedSleepData.setEndMinute(Tool.uint(receivedData[9]));
                        currentOperatedSleepData.setDuration(Tool.uint(receivedData[10]) + Tool.uint(receivedData[11]) * 256);
                        currentOperatedSleepData.setSleepItemSize(Tool.uint(receivedData[12]));
                        currentOperatedSleepData.setPacketSize(Tool.uint(receivedData[13]));
                    } else if (receivedData[2] == 0x02) {
                        currentOperatedSleepData.setLightSleepCount(Tool.uint(receivedData[4]));
                        currentOperatedSleepData.setDeepSleepCount(Tool.uint(receivedData[5]));
                        currentOperatedSleepData.setAwakeCount(Tool.uint(receivedData[6]));
                        currentOperatedSleepData.setLightSleepDuration(Tool.uint(receivedData[7]) + Tool.uint(receivedData[8]) * 256);
                        currentOperatedSleepData.setDeepSleepDuration(Tool.uint(receivedData[9]) + Tool.uint(receivedData[10]) * 256);
                        currentOperatedSleepData.setSleepItems(new ArrayList<PedometerSleepItem>());
                        for (int i = 0; i < currentOperatedSleepData.getSleepItemSize(); i++) {
                            currentOperatedSleepData.getSleepItems().add(null);
                        }
                    } else {
                        // Eight 2-byte sleep records per packet, starting at slot (n - 3) * 8.
                        int startPositionIndex = (Tool.uint(receivedData[2]) - 3) * 8;
                        int totalDataLength = Tool.uint(receivedData[3]);
                        int itemCount = Math.min(totalDataLength, receivedData.length - 4) / SLEEP_ITEM_LENGTH;
                        for (int cnt = 0; cnt < itemCount; cnt++) {
                            int position = startPositionIndex + cnt;
                            if (position < 0 || position >= currentOperatedSleepData.getSleepItems().size()) {
                                continue;
                            }
                            PedometerSleepItem sleepItem = new PedometerSleepItem();
                            sleepItem.setState(PedometerSleepItem.PedoSleepState.stateOf(receivedData[4 + cnt * SLEEP_ITEM_LENGTH]));
                            sleepItem.setDuration(Tool.uint(receivedData[5 + cnt * SLEEP_ITEM_LENGTH]));
                            currentOperatedSleepData.getSleepItems().set(startPositionIndex + cnt, sleepItem);
                        }
                    }
                }

                // 0xEE 0x03 closes one history sleep transfer. Completeness is judged as in the
                // other streams.
                if (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x03) {
                    // incomplete when the header or summary packet did not come before the end marker
                    boolean isDataCompleted = currentOperatedSleepData != null && currentOperatedSleepData.getSleepItems() != null;

                    for (PedometerSleepItem item : isDataCompleted ? currentOperatedSleepData.getSleepItems() : new ArrayList<PedometerSleepItem>()) {
                        if (item == null) {
                            isDataCompleted = false;
                            break;
                        }
                    }

                    pedometerVFGATTCallback.onGetHistorySleepData(currentOperatedSleepData, isDataCompleted);
                }

            } else if ((receivedData.length == 6) && receivedData[0] == (byte) 0x08 && receivedData[1] == (byte) 0x08 && receivedData[2] == 0x02) {
                // The 6-byte 0x08 0x08 0x02 packet must also be matched before the history
                // heart-rate branch below.
                pedometerVFGATTCallback.onSetSynchronisationHRHistoryEnd(true);
            } else if (receivedData[0] == (byte) 0x08 && (receivedData[1] == (byte) 0x08 ||
                    (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x05))) {

                // History heart rate uses the same layout as the today stream, including the
                // two-byte item count. It ends with 0xEE 0x05.
                if (receivedData[1] == (byte) 0x08) {
                    if (receivedData[2] == 0x01) {
                        currentOperatedHRData = new PedometerVFHRData();
                        currentOperatedHRData.setYear(Tool.uint(receivedData[4]) + Tool.uint(receivedData[5]) * 256);
                        currentOperatedHRData.setMonth(Tool.uint(receivedData[6]));
                        currentOperatedHRData.setDay(Tool.uint(receivedData[7]));
                        currentOperatedHRData.setOffset(Tool.uint(receivedData[8]) + Tool.uint(receivedData[9]) * 256);
                        currentOperatedHRData.setSilenceHR(Tool.uint(receivedData[10]));
                        currentOperatedHRData.setHrItemSize(Tool.uint(receivedData[11]) + Tool.uint(receivedData[12]) * 256);
                        currentOperatedHRData.setPacketSize(Tool.uint(receivedData[13]));
                    } else if (receivedData[2] == 0x02) {
                        currentOperatedHRData.setBurnFatThreshold(Tool.uint(receivedData[4]));
                        currentOperatedHRData.setAerobicThreshold(Tool.uint(receivedData[5]));
                        currentOperatedHRData.setLimitThreshold(Tool.uint(receivedData[6]));
                        currentOperatedHRData.setBurnFatDuration(Tool.uint(receivedData[7]) + Tool.uint(receivedData[8]) * 256);
                        currentOperatedHRData.setAerobicDuration(Tool.uint(receivedData[9]) + Tool.uint(receivedData[10]) * 256);
                        currentOperatedHRData.setLimitDuration(Tool.uint(receivedData[11]) + Tool.uint(receivedData[12]) * 256);
                        currentOperatedHRData.setHrItems(new ArrayList<PedometerVFHRItem>());
                        for (int i = 0; i < currentOperatedHRData.getHrItemSize(); i++) {
                            currentOperatedHRData.getHrItems().add(null);
                        }
                    } else {
                        // Eight offset and heart-rate pairs per packet, starting at slot (n - 3) *
                        // 8.
                        int startPositionIndex = (Tool.uint(receivedData[2]) - 3) * 8;
                        int totalDataLength = Tool.uint(receivedData[3]);
                        int itemCount = Math.min(totalDataLength, receivedData.length - 4) / HR_ITEM_LENGTH;
                        for (int cnt = 0; cnt < itemCount; cnt++) {
                            int position = startPositionIndex + cnt;
                            if (position < 0 || position >= currentOperatedHRData.getHrItems().size()) {
                                continue;
                            }
                            PedometerVFHRItem hrItem = new PedometerVFHRItem();
                            hrItem.setOffset(Tool.uint(receivedData[4 + cnt * HR_ITEM_LENGTH]));
                            hrItem.setHr(Tool.uint(receivedData[5 + cnt * HR_ITEM_LENGTH]));

                            currentOperatedHRData.getHrItems().set(startPositionIndex + cnt, hrItem);
                        }
                    }
                }
                // 0xEE 0x05 closes one history heart-rate transfer. Completeness follows the same
                // null-slot rule.
                if (receivedData[1] == (byte) 0xEE && receivedData[2] == (byte) 0x05) {
                    // incomplete when the header or summary packet did not come before the end marker
                    boolean isDataCompleted = currentOperatedHRData != null && currentOperatedHRData.getHrItems() != null;

                    for (PedometerVFHRItem item : isDataCompleted ? currentOperatedHRData.getHrItems() : new ArrayList<PedometerVFHRItem>()) {
                        if (item == null) {
                            isDataCompleted = false;
                            break;
                        }
                    }

                    pedometerVFGATTCallback.onGetHistoryHRData(currentOperatedHRData, isDataCompleted);
                }

            } else if (receivedData[0] == (byte)0xAA && receivedData[1] == (byte)0x0C) {
                // The serial number is the 17 bytes at indexes 3 to 19, printed as 34 upper-case
                // hex digits. Byte 2 is not part of it, and the packet needs at least 20 bytes.
                pedometerVFGATTCallback.onGetSerialNumber(String.format(Locale.getDefault(), "%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X",
                        Tool.uint(receivedData[3]), Tool.uint(receivedData[4]), Tool.uint(receivedData[5]), Tool.uint(receivedData[6]), Tool.uint(receivedData[7]),
                        Tool.uint(receivedData[8]), Tool.uint(receivedData[9]), Tool.uint(receivedData[10]), Tool.uint(receivedData[11]), Tool.uint(receivedData[12]),
                        Tool.uint(receivedData[13]), Tool.uint(receivedData[14]), Tool.uint(receivedData[15]), Tool.uint(receivedData[16]), Tool.uint(receivedData[17]),
                        Tool.uint(receivedData[18]), Tool.uint(receivedData[19])));

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x01) {

                // Group 0x03 acknowledgements report true without reading any status byte. Only
                // wrist sensor (0x03 0x28) and bind (0x04 0x01) look at byte 2.
                pedometerVFGATTCallback.onSetSystemClock(true);

            } else if (receivedData[0] == (byte) 0x04 && receivedData[1] == (byte) 0x01) {

                // Binding counts as successful only when byte 2 is 0. Any nonzero value reports
                // false.
                pedometerVFGATTCallback.onBindDevice(Tool.uint(receivedData[2]) == 0);

            } else if (receivedData[0] == (byte) 0x04 && receivedData[1] == (byte) 0x02) {

                // Unbind is always reported as successful, with no status byte read.
                pedometerVFGATTCallback.onUnbindDevice(true);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x02) {

                pedometerVFGATTCallback.onSetAlarm(true);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x03) {

                pedometerVFGATTCallback.onSetTarget(true);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x10) {

                pedometerVFGATTCallback.onSetProfile(true);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x11) {

                pedometerVFGATTCallback.onSetMetric(true);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x20) {

                pedometerVFGATTCallback.onSetSedentaryAlarm(true);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x24) {

                pedometerVFGATTCallback.onSetHRInterval(true);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x25) {

                pedometerVFGATTCallback.onSetHRMode(true);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x28) {

                // As with binding, a byte 2 of 0 reports success and anything else reports
                // failure.
                pedometerVFGATTCallback.onSetWristSensor(Tool.uint(receivedData[2]) == 0);

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x21) {

                // The anti-lost and find-phone acknowledgements carry no result argument at all.
                pedometerVFGATTCallback.onSetPhoneAntiLost();

            } else if (receivedData[0] == (byte) 0x03 && receivedData[1] == (byte) 0x26) {

                pedometerVFGATTCallback.onSetFindPhone();

            } else if (receivedData[0] == (byte) 0x07 && receivedData[1] == (byte) 0x02) {

                // Group 0x07 is a request that starts on the device, not a reply to a command sent
                // from the phone.
                pedometerVFGATTCallback.onRequireFindPhone();

            }
        }
    };
}
