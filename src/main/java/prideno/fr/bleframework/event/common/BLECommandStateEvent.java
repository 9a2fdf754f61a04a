/*
 * Base event reporting how a command sent to a device ended, as the command plus an integer state,
 * optionally with a data map.
 */
package prideno.fr.bleframework.event.common;

import java.util.HashMap;

import prideno.fr.bleframework.command.CommandFactory;

public class BLECommandStateEvent extends BLEEvent {

    //COMMAND STATE
    public static final int COMMAND_STATE_OK = 0;
    public static final int COMMAND_STATE_KO = 1;

    /**
     * Offsets are spaced 100 apart, from 100 to 1100, leaving 0 and 1 for the generic states; for
     * example 200 + 3 = 203 stays inside the BPM block as long as the added value stays below 100.
     */
    public static final int THERMOMETER_COMMAND_STATE_OFFSET = 100;
    public static final int BPM_COMMAND_STATE_OFFSET = 200;
    public static final int PEDOMETER_COMMAND_STATE_OFFSET = 300;
    public static final int SCALE_COMMAND_STATE_OFFSET = 400;
    public static final int SCALE_V2_COMMAND_STATE_OFFSET = 500;
    public static final int BABY_SCALE_COMMAND_STATE_OFFSET = 600;
    public static final int OXIMETER_COMMAND_STATE_OFFSET = 700;
    public static final int GLUCOMETER_COMMAND_STATE_OFFSET = 800;
    public static final int TENS_COMMAND_STATE_OFFSET = 900;
    public static final int ECG_COMMAND_STATE_OFFSET = 1000;
    public static final int PFE_COMMAND_STATE_OFFSET = 1100;

    private CommandFactory.BLECommand command;
    /**
     * Plain int rather than an enum, so any value is accepted; it is never checked against the
     * constants above.
     */
    private int state;

    public BLECommandStateEvent(String mac, CommandFactory.BLECommand command, int state) {
        super(mac);
        this.command = command;
        this.state = state;
    }

    public BLECommandStateEvent(String mac, CommandFactory.BLECommand command, int state, HashMap<String, Object> dataHashMap) {
        super(mac, dataHashMap);
        this.command = command;
        this.state = state;
    }

    public CommandFactory.BLECommand getCommand() {
        return command;
    }

    public int getState() {
        return state;
    }
}
