/*
 * Command-state event that also carries the SerialNumber read from the device.
 */
package prideno.fr.bleframework.event.common;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.SerialNumber;

public class SerialNumberEvent extends BLECommandStateEvent {

    private SerialNumber serialNumber;

    /**
     * Has no data-map variant, so getDataHashMap always returns null for these events.
     */
    public SerialNumberEvent(String mac, CommandFactory.BLECommand command, int state, SerialNumber serialNumber) {
        super(mac, command, state);
        this.serialNumber = serialNumber;
    }

    public SerialNumber getSerialNumber() {
        return serialNumber;
    }
}
