/*
 * Holds four-byte frame prefixes for a kitchen scale and builds the set-unit request from one of
 * them. The prefixes come in pairs, each with an _ACK array that shares its last two bytes: 0x07
 * and a per-command byte.
 */
package prideno.fr.bleframework.command;

import java.util.HashMap;

/**
 * 구현해야할 command
 *
 */

public class KitchenScaleCommand {

    public static final byte[] REAL_TIME_DATA_PREFIX = {0x08, 0x07, 0x07, (byte) 0xB0};

    public static final byte[] REAL_TIME_DATA_PREFIX_ACK = {0x09, 0x04, 0x07, (byte) 0xB0};

    public static final byte[] GET_FIRMWARE_VERSION_PREFIX = {0x09, 0x04, 0x07, (byte) 0xAE};

    public static final byte[] GET_FIRMWARE_VERSION_PREFIX_ACK = {0x08, 0x05, 0x07, (byte) 0xAE};

    public static final byte[] SET_UNIT_PREFIX = {0x09, 0x05, 0x07, (byte) 0xC5};

    public static final byte[] SET_UNIT_PREFIX_ACK = {0x08, 0x04, 0x07, (byte) 0xC5};


    @Deprecated
    public static byte[] setUnitCommandWithParameter(HashMap<String, Object> parameter) {
        // This is the map form of setUnitCommand: "UNIT" must hold an Integer, or unboxing throws.
        int unit = (Integer) parameter.get("UNIT");
        return new byte[]{SET_UNIT_PREFIX[0], SET_UNIT_PREFIX[1], SET_UNIT_PREFIX[2], SET_UNIT_PREFIX[3], (byte) unit};
    }

    public static byte[] setUnitCommand(int unit) {
        // The result is five bytes: the SET_UNIT_PREFIX followed by the unit, of which only the
        // low 8 bits are kept.
        return new byte[]{SET_UNIT_PREFIX[0], SET_UNIT_PREFIX[1], SET_UNIT_PREFIX[2], SET_UNIT_PREFIX[3], (byte) unit};
    }




}
