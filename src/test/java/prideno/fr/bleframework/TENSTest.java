/*
 * Checks the TENS command set over a simulated BLE link, where the device's frames arrive on FFFB
 * and commands are written to FFFC. Each test calls connect, invokes a TENS method, compares the
 * frame written to FFFC with link.sent, feeds the device's answer with link.frame and takes the
 * resulting event with link.next. Every frame expected here ends in a check byte equal to the low
 * byte of the sum of the bytes before it: 31 0A is sent as 31 0A 3B, and 3A 01 02 03 0A 14 sums to
 * 5E.
 */
package prideno.fr.bleframework;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import prideno.fr.bleframework.command.CommandFactory.BLECommand;
import prideno.fr.bleframework.data.tens.TENSDeviceStateData;
import prideno.fr.bleframework.data.tens.TENSTreatmentData;
import prideno.fr.bleframework.device.TENS;
import prideno.fr.bleframework.event.tens.TENSCommandStateEvent;
import prideno.fr.bleframework.event.tens.TENSDeviceStateEvent;
import prideno.fr.bleframework.event.tens.TENSGetTreatmentRecordsEvent;
import prideno.fr.bleframework.event.tens.TENSOverloadEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TENSTest {

    private DeviceLink link;
    private TENS tens;

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * Opens a connected link for a device named BW-TS1A and keeps its device as a TENS; every test
     * but labelFollowsTheName starts here.
     */
    private void connect() throws Exception {
        link = DeviceLink.ready("BW-TS1A", new String[]{"FFF0", "FFFB", "FFFC"});
        tens = (TENS) link.device;
    }

    /**
     * The reply's second byte sets the state, as the calls below show: 80 gives 0, 81 the checksum
     * error and 82 the format error.
     */
    private void replied(String reply, BLECommand command, int state) throws Exception {
        link.frame("FFFB", reply);
        TENSCommandStateEvent event = link.next(TENSCommandStateEvent.class);
        assertEquals(command, event.getCommand());
        assertEquals(state, event.getState());
    }

    @Test
    public void treatmentRecordsAreWalkedOneByOne() throws Exception {
        connect();
        tens.getTreatmentRecord();
        // 42 is the command, 01 the record index and 43 the check byte.
        link.sent("FFFC: 42 01 43");
        // After the 80 status, 00 02 matches the two records walked, 01 is this record's index,
        // and 18 03 05 0E 07 is 2024, March 5, 14:07 (0x18 = 24, 0x0E = 14). Then come position 1,
        // program 2, pain level 3, strength 4, duration 5 and review 6.
        link.frame("FFFB", "42 80 00 02 01 18 03 05 0E 07 01 02 03 04 05 06");
        // The library asks for record 2 by itself, with no call from the test.
        link.sent("FFFC: 42 02 44");
        link.frame("FFFB", "42 80 00 02 02 18 0C 1F 08 00 02 03 04 05 06 07");
        TENSGetTreatmentRecordsEvent event = link.next(TENSGetTreatmentRecordsEvent.class);
        assertEquals(0, event.getState());
        ArrayList<TENSTreatmentData> records = event.getTreatments();
        assertEquals(2, records.size());
        TENSTreatmentData first = records.get(0);
        // The frame's month 03 is March, which Calendar numbers 2, and the calendar uses the
        // default time zone, so the decoded timestamp must match both.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7).getTimeInMillis(), first.getTimestamp());
        assertEquals(1, first.getPosition());
        assertEquals(2, first.getProgram());
        assertEquals(3, first.getPainLevel());
        assertEquals(4, first.getEverageStrength());
        assertEquals(5, first.getDuration());
        assertEquals(6, first.getReview());
        assertEquals(new GregorianCalendar(2024, Calendar.DECEMBER, 31, 8, 0).getTimeInMillis(), records.get(1).getTimestamp());

        tens.getTreatmentRecord();
        link.sent("FFFC: 42 01 43");
        // A count of 00 00 ends the walk at once with a null list, not an empty one.
        link.frame("FFFB", "42 80 00 00");
        assertNull(link.next(TENSGetTreatmentRecordsEvent.class).getTreatments());
        tens.getTreatmentRecord();
        link.sent("FFFC: 42 01 43");
        // A bare 81 status ends the walk with the checksum-error state and no list.
        link.frame("FFFB", "42 81");
        event = link.next(TENSGetTreatmentRecordsEvent.class);
        assertEquals(TENSCommandStateEvent.TENS_COMMAND_STATE_CHECKSUM_ERROR, event.getState());
        assertNull(event.getTreatments());
    }

    @Test
    public void deviceStateIsDecoded() throws Exception {
        connect();
        tens.getDeviceState();
        link.sent("FFFC: 43 43");
        link.frame("FFFB", "43 80 00 01 02 0A 05 00 01");
        TENSDeviceStateData state = link.next(TENSDeviceStateEvent.class).getDeviceState();
        assertEquals(1, state.getTreatmentState());
        assertEquals(2, state.getTreatmentProgram());
        assertEquals(10, state.getTreatmentIntensity());
        assertEquals(5, state.getTreatmentElapsedTime());
        assertTrue(state.isOverload());
        assertFalse(state.isLowBatteryLevel());
    }

    @Test
    public void treatmentSettingsAreSentAndAcknowledged() throws Exception {
        connect();
        // Strength 10 goes out as 0A; the setters below use the same code, value, check-byte
        // layout with codes 32 to 37, and true is sent as 01.
        tens.setTreatmentStrength(10);
        link.sent("FFFC: 31 0A 3B");
        replied("31 80", BLECommand.TENS_SET_TREATMENT_STRENGTH, 0);
        tens.setTreatmentDuration(20);
        link.sent("FFFC: 32 14 46");
        replied("32 81", BLECommand.TENS_SET_TREATMENT_DURATION, TENSCommandStateEvent.TENS_COMMAND_STATE_CHECKSUM_ERROR);
        tens.setTreatmentPosition(1);
        link.sent("FFFC: 33 01 34");
        replied("33 82", BLECommand.TENS_SET_TREATMENT_POSITION, TENSCommandStateEvent.TENS_COMMAND_STATE_FORMAT_ERROR);
        tens.setTreatmentProgram(2);
        link.sent("FFFC: 34 02 36");
        replied("34 80", BLECommand.TENS_SET_TREATMENT_PROGRAM, 0);
        tens.setTreatmentPainLevel(3);
        link.sent("FFFC: 35 03 38");
        replied("35 80", BLECommand.TENS_SET_TREATMENT_PAIN_LEVEL, 0);
        tens.setTreatmentSuspension(true);
        link.sent("FFFC: 36 01 37");
        replied("36 80", BLECommand.TENS_SET_TREATMENT_SUSPENSION, 0);
        tens.setTreatmentReview(4);
        link.sent("FFFC: 37 04 3B");
        replied("37 80", BLECommand.TENS_SET_TREATMENT_REVIEW, 0);
    }

    @Test
    public void treatmentIsStartedConfiguredStoppedAndSynchronised() throws Exception {
        connect();
        tens.startTreatment();
        // The start event is expected before any reply is fed; the 39 80 reply that follows is not
        // checked.
        link.sent("FFFC: 39 39");
        assertEquals(BLECommand.TENS_START_TREATMENT, link.next(TENSCommandStateEvent.class).getCommand());
        link.frame("FFFB", "39 80");
        tens.configTreatment(1, 2, 3, 20, 10);
        // 10 (0A) comes before 20 (14), so the fourth and fifth arguments go out in reverse order.
        link.sent("FFFC: 3A 01 02 03 0A 14 5E");
        replied("3A 80", BLECommand.TENS_CONFIG_TREATMENT, 0);

        // No replies are fed to these two settings, yet the stop frame below carries their values.
        tens.setTreatmentStrength(10);
        link.sent("FFFC: 31 0A 3B");
        tens.setTreatmentDuration(20);
        link.sent("FFFC: 32 14 46");
        tens.stopTreatment();
        // Stop sends the strength 0A and duration 14 set just before: 3B + 0A + 14 = 59.
        link.sent("FFFC: 3B 0A 14 59");
        replied("3B 80", BLECommand.TENS_STOP_TREATMENT, 0);
        tens.clearTreatmentRecord();
        link.sent("FFFC: 38 38");
        replied("38 80", BLECommand.TENS_CLEAN_TREATMENT_RECORD, 0);
        tens.synchronyWave();
        link.sent("FFFC: 3C 3C");
        replied("3C 80", BLECommand.TENS_SYNCHRONY_WAVE, 0);
    }

    @Test
    public void overloadIsAcknowledged() throws Exception {
        connect();
        // The device sends 55 02 unasked; the library echoes it with a check byte and reports
        // overload.
        link.frame("FFFB", "55 02");
        link.sent("FFFC: 55 02 57");
        assertTrue(link.next(TENSOverloadEvent.class).isOverload());
        // 55 01 is answered with 55 00 55, not with an echo, and the 55 80 after it must cause
        // neither an event nor a write.
        link.frame("FFFB", "55 01");
        link.sent("FFFC: 55 00 55");
        link.frame("FFFB", "55 80");
        assertTrue(link.quiet());
        assertFalse(link.peripheral.hasWrite());
    }

    @Test
    public void labelFollowsTheName() throws Exception {
        // Built with the constructor rather than ready, since only the name matters here; the
        // label is the name's last letter.
        link = new DeviceLink("BW_TS1B");
        assertEquals("B", ((TENS) link.device).getLabel());
        link.close();
        link = new DeviceLink("BW_TS1A");
        assertEquals("A", ((TENS) link.device).getLabel());
        // Once the label has been read, it stays A after the device name is set to null.
        shadowOf(link.peripheral.getDevice()).setName(null);
        assertEquals("A", ((TENS) link.device).getLabel());
    }
}
