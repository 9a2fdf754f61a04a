/*
 * Builds the two thermometer requests, each a new four-byte frame whose length byte of 0x04 counts
 * the header, itself and the type byte.
 */
package prideno.fr.bleframework.command;

/**
 * Frames in the form of the thermometer's replies: the FF 66 header, the length of the whole frame
 * and the type byte.
 */
public class ThermometerCommand {

    private static final byte[] HEADER = {(byte) 0xFF, 0x66};
    /**
     * The type bytes placed last in each request frame.
     */
    private static final byte BATTERY_LEVEL = 2;
    private static final byte SERIAL_NUMBER = 3;

    public static byte[] getSNCommand() {
        return new byte[]{HEADER[0], HEADER[1], 0x04, SERIAL_NUMBER};
    }

    public static byte[] getBatteryLevelCommand() {
        return new byte[]{HEADER[0], HEADER[1], 0x04, BATTERY_LEVEL};
    }
}
