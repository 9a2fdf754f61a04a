/*
 * Signals an overload condition on a TENS device MAC as a boolean flag.
 */
package prideno.fr.bleframework.event.tens;

import prideno.fr.bleframework.event.common.BLEEvent;

public class TENSOverloadEvent extends BLEEvent {

    private boolean overload;

    /**
     * Leaves overload at Java's default of false.
     */
    public TENSOverloadEvent(String mac) {
        super(mac);
    }

    public TENSOverloadEvent(String mac, boolean overload) {
        super(mac);
        this.overload = overload;
    }

    public boolean isOverload() {
        return overload;
    }
}
