/*
 * Event telling listeners whether the device with the given mac is reachable, as a single boolean
 * flag.
 */
package prideno.fr.bleframework.event.common;

public class BLEDeviceReachabilityEvent extends BLEEvent {

    private boolean reachable;

    public BLEDeviceReachabilityEvent(String mac, boolean reachable) {
        super(mac);

        this.reachable = reachable;
    }

    public boolean isReachable() {
        return reachable;
    }
}
