/*
 * Holds one user profile read from a second-format scale: an identifier, a valid flag, height, age
 * and an integer gender, tied to a MAC address and timestamp through GenericDeviceData. The MALE
 * (0) and FEMALE (1) constants are exposed through static getters so callers can compare against
 * the gender value. Instances come from the bare constructor, the positional constructor or the
 * nested Builder, and have no setters afterwards. toString gives a one-line summary.
 */
package prideno.fr.bleframework.data.scale;

import prideno.fr.bleframework.data.GenericDeviceData;

public class ScaleV2ProfileData extends GenericDeviceData {

    /**
     * Gender codes compared against the gender field. They are private and reached through
     * getMALE() and getFEMALE(). Nothing in this class checks that gender holds one of them.
     */
    private static final int MALE = 0;

    private static final int FEMALE = 1;

    /**
     * Collects profile values by name. mac and timestamp are required through the constructor, and
     * the other setters return this for chaining. Any value never set is copied to the result as
     * false or 0.
     */
    public static class Builder {

        private String mac;

        private long timestamp;

        private int identifier;

        private boolean valid;

        private int height;

        private int age;

        private int gender;

        public Builder(String mac, long timestamp) {
            this.mac = mac;
            this.timestamp = timestamp;
        }

        public Builder identifier(int identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder valid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder age(int age) {
            this.age = age;
            return this;
        }

        public Builder gender(int gender) {
            this.gender = gender;
            return this;
        }

        // The argument is ignored; the values of this builder are used.
        public ScaleV2ProfileData build(Builder builder) {
            return new ScaleV2ProfileData(this);
        }
    }

    private int identifier;

    private boolean valid;

    private int height;

    private int age;

    private int gender;

    public ScaleV2ProfileData(String mac, long timestamp) {
        super(mac, timestamp);
    }

    public ScaleV2ProfileData(String mac, long timestamp, int identifier, boolean valid, int height, int age, int gender) {
        super(mac, timestamp);
        this.identifier = identifier;
        this.valid = valid;
        this.height = height;
        this.age = age;
        this.gender = gender;
    }

    /**
     * After the superclass receives the builder's mac and timestamp, the profile fields are copied
     * one for one.
     */
    public ScaleV2ProfileData(Builder builder) {
        super(builder.mac, builder.timestamp);
        identifier = builder.identifier;
        valid = builder.valid;
        height = builder.height;
        age = builder.age;
        gender = builder.gender;
    }

    /**
     * For identifier 3, height 175, age 30, gender 0 and valid true, this gives [id: 3 height: 175
     * age: 30 gender: 0] (valid). A false flag prints (invalid) instead.
     */
    @Override
    public String toString() {
        return "[id: " + identifier + " height: " + height + " age: " + age + " gender: " + gender + "] (" + (valid ? "valid" : "invalid") + ")";
    }

    /**
     * Static accessors for the private gender codes. They return 0 and 1 respectively, whatever
     * instance exists.
     */
    public static int getMALE() {
        return MALE;
    }

    public static int getFEMALE() {
        return FEMALE;
    }

    public int getIdentifier() {
        return identifier;
    }

    public boolean isValid() {
        return valid;
    }

    public int getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }
}
