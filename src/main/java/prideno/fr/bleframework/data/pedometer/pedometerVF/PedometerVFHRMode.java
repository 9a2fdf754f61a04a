/*
 * Byte-coded two-state mode with a lenient decoder and a text form.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

import java.util.Locale;

public enum PedometerVFHRMode {
    PedoVFHRModeAuto((byte)0x88),
    PedoVFHRModeOff((byte)0xAA);

    private byte value;

    PedometerVFHRMode(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    public static PedometerVFHRMode modeOf(byte value) {
        // The cast is needed because 0xAA as an int is 170 while the signed byte is -86; any byte
        // other than 0xAA decodes as Auto.
        if (value == (byte)0xAA) {
            return PedoVFHRModeOff;
        }
        return PedoVFHRModeAuto;
    }

    @Override
    public String toString() {
        // Off renders as "manual", not "off".
        return String.format(Locale.getDefault(), "%s", value == (byte)0x88 ? "auto": "manual");
    }
}
