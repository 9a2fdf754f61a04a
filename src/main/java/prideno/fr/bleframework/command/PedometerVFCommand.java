/*
 * Builds the command frames written to the VF pedometer; every public method passes a group, a key
 * and its payload values to command(), which packs them into a frame. Values wider than a byte are
 * split by the caller into shifted ints, and command() keeps only the low 8 bits of each, so the
 * order of the shifts sets the byte order. bits() packs boolean flags into one byte, and text()
 * turns strings into a length-prefixed payload for the notification commands. The class keeps no
 * state, and each call returns a new array.
 */
package prideno.fr.bleframework.command;

import java.nio.charset.Charset;
import java.util.Calendar;

import prideno.fr.bleframework.data.MEDIA_RESOURCE;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFBindInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRInterval;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRMode;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFMetric;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFNotificationCenter;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSedentaryAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSynchronisationConfig;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFTarget;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFUserProfile;

/**
 * Byte 0 is the group and byte 1 the key, the same two bytes that PedometerVFDataReceiver matches
 * in the reply: 01 device control, 02 get, 03 set, 04 bind, 05 notification, 08 synchronisation,
 * AA serial number. A setter's payload has the layout of the reply to the matching get, 16-bit and
 * 32-bit values low byte first. Frames are padded with zeros to 20 bytes.
 */
public class PedometerVFCommand {

    private static final int FRAME_LENGTH = 20;

    private static byte[] command(int group, int key, int... payload) {
        // The frame is never shorter than 20 bytes, and a payload of more than 18 values makes it
        // longer rather than cutting it: a 25-value text payload gives 27 bytes.
        byte[] command = new byte[Math.max(FRAME_LENGTH, payload.length + 2)];
        command[0] = (byte) group;
        command[1] = (byte) key;
        for (int i = 0; i < payload.length; i++) {
            // The cast keeps the low 8 bits, so 0x1234 is stored here as 0x34, and the caller's
            // 0x1234 >> 8 supplies 0x12 in the next slot.
            command[i + 2] = (byte) payload[i];
        }
        return command;
    }

