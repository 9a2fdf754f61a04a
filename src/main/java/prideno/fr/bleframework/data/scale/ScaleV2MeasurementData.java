/*
 * Holds one measurement from a second scale format: profile, body-composition, error and lock
 * flags, plus weight, body fat, water, muscle, bone and BMR values, tied to a MAC address and
 * timestamp through GenericDeviceData. There are three ways to make one. The bare constructor
 * leaves all values false or 0, the positional constructor takes every value at once, and the
 * nested Builder sets values by name before build() calls the copying constructor. No setters
 * exist, so the values are fixed after construction, and toString lays them out as labelled lines.
 */
package prideno.fr.bleframework.data.scale;

import prideno.fr.bleframework.data.GenericDeviceData;

public class ScaleV2MeasurementData extends GenericDeviceData {

    /**
     * Collects the measurement values by name. mac and timestamp are required through the
     * constructor, and each setter is optional and returns this for chaining. Any value left unset
     * is copied into the result as false or 0.
     */
    public static class Builder {

        private String mac;
        private long timestamp;
        private boolean profileFlag;
        private boolean bodyCompoFlag;
        private boolean errorFlag;
        private boolean lockFlag;
        private int weight;
        private int bodyFatPercentage;
        private int waterPercentage;
        private int musclePercentage;
        private int boneWeight;
        /**
         * The field, the Builder setter BMR(int) and the getter getBMR() all keep this upper-case
         * name, so any code that calls them must use the same spelling.
         */
        private int BMR;

        public Builder(String mac, long timestamp) {
            this.mac = mac;
            this.timestamp = timestamp;
        }

        public Builder profileFlag(boolean profileFlag) {
            this.profileFlag = profileFlag;
            return this;
        }

        public Builder bodyCompoFlag(boolean bodyCompoFlag) {
            this.bodyCompoFlag = bodyCompoFlag;
            return this;
        }

        public Builder errorFlag(boolean errorFlag) {
            this.errorFlag = errorFlag;
            return this;
        }

        public Builder lockFlag(boolean lockFlag) {
            this.lockFlag = lockFlag;
            return this;
        }

        public Builder weight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder bodyFatPercentage(int bodyFatPercentage) {
            this.bodyFatPercentage = bodyFatPercentage;
            return this;
        }

        public Builder waterPercentage(int waterPercentage) {
            this.waterPercentage = waterPercentage;
            return this;
        }

        public Builder musclePercentage(int musclePercentage) {
            this.musclePercentage = musclePercentage;
            return this;
        }

        public Builder boneWeight(int boneWeight) {
            this.boneWeight = boneWeight;
            return this;
        }

        public Builder BMR(int BMR) {
            this.BMR = BMR;
            return this;
        }

        /**
         * Reads the builder's values at this moment. Changing the builder afterwards only affects
         * objects built later.
         */
        public ScaleV2MeasurementData build() {
            return new ScaleV2MeasurementData(this);
        }
    }

    /**
     * The value fields are set only by the constructors, with no setters, so an instance never
     * changes after it is created.
     */
    private boolean profileFlag;

    private boolean bodyCompoFlag;

    private boolean errorFlag;

    private boolean lockFlag;


    private int weight;

    private int bodyFatPercentage;

    private int waterPercentage;

    private int musclePercentage;

    private int boneWeight;

    private int BMR;

    /**
     * Leaves all flags false and all numbers 0.
     */
    public ScaleV2MeasurementData(String mac, long timestamp) {
        super(mac, timestamp);
    }

    /**
     * Takes the values in a fixed order: four flags, then weight, body fat, water, muscle, bone
     * and BMR. Many parameters share the same type, so the compiler cannot catch a swap such as
     * water passed as body fat. The Builder avoids this by naming each value.
     */
    public ScaleV2MeasurementData(String mac, long timestamp, boolean profileFlag, boolean bodyCompoFlag, boolean errorFlag, boolean lockFlag, int weight, int bodyFatPercentage, int waterPercentage, int musclePercentage, int boneWeight, int BMR) {
        super(mac, timestamp);
        this.profileFlag = profileFlag;
        this.bodyCompoFlag = bodyCompoFlag;
        this.errorFlag = errorFlag;
        this.lockFlag = lockFlag;
        this.weight = weight;
        this.bodyFatPercentage = bodyFatPercentage;
        this.waterPercentage = waterPercentage;
        this.musclePercentage = musclePercentage;
        this.boneWeight = boneWeight;
        this.BMR = BMR;
    }

    /**
     * After the superclass receives the builder's mac and timestamp, each builder field is copied
     * one for one.
     */
    public ScaleV2MeasurementData(Builder builder) {
        super(builder.mac, builder.timestamp);
        profileFlag = builder.profileFlag;
        bodyCompoFlag = builder.bodyCompoFlag;
        errorFlag = builder.errorFlag;
        lockFlag = builder.lockFlag;
        weight = builder.weight;
        bodyFatPercentage = builder.bodyFatPercentage;
        waterPercentage = builder.waterPercentage;
        musclePercentage = builder.musclePercentage;
        boneWeight = builder.boneWeight;
        BMR = builder.BMR;
    }

    public boolean isProfileFlag() {
        return profileFlag;
    }

    public boolean isBodyCompoFlag() {
        return bodyCompoFlag;
    }

    public boolean isErrorFlag() {
        return errorFlag;
    }

    public boolean isLockFlag() {
        return lockFlag;
    }

    public int getWeight() {
        return weight;
    }

    public int getBodyFatPercentage() {
        return bodyFatPercentage;
    }

    public int getWaterPercentage() {
        return waterPercentage;
    }

    public int getMusclePercentage() {
        return musclePercentage;
    }

    public int getBoneWeight() {
        return boneWeight;
    }

    public int getBMR() {
        return BMR;
    }

    /**
     * Produces newline-separated label:value pairs in a fixed order, with no trailing newline. For
     * weight 705, fat 20, water 55, profileFlag true, bodyCompoFlag true, lockFlag false, muscle
     * 40, bone 3 and BMR 1500, the text starts Weight:705, then Body fat:20, and ends BMR:1500.
     * lockFlag appears under the label weight flag.
     */
    @Override
    public String toString() {
        StringBuilder build = new StringBuilder();
        build.append("Weight:")
                .append(weight).append("\n")
                .append("Body fat:")
                .append(bodyFatPercentage).append("\n")
                .append("Water:")
                .append(waterPercentage).append("\n")
                .append("profileFlag:")
                .append(profileFlag).append("\n")
                .append("bodyCompoFlag:")
                .append(bodyCompoFlag).append("\n")
                .append("weight flag:")
                .append(lockFlag).append("\n")
                .append("muscle:")
                .append(musclePercentage).append("\n")
                .append("bone:")
                .append(boneWeight).append("\n")
                .append("BMR:")
                .append(BMR);
        return build.toString();
    }
}
