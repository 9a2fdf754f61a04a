/*
 * Checks that CommandFactory builds the byte packet for a command from its name and parameter map,
 * and returns null for a command it has no packet for or for no command at all.
 */
package prideno.fr.bleframework;

import org.junit.Test;

import java.util.HashMap;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.CommandFactory.BLECommand;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static standin.StandInPeripheral.hex;

public class CommandFactoryTest {

    @Test
    public void buildsPacketsByNameAndNullWithoutBranch() {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(CommandFactory.COMMAND_PARAMETER_UNIT, 5);
        // The TENS packet ends with the sum of the bytes before it: 0x31 + 0x05 = 0x36.
        assertEquals("31 05 36", hex(CommandFactory.getCommand(BLECommand.TENS_SET_TREATMENT_STRENGTH, parameter)));
        assertEquals("01", hex(CommandFactory.getCommand(BLECommand.BPM_LAUNCH, null)));
        assertEquals("AA 55 03 B1", hex(CommandFactory.getCommand(BLECommand.OXIMETER_INITIAL, null)));

        parameter.put(CommandFactory.COMMAND_PARAMETER_UNIT, 2);
        parameter.put(CommandFactory.COMMAND_PARAMETER_MAC, "AA:BB:CC:DD:EE:0F");
        parameter.put(CommandFactory.COMMAND_PARAMETER_PROFILE, new ScaleV2ProfileData("AA:BB:CC:DD:EE:0F", 0, 3, true, 170, 30, 1));
        // The MAC becomes six raw bytes, 170 and 30 from the profile appear as AA and 1E, and the
        // unit 2 closes the packet.
        assertEquals("09 0F 07 A5 AA BB CC DD EE 0F 03 AA 1E 01 02",
                hex(CommandFactory.getCommand(BLECommand.SCALE_V2_CHOOSE_PROFILE, parameter)));

        assertNull(CommandFactory.getCommand(BLECommand.BPM_STOP_OR_TURN_OFF, null));
        assertNull(CommandFactory.getCommand(BLECommand.PEDOMETER_SET_DEVICE_ID, parameter));
        assertNull(CommandFactory.getCommand(null, null));
    }
}
