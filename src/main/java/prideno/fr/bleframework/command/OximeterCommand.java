/*
 * Builds the only oximeter command, a fresh copy of the four-byte start frame.
 */
package prideno.fr.bleframework.command;

/**
 * Built once the notifications are on and written to CD20.
 */
public class OximeterCommand {

    /**
     * Starts the measurement stream. The device answers it with the 0x03 0xB1 frame that Oximeter
     * does not decode as a reading.
     */
    private static final byte[] INITIAL = {(byte) 0xAA, 0x55, 0x03, (byte) 0xB1};

    public static byte[] initialCommand() {
        // The clone means a caller that changes the returned array leaves INITIAL intact for later
        // calls.
        return INITIAL.clone();
    }
}
