/*
 * Reports a battery level for one device MAC; the int is stored as given, with no range check or
 * scaling.
 */
package prideno.fr.bleframework.event.pfe;

import prideno.fr.bleframework.event.common.BLEEvent;

public class PFEBatteryLevelEvent extends BLEEvent{

    private int batteryLevel;

    public PFEBatteryLevelEvent(String mac, int batteryLevel) {
        super(mac);
        this.batteryLevel = batteryLevel;
    }


    public int getBatteryLevel() {
        return batteryLevel;
    }
}
