/*
 * Builds app-to-scale frames for the V2 scales and publishes the four-byte prefixes that the
 * scale's frames are matched against. Each command takes its opcode from byte 3 of a prefix, or
 * from a private opcode, and frame() writes the header around the payload. payload() reads the
 * phone's MAC from the CommandFactory parameter map and, for profile commands, a
 * ScaleV2ProfileData as well. Both entries must be present, or the cast or split throws. The class
 * keeps no state.
 */
package prideno.fr.bleframework.command;

import java.util.HashMap;

import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;

/**
 * Frames of the scales' family: byte 0 is 0x09 from the app and 0x08 from the scale, byte 1 the
 * length of the whole frame, byte 2 the family and byte 3 the opcode. An ACK carries the opcode of
 * the frame it answers. The prefixes ScaleV2 matches at byte 3 each have their own opcode.
 */
public class ScaleV2Command {

    /**
     * Byte 1 is the whole frame's length: 0x0E = 14 is the four-byte header, six MAC bytes and
     * four profile bytes, which is what bindProfileCommandWithParameter builds.
     */
    public static final byte[] BIND_PROFILE_PREFIX = {0x09, 0x0E, 0x07, (byte) 0xA1};
    public static final byte[] DELETE_PROFILE_PREFIX = {0x09, 0x0E, 0x07, (byte) 0xA2};
    public static final byte[] UPDATE_PROFILE_PREFIX = {0x09, 0x0E, 0x07, (byte) 0xA3};
    public static final byte[] GET_PROFILES_ACK_PREFIX = {0x09, 0x05, 0x07, (byte) 0xA4};
    /**
     * 0x0F = 15, the 14-byte profile frame plus the unit byte.
     */
    public static final byte[] CHOOSE_PROFILE_PREFIX = {0x09, 0x0F, 0x07, (byte) 0xA5};
    public static final byte[] GET_MEASUREMENT_RECORD_PREFIX = {0x09, 0x0E, 0x07, (byte) 0xA6};
    public static final byte[] GET_MEASUREMENT_RECORD_ACK_PREFIX = {0x09, 0x06, 0x07, (byte) 0xA7};
    public static final byte[] MEASUREMENT_PREFIX = {0x08, 0x07, 0x07, (byte) 0xB0};
    public static final byte[] MEASUREMENT_P_PREFIX = {0x08, 0x11, 0x07, (byte) 0xB1};
    public static final byte[] MEASUREMENT_P_ACK_PREFIX = {0x09, 0x05, 0x07, (byte) 0xB1};
    public static final byte[] GET_SN_ACK_PREFIX = {0x08, 0x11, 0x07, (byte) 0xA8};
    public static final byte[] SET_SN_ACK_PREFIX = {0x08, 0x04, 0x07, (byte) 0xA9};

    private static final byte DELETE_MEASUREMENT_RECORD = (byte) 0xAA;
    private static final byte RESET = (byte) 0xAB;
    private static final byte GET_FIRMWARE_VERSION = (byte) 0xAE;

    /**
     * The app-to-scale frame with the opcode of the prefix and the payload after the header.
     */
    private static byte[] frame(byte opcode, byte... payload) {
        byte[] command = new byte[4 + payload.length];
        command[0] = 0x09;
        // The length counts the header too, for example 4 + 6 + 4 = 14 for a profile command.
        command[1] = (byte) command.length;
        command[2] = 0x07;
        command[3] = opcode;
        System.arraycopy(payload, 0, command, 4, payload.length);
        return command;
    }

    /**
     * The phone's address ("AA:BB:CC:DD:EE:FF", six bytes), then with a profile its identifier,
     * height, age and gender.
     */
    private static byte[] payload(HashMap<String, Object> parameter, boolean withProfile, int extra) {
        // The MAC must be colon-separated hex pairs, because Integer.parseInt with radix 16 throws
        // NumberFormatException on other text; six parts give six bytes.
        String[] mac = ((String) parameter.get(CommandFactory.COMMAND_PARAMETER_MAC)).split(":");
        // extra reserves trailing bytes that the caller fills, as
        // chooseProfileCommandWithParameter does with the unit.
        byte[] payload = new byte[mac.length + (withProfile ? 4 : 0) + extra];
        for (int i = 0; i < mac.length; i++) {
            payload[i] = (byte) Integer.parseInt(mac[i], 16);
        }
        if (withProfile) {
            ScaleV2ProfileData profile = (ScaleV2ProfileData) parameter.get(CommandFactory.COMMAND_PARAMETER_PROFILE);
            // Each profile field is cast to one byte, so values above 255 keep only their low 8
            // bits.
            payload[mac.length] = (byte) profile.getIdentifier();
            payload[mac.length + 1] = (byte) profile.getHeight();
            payload[mac.length + 2] = (byte) profile.getAge();
            payload[mac.length + 3] = (byte) profile.getGender();
        }
        return payload;
    }

    public static byte[] bindProfileCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(BIND_PROFILE_PREFIX[3], payload(parameter, true, 0));
    }

    public static byte[] deleteProfileCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(DELETE_PROFILE_PREFIX[3], payload(parameter, true, 0));
    }

    public static byte[] updateProfileCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(UPDATE_PROFILE_PREFIX[3], payload(parameter, true, 0));
    }

    public static byte[] getProfilesCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(GET_PROFILES_ACK_PREFIX[3], payload(parameter, false, 0));
    }

    /**
     * The profile payload, then the UNIT byte (1 kg, 2 lb).
     */
    public static byte[] chooseProfileCommandWithParameter(HashMap<String, Object> parameter) {
        byte[] payload = payload(parameter, true, 1);
        // The UNIT entry must be an Integer; unboxing a missing entry throws NullPointerException.
        payload[payload.length - 1] = (byte) (int) (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_UNIT);
        return frame(CHOOSE_PROFILE_PREFIX[3], payload);
    }

    public static byte[] getMeasurementRecordCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(GET_MEASUREMENT_RECORD_PREFIX[3], payload(parameter, true, 0));
    }

    public static byte[] deleteMeasurementRecordCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(DELETE_MEASUREMENT_RECORD, payload(parameter, true, 0));
    }

    public static byte[] resetCommand() {
        return frame(RESET);
    }

    public static byte[] getFirmwareVersionCommand() {
        return frame(GET_FIRMWARE_VERSION);
    }

    public static byte[] getSN() {
        return frame(GET_SN_ACK_PREFIX[3]);
    }

    /**
     * One decimal digit a byte, as the GET_SN reply carries them: year (4), month (2), day (2),
     * device number (5).
     */
    public static byte[] setSN(SerialNumber serialNumber) {
        // The zero padding fixes the widths, so a device number of 7 becomes 00007. A field wider
        // than its width adds digits and lengthens the payload.
        String digits = String.format("%04d%02d%02d%05d", serialNumber.getYear(), serialNumber.getMonth(),
                serialNumber.getDay(), serialNumber.getDeviceNumber());
        byte[] payload = new byte[digits.length()];
        for (int i = 0; i < payload.length; i++) {
            // Subtracting '0' turns each character into its digit value from 0 to 9, one digit per
            // byte.
            payload[i] = (byte) (digits.charAt(i) - '0');
        }
        return frame(SET_SN_ACK_PREFIX[3], payload);
    }
}
