/*
 * Holds the four-byte message prefixes for a baby scale, each paired with an _ACK prefix, and
 * builds the set-unit command. The command is SET_UNIT_PREFIX followed by one unit byte taken from
 * a parameter map.
 */
package prideno.fr.bleframework.command;

import java.util.HashMap;

public class BabyScaleCommand {

    public static final byte[] REAL_TIME_DATA_PREFIX = new byte[]{(byte)0x08, (byte)0x07, (byte)0x07, (byte)0xB0};
    public static final byte[] REAL_TIME_DATA_PREFIX_ACK = new byte[]{(byte)0x09, (byte)0x04, (byte)0x07, (byte)0xB0};

    public static final byte[] GET_FIRMWARE_VERSION_PREFIX = new byte[]{(byte)0x09, (byte)0x04, (byte)0x07, (byte)0xAE};
    public static final byte[] GET_FIRMWARE_VERSION_PREFIX_ACK = new byte[]{(byte)0x08, (byte)0x05, (byte)0x07, (byte)0xAE};

    public static final byte[] SET_UNIT_PREFIX = new byte[]{(byte)0x09, (byte)0x05, (byte)0x07, (byte)0xC5};
    public static final byte[] SET_UNIT_PREFIX_ACK = new byte[]{(byte)0x08, (byte)0x04, (byte)0x07, (byte)0xC5};

    public static byte[] setUnitCommandWithParameter(HashMap<String, Object> parameter) {
        // Unboxes the "UNIT" entry, so a missing key throws NullPointerException and a value that
        // is not an Integer throws ClassCastException.
        int unit =  (Integer)parameter.get("UNIT");

        // The (byte) cast keeps only the low eight bits of the unit, e.g. 257 becomes 0x01.
        byte[] command = new byte[]{SET_UNIT_PREFIX[0],
                                    SET_UNIT_PREFIX[1],
                                    SET_UNIT_PREFIX[2],
                                    SET_UNIT_PREFIX[3],
                                    (byte) unit};
        return command;
    }
}
