/*
 * Holds one alarm's settings as mutable fields and maps two of them to and from single-byte codes
 * through nested enums. Each enum pairs a constant with a byte returned by getValue, and a static
 * decoder turns a byte back into a constant. Any byte outside the listed codes goes to a fallback
 * constant instead of failing, so decoding then encoding does not always give the original byte
 * back. The class is Serializable with no declared serialVersionUID, so renaming, adding or
 * removing fields changes the default stream identity, and instances serialized before such a
 * change will no longer read back.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

import java.io.Serializable;

public class PedometerVFAlarm implements Serializable {

    /**
     * Display flag encoded as 0x55 or 0xAA; the second is stored as the signed byte -86.
     */
    public enum PedoVFAlarmDisplayState {
        PedoVFAlarmDisplayStateVisible((byte) 0x55),
        PedoVFAlarmDisplayStateInvisible((byte) 0xAA);

        private byte value;

        PedoVFAlarmDisplayState(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Only 0x55 decodes as Visible; every other byte, including 0x00 and 0xAA, decodes as
         * Invisible, so an unknown code hides rather than shows.
         */
        public static PedoVFAlarmDisplayState stateOf(byte value) {
            if (value == (byte) 0x55) {
                return PedoVFAlarmDisplayStateVisible;
            }
            return PedoVFAlarmDisplayStateInvisible;
        }
    }

    /**
     * Category codes run from 0 to 7 in declaration order.
     */
    public enum PedoVFAlarmType {
        PedoVFAlarmTypeGetup((byte) 0),
        PedoVFAlarmTypeSleep((byte) 1),
        PedoVFAlarmTypeWorkout((byte) 2),
        PedoVFAlarmTypeMedicine((byte) 3),
        PedoVFAlarmTypeAppointment((byte) 4),
        PedoVFAlarmTypeParty((byte) 5),
        PedoVFAlarmTypeMeeting((byte) 6),
        PedoVFAlarmTypeCustom((byte) 7);

        private byte value;

        PedoVFAlarmType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Codes 0 to 6 are matched one by one; 7 and every other byte, such as 8 or -1, fall
         * through to Custom, so Custom is also the catch-all.
         */
        public static PedoVFAlarmType typeOf(byte value) {
            if (value == 0) {
                return PedoVFAlarmTypeGetup;
            }
            if (value == 1) {
                return PedoVFAlarmTypeSleep;
            }
            if (value == 2) {
                return PedoVFAlarmTypeWorkout;
            }
            if (value == 3) {
                return PedoVFAlarmTypeMedicine;
            }
            if (value == 4) {
                return PedoVFAlarmTypeAppointment;
            }
            if (value == 5) {
                return PedoVFAlarmTypeParty;
            }
            if (value == 6) {
                return PedoVFAlarmTypeMeeting;
            }
            return PedoVFAlarmTypeCustom;
        }
    }

    private int index;
    /**
     * Starts as Visible, while type starts null and every int and boolean starts at 0 or false
     * until a setter runs.
     */
    private PedoVFAlarmDisplayState displayState = PedoVFAlarmDisplayState.PedoVFAlarmDisplayStateVisible;
    private PedoVFAlarmType type;
    /**
     * Hour and minute are stored exactly as given; no range check is applied, so a value such as
     * 25 or -1 is kept.
     */
    private int hour;
    private int minute;
    private boolean alarmEnable;
    /**
     * One flag per weekday, all false by default; nothing here ties them to alarmEnable.
     */
    private boolean mondayRepetition;
    private boolean tuesdayRepetition;
    private boolean wednesdayRepetition;
    private boolean thursdayRepetition;
    private boolean fridayRepetition;
    private boolean saturdayRepetition;
    private boolean sundayRepetition;
    /**
     * Kept as whatever int is set, with no unit or range enforced by this class.
     */
    private int duration;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public PedoVFAlarmDisplayState getDisplayState() {
        return displayState;
    }

    public void setDisplayState(PedoVFAlarmDisplayState displayState) {
        this.displayState = displayState;
    }

    public PedoVFAlarmType getType() {
        return type;
    }

    public void setType(PedoVFAlarmType type) {
        this.type = type;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public boolean isMondayRepetition() {
        return mondayRepetition;
    }

    public void setMondayRepetition(boolean mondayRepetition) {
        this.mondayRepetition = mondayRepetition;
    }

    public boolean isTuesdayRepetition() {
        return tuesdayRepetition;
    }

    public void setTuesdayRepetition(boolean tuesdayRepetition) {
        this.tuesdayRepetition = tuesdayRepetition;
    }

    public boolean isWednesdayRepetition() {
        return wednesdayRepetition;
    }

    public void setWednesdayRepetition(boolean wednesdayRepetition) {
        this.wednesdayRepetition = wednesdayRepetition;
    }

    public boolean isThursdayRepetition() {
        return thursdayRepetition;
    }

    public void setThursdayRepetition(boolean thursdayRepetition) {
        this.thursdayRepetition = thursdayRepetition;
    }

    public boolean isFridayRepetition() {
        return fridayRepetition;
    }

    public void setFridayRepetition(boolean fridayRepetition) {
        this.fridayRepetition = fridayRepetition;
    }

    public boolean isSaturdayRepetition() {
        return saturdayRepetition;
    }

    public void setSaturdayRepetition(boolean saturdayRepetition) {
        this.saturdayRepetition = saturdayRepetition;
    }

    public boolean isSundayRepetition() {
        return sundayRepetition;
    }

    public void setSundayRepetition(boolean sundayRepetition) {
        this.sundayRepetition = sundayRepetition;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
