/*
 * Holds one sedentary-alarm setting: a start time and end time as separate hour and minute values,
 * an interval, an on/off flag and one repeat flag for each weekday. It is a plain mutable holder,
 * so callers fill it through the setters and read it back through the getters. Nothing is checked
 * or derived between fields. toString renders every field on a single line for logging.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

import java.util.Locale;

public class PedometerVFSedentaryAlarm {
    /**
     * Times are kept as raw ints with no range check, so an hour of 25 or a minute of -1 is stored
     * as given. A field never set stays 0, so a fresh object reads as 0:0 to 0:0 with interval 0.
     */
    private int startHour, startMinute, endHour, endMinute, interval;
    /**
     * Every flag starts false. The seven day flags are independent of each other and of
     * alarmEnable.
     */
    private boolean alarmEnable, mondayRepetition, tuesdayRepetition, wednesdayRepetition,
    thursdayRepetition, fridayRepetition, saturdayRepetition, sundayRepetition;

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public boolean isMondayRepetition() {
        return mondayRepetition;
    }

    public boolean isTuesdayRepetition() {
        return tuesdayRepetition;
    }

    public boolean isWednesdayRepetition() {
        return wednesdayRepetition;
    }

    public boolean isThursdayRepetition() {
        return thursdayRepetition;
    }

    public boolean isFridayRepetition() {
        return fridayRepetition;
    }

    public boolean isSaturdayRepetition() {
        return saturdayRepetition;
    }

    public boolean isSundayRepetition() {
        return sundayRepetition;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Only this field is set here, so the alarm can be enabled while no day flag is set, or
     * disabled while days remain selected.
     */
    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public void setMondayRepetition(boolean mondayRepetition) {
        this.mondayRepetition = mondayRepetition;
    }

    public void setTuesdayRepetition(boolean tuesdayRepetition) {
        this.tuesdayRepetition = tuesdayRepetition;
    }

    public void setWednesdayRepetition(boolean wednesdayRepetition) {
        this.wednesdayRepetition = wednesdayRepetition;
    }

    public void setThursdayRepetition(boolean thursdayRepetition) {
        this.thursdayRepetition = thursdayRepetition;
    }

    public void setFridayRepetition(boolean fridayRepetition) {
        this.fridayRepetition = fridayRepetition;
    }

    public void setSaturdayRepetition(boolean saturdayRepetition) {
        this.saturdayRepetition = saturdayRepetition;
    }

    public void setSundayRepetition(boolean sundayRepetition) {
        this.sundayRepetition = sundayRepetition;
    }

    /**
     * Minutes are not zero-padded. For example, start 9:05, end 17:30, interval 60, enabled,
     * Monday to Friday set gives "[9:5]->[17:30]: 60 [true](true true true true true false
     * false)".
     */
    @Override
    public String toString()
    {
        // The day flags are printed in Monday-to-Sunday order. The default locale decides the
        // digit characters used for %d, so output can differ between devices.
        return String.format(Locale.getDefault(), "[%d:%d]->[%d:%d]: %d [%s](%s %s %s %s %s %s %s)",
                startHour, startMinute, endHour, endMinute, interval, alarmEnable ? "true" : "false",
                mondayRepetition ? "true" : "false", tuesdayRepetition ? "true" : "false", wednesdayRepetition ? "true" : "false",
                thursdayRepetition ? "true" : "false", fridayRepetition ? "true" : "false", saturdayRepetition ? "true" : "false",
                sundayRepetition ? "true" : "false");
    }
}
