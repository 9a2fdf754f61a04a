/*
 * Holds one snapshot of a TENS unit's reported treatment state. The constructor captures all six
 * values and timestamps the record itself. There are no setters, so the values only change through
 * the constructor.
 */
package prideno.fr.bleframework.data.tens;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import prideno.fr.bleframework.data.GenericDeviceData;

public class TENSDeviceStateData extends GenericDeviceData {

    /**
     * Treatment state codes meant for treatmentState; the constructor does not check the value
     * passed against them.
     */
    public static final int TREATMENT_SUSPENDED = 1;
    public static final int TREATMENT_STOPPED = 2;
    public static final int TREATMENT_IN_PROGRESS = 3;

    private int treatmentState;
    private int treatmentProgram;
    private int treatmentIntensity;
    private boolean overload;
    private boolean lowBatteryLevel;
    private int treatmentElapsedTime;

    /**
     * Unlike TENSTreatmentData, which takes a timestamp, this stamps itself with
     * System.currentTimeMillis(), so the time is when the object is built, not when the device
     * reported it.
     */
    public TENSDeviceStateData(String macAddress, int treatmentState, int treatmentProgram, int treatmentIntensity
            , boolean overload, boolean lowBatteryLevel, int treatmentElapsedTime) {
        super(macAddress, System.currentTimeMillis());
        this.treatmentState = treatmentState;
        this.treatmentProgram = treatmentProgram;
        this.treatmentIntensity = treatmentIntensity;
        this.overload = overload;
        this.lowBatteryLevel = lowBatteryLevel;
        this.treatmentElapsedTime = treatmentElapsedTime;
    }

    public int getTreatmentState() {
        return treatmentState;
    }

    public int getTreatmentProgram() {
        return treatmentProgram;
    }

    public int getTreatmentIntensity() {
        return treatmentIntensity;
    }

    public boolean isOverload() {
        return overload;
    }

    public boolean isLowBatteryLevel() {
        return lowBatteryLevel;
    }

    public int getTreatmentElapsedTime() {
        return treatmentElapsedTime;
    }

    @Override
    public String toString() {
        // treatmentState prints as its raw number through %s. For example, state 3, program 2 and
        // intensity 5 give "3 program 2 intensity 5 overload false ...".
        return String.format(Locale.getDefault(),
                "%s program %d intensity %d overload %s low battery level %s elapsed time %d", treatmentState, treatmentProgram, treatmentIntensity, overload, lowBatteryLevel, treatmentElapsedTime);
    }

    /**
     * Source-only marker with no members, so nothing of it remains in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TreatmentState
    {
    }

}
