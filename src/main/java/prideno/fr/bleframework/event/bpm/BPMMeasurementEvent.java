/*
 * Event wrapping one BPMData reading, whose reference can be replaced after construction.
 */
package prideno.fr.bleframework.event.bpm;

import prideno.fr.bleframework.data.bpm.BPMData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class BPMMeasurementEvent extends BLEEvent {

    /**
     * Package-private, so code in this package can also replace it directly.
     */
    BPMData bpmData;

    public BPMMeasurementEvent(String mac, BPMData bpmData) {
        super(mac);
        this.bpmData = bpmData;
    }

    /**
     * Takes the mac from the data itself, so bpmData must not be null here or the getMac call
     * throws NullPointerException.
     */
    public BPMMeasurementEvent(BPMData bpmData) {
        super(bpmData.getMac());
        this.bpmData = bpmData;
    }

    public BPMData getBpmData() {
        return bpmData;
    }

    public void setBpmData(BPMData bpmData) {
        this.bpmData = bpmData;
    }
}
