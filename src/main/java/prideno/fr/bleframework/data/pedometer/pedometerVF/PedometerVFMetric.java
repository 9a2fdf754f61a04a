/*
 * Holds unit and format settings: distance, weight and temperature units, an int stride, a
 * language and a time format. Each setting is a nested enum that pairs constants with byte codes,
 * with 0 for Invalid, and a static decoder that turns a byte back into a constant. The decoders
 * never fail: bytes beyond the listed codes fall to a default, which is the code-2 constant for
 * the unit and time enums and English for language. Invalid is therefore produced only by an
 * explicit 0.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

public class PedometerVFMetric {

    public enum PedoVFDistanceMetric {
        PedoVFDistanceMetricInvalid((byte) 0),
        PedoVFDistanceMetricKm((byte) 1),
        PedoVFDistanceMetricMi((byte) 2);

        private byte value;

        PedoVFDistanceMetric(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * 0 gives Invalid, 1 gives Km, and 2 or any other byte such as 5 gives Mi.
         */
        public static PedoVFDistanceMetric metricOf(byte value) {
            if (value == 0) {
                return PedoVFDistanceMetricInvalid;
            }
            if (value == 1) {
                return PedoVFDistanceMetricKm;
            }
            return PedoVFDistanceMetricMi;
        }
    }

    public enum PedoVFWeightMetric {
        PedoVFWeightMetricInvalid((byte) 0),
        PedoVFWeightMetricKg((byte) 1),
        PedoVFWeightMetricLb((byte) 2);

        private byte value;

        PedoVFWeightMetric(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Same pattern as distance: 0 gives Invalid, 1 gives Kg, and everything else gives Lb.
         */
        public static PedoVFWeightMetric metricOf(byte value) {
            if (value == 0) {
                return PedoVFWeightMetricInvalid;
            }
            if (value == 1) {
                return PedoVFWeightMetricKg;
            }
            return PedoVFWeightMetricLb;
        }
    }

    public enum PedoVFTemperatureMetric {
        PedoVFTemperatureMetricInvalid((byte) 0),
        PedoVFTemperatureMetricCelsius((byte) 1),
        PedoVFTemperatureMetricFahrenheit((byte) 2);

        private byte value;

        PedoVFTemperatureMetric(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * 0 gives Invalid, 1 gives Celsius, and everything else, including negative bytes, gives
         * Fahrenheit.
         */
        public static PedoVFTemperatureMetric metricOf(byte value) {
            if (value == 0) {
                return PedoVFTemperatureMetricInvalid;
            }
            if (value == 1) {
                return PedoVFTemperatureMetricCelsius;
            }
            return PedoVFTemperatureMetricFahrenheit;
        }
    }

    /**
     * Adding a language means adding both a constant and an explicit check in languageOf;
     * otherwise its byte will decode as English.
     */
    public enum PedoVFLanguage {
        PedoVFLanguageInvalid((byte) 0),
        PedoVFLanguageChinese((byte) 1),
        PedoVFLanguageEnglish((byte) 2),
        PedoVFLanguageFrench((byte) 3);

        private byte value;

        PedoVFLanguage(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Codes 0 to 3 match directly; unlike the unit enums, the fallback is English (code 2)
         * rather than the last constant, so byte 9 decodes as English and re-encodes as 2.
         */
        public static PedoVFLanguage languageOf(byte value) {
            if (value == 0) {
                return PedoVFLanguageInvalid;
            }
            if (value == 1) {
                return PedoVFLanguageChinese;
            }
            if (value == 2) {
                return PedoVFLanguageEnglish;
            }
            if (value == 3) {
                return PedoVFLanguageFrench;
            }
            return PedoVFLanguageEnglish;
        }
    }

    public enum PedoVFTimeMode {
        PedoVFTimeModeInvalid((byte) 0),
        PedoVFTimeMode24Hours((byte) 1),
        PedoVFTimeMode12Hours((byte) 2);

        private byte value;

        PedoVFTimeMode(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * 0 gives Invalid, 1 gives 24Hours, and every other byte gives 12Hours; a byte of 3
         * therefore re-encodes as 2.
         */
        public static PedoVFTimeMode modeOf(byte value) {
            if (value == 0) {
                return PedoVFTimeModeInvalid;
            }
            if (value == 1) {
                return PedoVFTimeMode24Hours;
            }
            return PedoVFTimeMode12Hours;
        }
    }

    /**
     * Every field starts null, or 0 for stride, until its setter runs; null is distinct from the
     * Invalid constants.
     */
    private PedoVFDistanceMetric distanceMetric;
    private PedoVFWeightMetric weightMetric;
    private PedoVFTemperatureMetric temperatureMetric;
    /**
     * Stride is a plain int with no unit or range enforced here.
     */
    private int stride;
    private PedoVFLanguage language;
    private PedoVFTimeMode timeMode;

    public PedoVFDistanceMetric getDistanceMetric() {
        return distanceMetric;
    }

    public void setDistanceMetric(PedoVFDistanceMetric distanceMetric) {
        this.distanceMetric = distanceMetric;
    }

    public PedoVFWeightMetric getWeightMetric() {
        return weightMetric;
    }

    public void setWeightMetric(PedoVFWeightMetric weightMetric) {
        this.weightMetric = weightMetric;
    }

    public PedoVFTemperatureMetric getTemperatureMetric() {
        return temperatureMetric;
    }

    public void setTemperatureMetric(PedoVFTemperatureMetric temperatureMetric) {
        this.temperatureMetric = temperatureMetric;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public PedoVFLanguage getLanguage() {
        return language;
    }

    public void setLanguage(PedoVFLanguage language) {
        this.language = language;
    }

    public PedoVFTimeMode getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(PedoVFTimeMode timeMode) {
        this.timeMode = timeMode;
    }
}
