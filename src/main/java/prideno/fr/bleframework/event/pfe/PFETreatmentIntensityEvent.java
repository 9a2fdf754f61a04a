/*
 * Carries a treatment intensity for one device MAC; the value is stored unchecked, so any int
 * passes through.
 */
package prideno.fr.bleframework.event.pfe;

import prideno.fr.bleframework.event.common.BLEEvent;

public class PFETreatmentIntensityEvent extends BLEEvent{

    private int intensity;

    public PFETreatmentIntensityEvent(String mac, int intensity) {
        super(mac);
        this.intensity = intensity;
    }


    public int getIntensity() {
        return intensity;
    }
}
