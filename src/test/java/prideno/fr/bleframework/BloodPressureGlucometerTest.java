/*
 * Drives a blood pressure monitor and a glucometer through a test link under Robolectric. Each
 * test calls a device method, checks the bytes written as a "characteristic: hex" line, feeds a
 * reply frame, then takes the posted events in order. The monitor writes on 2A06 and is answered
 * on 2A19, while the glucometer uses 1524 in both directions. bpm and glucometer store the link
 * that tearDown closes, so a test that builds two links must close the first one itself.
 */
package prideno.fr.bleframework;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import prideno.fr.bleframework.command.CommandFactory.BLECommand;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.bpm.BPMData;
import prideno.fr.bleframework.data.glucometer.GlucometerDeviceInfoData;
import prideno.fr.bleframework.device.BloodPressureMonitor;
import prideno.fr.bleframework.device.BloodPressureMonitor.BPMState;
import prideno.fr.bleframework.device.Glucometer;
import prideno.fr.bleframework.event.bpm.BPMCommandStateEvent;
import prideno.fr.bleframework.event.bpm.BPMDeviceInfoEvent;
import prideno.fr.bleframework.event.bpm.BPMMeasurementEvent;
import prideno.fr.bleframework.event.bpm.BPMStateEvent;
import prideno.fr.bleframework.event.common.BLEDeviceStateEvent;
import prideno.fr.bleframework.event.common.BLEEvent;
import prideno.fr.bleframework.event.glucometer.GlucometerCommandStateEvent;
import prideno.fr.bleframework.event.glucometer.GlucometerDeviceInfoEvent;
import prideno.fr.bleframework.event.glucometer.GlucometerMeasurementEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureGlucometerTest {

    /**
     * Each array names a service followed by the characteristic used under it.
     */
    private static final String[] BPM_CONTROL = {"1802", "2A06"};
    private static final String[] BPM_INFO = {"180F", "2A19"};
    private static final String[] GLUCOMETER = {"1523", "1524"};
    /**
     * A fixed local time shared by the clock tests; it is built in the default time zone, so its
     * millisecond value depends on where the test runs while the device bytes do not.
     */
    private static final long MARCH_5_2024_14_07_09 = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTimeInMillis();
    private DeviceLink link;

    @After
    public void tearDown() {
        link.close();
    }

    private BloodPressureMonitor bpm(String name) throws Exception {
        link = DeviceLink.ready(name, BPM_CONTROL, BPM_INFO);
        return (BloodPressureMonitor) link.device;
    }

    private Glucometer glucometer() throws Exception {
        link = DeviceLink.ready("Bwell MyGluco", GLUCOMETER);
        return (Glucometer) link.device;
    }

    @Test
    public void launchReportsStartProgressAndResult() throws Exception {
        // Launch is the single byte 01; the reply 40 01 gives a MEASUREMENT_STARTED state first,
        // then the BPM_LAUNCH command event.
        bpm("BW-BA1").launch();
        link.sent("2A06: 01");
        link.frame("2A19", "5A 00 02 40 01");
        BPMStateEvent started = link.next(BPMStateEvent.class);
        assertEquals(BPMStateEvent.BPMState.MEASUREMENT_STARTED, started.getState());
        assertEquals(BPMState.BPMStateStart, started.getBpmState());
        assertEquals(BLECommand.BPM_LAUNCH, link.next(BPMCommandStateEvent.class).getCommand());

        // Progress frame: the byte after 00 00 is the current pressure, 0x78 = 120.
        link.frame("2A19", "5A 00 02 00 00 78");
        BPMStateEvent progress = link.next(BPMStateEvent.class);
        assertEquals(BPMState.BPMStateInProgress, progress.getBpmState());
        assertEquals(120, progress.getDataHashMap().get(BLEEvent.KEY_PRESSURE));

        // Result frame: after the length 0A, the bytes 79, 50 and 48 give systolic 121, diastolic
        // 80 and pulse 72, and the final 01 sets the irregular-pulse flag; the success state is
        // posted before the measurement event.
        link.frame("2A19", "5A 00 0A 01 00 00 00 00 00 79 50 48 01");
        assertEquals(BPMState.BPMStateSuccess, link.next(BPMStateEvent.class).getBpmState());
        BPMData data = link.next(BPMMeasurementEvent.class).getBpmData();
        assertEquals(121, data.getSystolic());
        assertEquals(80, data.getDiastolic());
        assertEquals(72, data.getPulse());
        assertTrue(data.isIrregularPulse());
    }

    @Test
    public void turnOffHistoryAndResponseSendTheirFrames() throws Exception {
        BloodPressureMonitor bpm = bpm("BW-BW1");
        // On BW-BW1, turn-off, history and response are the bare bytes 02, 03 and 04.
        bpm.turnOff();
        link.sent("2A06: 02");
        bpm.getHistoryData();
        link.sent("2A06: 03");
        bpm.response();
        link.sent("2A06: 04");
        // Closed here because tearDown only closes the link in the field, which the next bpm call
        // replaces.
        link.close();

        // BW-BT1 wraps the same byte 02 in a frame: header 5A 00, payload length 01, then a check
        // byte 01 XOR 02 = 03.
        bpm("BW-BT1").turnOff();
        link.sent("2A06: 5A 00 01 02 03");
    }

    @Test
    public void batteryLevelAndSerialNumberAreReported() throws Exception {
        BloodPressureMonitor bpm = bpm("Techtion");
        // Battery level 0x55 = 85 arrives first as a device info event and is repeated in the
        // command state event's data map.
        bpm.getBatteryLevel();
        link.sent("2A06: 05");
        link.frame("2A19", "5A 00 02 30 55");
        assertEquals(85, link.next(BPMDeviceInfoEvent.class).getDeviceInfo().getBatteryLevel());
        BPMCommandStateEvent battery = link.next(BPMCommandStateEvent.class);
        assertEquals(BLECommand.BPM_GET_BATTERY_LEVEL, battery.getCommand());
        assertEquals(85, battery.getDataHashMap().get(BLEEvent.KEY_BATTERY_LEVEL));

        bpm.getSerialNumber();
        link.sent("2A06: 06");
        // The serial is the hex text of the last seven bytes cut to 13 characters, so
        // 123456789ABCDE loses its final E.
        link.frame("2A19", "5A 00 0A 00 00 00 12 34 56 78 9A BC DE");
        assertEquals("123456789ABCD", link.next(BPMDeviceInfoEvent.class).getDeviceInfo().getSerialNumber());
        BPMCommandStateEvent serial = link.next(BPMCommandStateEvent.class);
        assertEquals(BLECommand.BPM_GET_SERIAL_NUMBER, serial.getCommand());
        assertEquals("123456789ABCD", ((SerialNumber) serial.getDataHashMap().get(BLEEvent.DATA_KEY_SERIAL_NUMBER)).getSerialNumber());
    }

    @Test
    public void modesAreSetAndReadOnBwBt1Only() throws Exception {
        BloodPressureMonitor bpm = bpm("BW-BT1");
        // Every BW-BT1 frame ends with the XOR of the length byte and the payload: 01 XOR 10 = 11
        // here, and in the reply 02 XOR 40 XOR 10 = 52.
        bpm.setMAMMode();
        link.sent("2A06: 5A 00 01 10 11");
        link.frame("2A19", "5A 00 02 40 10 52");
        assertEquals(BLECommand.BPM_SET_MODE_MAM, link.next(BPMCommandStateEvent.class).getCommand());
        assertEquals(BPMState.BPMStateOnBTSwitchModeMAM, link.next(BPMStateEvent.class).getBpmState());
        bpm.setSingleMode();
        link.sent("2A06: 5A 00 01 11 10");
        link.frame("2A19", "5A 00 02 40 11 53");
        assertEquals(BLECommand.BPM_SET_MODE_SINGLE, link.next(BPMCommandStateEvent.class).getCommand());
        assertEquals(BPMState.BPMStateOnBTSwitchModeSingle, link.next(BPMStateEvent.class).getBpmState());
        bpm.getMode();
        link.sent("2A06: 5A 00 01 12 13");
        link.frame("2A19", "5A 00 02 40 13 51");
        assertEquals("SINGLE", link.next(BPMCommandStateEvent.class).getDataHashMap().get(BLEEvent.KEY_BPM_MODE));
        link.close();

        // BW-BA1 has no mode or clock commands: these calls post no event and write nothing to the
        // device.
        bpm = bpm("BW-BA1");
        bpm.setMAMMode();
        bpm.setSingleMode();
        bpm.getMode();
        bpm.getSystemClock();
        assertTrue(link.quiet());
        assertFalse(link.peripheral.hasWrite());

        // a monitor whose name is no longer known has an empty display name
        shadowOf(link.peripheral.getDevice()).setName(null);
        assertEquals("", bpm.displayName());
    }

    @Test
    public void systemClockIsSetAndReadWithItsSeconds() throws Exception {
        BloodPressureMonitor bpm = bpm("BW-BT1");
        // The clock goes out as six raw bytes, one per calendar field of the constant from year to
        // second, the year as its last two digits.
        bpm.setSystemClock(MARCH_5_2024_14_07_09);
        link.sent("2A06: 18 03 05 0E 07 09");
        link.frame("2A19", "5A 00 02 40 81 C3");
        assertEquals(BLECommand.BPM_SET_SYSTEM_CLOCK, link.next(BPMCommandStateEvent.class).getCommand());
        bpm.getSystemClock();
        link.sent("2A06: 5A 00 01 13 12");
        // The reply carries the same six bytes after 40 and rebuilds the exact millisecond value,
        // seconds included, unlike the glucometer clock below.
        link.frame("2A19", "5A 00 07 40 18 03 05 0E 07 09");
        BPMCommandStateEvent clock = link.next(BPMCommandStateEvent.class);
        assertEquals(BLECommand.BPM_GET_SYSTEM_CLOCK, clock.getCommand());
        assertEquals(MARCH_5_2024_14_07_09, clock.getDataHashMap().get(BLEEvent.KEY_TIMESTAMP));
    }

    @Test
    public void framesFromTheDeviceGiveTheirStates() throws Exception {
        bpm("BW-BA1");
        // Each pair is a payload and the state it must yield; the state is compared by name so one
        // table covers every case.
        String[][] frames = {{"51 00", "BPMStateOnButtonStart"}, {"50 00", "BPMStateOnButtonStop"},
                {"52 00", "BPMStateOnButtonTurnOff"}, {"53 00", "BPMStateAutoTurnOff"}, {"30 00", "BPMStateLowBatteryLevel"},
                {"20 00", "BPMStateFailure"}, {"40 02", "BPMStateOnBTStopOrTurnOff"},
                {"54 00 56", "BPMStateOnButtonSwitchModeMAM"}, {"54 01 57", "BPMStateOnButtonSwitchModeSingle"},
                {"55 00 57", "BPMStateDisplayInitialization"}};
        for (String[] frame : frames) {
            // Two-byte payloads get a trailing 00 so every frame carries three bytes after the
            // length, like those that end in a check byte such as 02 XOR 54 XOR 00 = 56.
            link.frame("2A19", "5A 00 02 " + frame[0] + (frame[0].length() == 5 ? " 00" : ""));
            assertEquals(frame[0], frame[1], link.next(BPMStateEvent.class).getBpmState().name());
        }
    }

    @Test
    public void storedReadingsAreCountedAndRead() throws Exception {
        Glucometer glucometer = glucometer();
        glucometer.getStorageNumber();
        // Glucometer frames are eight bytes: 51, the command, four data bytes, A3, then the low
        // byte of the sum of the first seven, here 0x51 + 0x2B + 0xA3 = 0x11F, giving 1F.
        link.sent("1524: 51 2B 00 00 00 00 A3 1F");
        link.frame("1524", "51 2B 2C 01 00 00 A3 4B");
        GlucometerDeviceInfoEvent number = link.next(GlucometerDeviceInfoEvent.class);
        assertEquals(BLECommand.GLUCOMETER_GET_STORAGE_NUMBER, number.getCommand());
        // Counts and indexes are little-endian: 2C 01 is 0x012C = 300, and index 300 goes out the
        // same way.
        assertEquals(300, number.getInfoData().getStorageNumber());

        glucometer.getStorageDataTimeWithIndex(300);
        link.sent("1524: 51 25 2C 01 00 00 A3 46");
        link.frame("1524", "51 25 65 30 07 0E A3 00");
        // The expected time is the constant less 9000 ms, its 9 seconds, so the reading time from
        // the device holds no seconds.
        assertEquals(MARCH_5_2024_14_07_09 - 9000, link.next(GlucometerMeasurementEvent.class).getMeasurementData().getTimestamp());

        glucometer.getStorageDataWithIndex(300);
        link.sent("1524: 51 26 2C 01 00 00 A3 47");
        link.frame("1524", "51 26 78 00 00 00 A3 00");
        assertEquals(120, link.next(GlucometerMeasurementEvent.class).getMeasurementData().getGlucose());
    }

    @Test
    public void clockIsReadAndSet() throws Exception {
        Glucometer glucometer = glucometer();
        glucometer.getClockTime();
        link.sent("1524: 51 23 00 00 00 00 A3 17");
        link.frame("1524", "51 23 65 30 07 0E A3 00");
        // Same rule as the stored reading: the clock reply resolves only to the minute.
        assertEquals(MARCH_5_2024_14_07_09 - 9000, link.next(GlucometerDeviceInfoEvent.class).getInfoData().getClockTime());

        glucometer.setClockTime(MARCH_5_2024_14_07_09);
        // Setting writes the four time bytes back under command 33; the check byte is the low byte
        // of 0x51 + 0x33 + 0x65 + 0x30 + 0x07 + 0x0E + 0xA3 = 0x1D1, giving D1.
        link.sent("1524: 51 33 65 30 07 0E A3 D1");
        link.frame("1524", "51 33 00 00 00 00 A3 27");
        assertEquals(BLECommand.GLUCOMETER_SET_CLOCK_TIME, link.next(GlucometerCommandStateEvent.class).getCommand());
    }

    @Test
    public void modelAndTwoPartSerialNumber() throws Exception {
        Glucometer glucometer = glucometer();
        glucometer.getDeviceModel();
        link.sent("1524: 51 24 00 00 00 00 A3 18");
        // The model bytes 34 12 are printed as the hex of the little-endian value 0x1234.
        link.frame("1524", "51 24 34 12 00 00 A3 00");
        assertEquals("1234", link.next(GlucometerDeviceInfoEvent.class).getInfoData().getModel());

        glucometer.getSerialNumber();
        // The serial number needs two exchanges, commands 27 then 28, and one event is taken only
        // after both replies.
        link.sent("1524: 51 27 00 00 00 00 A3 1B");
        link.frame("1524", "51 27 04 03 02 01 A3 00");
        link.sent("1524: 51 28 00 00 00 00 A3 1C");
        link.frame("1524", "51 28 08 07 06 05 A3 00");
        GlucometerDeviceInfoData info = link.next(GlucometerDeviceInfoEvent.class).getInfoData();
        // Each four-byte half is reversed and the second half comes first: 08 07 06 05 gives
        // 05060708, then 04 03 02 01 gives 01020304.
        assertEquals("0506070801020304", info.getSerialNumber());
    }

    @Test
    public void turnOffDisconnectsAndCleanMemoryIsAcknowledged() throws Exception {
        Glucometer glucometer = glucometer();
        glucometer.cleanMemory();
        link.sent("1524: 51 52 00 00 00 00 A3 46");
        link.frame("1524", "51 52 00 00 00 00 A3 46");
        assertEquals(BLECommand.GLUCOMETER_CLEAN_MEMORY, link.next(GlucometerCommandStateEvent.class).getCommand());

        glucometer.turnOff();
        link.sent("1524: 51 50 00 00 00 00 A3 44");
        link.frame("1524", "51 50 00 00 00 00 A3 44");
        assertEquals(BLECommand.GLUCOMETER_TURN_OFF_DEVICE, link.next(GlucometerCommandStateEvent.class).getCommand());
        // After the turn-off acknowledgement the connection drops without any further call, which
        // the disconnected state confirms.
        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_DISCONNECTED);
    }
}