    /**
     * Bit i set for flag i: the alarm and sedentary replies carry the switch in bit 0 and Monday to
     * Sunday in bits 1 to 7.
     */
    private static int bits(boolean... flags) {
        int value = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                // For example, bits(true, true, false, false, false, false, false, true) gives 1 +
                // 2 + 128 = 131, meaning on, Monday and Sunday. Only the first eight flags survive
                // the byte cast in command().
                value |= 1 << i;
            }
        }
        return value;
    }

    /**
     * A text's length, then its UTF-8 bytes; a null text is empty.
     */
    private static int[] text(String... texts) {
        byte[][] encoded = new byte[texts.length][];
        int length = 0;
        for (int i = 0; i < texts.length; i++) {
            // A null text encodes as zero bytes, so its length slot reads 0.
            encoded[i] = texts[i] == null ? new byte[0] : texts[i].getBytes(Charset.forName("UTF-8"));
            length += encoded[i].length;
        }
        // All the length slots come first, one per text, and the text bytes follow in argument
        // order, starting just after them. For example, ("12", "ab") gives [2, 2, '1', '2', 'a',
        // 'b'].
        int[] payload = new int[texts.length + length];
        int position = texts.length;
        for (int i = 0; i < texts.length; i++) {
            payload[i] = encoded[i].length;
            for (byte b : encoded[i]) {
                // Java bytes are signed, so UTF-8 bytes of 0x80 and above are stored here as
                // negative ints. The (byte) cast in command() restores the same bit pattern.
                payload[position++] = b;
            }
        }
        return payload;
    }

    public static byte[] updateFirmwareCommand() {
        return command(0x01, 0x01);
    }

    public static byte[] reset() {
        return command(0x01, 0x02);
    }

    public static byte[] getDeviceInfoCommand() {
        return command(0x02, 0x01);
    }

    public static byte[] getSupportFunctionCommand() {
        return command(0x02, 0x02);
    }

    public static byte[] getSystemClockCommand() {
        return command(0x02, 0x03);
    }

    public static byte[] getMACCommand() {
        return command(0x02, 0x04);
    }

    public static byte[] getBatteryInfoCommand() {
        return command(0x02, 0x05);
    }

    public static byte[] getNotificationCenterCommand() {
        return command(0x02, 0x10);
    }

    public static byte[] getAlarmCommand(int alarmNumber) {
        return command(0x02, 0x20, alarmNumber);
    }

    public static byte[] getTargetCommand() {
        return command(0x02, 0x21);
    }

    public static byte[] getUserProfileCommand() {
        return command(0x02, 0x22);
    }

    public static byte[] getMetricCommand() {
        return command(0x02, 0x23);
    }

    public static byte[] getSeDentaryAlarmCommand() {
        return command(0x02, 0x24);
    }

    public static byte[] getHRIntervalCommand() {
        return command(0x02, 0x25);
    }

    public static byte[] getHRModeCommand() {
        return command(0x02, 0x26);
    }

    public static byte[] startRealTimeModeCommand() {
        return command(0x02, 0xA0);
    }

    /**
     * Year (two bytes), month, day, hour, minute, second of the phone's time zone.
     */
    public static byte[] setSystemClockCommand(long timestampMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampMillis);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 sends January as 1. The year goes low byte
        // first, and each of the other fields is one byte.
        return command(0x03, 0x01, year, year >> 8, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public static byte[] setAlarmCommand(PedometerVFAlarm alarm) {
        // The order is index, display state, type, hour, minute, the repeat byte and the duration.
        // An enabled alarm repeating on Monday and Friday gives a repeat byte of 1 + 2 + 32 = 35.
        return command(0x03, 0x02, alarm.getIndex(), alarm.getDisplayState().getValue(), alarm.getType().getValue(),
                alarm.getHour(), alarm.getMinute(),
                bits(alarm.isAlarmEnable(), alarm.isMondayRepetition(), alarm.isTuesdayRepetition(),
                        alarm.isWednesdayRepetition(), alarm.isThursdayRepetition(), alarm.isFridayRepetition(),
                        alarm.isSaturdayRepetition(), alarm.isSundayRepetition()),
                alarm.getDuration());
    }

    public static byte[] setTargetCommand(PedometerVFTarget target) {
        int step = target.getStep();
        // The step goes as four bytes, low byte first: 10000 = 0x2710 is sent as 0x10, 0x27, 0x00,
        // 0x00.
        return command(0x03, 0x03, target.getType().getValue(), step, step >> 8, step >> 16, step >> 24);
    }

    public static byte[] setUserProfileCommand(PedometerVFUserProfile profile) {
        // Height is one byte, weight two bytes low first, then gender, the birth year as two bytes
        // low first, and the month and day; a height above 255 keeps only its low 8 bits.
        return command(0x03, 0x10, profile.getHeight(), profile.getWeight(), profile.getWeight() >> 8,
                profile.getGender(), profile.getBirthYear(), profile.getBirthYear() >> 8,
                profile.getBirthMonth(), profile.getBirthDay());
    }

    public static byte[] setMetricCommand(PedometerVFMetric metric) {
        // Each enum contributes its getValue(), and the stride is a single byte between the
        // temperature unit and the language.
        return command(0x03, 0x11, metric.getDistanceMetric().getValue(), metric.getWeightMetric().getValue(),
                metric.getTemperatureMetric().getValue(), metric.getStride(), metric.getLanguage().getValue(),
                metric.getTimeMode().getValue());
    }

    public static byte[] setSedentaryAlarmCommand(PedometerVFSedentaryAlarm alarm) {
        // The interval is sent as two bytes, low byte first, after the start and end times. The
        // repeat byte comes last here, whereas in setAlarmCommand the duration follows it.
        return command(0x03, 0x20, alarm.getStartHour(), alarm.getStartMinute(), alarm.getEndHour(),
                alarm.getEndMinute(), alarm.getInterval(), alarm.getInterval() >> 8,
                bits(alarm.isAlarmEnable(), alarm.isMondayRepetition(), alarm.isTuesdayRepetition(),
                        alarm.isWednesdayRepetition(), alarm.isThursdayRepetition(), alarm.isFridayRepetition(),
                        alarm.isSaturdayRepetition(), alarm.isSundayRepetition()));
    }

    public static byte[] setPhoneAntiLostCommand(boolean activate) {
        // Sends 1 to turn the feature on and 0 to turn it off.
        return command(0x03, 0x21, activate ? 1 : 0);
    }

    public static byte[] setHRIntervalCommand(PedometerVFHRInterval hrInterval) {
        return command(0x03, 0x24, hrInterval.getFatBurningHR(), hrInterval.getAerobicHR(), hrInterval.getLimitHR());
    }

    public static byte[] setHRModeCommand(PedometerVFHRMode hrMode) {
        return command(0x03, 0x25, hrMode.getValue());
    }

    public static byte[] setFindPhoneCommand(boolean activate) {
        return command(0x03, 0x26, activate ? 1 : 0);
    }

    /**
     * The switch, then the delay (four bytes).
     */
    public static byte[] setWristSensorCommand(boolean activate, long delay) {
        // Four bytes, low byte first, carry the low 32 bits of the delay; higher bits of the long
        // are never sent.
        return command(0x03, 0x28, activate ? 1 : 0, (int) delay, (int) (delay >> 8), (int) (delay >> 16), (int) (delay >> 24));
    }

    /**
     * The state, the switches of the 02 10 reply (message 0x02 to Twitter 0x80), a reserved byte,
     * the call state and the call delay.
     */
    public static byte[] setNotificationCenterCommand(PedometerVFNotificationCenter notificationCenter) {
        // The leading false keeps bit 0 clear, so with only message and email on, the byte is 0x02
        // + 0x04 = 6.
        int switches = bits(false, notificationCenter.isMessageOn(), notificationCenter.isEmailOn(),
                notificationCenter.isWeChatOn(), notificationCenter.isqQOn(), notificationCenter.isWeiBoOn(),
                notificationCenter.isFacebookOn(), notificationCenter.isTwitterOn());
        // The 0 fills the reserved byte, and the call delay is a single byte.
        return command(0x03, 0x30, notificationCenter.getState().getValue(), switches, 0,
                notificationCenter.getCallState().getValue(), notificationCenter.getCallDelay());
    }

    /**
     * The length of the phone number and of the name, then their UTF-8 bytes.
     */
    public static byte[] sendCallNotificationCommand(String phoneNumber, String name) {
        // For example, ("0123", null) gives lengths 4 and 0, then '0', '1', '2', '3', zero-padded
        // to 20 bytes.
        return command(0x05, 0x01, text(phoneNumber, name));
    }

    /**
     * The media, the lengths of the phone number, the message and the name, then their UTF-8 bytes.
     */
    public static byte[] sendMessageNotificationCommand(MEDIA_RESOURCE mediaResource, String phoneNumber, String message, String name) {
        int[] text = text(phoneNumber, message, name);
        // The array is one longer than the text payload, so the media value goes first and the
        // lengths start at index 1.
        int[] payload = new int[text.length + 1];
        payload[0] = mediaResource.getValue();
        System.arraycopy(text, 0, payload, 1, text.length);
        return command(0x05, 0x02, payload);
    }

    public static byte[] bindCommand(PedometerVFBindInfo bindInfo) {
        // The system's value, then the version as a single byte.
        return command(0x04, 0x01, bindInfo.getBindSystem().getValue(), bindInfo.getBindSystemVersion());
    }

    public static byte[] unbindCommand() {
        return command(0x04, 0x02);
    }

    public static byte[] setStartSynchronisationCommand(PedometerVFSynchronisationConfig config) {
        // Start and end share this layout and differ only in the key, 0x01 or 0x02.
        return command(0x08, 0x01, config.getFlag().getValue(), config.getMode().getValue());
    }

    public static byte[] setEndSynchronisationCommand(PedometerVFSynchronisationConfig config) {
        return command(0x08, 0x02, config.getFlag().getValue(), config.getMode().getValue());
    }

    /**
     * The status (02 ends a history stream, which the device acknowledges) and the packet index.
     */
    public static byte[] synchronizeTodayActivityDataCommand(byte status, int index) {
        // The status and the index are one byte each, so an index above 255 keeps only its low 8
        // bits.
        return command(0x08, 0x03, status, index);
    }

    public static byte[] synchronizeTodaySleepDataCommand(byte status, int index) {
        return command(0x08, 0x04, status, index);
    }

    public static byte[] synchronizeHistoryActivityDataCommand(byte status, int index) {
        return command(0x08, 0x05, status, index);
    }

    public static byte[] synchronizeHistorySleepDataCommand(byte status, int index) {
        return command(0x08, 0x06, status, index);
    }

    public static byte[] synchronizeTodayHRDataCommand(byte status, int index) {
        return command(0x08, 0x07, status, index);
    }

    public static byte[] synchronizeHistoryHRDataCommand(byte status, int index) {
        return command(0x08, 0x08, status, index);
    }

    public static byte[] getSerialNumberCommand() {
        // The 0xAA group is cast to byte, which stores it as -86 but sends 0xAA.
        return command(0xAA, 0x0C);
    }
}
