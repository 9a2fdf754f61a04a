/*
 * Delivers a single ScaleV2MeasurementData for one scale MAC as a plain BLEEvent, rather than as a
 * command-state result like ScaleV2MeasurementsEvent.
 */
package prideno.fr.bleframework.event.scale;

import prideno.fr.bleframework.data.scale.ScaleV2MeasurementData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class ScaleV2MeasurementEvent extends BLEEvent {


    private ScaleV2MeasurementData measurement;

    public ScaleV2MeasurementEvent(String mac, ScaleV2MeasurementData measurement) {
        super(mac);
        this.measurement = measurement;
    }

    public ScaleV2MeasurementData getMeasurement() {
        return measurement;
    }
}
