/*
 * Robolectric tests of the PFE device: reads, writes and notifications on its characteristics, and
 * the events and callbacks they produce. Reads are answered by preloading values on the peripheral
 * through answer or answerReads before the provider command runs; writes are checked with
 * link.sent, and each write's outcome is read as a PFECommandStateEvent through state. In the
 * program tests the expected state is 0 when the preloaded read agrees with the request and 1 when
 * it does not, as with answer 3 after program 3 versus answer 9 after program 2.
 */
package prideno.fr.bleframework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prideno.fr.bleframework.command.CommandFactory.BLECommand;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.device.pfe.PFE;
import prideno.fr.bleframework.device.pfe.PFECommandProvider;
import prideno.fr.bleframework.device.pfe.PFEGATTCallBack;
import prideno.fr.bleframework.event.common.SerialNumberEvent;
import prideno.fr.bleframework.event.pfe.KegelTreatmentStateEvent;
import prideno.fr.bleframework.event.pfe.PFEBatteryLevelEvent;
import prideno.fr.bleframework.event.pfe.PFECommandStateEvent;
import prideno.fr.bleframework.event.pfe.PFEElectrodeConnectionStatusEvent;
import prideno.fr.bleframework.event.pfe.PFETreatmentIntensityEvent;
import prideno.fr.bleframework.event.pfe.PFETreatmentPhaseEvent;
import prideno.fr.bleframework.event.pfe.PFETreatmentTimeLeftEvent;
import prideno.fr.bleframework.event.pfe.PFEWaveformOutputPhaseEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PFETest {

    private DeviceLink link;
    private PFE pfe;
    private PFECommandProvider provider;

    @Before
    public void connect() throws Exception {
        link = new DeviceLink("BW-PFX1");
        pfe = (PFE) link.device;
        pfe.setPfeGattCallBack(new PFEGATTCallBack() {
            public void onSetIntensity() { link.call("onSetIntensity"); }
            public void onGetBatteryLevel() { link.call("onGetBatteryLevel"); }
            public void onSetVibrationProgram() { link.call("onSetVibrationProgram"); }
            public void onSetVibration() { link.call("onSetVibration"); }
            public void onGetSerialNumber(String number) { link.call("onGetSerialNumber", number); }
        });
        // 180A holds 2A25, which the serial-number read uses; the two 646687 groups hold the
        // characteristics the other tests read, write and notify.
        link.connect(new String[]{"180A", "2A25"},
                new String[]{"646687FB", "64668731", "64668732", "64668733", "64668734", "64668735", "64668736", "6466873A",
                        "6466873B", "6466873C", "6466873D", "64668745", "64668747", "64668748"},
                new String[]{"646687FC", "646687A0", "646687A1", "646687A2", "646687A4"});
        // Taken after connect, once the device is ready; every command in the tests goes through
        // this provider.
        provider = pfe.getCommandProvider();
    }

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * Values are narrowed to bytes; the tests put the characteristic's own last byte first, as
     * 0x35 for 64668735, then the payload.
     */
    private void answer(String characteristic, int... value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            bytes[i] = (byte) value[i];
        }
        // Every test calls this before the provider command whose read it answers.
        link.peripheral.answerReads(characteristic, bytes);
    }

    private void state(BLECommand command, int state) throws InterruptedException {
        // Takes the next command state event, skipping other event types, and fails if its command
        // or state differs.
        PFECommandStateEvent event = link.next(PFECommandStateEvent.class);
        assertEquals(command, event.getCommand());
        assertEquals(state, event.getState());
    }

    @Test
    public void serialNumberIsRead() throws Exception {
        // The number is answered as ASCII text; it reaches both a SerialNumberEvent with parsed
        // year, month and device number and the callback with the raw string.
        link.peripheral.answerReads("2A25", "00000000000167968773".getBytes("US-ASCII"));
        provider.getSN();
        SerialNumberEvent event = link.next(SerialNumberEvent.class);
        assertEquals(BLECommand.PFE_GET_SN, event.getCommand());
        SerialNumber serialNumber = event.getSerialNumber();
        assertEquals(10, serialNumber.getYear());
        assertEquals(3, serialNumber.getMonth());
        assertEquals(5, serialNumber.getDeviceNumber());
        assertEquals("00000000000167968773", link.called("onGetSerialNumber")[1]);
    }

    @Test
    public void batteryLevelAndIntensityAreRead() throws Exception {
        // The event and the callback sit in separate queues, so checking one before the other does
        // not test their order.
        answer("64668735", 0x35, 80);
        provider.getBatteryLevel();
        assertEquals(80, link.next(PFEBatteryLevelEvent.class).getBatteryLevel());
        link.called("onGetBatteryLevel");
        answer("64668733", 0x33, 5);
        provider.getESTreatmentIntensity();
        assertEquals(5, link.next(PFETreatmentIntensityEvent.class).getIntensity());
        link.called("onSetIntensity");
        // Reading the intensity also fires onSetIntensity and updates the device's current
        // intensity.
        assertEquals(5, pfe.getCurrentESIntensity());
    }

    @Test
    public void intensityStepsAreCheckedAgainstTheDevice() throws Exception {
        answer("6466873D", 0x3D, 3);
        provider.setESTreatmentProgram(3);
        // The program byte is written as is; the read then answers 3, matching the request, and
        // the state is 0.
        link.sent("6466873D: 03");
        state(BLECommand.PFE_ES_SET_TREATMENT_PROGRAM, 0);

        answer("6466873A", 0x3A, 1);
        provider.increaseESTreatmentIntensity();
        // The trailing 03 matches the program set just above; the leading 01 is written for every
        // step command here.
        link.sent("6466873A: 01 03");
        state(BLECommand.PFE_ES_INCREASE_TREATMENT_INTENSITY, 0);
        link.called("onSetIntensity");
        // The read still answers 1, so the repeated increase is expected to end with state 1.
        provider.increaseESTreatmentIntensity();
        link.sent("6466873A: 01 03");
        state(BLECommand.PFE_ES_INCREASE_TREATMENT_INTENSITY, 1);

        answer("6466873B", 0x3B, 0);
        // Answering 0 to the decrease gives state 0 and an onSetIntensity.
        provider.decreaseESTreatmentIntensity();
        link.sent("6466873B: 01 03");
        state(BLECommand.PFE_ES_DECREASE_TREATMENT_INTENSITY, 0);
        link.called("onSetIntensity");

        answer("6466873C", 0x3C, 2);
        provider.cleanESTreatmentIntensity();
        link.sent("6466873C: 01 03");
        // Answering 2 makes the clean end with state 1, and quiet() confirms no further event was
        // posted.
        state(BLECommand.PFE_ES_CLEAN_TREATMENT_INTENSITY, 1);
        assertTrue(link.quiet());
    }

    @Test
    public void programsAndSuspensionAreCheckedAgainstTheDevice() throws Exception {
        answer("6466873D", 0x3D, 9);
        provider.setESTreatmentProgram(2);
        link.sent("6466873D: 02");
        // The read answers 9 for a requested 2, so the state is 1.
        state(BLECommand.PFE_ES_SET_TREATMENT_PROGRAM, 1);

        answer("64668745", 0x45, 8);
        provider.setCustomESProgram(8, 30, 50, 0, 250, 250, 2, 5, 2, 10);
        // The custom program id 8 is written second; the read answers 8, giving state 0 and 8 as
        // the current ES program.
        link.sent("64668745: 02 08 11 1E 1E 32 00 00 FA 00 FA 02 05 02 0A");
        state(BLECommand.PFE_ES_SET_CUSTOM_PROGRAM, 0);
        assertEquals(8, pfe.getCurrentESProgram());

        answer("64668748", 0x48, 1);
        provider.setESTreatmentSuspension(true);
        // The trailing 08 is the custom program accepted above; suspension true writes 01 and
        // false writes 00.
        link.sent("64668748: 01 08");
        state(BLECommand.PFE_ES_SET_TREATMENT_SUSPENSION, 0);
        provider.setESTreatmentSuspension(false);
        link.sent("64668748: 00 08");
        // With the read still answering 1, un-suspending ends with state 1 and
        // isEsTreatmentSuspension stays true.
        state(BLECommand.PFE_ES_SET_TREATMENT_SUSPENSION, 1);
        assertTrue(pfe.isEsTreatmentSuspension());
    }

    @Test
    public void vibrationProgramsAndIntensity() throws Exception {
        answer("646687A0", 0xA0, 12);
        provider.setCustomKegelProgram(12, 5000, 3000, 10);
        // Durations go out as two big-endian bytes, 5000 as 13 88 and 3000 as 0B B8, with 12 first
        // and 10 last.
        link.sent("646687A0: 0C 13 88 0B B8 0A");
        state(BLECommand.PFE_SET_CUSTOM_KEGEL_PROGRAM, 0);
        link.called("onSetVibrationProgram");

        answer("646687A1", 0xA1, 9);
        provider.setMassageProgram(2);
        link.sent("646687A1: 02");
        // The read answers 9 for massage program 2, so the state is 1.
        state(BLECommand.PFE_SET_MASSAGE_PROGRAM, 1);

        answer("646687A2", 0xA2, 4);
        provider.setVibrationIntensity(4);
        // The trailing 0C is the kegel program 12 set above.
        link.sent("646687A2: 04 0C");
        state(BLECommand.PFE_SET_VIBRATION_INTENSITY, 0);
        link.called("onSetVibration");
        assertEquals(4, pfe.getCurrentVibrationIntensity());
        assertTrue(link.quiet());
    }

    @Test
    public void notificationsGiveTheirEvents() throws Exception {
        // Notifications need no command; 0x50 is 80.
        link.frame("64668735", "35 50");
        assertEquals(80, link.next(PFEBatteryLevelEvent.class).getBatteryLevel());
        link.frame("64668736", "36 02");
        assertEquals(PFEWaveformOutputPhaseEvent.PFEWaveformOutputPhase.PFEWaveformOutputPhaseSteady,
                link.next(PFEWaveformOutputPhaseEvent.class).getWaveformOutputPhase());
        link.frame("64668731", "31 01");
        // 01 gives a connected electrode and 02 a disconnected one.
        assertTrue(link.next(PFEElectrodeConnectionStatusEvent.class).isElectrodeConnected());
        link.frame("64668731", "31 02");
        assertFalse(link.next(PFEElectrodeConnectionStatusEvent.class).isElectrodeConnected());

        answer("64668733", 0x33, 5);
        provider.getESTreatmentIntensity();
        link.next(PFETreatmentIntensityEvent.class);
        // A nonzero time left keeps the intensity 5 read just before; a time left of 0 then resets
        // the current intensity to 0.
        link.frame("64668734", "34 0A");
        assertEquals(10, link.next(PFETreatmentTimeLeftEvent.class).getTimeLeft());
        assertEquals(5, pfe.getCurrentESIntensity());
        link.frame("64668734", "34 00");
        assertEquals(0, link.next(PFETreatmentTimeLeftEvent.class).getTimeLeft());
        assertEquals(0, pfe.getCurrentESIntensity());

        // The single byte 0x53 must yield 5 total phases and current phase 3.
        link.frame("64668747", "47 53");
        PFETreatmentPhaseEvent phase = link.next(PFETreatmentPhaseEvent.class);
        assertEquals(5, phase.getTotalPhase());
        assertEquals(3, phase.getCurrentPhase());
        // A4 01 07 must yield a vibrating state and cycle 7.
        link.frame("646687A4", "A4 01 07");
        KegelTreatmentStateEvent kegel = link.next(KegelTreatmentStateEvent.class);
        assertTrue(kegel.isVibrating());
        assertEquals(7, kegel.getCycle());
    }

    @Test
    public void programTables() {
        PFE.KegelProgram kegel = PFECommandProvider.getKegelProgramInfo(12);
        assertEquals(20, kegel.cycle);
        assertEquals(10, kegel.workDuration);
        assertEquals(5, kegel.restDuration);
        PFE.MassageProgram massage = PFECommandProvider.getMassageProgramInfo(4);
        assertEquals(6720, massage.cycleDuration);
        assertEquals(24, massage.pulseDuration);
        assertEquals(250, massage.frequency);
        PFE.ESPhase[] phases = provider.getESProgramInfo(3);
        assertEquals(3, phases.length);
        assertEquals(35, phases[1].workFrequency);
        assertEquals(0.8f, phases[1].rampUpDuration, 0.001f);
    }
}
