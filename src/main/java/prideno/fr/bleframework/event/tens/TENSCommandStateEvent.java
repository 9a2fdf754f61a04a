/*
 * Command-state event for TENS devices that passes mac, command and commandState straight to
 * BLECommandStateEvent, adding the error values 901 (checksum) and 902 (format) for that state.
 */
package prideno.fr.bleframework.event.tens;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;

public class TENSCommandStateEvent extends BLECommandStateEvent {

    public static int TENS_COMMAND_STATE_CHECKSUM_ERROR = 901;
    public static int TENS_COMMAND_STATE_FORMAT_ERROR = 902;

    public TENSCommandStateEvent(String mac, CommandFactory.BLECommand command, int commandState) {
        super(mac, command, commandState);
    }
}
