/*
 * Carries one Kegel treatment state for a device MAC: a vibrating flag and a cycle number, both
 * fixed at construction with no setters.
 */
package prideno.fr.bleframework.event.pfe;

import prideno.fr.bleframework.event.common.BLEEvent;

public class KegelTreatmentStateEvent extends BLEEvent{

    private boolean vibrating;
    private int cycle;

    public KegelTreatmentStateEvent(String mac, boolean vibrating, int cycle) {
        super(mac);
        this.vibrating = vibrating;
        this.cycle = cycle;
    }

    public boolean isVibrating() {
        return vibrating;
    }

    public int getCycle() {
        return cycle;
    }


}
