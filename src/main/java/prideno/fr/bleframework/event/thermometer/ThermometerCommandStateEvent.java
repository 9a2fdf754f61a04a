/*
 * Thermometer variant of BLECommandStateEvent that adds no state of its own; both constructors
 * forward their arguments unchanged to the superclass.
 */
package prideno.fr.bleframework.event.thermometer;

import java.util.HashMap;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;

public class ThermometerCommandStateEvent extends BLECommandStateEvent {

    /**
     * Form without a data map, taking an int for the invalid device alongside the command.
     */
    public ThermometerCommandStateEvent(String mac, CommandFactory.BLECommand invalidCommand, int invalidDevice) {
        super(mac, invalidCommand, invalidDevice);
    }

    public ThermometerCommandStateEvent(String mac, CommandFactory.BLECommand command, int state, HashMap<String, Object> data) {
        super(mac, command, state, data);
    }
}
