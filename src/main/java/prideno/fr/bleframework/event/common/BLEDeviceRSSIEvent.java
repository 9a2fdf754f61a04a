/*
 * Event reporting a received signal strength (rssi) reading for the device with the given mac.
 */
package prideno.fr.bleframework.event.common;

public class BLEDeviceRSSIEvent extends BLEEvent {

    private int rssi;

    public BLEDeviceRSSIEvent(String mac, int rssi) {
        super(mac);
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }
}
