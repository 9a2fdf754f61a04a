/*
 * Groups one day's heart-rate record: date parts, an offset, threshold values with matching
 * durations, two size counts and a list of PedometerVFHRItem entries. Every field is set and read
 * independently; the class does no parsing and derives nothing, so the counts are not computed
 * from the list.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

import java.util.ArrayList;

public class PedometerVFHRData {

    /**
     * Year, month and day are kept as separate ints with no calendar validation, so a month of 13
     * is stored as is.
     */
    private int year;
    private int month;
    private int day;
    private int offset;
    private int silenceHR;
    /**
     * Each threshold pairs with the duration field of the same prefix; setting one does not update
     * the other.
     */
    private int burnFatThreshold;
    private int aerobicThreshold;
    private int limitThreshold;
    private int burnFatDuration;
    private int aerobicDuration;
    private int limitDuration;
    /**
     * hrItemSize and packetSize are stored as given; if hrItems holds 10 entries, hrItemSize still
     * reports whatever was last set, 0 by default.
     */
    private int hrItemSize;
    private int packetSize;

    /**
     * Null until setHrItems runs, so getHrItems returns null on a fresh instance.
     */
    private ArrayList<PedometerVFHRItem> hrItems;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSilenceHR() {
        return silenceHR;
    }

    public void setSilenceHR(int silenceHR) {
        this.silenceHR = silenceHR;
    }

    public int getBurnFatThreshold() {
        return burnFatThreshold;
    }

    public void setBurnFatThreshold(int burnFatThreshold) {
        this.burnFatThreshold = burnFatThreshold;
    }

    public int getAerobicThreshold() {
        return aerobicThreshold;
    }

    public void setAerobicThreshold(int aerobicThreshold) {
        this.aerobicThreshold = aerobicThreshold;
    }

    public int getLimitThreshold() {
        return limitThreshold;
    }

    public void setLimitThreshold(int limitThreshold) {
        this.limitThreshold = limitThreshold;
    }

    public int getBurnFatDuration() {
        return burnFatDuration;
    }

    public void setBurnFatDuration(int burnFatDuration) {
        this.burnFatDuration = burnFatDuration;
    }

    public int getAerobicDuration() {
        return aerobicDuration;
    }

    public void setAerobicDuration(int aerobicDuration) {
        this.aerobicDuration = aerobicDuration;
    }

    public int getLimitDuration() {
        return limitDuration;
    }

    public void setLimitDuration(int limitDuration) {
        this.limitDuration = limitDuration;
    }

    public int getHrItemSize() {
        return hrItemSize;
    }

    public void setHrItemSize(int hrItemSize) {
        this.hrItemSize = hrItemSize;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * object's items.
     */
    public ArrayList<PedometerVFHRItem> getHrItems() {
        return hrItems;
    }

    public void setHrItems(ArrayList<PedometerVFHRItem> hrItems) {
        this.hrItems = hrItems;
    }
}
