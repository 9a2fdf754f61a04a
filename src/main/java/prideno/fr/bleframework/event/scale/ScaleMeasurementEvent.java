/*
 * Delivers one ScaleMeasurementData reading for a scale identified by MAC; the MAC is passed
 * separately rather than read from the measurement.
 */
package prideno.fr.bleframework.event.scale;

import prideno.fr.bleframework.data.scale.ScaleMeasurementData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class ScaleMeasurementEvent extends BLEEvent {


    private ScaleMeasurementData measurement;

    public ScaleMeasurementEvent(String mac, ScaleMeasurementData measurement) {
        super(mac);
        this.measurement = measurement;
    }

    public ScaleMeasurementData getMeasurement() {
        return measurement;
    }
}
