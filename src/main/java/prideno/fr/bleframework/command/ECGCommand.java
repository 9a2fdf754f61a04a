/*
 * Builds fixed seven-byte packets for an ECG device: a three-byte prefix taken from the constants
 * here, three payload bytes, and a final checksum byte. The checksum is the third prefix byte plus
 * the three payload values, cut to the low eight bits; the first two prefix bytes are not
 * included. Operations without arguments send a zero payload, so their checksum is just the third
 * prefix byte. Parameterised builders read Integer values from the map that
 * CommandFactory.getCommand passes through.
 */
package prideno.fr.bleframework.command;

import java.util.HashMap;

/**
 * Keeps no state, and each builder allocates a new array per call, so a caller may change a
 * returned packet without affecting later ones.
 */
public class ECGCommand {
    /**
     * The prefixes share their first two bytes and differ only in the third, which is the byte
     * that also starts each checksum.
     */
    public static final byte[] GET_RECORD_NUMBER_PREFIX  = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x60};
    public static final byte[] GET_RECORD_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x61};
    public static final byte[] DELETE_RECORD_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x63};
    public static final byte[] GET_DEVICE_INFO_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x64};
    public static final byte[] START_REAL_TIME_MODE_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x65};
    public static final byte[] STOP_REAL_TIME_MODE_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x66};
    public static final byte[] GET_RECORD_WAVE_DATA_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x69};
    public static final byte[] EMPTY_OPERATION_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x70};
    public static final byte[] SET_DATE_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x7A};
    public static final byte[] SET_TIME_PREFIX = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x7B};

    public static byte[] getRecordNumberCommand () {
        // Payload is all zero, so the checksum equals the third prefix byte; for this prefix that
        // is 0x60.
        byte[] cmd = {
                GET_RECORD_NUMBER_PREFIX[0],
                GET_RECORD_NUMBER_PREFIX[1],
                GET_RECORD_NUMBER_PREFIX[2],
                0, 0, 0,
                GET_RECORD_NUMBER_PREFIX[2],
        };
        return cmd;
    }

    public static byte[] getRecordCommandWithParameter(HashMap<String, Object> parameter) {
        // The record index is read from the UNIT key. The cast unboxes an Integer, so a missing
        // key throws NullPointerException and a value of another type throws ClassCastException.
        // Only the low eight bits are sent, and the checksum still matches the byte sent: index 5
        // gives payload 0x05 and checksum (0x61 + 5) & 0xFF = 0x66, while index 300 gives payload
        // 44 and checksum (97 + 300) & 0xFF = 141.
        int recordNumber = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_UNIT);
        byte[] cmd = {
                GET_RECORD_PREFIX[0],
                GET_RECORD_PREFIX[1],
                GET_RECORD_PREFIX[2],
                (byte) recordNumber,
                0, 0,
                (byte) ((GET_RECORD_PREFIX[2] + recordNumber) & 0xFF),
        };

        return cmd;
    }

    public static byte[] deleteRecordCommandWithParameter(HashMap<String, Object> parameter) {
        // Same layout and key as the record request but with its own prefix, so deleting record 5
        // ends in (0x63 + 5) & 0xFF = 0x68.
        int recordNumber = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_UNIT);
        byte[] cmd = {
                DELETE_RECORD_PREFIX[0],
                DELETE_RECORD_PREFIX[1],
                DELETE_RECORD_PREFIX[2],
                (byte) recordNumber,
                0, 0,
                (byte) ((DELETE_RECORD_PREFIX[2] + recordNumber) & 0xFF),
        };
        return cmd;
    }

    public static byte[] getDeviceInfoCommand () {
        byte[] cmd = {
                GET_DEVICE_INFO_PREFIX[0],
                GET_DEVICE_INFO_PREFIX[1],
                GET_DEVICE_INFO_PREFIX[2],
                0, 0, 0,
                GET_DEVICE_INFO_PREFIX[2],
        };
        return cmd;
    }

    public static byte[] startRealTimeModeCommand () {
        byte[] cmd = {
                START_REAL_TIME_MODE_PREFIX[0],
                START_REAL_TIME_MODE_PREFIX[1],
                START_REAL_TIME_MODE_PREFIX[2],
                0, 0, 0,
                START_REAL_TIME_MODE_PREFIX[2],
        };
        return cmd;
    }

    public static byte[] stopRealTimeModeCommand () {
        byte[] cmd = {
                STOP_REAL_TIME_MODE_PREFIX[0],
                STOP_REAL_TIME_MODE_PREFIX[1],
                STOP_REAL_TIME_MODE_PREFIX[2],
                0, 0, 0,
                STOP_REAL_TIME_MODE_PREFIX[2],
        };
        return cmd;
    }

    public static byte[] getRecordWaveDataCommandWithParameter(HashMap<String, Object> parameter) {
        // Uses the same UNIT key and single-byte index as the record request; only the prefix
        // differs.
        int recordNumber = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_UNIT);
        byte[] cmd = {
                GET_RECORD_WAVE_DATA_PREFIX[0],
                GET_RECORD_WAVE_DATA_PREFIX[1],
                GET_RECORD_WAVE_DATA_PREFIX[2],
                (byte) recordNumber,
                0, 0,
                (byte) ((GET_RECORD_WAVE_DATA_PREFIX[2] + recordNumber) & 0xFF),
        };
        return cmd;
    }

    public static byte[] emptyOperationCommand () {
        byte[] cmd = {
                EMPTY_OPERATION_PREFIX[0],
                EMPTY_OPERATION_PREFIX[1],
                EMPTY_OPERATION_PREFIX[2],
                0, 0, 0,
                EMPTY_OPERATION_PREFIX[2],
        };
        return cmd;
    }

    public static byte[] setDateCommandWithParameter(HashMap<String, Object> parameter) {
        // The caller passes the full year and only the offset from 2000 is sent, so one unsigned
        // byte covers years 2000 through 2255. For any other year, the byte cast keeps only the
        // low eight bits of the offset. The checksum adds the offset, not the full year, to month,
        // day and the prefix byte.
        int year = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_YEAR) - 2000;
        int month = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_MONTH);
        int day = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_DAY);
        byte[] cmd = {
                SET_DATE_PREFIX[0],
                SET_DATE_PREFIX[1],
                SET_DATE_PREFIX[2],
                (byte) year,
                (byte) month,
                (byte) day,
                (byte) ((SET_DATE_PREFIX[2] + year + month + day) & 0xFF),
        };

        return cmd;
    }

    public static byte[] setTimeCommandWithParameter(HashMap<String, Object> parameter) {
        // No range checks are made here. For example, hour 12, minute 30 and second 45 give
        // checksum (0x7B + 12 + 30 + 45) & 0xFF = 123 + 87 = 210, which is 0xD2.
        int hour = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_HOUR);
        int minute = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_MINUTE);
        int second = (int)parameter.get(CommandFactory.COMMAND_PARAMETER_SECOND);
        byte[] cmd = {
                SET_TIME_PREFIX[0],
                SET_TIME_PREFIX[1],
                SET_TIME_PREFIX[2],
                (byte) hour,
                (byte) minute,
                (byte) second,
                (byte) ((SET_TIME_PREFIX[2] + hour + minute + second) & 0xFF),
        };

        return cmd;
    }
}
