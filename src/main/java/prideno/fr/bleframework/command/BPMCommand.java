/*
 * Builds the command byte arrays sent to a blood pressure monitor, in two formats: a one-byte
 * opcode form and a five-byte form for the BW_BT1 variant made of the two-byte header followed by
 * a three-byte body. Every method is static and keeps no state, and each call returns a new array,
 * so callers may change the result freely. The clock-setting method is the only one that takes
 * input; it turns a millisecond timestamp into six date and time bytes.
 */
package prideno.fr.bleframework.command;

import java.util.Calendar;
import java.util.Locale;

public class BPMCommand {

    /**
     * Opcodes for the one-byte commands; each method below wraps one of them in a single-element
     * array.
     */
    private static final byte LAUNCH = 0x01;
    private static final byte TURNOFF = 0x02;
    private static final byte GET_HISTORY_DATA = 0x03;
    private static final byte RESPONSE = 0x04;
    private static final byte GET_BATTERY_LEVEL = 0x05;
    private static final byte GET_SERIAL_NUMBER = 0x06;

    /**
     * Every BW_BT1 command begins with these two bytes.
     */
    private static final byte[] BW_BT1_CMD_HEADER = {0x5a, 0x00};
    /**
     * In each BW_BT1 body the third byte equals the XOR of the first two, e.g. 0x01 ^ 0x05 = 0x04
     * for the battery body; a new body that follows the same layout should keep this.
     */
    private static final byte[] BW_BT1_CMD_LAUNCH = {0x01, 0x01, 0x00};
    private static final byte[] BW_BT1_CMD_TURN_OFF = {0x01, 0x02, 0x03};
    private static final byte[] BW_BT1_CMD_GET_BATTERY_LEVEL = {0x01, 0x05, 0x04};
    private static final byte[] BW_BT1_CMD_SET_MAM_MODE = {0x01, 0x10, 0x11};
    private static final byte[] BW_BT1_CMD_SET_SINGLE_MODE = {0x01, 0x11, 0x10};
    private static final byte[] BW_BT1_CMD_GET_MODE = {0x01, 0x12, 0x13};
    private static final byte[] BW_BT1_CMD_GET_SN = {0x01, 0x06, 0x07};
    private static final byte[] BW_BT1_CMD_GET_SYSTEM_CLOCK = {0x01, 0x13, 0x12};

    public static byte[] launchCommand() {
        byte[] command = {LAUNCH};
        return command;
    }

    public static byte[] launchCommand_BW_BT1() {
        // Copies the header and the body byte by byte into a fresh array, so the static templates
        // are never exposed to callers.
        byte[] command = {BW_BT1_CMD_HEADER[0],BW_BT1_CMD_HEADER[1],BW_BT1_CMD_LAUNCH[0],BW_BT1_CMD_LAUNCH[1],BW_BT1_CMD_LAUNCH[2]};
        return command;
    }

    public static byte[] turnOffCommand() {
        byte[] command = {TURNOFF};
        return command;
    }

    public static byte[] turnOffCommand_BW_BT1() {
        byte[] command = {BW_BT1_CMD_HEADER[0],BW_BT1_CMD_HEADER[1],BW_BT1_CMD_TURN_OFF[0],BW_BT1_CMD_TURN_OFF[1],BW_BT1_CMD_TURN_OFF[2]};
        return command;
    }

    public static byte[] getHistoryDataCommand() {
        byte[] command = {GET_HISTORY_DATA};
        return command;
    }

    public static byte[] responseCommand() {
        byte[] command = {RESPONSE};
        return command;
    }

    public static byte[] getBatteryLevelCommand() {
        byte[] command = {GET_BATTERY_LEVEL};
        return command;
    }

    public static byte[] getBatteryLevelCommand_BW_BT1() {
        byte[] command = {BW_BT1_CMD_HEADER[0],BW_BT1_CMD_HEADER[1],BW_BT1_CMD_GET_BATTERY_LEVEL[0],BW_BT1_CMD_GET_BATTERY_LEVEL[1],BW_BT1_CMD_GET_BATTERY_LEVEL[2]};
        return command;
    }

    public static byte[] getSerialNumberCommand() {
        byte[] command = {GET_SERIAL_NUMBER};
        return command;
    }

    public static byte[] setMAMModeCommand_BW_BT1() {
        byte[] command = {BW_BT1_CMD_HEADER[0],BW_BT1_CMD_HEADER[1],BW_BT1_CMD_SET_MAM_MODE[0],BW_BT1_CMD_SET_MAM_MODE[1],BW_BT1_CMD_SET_MAM_MODE[2]};
        return command;
    }

    public static byte[] setSingleModeCommand_BW_BT1() {
        byte[] command = {BW_BT1_CMD_HEADER[0],BW_BT1_CMD_HEADER[1],BW_BT1_CMD_SET_SINGLE_MODE[0],BW_BT1_CMD_SET_SINGLE_MODE[1],BW_BT1_CMD_SET_SINGLE_MODE[2]};
        return command;
    }

    public static byte[] getModeCommand_BW_BT1() {
        byte[] command = {BW_BT1_CMD_HEADER[0],BW_BT1_CMD_HEADER[1],BW_BT1_CMD_GET_MODE[0],BW_BT1_CMD_GET_MODE[1],BW_BT1_CMD_GET_MODE[2]};
        return command;
    }

    public static byte[] getSerialNumberCommand_BW_BT1() {
        byte[] command = {BW_BT1_CMD_HEADER[0],BW_BT1_CMD_HEADER[1],BW_BT1_CMD_GET_SN[0],BW_BT1_CMD_GET_SN[1],BW_BT1_CMD_GET_SN[2]};
        return command;
    }

    public static byte[] setSystemClockCommand_BW_BT1(long time) {
        // Calendar.getInstance uses the default time zone, so the fields below are local
        // wall-clock values, not UTC.
        Calendar myCalendar = Calendar.getInstance(Locale.getDefault());
        myCalendar.setTimeInMillis(time);

        // Stores the year as an offset from 2000, so a year 2000 + n becomes n; a year before 2000
        // gives a negative value.
        int year = myCalendar.get(Calendar.YEAR) - 2000;
        // Calendar.MONTH counts from 0, so adding 1 gives the range 1 to 12.
        int month = myCalendar.get(Calendar.MONTH) + 1;
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = myCalendar.get(Calendar.MINUTE);
        int second = myCalendar.get(Calendar.SECOND);

        // Each cast keeps only the low eight bits, which is lossless here because every field is
        // below 128 for years up to 2127. The result holds only these six bytes, with no header or
        // body bytes.
        byte[] command = {(byte)year,(byte)month,(byte)day,(byte)hour,(byte)minute,(byte)second};
        return command;
    }

    public static byte[] getSystemClockCommand_BW_BT1() {
        byte[] command = {BW_BT1_CMD_HEADER[0],BW_BT1_CMD_HEADER[1],BW_BT1_CMD_GET_SYSTEM_CLOCK[0],BW_BT1_CMD_GET_SYSTEM_CLOCK[1],BW_BT1_CMD_GET_SYSTEM_CLOCK[2]};
        return command;
    }
}
