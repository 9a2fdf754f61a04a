/*
 * Glucometer command-state event carrying one measurement together with the command that produced
 * it and how that command ended.
 */
package prideno.fr.bleframework.event.glucometer;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.glucometer.GlucometerMeasurementData;

public class GlucometerMeasurementEvent extends GlucometerCommandStateEvent {

    private GlucometerMeasurementData measurementData;

    /**
     * The mac is taken from measurementData, so it must not be null; getDataHashMap stays null
     * because no data map is passed up.
     */
    public GlucometerMeasurementEvent(CommandFactory.BLECommand command, int state, GlucometerMeasurementData measurementData) {
        super(measurementData.getMac(), command, state);
        this.measurementData = measurementData;
    }

    public GlucometerMeasurementData getMeasurementData() {
        return measurementData;
    }
}
