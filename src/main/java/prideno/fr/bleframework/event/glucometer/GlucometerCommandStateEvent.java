/*
 * Command-state event type for glucometer commands; its one constructor forwards to
 * BLECommandStateEvent without a data map and adds no fields.
 */
package prideno.fr.bleframework.event.glucometer;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;

public class GlucometerCommandStateEvent extends BLECommandStateEvent {

    public GlucometerCommandStateEvent(String mac, CommandFactory.BLECommand command, int commandState) {
        super(mac, command, commandState);
    }
}
