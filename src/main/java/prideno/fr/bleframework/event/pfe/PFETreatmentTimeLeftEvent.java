/*
 * Carries the remaining treatment time for one device MAC as a raw int, stored exactly as passed
 * in.
 */
package prideno.fr.bleframework.event.pfe;

import prideno.fr.bleframework.event.common.BLEEvent;

public class PFETreatmentTimeLeftEvent extends BLEEvent{

    private int timeLeft;

    public PFETreatmentTimeLeftEvent(String mac, int timeLeft) {
        super(mac);
        this.timeLeft = timeLeft;
    }


    public int getTimeLeft() {
        return timeLeft;
    }
}
