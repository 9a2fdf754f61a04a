/*
 * Holds one recorded TENS treatment session: the caller supplies the device address, timestamp and
 * all six values, and each getter returns its field exactly as given.
 */
package prideno.fr.bleframework.data.tens;

import prideno.fr.bleframework.data.GenericDeviceData;

public class TENSTreatmentData extends GenericDeviceData {

    private int position;
    private int program;
    private int painLevel;
    private int everageStrength;
    private int duration;
    private int review;

    /**
     * No range checks are made; painLevel, review and the other values are stored unchanged, with
     * the timestamp supplied by the caller.
     */
    public TENSTreatmentData(String macAddress, long timeStamp, int position, int program, int painLevel, int everageStrength, int duration, int review) {
        super(macAddress, timeStamp);
        this.position = position;
        this.program = program;
        this.painLevel = painLevel;
        this.everageStrength = everageStrength;
        this.duration = duration;
        this.review = review;
    }

    public int getPosition() {
        return position;
    }

    public int getProgram() {
        return program;
    }

    public int getPainLevel() {
        return painLevel;
    }

    public int getEverageStrength() {
        return everageStrength;
    }

    public int getDuration() {
        return duration;
    }

    public int getReview() {
        return review;
    }

}
