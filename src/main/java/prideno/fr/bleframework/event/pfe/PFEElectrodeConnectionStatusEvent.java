/*
 * Reports for one device MAC whether an electrode is connected; the flag is set once in the
 * constructor and only read afterwards.
 */
package prideno.fr.bleframework.event.pfe;

import prideno.fr.bleframework.event.common.BLEEvent;

public class PFEElectrodeConnectionStatusEvent extends BLEEvent{

    private boolean electrodeConnected;

    public PFEElectrodeConnectionStatusEvent(String mac, boolean electrodeConnected) {
        super(mac);
        this.electrodeConnected = electrodeConnected;
    }

    public boolean isElectrodeConnected() {
        return electrodeConnected;
    }
}
