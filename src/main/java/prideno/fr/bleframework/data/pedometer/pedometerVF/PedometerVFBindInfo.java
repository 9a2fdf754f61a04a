/*
 * Records which of two systems a binding belongs to, as a byte-coded enum, plus an int version
 * number stored as given.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

public class PedometerVFBindInfo {

    public enum PedoVFBindSystem {
        PedoVFBindSystemIOS((byte) 1),
        PedoVFBindSystemAndroid((byte) 2);

        private byte value;

        PedoVFBindSystem(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Bytes 1 and 2 map to their constants; any other byte, such as 0 or 3, falls back to IOS,
         * so a fallback result cannot be told apart from a real 1.
         */
        public static PedoVFBindSystem systemOf(byte value) {
            switch (value) {
                case 1:
                    return PedoVFBindSystemIOS;
                case 2:
                    return PedoVFBindSystemAndroid;
                default:
                    return PedoVFBindSystemIOS;
            }
        }
    }

    private PedoVFBindSystem bindSystem;
    private int bindSystemVersion;

    public PedoVFBindSystem getBindSystem() {
        return bindSystem;
    }

    public void setBindSystem(PedoVFBindSystem bindSystem) {
        this.bindSystem = bindSystem;
    }

    public int getBindSystemVersion() {
        return bindSystemVersion;
    }

    public void setBindSystemVersion(int bindSystemVersion) {
        this.bindSystemVersion = bindSystemVersion;
    }
}
