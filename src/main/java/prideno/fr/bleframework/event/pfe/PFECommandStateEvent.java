/*
 * Marks a BLECommandStateEvent as coming from a PFE device; mac, command and state pass unchanged
 * to the parent.
 */
package prideno.fr.bleframework.event.pfe;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;

public class PFECommandStateEvent extends BLECommandStateEvent{

    public PFECommandStateEvent(String mac, CommandFactory.BLECommand command, int state) {
        super(mac, command, state);
    }
}
