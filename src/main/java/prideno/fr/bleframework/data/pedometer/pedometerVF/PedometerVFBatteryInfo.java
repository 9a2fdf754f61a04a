/*
 * Plain holder for one battery reading: a one-constant type enum, plus a state that reuses the
 * battery-state enum nested in PedometerVFDeviceInfo, so both classes decode state bytes the same
 * way. All fields start null or 0 until set.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

public class PedometerVFBatteryInfo {

    public enum PedoVFBatteryType {
        PedoVFBatteryTypeLithium((byte)0);

        private byte value;

        PedoVFBatteryType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Ignores its argument and returns the single constant, so any byte decodes as Lithium.
         */
        public static PedoVFBatteryType typeOf(byte value) {
            return PedoVFBatteryTypeLithium;
        }
    }

    private PedoVFBatteryType type;

    /**
     * Shared enum type: adding a state constant in PedometerVFDeviceInfo changes what this field
     * can hold too.
     */
    private PedometerVFDeviceInfo.PedoVFBatteryState state;

    private int voltage;

    private int level;

    /**
     * The two use-duration counters are set independently; nothing keeps the current one at or
     * below the total.
     */
    private int currentUseDuration;

    private int totalUseDuration;

    public PedoVFBatteryType getType() {
        return type;
    }

    public void setType(PedoVFBatteryType type) {
        this.type = type;
    }

    public PedometerVFDeviceInfo.PedoVFBatteryState getState() {
        return state;
    }

    public void setState(PedometerVFDeviceInfo.PedoVFBatteryState state) {
        this.state = state;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCurrentUseDuration() {
        return currentUseDuration;
    }

    public void setCurrentUseDuration(int currentUseDuration) {
        this.currentUseDuration = currentUseDuration;
    }

    public int getTotalUseDuration() {
        return totalUseDuration;
    }

    public void setTotalUseDuration(int totalUseDuration) {
        this.totalUseDuration = totalUseDuration;
    }
}
