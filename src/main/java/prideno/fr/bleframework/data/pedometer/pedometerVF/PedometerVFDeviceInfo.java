/*
 * Holds status values as mutable fields: a text identifier and firmware version, a two-state mode,
 * a battery state and level, and two flags. Its two nested enums map constants to byte codes, and
 * each decoder sends unlisted bytes to its last constant rather than rejecting them.
 * PedoVFBatteryState is also the field type used by PedometerVFBatteryInfo, so changes to it
 * affect both classes.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

public class PedometerVFDeviceInfo {

    public enum PedoVFMode {
        PedoVFModeSport((byte) 0x00),
        PedoVFModeSleeping((byte) 0x01);

        private byte value;

        PedoVFMode(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Only 0x00 decodes as Sport; any non-zero byte, 0x01 or otherwise, decodes as Sleeping.
         */
        public static PedoVFMode modeOf(byte value) {
            if (value == (byte) 0x00) {
                return PedoVFModeSport;
            }
            return PedoVFModeSleeping;
        }
    }

    public enum PedoVFBatteryState {
        PedoVFBatteryStateNormal((byte) 0x00),
        PedoVFBatteryStateCharging((byte) 0x01),
        PedoVFBatteryStateFull((byte) 0x02),
        PedoVFBatteryStateLow((byte) 0x03);

        private byte value;

        PedoVFBatteryState(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Codes 0x00 to 0x02 are matched explicitly; 0x03 and every other byte, for example 0x10,
         * decode as Low, so an unknown code reads as a low battery.
         */
        public static PedoVFBatteryState stateOf(byte value) {
            if (value == (byte) 0x00) {
                return PedoVFBatteryStateNormal;
            }
            if (value == (byte) 0x01) {
                return PedoVFBatteryStateCharging;
            }
            if (value == (byte) 0x02) {
                return PedoVFBatteryStateFull;
            }
            return PedoVFBatteryStateLow;
        }
    }

    private String identifier;
    private String firmwareVersion;
    private PedoVFMode mode;
    private PedoVFBatteryState batteryState;
    /**
     * batteryLevel is a plain int separate from batteryState; the two are never checked against
     * each other.
     */
    private int batteryLevel;
    private boolean bind;
    /**
     * Both flags default to false, and their setters store them with no side effects.
     */
    private boolean reboot;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public PedoVFMode getMode() {
        return mode;
    }

    public void setMode(PedoVFMode mode) {
        this.mode = mode;
    }

    public PedoVFBatteryState getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(PedoVFBatteryState batteryState) {
        this.batteryState = batteryState;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public boolean isReboot() {
        return reboot;
    }

    public void setReboot(boolean reboot) {
        this.reboot = reboot;
    }
}
