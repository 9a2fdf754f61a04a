/*
 * Event carrying a BPMDeviceInfo for one device, identified by its mac.
 */
package prideno.fr.bleframework.event.bpm;

import prideno.fr.bleframework.data.bpm.BPMDeviceInfo;
import prideno.fr.bleframework.event.common.BLEEvent;

public class BPMDeviceInfoEvent extends BLEEvent {

    private BPMDeviceInfo deviceInfo;

    /**
     * Leaves deviceInfo null, so getDeviceInfo returns null for events built this way.
     */
    public BPMDeviceInfoEvent(String mac) {
        super(mac);
    }

    public BPMDeviceInfoEvent(String mac, BPMDeviceInfo deviceInfo) {
        super(mac);

        this.deviceInfo = deviceInfo;
    }

    public BPMDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
