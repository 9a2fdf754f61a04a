/*
 * Holds one scale measurement for a device identified by MAC address and timestamp: weight-lock,
 * body-composition and error flags, plus gender, age, height, weight, fat, bone, muscle, visceral
 * fat, water and calorie values. An instance is made either bare, with only mac and timestamp, or
 * through the nested Builder. The Builder's constructor takes those two required values, chained
 * setters fill in any measurements, and build() hands the builder to the copying constructor.
 * There are no setters, so the values are fixed once the object is constructed, and toString
 * renders them as one line of text.
 */
package prideno.fr.bleframework.data.scale;

import prideno.fr.bleframework.data.GenericDeviceData;

public class ScaleMeasurementData extends GenericDeviceData {

    /**
     * Mutable staging area for a ScaleMeasurementData. Only mac and timestamp are required,
     * through the constructor, and every other value is optional. Each setter returns this, so
     * calls chain, for example new Builder(mac, t).bodyWeight(705).age(30).build(). Any value
     * never set reaches the built object as false or 0, and nothing checks ranges or consistency
     * between values.
     */
    public static class Builder {

        private String mac;

        private long timestamp;

        private boolean weightLock;

        private boolean bodyCompoFlag;

        private boolean error;

        private int gender;

        private int age;

        private int bodyHeight;

        private int bodyWeight;

        private int fatPercentage;

        private int boneWeight;

        private int muscle;

        private int visceraFatPercentage;

        private int waterPercentage;

        private int calorie;

        /**
         * mac and timestamp can only be set here, so every builder carries them. They are later
         * passed to the GenericDeviceData superclass rather than stored in this class's own
         * fields.
         */
        public Builder(String mac, long timestamp) {
            this.mac = mac;
            this.timestamp = timestamp;
        }

        public Builder weightLock(boolean weightLock) {
            this.weightLock = weightLock;
            return this;
        }

        public Builder bodyCompoFlag(boolean bodyCompoFlag) {
            this.bodyCompoFlag = bodyCompoFlag;
            return this;
        }

        public Builder error(boolean error) {
            this.error = error;
            return this;
        }

        public Builder gender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder age(int age) {
            this.age = age;
            return this;
        }

        public Builder bodyHeight(int bodyHeight) {
            this.bodyHeight = bodyHeight;
            return this;
        }

        public Builder bodyWeight(int bodyWeight) {
            this.bodyWeight = bodyWeight;
            return this;
        }

        public Builder fatPercentage(int fatPercentage) {
            this.fatPercentage = fatPercentage;
            return this;
        }

        public Builder boneWeight(int boneWeight) {
            this.boneWeight = boneWeight;
            return this;
        }

        public Builder muscle(int muscle) {
            this.muscle = muscle;
            return this;
        }

        public Builder visceraFatPercentage(int visceraFatPercentage) {
            this.visceraFatPercentage = visceraFatPercentage;
            return this;
        }

        public Builder waterPercentage(int waterPercentage) {
            this.waterPercentage = waterPercentage;
            return this;
        }

        public Builder calorie(int calorie) {
            this.calorie = calorie;
            return this;
        }

        /**
         * Copies the builder's current values into a new object. Setter calls made on the same
         * builder after this only affect objects built later, not this one.
         */
        public ScaleMeasurementData build() {
            return new ScaleMeasurementData(this);
        }
    }

    /**
     * The measurement fields have no setters. They are assigned only by the Builder constructor,
     * and otherwise stay false or 0.
     */
    private boolean weightLock;

    private boolean bodyCompoFlag;

    private boolean error;

    /**
     * Integer values are stored exactly as the builder received them, with no scaling, unit
     * conversion or range check in this class.
     */
    private int gender;
    private int age;
    private int bodyHeight;
    private int bodyWeight;
    private int fatPercentage;
    private int boneWeight;
    private int muscle;
    private int visceraFatPercentage;
    private int waterPercentage;
    private int calorie;

    /**
     * Produces a single line in declaration order, for example
     * ScaleMeasurementData{weightLock=true, error=false, gender=1, age=30, bodyHeight=175, ...}.
     * The MAC address and timestamp held by the superclass are not included.
     */
    @Override
    public String toString() {
        return "ScaleMeasurementData{" +
                "weightLock=" + weightLock +
                ", error=" + error +
                ", gender=" + gender +
                ", age=" + age +
                ", bodyHeight=" + bodyHeight +
                ", bodyWeight=" + bodyWeight +
                ", fatPercentage=" + fatPercentage +
                ", boneWeight=" + boneWeight +
                ", muscle=" + muscle +
                ", visceraFatPercentage=" + visceraFatPercentage +
                ", waterPercentage=" + waterPercentage +
                ", calorie=" + calorie +
                '}';
    }

    /**
     * Leaves every measurement flag false and every number 0, so only the identity from
     * GenericDeviceData is meaningful.
     */
    public ScaleMeasurementData(String mac, long timestamp) {
        super(mac, timestamp);
    }

    /**
     * Java requires the super call first, so the builder's mac and timestamp go to the superclass
     * before each remaining builder field is copied one for one.
     */
    public ScaleMeasurementData(Builder builder) {
        super(builder.mac, builder.timestamp);
        this.weightLock = builder.weightLock;
        this.bodyCompoFlag = builder.bodyCompoFlag;
        this.error = builder.error;
        this.gender = builder.gender;
        this.age = builder.age;
        this.bodyHeight = builder.bodyHeight;
        this.bodyWeight = builder.bodyWeight;
        this.fatPercentage = builder.fatPercentage;
        this.boneWeight = builder.boneWeight;
        this.muscle = builder.muscle;
        this.visceraFatPercentage = builder.visceraFatPercentage;
        this.waterPercentage = builder.waterPercentage;
        this.calorie = builder.calorie;
    }

    public boolean isWeightLock() {
        return weightLock;
    }

    public boolean isBodyCompoFlag() {
        return bodyCompoFlag;
    }

    public boolean isError() {
        return error;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getBodyHeight() {
        return bodyHeight;
    }

    public int getBodyWeight() {
        return bodyWeight;
    }

    public int getFatPercentage() {
        return fatPercentage;
    }

    public int getBoneWeight() {
        return boneWeight;
    }

    public int getMuscle() {
        return muscle;
    }

    public int getVisceraFatPercentage() {
        return visceraFatPercentage;
    }

    public int getWaterPercentage() {
        return waterPercentage;
    }

    public int getCalorie() {
        return calorie;
    }
}
