/*
 * Command-state event type for BPM commands; both constructors forward the mac, command, integer
 * state and optional data map unchanged to BLECommandStateEvent and add no fields.
 */
package prideno.fr.bleframework.event.bpm;

import java.util.HashMap;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;

public class BPMCommandStateEvent extends BLECommandStateEvent {

    public BPMCommandStateEvent(String mac, CommandFactory.BLECommand command, int state) {
        super(mac, command, state);
    }

    public BPMCommandStateEvent(String mac, CommandFactory.BLECommand command, int state, HashMap<String, Object> dataHashMap) {
        super(mac, command, state, dataHashMap);
    }
}
