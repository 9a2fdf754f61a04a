/*
 * Returns the measurements tied to one V2 scale profile as the outcome of a command. Command,
 * state and profile travel through ScaleV2ProfileOperationEvent, and this class adds the list of
 * readings.
 */
package prideno.fr.bleframework.event.scale;

import java.util.ArrayList;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.scale.ScaleV2MeasurementData;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;

public class ScaleV2MeasurementsEvent extends ScaleV2ProfileOperationEvent {


    private ArrayList<ScaleV2MeasurementData> measurements;


    /**
     * Leaves measurements null, so getMeasurements returns null for events built this way.
     */
    public ScaleV2MeasurementsEvent(String mac, CommandFactory.BLECommand command, int state, ScaleV2ProfileData profile) {
        super(mac, command, state, profile);
    }

    public ScaleV2MeasurementsEvent(String mac, CommandFactory.BLECommand command, int state, ScaleV2ProfileData profile, ArrayList<ScaleV2MeasurementData> measurements) {
        super(mac, command, state,  profile);
        this.measurements = measurements;
    }


    public ArrayList<ScaleV2MeasurementData> getMeasurements() {
        return measurements;
    }
}
