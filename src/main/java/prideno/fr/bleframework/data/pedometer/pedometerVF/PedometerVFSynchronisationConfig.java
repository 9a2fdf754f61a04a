/*
 * Holds a synchronisation flag and mode for the device. Each is an enum whose constant carries the
 * byte returned by getValue. Both fields stay null until their setters are called, so callers must
 * check for null before calling getValue.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

public class PedometerVFSynchronisationConfig {
    private PedoVFSynchronisationFlag flag;
    private PedoVFSynchronisationMode mode;

    public enum PedoVFSynchronisationFlag
    {
        /**
         * The bytes 1 and 2 are what getValue returns for the flag constants.
         */
        PedoVFSynchronisationFlagManuel((byte)1),
        PedoVFSynchronisationFlagAutoBackground((byte)2);
        private byte value;
        PedoVFSynchronisationFlag(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }
    public enum PedoVFSynchronisationMode
    {
        /**
         * The constant names here repeat the enum type names; only getValue tells the two
         * constants apart.
         */
        PedoVFSynchronisationFlag((byte)0x55),
        /**
         * The cast wraps 0xAA to the signed byte -86. Mask with 0xFF to get 170. 0x55 stays 85.
         */
        PedoVFSynchronisationMode((byte)0xAA);
        private byte value;
        PedoVFSynchronisationMode(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * Returns null if setFlag was never called.
     */
    public PedoVFSynchronisationFlag getFlag() {
        return flag;
    }

    public void setFlag(PedoVFSynchronisationFlag flag) {
        this.flag = flag;
    }

    public PedoVFSynchronisationMode getMode() {
        return mode;
    }

    public void setMode(PedoVFSynchronisationMode mode) {
        this.mode = mode;
    }


}
