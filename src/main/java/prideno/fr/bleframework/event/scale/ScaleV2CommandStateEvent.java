/*
 * Command-state event for V2 scales that passes mac, command and state to BLECommandStateEvent.
 * The constants 501 to 505 are error values for the state argument, naming MAC, profile,
 * profiles-full, no-profile and profile-parameter failures. They are final, unlike the TENS codes.
 */
package prideno.fr.bleframework.event.scale;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;

public class ScaleV2CommandStateEvent extends BLECommandStateEvent {

    public final static int SCALEV2_COMMAND_STATE_MAC_ERROR = 501;
    public final static int SCALEV2_COMMAND_STATE_PROFILE_ERROR = 502;
    public final static int SCALEV2_COMMAND_STATE_PROFILE_FULL_ERROR = 503;
    public final static int SCALEV2_COMMAND_STATE_NO_PROFILE_ERROR = 504;
    public final static int SCALEV2_COMMAND_STATE_PROFILE_PARAM_ERROR = 505;

    public ScaleV2CommandStateEvent(String mac, CommandFactory.BLECommand command, int state) {
        super(mac, command, state);
    }
}
