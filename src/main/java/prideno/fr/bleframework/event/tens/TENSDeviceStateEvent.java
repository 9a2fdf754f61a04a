/*
 * Wraps a TENSDeviceStateData snapshot in a BLEEvent, taking the MAC from the data itself, so a
 * null argument throws before assignment.
 */
package prideno.fr.bleframework.event.tens;

import prideno.fr.bleframework.data.tens.TENSDeviceStateData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class TENSDeviceStateEvent extends BLEEvent {


    private TENSDeviceStateData deviceState;

    public TENSDeviceStateEvent(TENSDeviceStateData data) {
        super(data.getMac());
        deviceState = data;
    }

    public TENSDeviceStateData getDeviceState() {
        return deviceState;
    }
}
