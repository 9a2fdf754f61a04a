/*
 * Reports treatment progress for one device MAC as a current phase out of a total phase count.
 */
package prideno.fr.bleframework.event.pfe;

import prideno.fr.bleframework.event.common.BLEEvent;

public class PFETreatmentPhaseEvent extends BLEEvent{

    private int totalPhase;
    private int currentPhase;


    /**
     * Neither value is validated, so currentPhase may exceed totalPhase.
     */
    public PFETreatmentPhaseEvent(String mac, int totalPhase, int currentPhase) {
        super(mac);
        this.totalPhase = totalPhase;
        this.currentPhase = currentPhase;

    }

    public int getTotalPhase() {
        return totalPhase;
    }

    public int getCurrentPhase() {
        return currentPhase;
    }
}
