/*
 * Checks scale parsing and commands over a simulated BLE link: the Samico scale notifies on FFF4,
 * while the ScaleV2 family, the baby scale and the kitchen scale take writes on FFE3 and notify on
 * FFE1. Tests inject notification frames, pull the resulting events in order with link.next(type),
 * and assert exact written frames with link.sent. ScaleV2 frames start with 09 when written and 08
 * when received, followed by a byte giving the whole frame length, then 07 and a command code. The
 * device model is chosen from the advertised name, and tearDown closes the link the test opened
 * last.
 */
package prideno.fr.bleframework;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.CommandFactory.BLECommand;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.scale.ScaleMeasurementData;
import prideno.fr.bleframework.data.scale.ScaleV2MeasurementData;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;
import prideno.fr.bleframework.device.scale.BabyScale;
import prideno.fr.bleframework.device.scale.KitchenScale;
import prideno.fr.bleframework.device.scale.ScaleV2;
import prideno.fr.bleframework.device.scale.ScaleV2.SCALE_V2_TYPE;
import prideno.fr.bleframework.event.common.SerialNumberEvent;
import prideno.fr.bleframework.event.scale.ScaleMeasurementEvent;
import prideno.fr.bleframework.event.scale.ScaleV2MeasurementEvent;
import prideno.fr.bleframework.event.scale.ScaleV2MeasurementsEvent;
import prideno.fr.bleframework.event.scale.ScaleV2ProfileOperationEvent;
import prideno.fr.bleframework.event.scale.ScaleV2ProfilesEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

    /**
     * The service, notify and write characteristics shared by every FFE-family scale in these
     * tests.
     */
    private static final String[] SCALE_V2 = {"FFE0", "FFE1", "FFE3"};
    private DeviceLink link;

    @After
    public void tearDown() {
        link.close();
    }

    private ScaleV2 scaleV2(String name) throws Exception {
        // ready connects the named device on the ScaleV2 characteristics; the cast fails for any
        // name that does not yield a ScaleV2.
        link = DeviceLink.ready(name, SCALE_V2);
        return (ScaleV2) link.device;
    }

    private String mac() {
        // Colons become spaces so the address can be spliced straight into an expected hex frame.
        return link.peripheral.getDevice().getAddress().replace(':', ' ');
    }

    private ScaleV2ProfileData profile(int identifier) {
        // Height 170, age 30 and gender 1 appear in written frames as AA 1E 01, right after the
        // identifier byte.
        return new ScaleV2ProfileData(null, 0, identifier, true, 170, 30, 1);
    }

    /**
     * Injects a reply on FFE1 and checks the next profile-operation event. State 0 means success,
     * and failing replies map to codes from 501 to 505.
     */
    private ScaleV2ProfileOperationEvent operation(String reply, BLECommand command, int state) throws Exception {
        link.frame("FFE1", reply);
        ScaleV2ProfileOperationEvent event = link.next(ScaleV2ProfileOperationEvent.class);
        assertEquals(command, event.getCommand());
        assertEquals(state, event.getState());
        return event;
    }

    @Test
    public void scaleFrameGivesTheWholeMeasurement() throws Exception {
        link = DeviceLink.ready("Samico Scales", new String[]{"FFF0", "FFF4"});
        // Fields here are big-endian. 9E packs gender 1 in its top bit and age 30 in its low seven
        // bits. AA = 170 is the height, 02 EE = 750 the weight and 00 C8 = 200 the fat. 1E = 30 is
        // the bone weight, 01 90 = 400 the muscle and 08 the visceral fat. 02 1C = 540 is the
        // water and 06 40 = 1600 the calorie.
        link.frame("FFF4", "CF 00 9E AA 02 EE 00 C8 1E 01 90 08 02 1C 06 40");
        ScaleMeasurementData data = link.next(ScaleMeasurementEvent.class).getMeasurement();
        assertTrue(data.isWeightLock());
        assertFalse(data.isError());
        assertEquals(1, data.getGender());
        assertEquals(30, data.getAge());
        assertEquals(170, data.getBodyHeight());
        assertEquals(750, data.getBodyWeight());
        assertEquals(200, data.getFatPercentage());
        assertEquals(30, data.getBoneWeight());
        assertEquals(400, data.getMuscle());
        assertEquals(8, data.getVisceraFatPercentage());
        assertEquals(540, data.getWaterPercentage());
        assertEquals(1600, data.getCalorie());

        // This frame differs in its leading bytes and carries FF FF followed by zeros; it yields
        // an unlocked reading with the error flag set.
        link.frame("FFF4", "CA 00 1E AA 02 EE FF FF 00 00 00 00 00 00 00 00");
        data = link.next(ScaleMeasurementEvent.class).getMeasurement();
        assertFalse(data.isWeightLock());
        assertTrue(data.isError());
    }

    @Test
    public void modelFollowsTheName() throws Exception {
        // Each row gives the advertised name, the expected type, the display name and whether
        // commands are available. An unknown name falls back to the basic white type.
        String[][] names = {{"BW-SC2B", "SCALE_V2_TYPE_ITO_B", "MyScale analyzer (black)", "true"},
                {"BW-SC3W", "SCALE_V2_TYPE_BASIC_W", "MyScale basic (white)", "false"},
                {"Healthcare", "SCALE_V2_TYPE_BASIC_W", "MyScale Unknown", "false"}};
        for (String[] name : names) {
            link = new DeviceLink(name[0]);
            ScaleV2 scale = (ScaleV2) link.device;
            assertEquals(SCALE_V2_TYPE.valueOf(name[1]), scale.type());
            assertEquals(name[2], scale.displayName());
            assertEquals(Boolean.parseBoolean(name[3]), scale.isCommandAvailable());
            link.close();
        }
        // After the loop the link still holds the last device; clearing its name gives the same
        // fallback as an unrecognised name.
        shadowOf(link.peripheral.getDevice()).setName(null);
        assertEquals(SCALE_V2_TYPE.SCALE_V2_TYPE_BASIC_W, ((ScaleV2) link.device).type());
        assertEquals("MyScale Unknown", link.device.displayName());
    }

    @Test
    public void profileOperationsSendTheProfileAndReportTheReply() throws Exception {
        ScaleV2 scale = scaleV2("BW-SC2B");
        scale.bindProfile(profile(0));
        // The length byte counts the whole frame: 09 0E 07 A1, six MAC bytes, the identifier and
        // three profile bytes make 14 = 0E.
        link.sent("FFE3: 09 0E 07 A1 " + mac() + " 00 AA 1E 01");
        // On success the bound profile takes the identifier the scale returns, 03, and keeps the
        // height that was sent.
        ScaleV2ProfileData bound = operation("08 05 07 A1 03", BLECommand.SCALE_V2_BIND_PROFILE, 0).getProfile();
        assertEquals(3, bound.getIdentifier());
        assertEquals(170, bound.getHeight());
        // A reply of 0A is a failure: it gives state 502 and no profile.
        assertNull(operation("08 05 07 A1 0A", BLECommand.SCALE_V2_BIND_PROFILE, 502).getProfile());

        scale.deleteProfile(profile(3));
        link.sent("FFE3: 09 0E 07 A2 " + mac() + " 03 AA 1E 01");
        // For delete, update and choose, 01 means success. The other value gives that command's
        // error state: 504, 505 and 501 respectively.
        assertEquals(3, operation("08 05 07 A2 01", BLECommand.SCALE_V2_DELETE_PROFILE, 0).getProfile().getIdentifier());
        operation("08 05 07 A2 03", BLECommand.SCALE_V2_DELETE_PROFILE, 504);

        scale.updateProfile(profile(2));
        link.sent("FFE3: 09 0E 07 A3 " + mac() + " 02 AA 1E 01");
        operation("08 05 07 A3 01", BLECommand.SCALE_V2_UPDATE_PROFILE, 0);
        operation("08 05 07 A3 03", BLECommand.SCALE_V2_UPDATE_PROFILE, 505);

        scale.chooseProfile(profile(2), ScaleV2.SCALE_V2_MEASUREMENT_UNIT_LB);
        // Choosing adds a unit byte, 02 for LB, so the length grows to 0F.
        link.sent("FFE3: 09 0F 07 A5 " + mac() + " 02 AA 1E 01 02");
        assertEquals(2, operation("08 05 07 A5 01", BLECommand.SCALE_V2_CHOOSE_PROFILE, 0).getProfile().getIdentifier());
        operation("08 05 07 A5 02", BLECommand.SCALE_V2_CHOOSE_PROFILE, 501);
    }

    @Test
    public void profilesComeInThreeAcknowledgedPages() throws Exception {
        scaleV2("BW-SC6W").getProfiles();
        // The request carries only the MAC, and each 17-byte page that comes back is acknowledged
        // with 09 05 07 A4 and its page number.
        link.sent("FFE3: 09 0A 07 A4 " + mac());
        link.frame("FFE1", "08 11 07 A4 01 01 AA 1E 01 00 00 00 00 01 A0 20 00");
        link.sent("FFE3: 09 05 07 A4 01");
        link.frame("FFE1", "08 11 07 A4 02 00 00 00 00 00 00 00 00 00 00 00 00");
        link.sent("FFE3: 09 05 07 A4 02");
        // After two pages no event has been raised; the profiles are reported only once page 03 is
        // acknowledged.
        assertTrue(link.quiet());
        link.frame("FFE1", "08 11 07 A4 03 00 00 00 00 01 96 28 01 00 00 00 00");
        link.sent("FFE3: 09 05 07 A4 03");
        // Each page holds three 4-byte slots: valid flag, height, age and gender, so 01 96 28 01
        // means valid, 150, 40, 1. Nine slots arrive but the list keeps eight, and entry 7 gets
        // identifier 8.
        ArrayList<ScaleV2ProfileData> profiles = link.next(ScaleV2ProfilesEvent.class).getProfiles();
        assertEquals(8, profiles.size());
        assertTrue(profiles.get(0).isValid());
        assertEquals(170, profiles.get(0).getHeight());
        assertFalse(profiles.get(1).isValid());
        assertEquals(160, profiles.get(2).getHeight());
        assertEquals(8, profiles.get(7).getIdentifier());
        assertEquals(150, profiles.get(7).getHeight());
        assertEquals(40, profiles.get(7).getAge());
        assertEquals(1, profiles.get(7).getGender());
    }

    @Test
    public void plainAndProfiledMeasurements() throws Exception {
        scaleV2("BW-SC2W");
        // A B0 frame is a live weight with no profile data. Its raw value 05 DD gives 76, while 05
        // DC in the profiled packets gives 75.
        link.frame("FFE1", "08 07 07 B0 00 05 DD");
        ScaleV2MeasurementData plain = link.next(ScaleV2MeasurementEvent.class).getMeasurement();
        assertEquals(76, plain.getWeight());
        assertTrue(plain.isLockFlag());
        assertFalse(plain.isProfileFlag());

        // The profiled measurement arrives as B1 packets 01 and 02, each acknowledged with its
        // number, and its event is held back for a 2 s delay.
        link.frame("FFE1", "08 11 07 B1 00 01 00 00 00 00 00 05 DC 00 C8 02 1C");
        link.sent("FFE3: 09 05 07 B1 01");
        link.frame("FFE1", "08 0C 07 B1 00 02 00 01 90 1E 05 DC");
        link.sent("FFE3: 09 05 07 B1 02");
        assertTrue(link.quiet());
        // a plain weight inside the 2 s leaves the profiled measurement whole
        link.frame("FFE1", "08 07 07 B0 00 05 DD");
        assertFalse(link.next(ScaleV2MeasurementEvent.class).getMeasurement().isProfileFlag());
        // Advancing the main looper by two seconds releases the delayed profiled event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScaleV2MeasurementData profiled = link.next(ScaleV2MeasurementEvent.class).getMeasurement();
        assertEquals(75, profiled.getWeight());
        assertEquals(200, profiled.getBodyFatPercentage());
        assertEquals(540, profiled.getWaterPercentage());
        assertEquals(400, profiled.getMusclePercentage());
        assertEquals(30, profiled.getBoneWeight());
        assertEquals(1500, profiled.getBMR());
        assertTrue(profiled.isProfileFlag());
        assertTrue(profiled.isBodyCompoFlag());
    }

    @Test
    public void serialNumberIsReadAndWritten() throws Exception {
        ScaleV2 scale = scaleV2("BW-SC4B");
        scale.getSN();
        link.sent("FFE3: 09 04 07 A8");
        // Each byte after the header is one decimal digit. 02 00 02 04 gives year 2024, 00 03
        // month 3, 02 06 day 26, and 00 00 03 00 00 device number 300.
        link.frame("FFE1", "08 11 07 A8 02 00 02 04 00 03 02 06 00 00 03 00 00");
        SerialNumberEvent read = link.next(SerialNumberEvent.class);
        assertEquals(BLECommand.SCALE_V2_GET_SN, read.getCommand());
        SerialNumber serialNumber = read.getSerialNumber();
        assertEquals(2024, serialNumber.getYear());
        assertEquals(3, serialNumber.getMonth());
        assertEquals(26, serialNumber.getDay());
        assertEquals(300, serialNumber.getDeviceNumber());

        scale.setSN(serialNumber);
        // setSN writes the same thirteen digit bytes back under command A9, and the four-byte A9
        // echo raises the set event.
        link.sent("FFE3: 09 11 07 A9 02 00 02 04 00 03 02 06 00 00 03 00 00");
        link.frame("FFE1", "08 04 07 A9");
        assertEquals(BLECommand.SCALE_V2_SET_SN, link.next(SerialNumberEvent.class).getCommand());
    }

    @Test
    public void recordsResetAndFirmwareVersionGoThroughTheFactory() throws Exception {
        scaleV2("BW-SC2B");
        HashMap<String, Object> parameter = new HashMap<>();
        // The factory builds the frames from this map. Getting and deleting records use the MAC
        // and profile identifier 01; reset and firmware version produce four-byte frames with
        // neither.
        parameter.put(CommandFactory.COMMAND_PARAMETER_MAC, link.peripheral.getDevice().getAddress());
        parameter.put(CommandFactory.COMMAND_PARAMETER_PROFILE, profile(1));
        BLECommand[] commands = {BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD, BLECommand.SCALE_V2_DELETE_MEASUREMENT_RECORD,
                BLECommand.SCALE_V2_RESET, BLECommand.SCALE_V2_GET_FIRMWARE_VERSION};
        String[] frames = {"09 0E 07 A6 " + mac() + " 01 AA 1E 01", "09 0E 07 AA " + mac() + " 01 AA 1E 01",
                "09 04 07 AB", "09 04 07 AE"};
        for (int i = 0; i < commands.length; i++) {
            // Each command goes straight through the connection, and its frame is checked before
            // the next command is sent.
            link.device.getBleConnection().sendCommand(CommandFactory.getCommand(commands[i], parameter), 2);
            link.sent("FFE3: " + frames[i]);
        }
        // A record count of 00 is answered at once with state 0 and a null list, not an empty one.
        link.frame("FFE1", "08 06 07 A6 01 00");
        ScaleV2MeasurementsEvent none = link.next(ScaleV2MeasurementsEvent.class);
        assertEquals(0, none.getState());
        assertNull(none.getMeasurements());

        // Count 02 announces two records, each split over two A7 packets numbered 01-02 and 03-04.
        // Only the first packet of each pair is acknowledged.
        link.frame("FFE1", "08 06 07 A6 01 02");
        String[] records = {"65 A0 B0 80 05 DC 00 C8 02 1C", "80 00 00 00 03 E8 00 00 00 00"};
        for (int i = 0; i < records.length; i++) {
            // Until every announced record has arrived, nothing is emitted and nothing is written.
            assertTrue(link.quiet());
            link.frame("FFE1", "08 11 07 A7 02 0" + (2 * i + 1) + " 00 " + records[i]);
            link.sent("FFE3: 09 06 07 A7 02 0" + (2 * i + 1));
            link.frame("FFE1", "08 0C 07 A7 02 0" + (2 * i + 2) + " 00 01 90 1E 05 DC");
        }
        ScaleV2MeasurementsEvent stored = link.next(ScaleV2MeasurementsEvent.class);
        assertEquals(0, stored.getState());
        // The second packet of each record is never acknowledged, so no write is pending after the
        // last one.
        assertFalse(link.peripheral.hasWrite());
        ArrayList<ScaleV2MeasurementData> measurements = stored.getMeasurements();
        assertEquals(2, measurements.size());
        ScaleV2MeasurementData first = measurements.get(0);
        // Timestamps are 4-byte seconds multiplied by 1000. 80 00 00 00 must read as unsigned
        // 2147483648 seconds rather than a negative int.
        assertEquals(0x65A0B080L * 1000, first.getTimestamp());
        // Raw weight 05 DC = 1500 gives 75, and 03 E8 = 1000 gives 50 for the second record.
        assertEquals(75, first.getWeight());
        assertEquals(200, first.getBodyFatPercentage());
        assertEquals(540, first.getWaterPercentage());
        assertEquals(400, first.getMusclePercentage());
        assertEquals(30, first.getBoneWeight());
        assertEquals(1500, first.getBMR());
        assertTrue(first.isProfileFlag() && first.isLockFlag() && first.isBodyCompoFlag());
        assertEquals(0x80000000L * 1000, measurements.get(1).getTimestamp());
        assertEquals(50, measurements.get(1).getWeight());
        assertFalse(measurements.get(1).isBodyCompoFlag());
    }

    @Test
    public void babyScaleReportsWeightAndSetsTheUnit() throws Exception {
        link = DeviceLink.ready("MyBabyScale", SCALE_V2);
        // The baby scale reports raw 01 F4 = 500 as body weight with no scaling, through the
        // classic ScaleMeasurementEvent.
        link.frame("FFE1", "08 07 07 B0 00 01 F4");
        ScaleMeasurementData data = link.next(ScaleMeasurementEvent.class).getMeasurement();
        assertTrue(data.isWeightLock());
        assertEquals(500, data.getBodyWeight());
        ((BabyScale) link.device).setUnit(BabyScale.MEASUREMENT_UNIT_KG);
        // KG is written as 02 under command C5.
        link.sent("FFE3: 09 05 07 C5 02");
    }

    @Test
    public void kitchenScaleReportsOneLockedWeightAndSetsUnits() throws Exception {
        link = DeviceLink.ready("BW-SCF5", SCALE_V2);
        // The first two frames are each reported, the first one unlocked. Three identical locked
        // frames of 01 2C = 300 then give a single event, which is why the link is quiet
        // afterwards.
        link.frame("FFE1", "08 07 07 B0 01 00 64");
        link.frame("FFE1", "08 07 07 B0 01 00 C8");
        for (int i = 0; i < 3; i++) {
            link.frame("FFE1", "08 07 07 B0 00 01 2C");
        }
        assertFalse(link.next(ScaleMeasurementEvent.class).getMeasurement().isWeightLock());
        assertEquals(200, link.next(ScaleMeasurementEvent.class).getMeasurement().getBodyWeight());
        assertEquals(300, link.next(ScaleMeasurementEvent.class).getMeasurement().getBodyWeight());
        assertTrue(link.quiet());

        KitchenScale scale = (KitchenScale) link.device;
        // Display unit 6 is written as 05, an out-of-range 99 as 02 and OZ as 03, all under
        // command C5.
        scale.setDisplayUnit(6);
        link.sent("FFE3: 09 05 07 C5 05");
        scale.setDisplayUnit(99);
        link.sent("FFE3: 09 05 07 C5 02");
        scale.setUnit(KitchenScale.MEASUREMENT_UNIT_OZ);
        link.sent("FFE3: 09 05 07 C5 03");
    }
}
