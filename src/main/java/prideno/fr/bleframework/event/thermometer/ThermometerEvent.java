/*
 * Wraps one ThermometerData reading as a BLE event keyed by a device MAC address; the event stores
 * only a reference to the data, which can be replaced after construction.
 */
package prideno.fr.bleframework.event.thermometer;

import prideno.fr.bleframework.data.thermometer.ThermometerData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class ThermometerEvent extends BLEEvent {
    private ThermometerData thermometerData;

    public ThermometerEvent(String mac, ThermometerData thermometerData) {
        super(mac);
        this.thermometerData = thermometerData;
    }

    /**
     * Takes the MAC from the data itself, so thermometerData must not be null here.
     */
    public ThermometerEvent(ThermometerData thermometerData) {
        super(thermometerData.getMac());
        this.thermometerData = thermometerData;
    }

    public ThermometerData getThermometerData() {
        return thermometerData;
    }

    public void setThermometerData(ThermometerData thermometerData) {
        this.thermometerData = thermometerData;
    }
}
