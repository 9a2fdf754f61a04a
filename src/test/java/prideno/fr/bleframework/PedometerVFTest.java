/*
 * Drives a PedometerVF over a simulated BLE link. Each test calls a command-provider method,
 * checks the exact frame written to a characteristic, injects the device's reply frame and reads
 * back what the GATT callback received. Commands are written to 0AF6 and answered on 0AF7, while
 * synchronisation requests go to 0AF1 and their packets come back on 0AF2. Every callback is
 * forwarded into the link's call log under its own name, so a test fetches a result by that name
 * and takes element 1 as the first argument. connect runs before each test and tearDown closes the
 * link after it.
 */
package prideno.fr.bleframework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import prideno.fr.bleframework.data.MEDIA_RESOURCE;
import prideno.fr.bleframework.data.pedometer.common.PedometerSleepData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSleepItem;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportItem;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFBatteryInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFBindInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFDeviceInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRData;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRInterval;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRMode;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFMetric;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFNotificationCenter;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFRealTimeData;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSedentaryAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSupportFunction;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSynchronisationConfig;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFTarget;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFUserProfile;
import prideno.fr.bleframework.device.pedometer.pedometerVF.PedometerVF;
import prideno.fr.bleframework.device.pedometer.pedometerVF.PedometerVFCommandProvider;
import prideno.fr.bleframework.device.pedometer.pedometerVF.PedometerVFGATTCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PedometerVFTest {

    /**
     * Simulated connection: it holds the device built from the advertised name, and the tests use
     * it to check writes and to fetch forwarded callbacks.
     */
    private DeviceLink link;
    /**
     * Source of every command frame in these tests; it is taken from the pedometer only after the
     * link has connected.
     */
    private PedometerVFCommandProvider provider;

    @Before
    public void connect() throws Exception {
        // The name ID115 makes the link build a PedometerVF, which the cast on the next line
        // relies on.
        link = new DeviceLink("ID115");
        PedometerVF pedometer = (PedometerVF) link.device;
        // Each override passes its own name and its arguments to link.call. link.called therefore
        // returns an array whose element 0 is the callback name and whose later elements are the
        // arguments in order, as the {name, null, false} check in the synchronisation test shows.
        pedometer.setPedometerVFGATTCallback(new PedometerVFGATTCallback() {
            public void onSetSystemClock(boolean success) { link.call("onSetSystemClock", success); }
            public void onSetAlarm(boolean success) { link.call("onSetAlarm", success); }
            public void onSetTarget(boolean success) { link.call("onSetTarget", success); }
            public void onSetProfile(boolean success) { link.call("onSetProfile", success); }
            public void onSetMetric(boolean success) { link.call("onSetMetric", success); }
            public void onSetSedentaryAlarm(boolean success) { link.call("onSetSedentaryAlarm", success); }
            public void onSetHRInterval(boolean success) { link.call("onSetHRInterval", success); }
            public void onSetHRMode(boolean success) { link.call("onSetHRMode", success); }
            public void onBindDevice(boolean success) { link.call("onBindDevice", success); }
            public void onUnbindDevice(boolean success) { link.call("onUnbindDevice", success); }
            public void onSetSynchronisationActivityHistoryEnd(boolean success) { link.call("onSetSynchronisationActivityHistoryEnd", success); }
            public void onGetDeviceInfo(PedometerVFDeviceInfo value) { link.call("onGetDeviceInfo", value); }
            public void onGetSupportFunction(PedometerVFSupportFunction value) { link.call("onGetSupportFunction", value); }
            public void onGetSystemClock(long time) { link.call("onGetSystemClock", time); }
            public void onGetMAC(String mac) { link.call("onGetMAC", mac); }
            public void onGetBatteryInfo(PedometerVFBatteryInfo value) { link.call("onGetBatteryInfo", value); }
            public void onGetNotificationCenter(PedometerVFNotificationCenter value) { link.call("onGetNotificationCenter", value); }
            public void onGetAlarm(PedometerVFAlarm value) { link.call("onGetAlarm", value); }
            public void onGetTarget(PedometerVFTarget value) { link.call("onGetTarget", value); }
            public void onGetUserProfile(PedometerVFUserProfile value) { link.call("onGetUserProfile", value); }
            public void onGetMetric(PedometerVFMetric value) { link.call("onGetMetric", value); }
            public void onGetSedentaryAlarm(PedometerVFSedentaryAlarm value) { link.call("onGetSedentaryAlarm", value); }
            public void onGetHRInterval(PedometerVFHRInterval value) { link.call("onGetHRInterval", value); }
            public void onGetHRMode(PedometerVFHRMode value) { link.call("onGetHRMode", value); }
            public void onGetTodayActivityData(PedometerSportData data, boolean end) { link.call("onGetTodayActivityData", data, end); }
            public void onGetTodaySleepData(PedometerSleepData data, boolean end) { link.call("onGetTodaySleepData", data, end); }
            public void onGetTodayHRData(PedometerVFHRData data, boolean end) { link.call("onGetTodayHRData", data, end); }
            public void onGetHistoryHRData(PedometerVFHRData data, boolean end) { link.call("onGetHistoryHRData", data, end); }
            public void onGetRealTimeData(PedometerVFRealTimeData value) { link.call("onGetRealTimeData", value); }
            public void onGetSerialNumber(String sn) { link.call("onGetSerialNumber", sn); }
            public void onSetWristSensor(boolean success) { link.call("onSetWristSensor", success); }
            // These three callbacks carry no arguments, so tests only wait for them with
            // link.called and never index the result.
            public void onSetPhoneAntiLost() { link.call("onSetPhoneAntiLost"); }
            public void onSetFindPhone() { link.call("onSetFindPhone"); }
            public void onRequireFindPhone() { link.call("onRequireFindPhone"); }
        });
        // Short UUIDs of the service and its characteristics: 0AF6 and 0AF7 carry commands and
        // replies, and 0AF1 and 0AF2 carry synchronisation traffic.
        link.connect(new String[]{"0AF0", "0AF1", "0AF2", "0AF6", "0AF7"});
        provider = pedometer.getCommandProvider();
    }

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * Every expected write and injected frame is brought to length 20 by DeviceLink.padded, so the
     * strings in the tests spell out only their meaningful leading bytes.
     */
    private static String pad(String start) {
        return DeviceLink.padded(start, 20);
    }

    /**
     * Asserts that the next write has the form "UUID: bytes" and matches the padded frame; it
     * throws InterruptedException, so it can block until the write appears.
     */
    private void sent(String characteristic, String start) throws InterruptedException {
        link.sent(characteristic + ": " + pad(start));
    }

    /**
     * Injects a padded notification and returns the first argument the named callback got: a
     * Boolean for set acknowledgements, or the parsed object for gets.
     */
    private Object replied(String characteristic, String frame, String callback) throws InterruptedException {
        link.frame(characteristic, pad(frame));
        return link.called(callback)[1];
    }

    /**
     * The set frame was written; its acknowledgement reaches the set callback; the get frame is
     * written next, and the get reply carrying the set's payload gives what the get callback
     * receives.
     */
    private Object setThenReadBack(String setFrame, String setCallback, Runnable get, String getFrame, String getCallback) throws InterruptedException {
        // For the clock: the set frame 03 01 E8 07 … is acknowledged by echoing only its header 03
        // 01, because substring(0, 5) keeps exactly "XX YY". The get reply is then 02 03 followed
        // by the padded set frame from position 5, that is E8 07 03 05 0E 07 09. Encoding and
        // decoding must therefore mirror each other byte for byte.
        sent("0AF6", setFrame);
        assertEquals(true, replied("0AF7", setFrame.substring(0, 5), setCallback));
        get.run();
        sent("0AF6", getFrame);
        return replied("0AF7", getFrame.substring(0, 5) + pad(setFrame).substring(5), getCallback);
    }

    @Test
    public void deviceDescribesItself() throws Exception {
        provider.getDeviceInfo();
        sent("0AF6", "02 01");
        // The identifier 1234 comes from bytes 12 34 printed as hex digits, and byte 50 gives
        // battery level 80.
        PedometerVFDeviceInfo info = (PedometerVFDeviceInfo) replied("0AF7", "02 01 12 34 05 01 00 50 01 00", "onGetDeviceInfo");
        assertEquals("1234", info.getIdentifier());
        assertEquals("05", info.getFirmwareVersion());
        assertEquals(PedometerVFDeviceInfo.PedoVFMode.PedoVFModeSleeping, info.getMode());
        assertEquals(80, info.getBatteryLevel());
        assertTrue(info.isBind());
        provider.getSupportFunction();
        sent("0AF6", "02 02");
        // The flags byte 21 yields pedometer and HR support without PSG, and the following 04
        // gives four alarms.
        PedometerVFSupportFunction functions = (PedometerVFSupportFunction) replied("0AF7", "02 02 21 04", "onGetSupportFunction");
        assertTrue(functions.isSupportPedometer());
        assertTrue(functions.isSupportHR());
        assertFalse(functions.isSupportPSG());
        assertEquals(4, functions.getAlarmCount());
        provider.getMAC();
        sent("0AF6", "02 04");
        // The six payload bytes are joined as uppercase hex pairs separated by colons.
        assertEquals("AA:BB:CC:DD:EE:FF", replied("0AF7", "02 04 AA BB CC DD EE FF", "onGetMAC"));
        provider.getBatteryInfo();
        sent("0AF6", "02 05");
        // Multi-byte fields are little-endian: D0 0F is 0x0FD0 = 4048 for the voltage, and 10 0E =
        // 3600 and 20 1C = 7200 are the use durations.
        PedometerVFBatteryInfo battery = (PedometerVFBatteryInfo) replied("0AF7", "02 05 00 D0 0F 00 50 10 0E 00 00 20 1C 00 00", "onGetBatteryInfo");
        assertEquals(4048, battery.getVoltage());
        assertEquals(80, battery.getLevel());
        assertEquals(3600, battery.getCurrentUseDuration());
        assertEquals(7200, battery.getTotalUseDuration());
        provider.getSerialNumber();
        // The serial number uses its own AA 0C header. The 00 after the header is skipped, and the
        // remaining 17 bytes are concatenated as hex with no separators.
        sent("0AF6", "AA 0C");
        assertEquals("0102030405060708090A0B0C0D0E0F1011",
                replied("0AF7", "AA 0C 00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F 10 11", "onGetSerialNumber"));
    }

    @Test
    public void settingsAreWrittenAndReadBack() throws Exception {
        // Calendar months are zero-based, so MARCH is 2, yet the frame carries 03. The year 2024
        // is sent little-endian as E8 07, and 14:07:09 as 0E 07 09. The round trip can return the
        // exact millisecond value because the constructed time has zero milliseconds.
        long time = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTimeInMillis();
        provider.setSystemClock(time);
        assertEquals(time, setThenReadBack("03 01 E8 07 03 05 0E 07 09", "onSetSystemClock", provider::getSystemClock, "02 03", "onGetSystemClock"));

        PedometerVFAlarm alarm = new PedometerVFAlarm();
        alarm.setIndex(2);
        alarm.setDisplayState(PedometerVFAlarm.PedoVFAlarmDisplayState.PedoVFAlarmDisplayStateVisible);
        alarm.setType(PedometerVFAlarm.PedoVFAlarmType.PedoVFAlarmTypeWorkout);
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setAlarmEnable(true);
        alarm.setMondayRepetition(true);
        alarm.setSundayRepetition(true);
        alarm.setDuration(10);
        provider.setAlarm(alarm);
        // The frame holds index 02, the display state, the type, hour 07, minute 1E = 30, a flags
        // byte 83 carrying enable plus the Monday and Sunday repetitions, and duration 0A = 10.
        // getAlarm(2) sends the index after its 02 20 header.
        PedometerVFAlarm readAlarm = (PedometerVFAlarm) setThenReadBack("03 02 02 55 02 07 1E 83 0A", "onSetAlarm",
                () -> provider.getAlarm(2), "02 20 02", "onGetAlarm");
        assertEquals(2, readAlarm.getIndex());
        assertEquals(alarm.getDisplayState(), readAlarm.getDisplayState());
        assertEquals(alarm.getType(), readAlarm.getType());
        assertEquals(30, readAlarm.getMinute());
        assertTrue(readAlarm.isAlarmEnable() && readAlarm.isMondayRepetition() && readAlarm.isSundayRepetition());
        assertFalse(readAlarm.isTuesdayRepetition());
        assertEquals(10, readAlarm.getDuration());

        PedometerVFTarget target = new PedometerVFTarget();
        target.setType(PedometerVFTarget.PedoVFTargetType.PedoVFTargetTypeStep);
        target.setStep(10000);
        provider.setTarget(target);
        // The step target 10000 is 0x2710, written little-endian as 10 27 after the type byte 00.
        // Comparing toString output checks every field at once.
        assertEquals(target.toString(), setThenReadBack("03 03 00 10 27 00 00", "onSetTarget", provider::getTarget, "02 21", "onGetTarget").toString());

        PedometerVFUserProfile profile = new PedometerVFUserProfile();
        profile.setHeight(170);
        profile.setWeight(650);
        profile.setGender(1);
        profile.setBirthYear(1990);
        profile.setBirthMonth(6);
        profile.setBirthDay(15);
        provider.setUserProfile(profile);
        // Height AA = 170, weight 650 as 8A 02, gender 01, birth year 1990 as C6 07, then month 06
        // and day 0F = 15.
        assertEquals(profile.toString(), setThenReadBack("03 10 AA 8A 02 01 C6 07 06 0F", "onSetProfile", provider::getUserProfile, "02 22", "onGetUserProfile").toString());

        PedometerVFMetric metric = new PedometerVFMetric();
        metric.setDistanceMetric(PedometerVFMetric.PedoVFDistanceMetric.PedoVFDistanceMetricKm);
        metric.setWeightMetric(PedometerVFMetric.PedoVFWeightMetric.PedoVFWeightMetricLb);
        metric.setTemperatureMetric(PedometerVFMetric.PedoVFTemperatureMetric.PedoVFTemperatureMetricCelsius);
        metric.setStride(70);
        metric.setLanguage(PedometerVFMetric.PedoVFLanguage.PedoVFLanguageEnglish);
        metric.setTimeMode(PedometerVFMetric.PedoVFTimeMode.PedoVFTimeMode24Hours);
        provider.setMetric(metric);
        // Stride 70 travels as 46. The bytes around it are the enum codes for distance, weight and
        // temperature before it, and for language and time mode after it.
        PedometerVFMetric readMetric = (PedometerVFMetric) setThenReadBack("03 11 01 02 01 46 02 01", "onSetMetric", provider::getMetric, "02 23", "onGetMetric");
        assertEquals(metric.getWeightMetric(), readMetric.getWeightMetric());
        assertEquals(70, readMetric.getStride());
        assertEquals(metric.getLanguage(), readMetric.getLanguage());
        assertEquals(metric.getTimeMode(), readMetric.getTimeMode());

        PedometerVFSedentaryAlarm sedentary = new PedometerVFSedentaryAlarm();
        sedentary.setStartHour(9);
        sedentary.setEndHour(18);
        sedentary.setInterval(60);
        sedentary.setAlarmEnable(true);
        sedentary.setMondayRepetition(true);
        sedentary.setTuesdayRepetition(true);
        sedentary.setWednesdayRepetition(true);
        sedentary.setThursdayRepetition(true);
        sedentary.setFridayRepetition(true);
        provider.setSedentaryAlarm(sedentary);
        // Start hour 09 and end hour 12 = 18 are each followed by a 00 byte, the interval 60 is
        // 3C, and the final 3F holds the enable and weekday flags.
        assertEquals(sedentary.toString(), setThenReadBack("03 20 09 00 12 00 3C 00 3F", "onSetSedentaryAlarm", provider::getSedentaryAlarm, "02 24", "onGetSedentaryAlarm").toString());

        PedometerVFHRInterval interval = new PedometerVFHRInterval();
        interval.setFatBurningHR(120);
        interval.setAerobicHR(140);
        interval.setLimitHR(160);
        provider.setHRInterval(interval);
        // Each heart-rate limit fits in one byte: 78 = 120, 8C = 140 and A0 = 160.
        assertEquals(interval.toString(), setThenReadBack("03 24 78 8C A0", "onSetHRInterval", provider::getHRInterval, "02 25", "onGetHRInterval").toString());
        provider.setHRMode(PedometerVFHRMode.PedoVFHRModeAuto);
        // The HR mode arrives as the enum value itself rather than a data object, so it is
        // compared directly.
        assertEquals(PedometerVFHRMode.PedoVFHRModeAuto, setThenReadBack("03 25 88", "onSetHRMode", provider::getHRMode, "02 26", "onGetHRMode"));
    }

    @Test
    public void notificationsAreConfiguredAndSent() throws Exception {
        PedometerVFNotificationCenter center = new PedometerVFNotificationCenter();
        center.setState(PedometerVFNotificationCenter.PedoVFNotificationCenterState.PedoVFNotificationCenterStateOn);
        center.setMessageOn(true);
        center.setFacebookOn(true);
        center.setCallState(PedometerVFNotificationCenter.PedoVFNotificationCenterCallState.PedoVFNotificationCenterCallStateOn);
        center.setCallDelay(5);
        provider.setNotificationCenter(center);
        // Setting the notification center waits for no acknowledgement; the get follows at once,
        // and its reply echoes the same five payload bytes.
        sent("0AF6", "03 30 55 42 00 55 05");
        provider.getNotificationCenter();
        sent("0AF6", "02 10");
        PedometerVFNotificationCenter read = (PedometerVFNotificationCenter) replied("0AF7", "02 10 55 42 00 55 05", "onGetNotificationCenter");
        assertEquals(center.getState(), read.getState());
        assertTrue(read.isMessageOn() && read.isFacebookOn());
        assertFalse(read.isEmailOn() || read.isTwitterOn());
        assertEquals(center.getCallState(), read.getCallState());
        assertEquals(5, read.getCallDelay());

        provider.sendCallNotification("123", "Bob");
        // After the 05 01 header come the lengths of 123 and Bob (03 03), then their ASCII bytes
        // 31 32 33 and 42 6F 62.
        sent("0AF6", "05 01 03 03 31 32 33 42 6F 62");
        provider.sendMessageNotification(MEDIA_RESOURCE.MEDIA_RESOURCE_FACEBOOK, "12", "Hi", null);
        // After the header and the byte 06 come three lengths: 02 for the number 12, 02 for Hi,
        // and 00 for the null last argument, which adds no bytes.
        sent("0AF6", "05 02 06 02 02 00 31 32 48 69");
    }

    @Test
    public void bindAndUnbind() throws Exception {
        PedometerVFBindInfo bindInfo = new PedometerVFBindInfo();
        bindInfo.setBindSystem(PedometerVFBindInfo.PedoVFBindSystem.PedoVFBindSystemAndroid);
        bindInfo.setBindSystemVersion(13);
        provider.bind(bindInfo);
        // Android version 13 is sent as 0D after the system code.
        sent("0AF6", "04 01 02 0D");
        // The byte after the 04 01 header is a status: 00 reports success and 01 failure, and the
        // same callback fires for each reply.
        assertEquals(true, replied("0AF7", "04 01 00", "onBindDevice"));
        assertEquals(false, replied("0AF7", "04 01 01", "onBindDevice"));
        provider.unbind();
        sent("0AF6", "04 02");
        // Unbind has no status byte, and the echoed header alone counts as success.
        assertEquals(true, replied("0AF7", "04 02", "onUnbindDevice"));
    }

    /**
     * The HR synchronisation of the group was asked; its header, summary (fat-burn, aerobic and
     * limit durations 2C 01, 90 01, 02 01) and end marker give those durations.
     */
    private void heartRateDurations(String group, String endKey, String callback) throws InterruptedException {
        // Each group's request names packet 01 with 00. The reply packets are numbered 01 and 02,
        // and the summary durations are little-endian: 2C 01 = 300, 90 01 = 400 and 02 01 = 258.
        sent("0AF1", "08 " + group + " 01 00");
        link.frame("0AF2", "08 " + group + " 01 00 E8 07 03 05 00 00 3C 00 00 00");
        link.frame("0AF2", "08 " + group + " 02 00 64 82 A0 2C 01 90 01 02 01");
        // The key after 08 EE selects the callback that fires: 04 for today's HR group and 05 for
        // the history group, matching the calls below.
        link.frame("0AF2", "08 EE " + endKey);
        PedometerVFHRData hr = (PedometerVFHRData) link.called(callback)[1];
        assertArrayEquals(new int[]{300, 400, 258}, new int[]{hr.getBurnFatDuration(), hr.getAerobicDuration(), hr.getLimitDuration()});
    }

    @Test
    public void synchronisationAssemblesItsPackets() throws Exception {
        PedometerVFSynchronisationConfig config = new PedometerVFSynchronisationConfig();
        config.setFlag(PedometerVFSynchronisationConfig.PedoVFSynchronisationFlag.PedoVFSynchronisationFlagManuel);
        config.setMode(PedometerVFSynchronisationConfig.PedoVFSynchronisationMode.PedoVFSynchronisationFlag);
        provider.setStartSynchronisation(config);
        // The manual flag with the flag mode encodes as 01 55 after the start header 08 01;
        // setEndSynchronisatio writes the same payload under 08 02.
        sent("0AF1", "08 01 01 55");
        // an end marker with no packet before it reports no data, as incomplete
        link.frame("0AF2", "08 EE 00");
        assertArrayEquals(new Object[]{"onGetTodayActivityData", null, false}, link.called("onGetTodayActivityData"));

        provider.synchronizeTodayActivityData((byte) 1, 0);
        // synchronizeTodayActivityData((byte) 1, 0) writes group 03 with the values 01 and 00.
        sent("0AF1", "08 03 01 00");
        link.frame("0AF2", "08 03 01 00 E8 07 03 05 00 00 0F 02 03");
        // Summary totals are 4-byte little-endian: E8 03 00 00 = 1000 steps, 20 03 00 00 = 800
        // distance and 3C = 60 duration. The calorie field 05 is reported as 5000.
        link.frame("0AF2", "08 03 02 00 E8 03 00 00 05 00 00 00 20 03 00 00 3C 00 00 00");
        // Packet 03 carries the per-item data that becomes the first sport item, a walk of 100
        // steps.
        link.frame("0AF2", "08 03 03 0A 91 41 0D 60 04 02 00 00 00 00");
        // This end marker follows a complete day, so the callback's second argument is true.
        link.frame("0AF2", "08 EE 00");
        Object[] today = link.called("onGetTodayActivityData");
        PedometerSportData activity = (PedometerSportData) today[1];
        assertEquals(true, today[2]);
        assertEquals(2024, activity.getYear());
        assertEquals(1000, activity.getStep());
        assertEquals(5000, activity.getCalorie());
        assertEquals(800, activity.getDistance());
        assertEquals(60, activity.getDuration());
        PedometerSportItem item = activity.getSportItems().get(0);
        assertEquals(PedometerSportItem.PedoSportItemMode.PedoSportItemModeWalk, item.getMode());
        assertEquals(100, item.getStep());
        assertEquals(5, item.getActiveTime());
        assertEquals(3000, item.getCalorie());
        assertEquals(70, item.getDistance());

        provider.synchronizeTodaySleepData((byte) 1, 0);
        sent("0AF1", "08 04 01 00");
        // The header carries end hour 07 and total duration 90 01 = 400; in the summary, 2C 01
        // gives the light-sleep duration of 300.
        link.frame("0AF2", "08 04 01 00 E8 07 03 05 07 1E 90 01 02 03");
        link.frame("0AF2", "08 04 02 00 05 03 01 2C 01 64 00");
        // the packet carries one of the two items announced, so the night ends incomplete
        link.frame("0AF2", "08 04 03 02 02 1E 03 14");
        link.frame("0AF2", "08 EE 02");
        Object[] night = link.called("onGetTodaySleepData");
        PedometerSleepData sleep = (PedometerSleepData) night[1];
        assertEquals(false, night[2]);
        assertEquals(7, sleep.getEndHour());
        assertEquals(400, sleep.getDuration());
        assertEquals(300, sleep.getLightSleepDuration());
        // The one item that did arrive still reaches the data: light sleep lasting 1E = 30.
        assertEquals(PedometerSleepItem.PedoSleepState.PedoSleepStateLight, sleep.getSleepItems().get(0).getState());
        assertEquals(30, sleep.getSleepItems().get(0).getDuration());

        provider.synchronizeTodayHRData((byte) 1, 0);
        // Both HR groups share one packet layout and differ only in the group byte and the end
        // key.
        heartRateDurations("07", "04", "onGetTodayHRData");
        provider.synchronizeHistoryHRData((byte) 1, 0);
        heartRateDurations("08", "05", "onGetHistoryHRData");

        provider.synchronizeHistoryActivityData((byte) 2, 0);
        // History activity with (byte) 2 writes group 05 followed by 02.
        sent("0AF1", "08 05 02 00");
        // A short reply echoing 08 05 02 00 with 00 00 ends the history synchronisation and
        // reports true.
        link.frame("0AF2", "08 05 02 00 00 00");
        assertEquals(true, link.called("onSetSynchronisationActivityHistoryEnd")[1]);
        provider.setEndSynchronisatio(config);
        sent("0AF1", "08 02 01 55");
    }

    @Test
    public void realTimeDataAndDeviceControls() throws Exception {
        provider.startRealTimeMode();
        sent("0AF6", "02 A0");
        PedometerVFRealTimeData data = (PedometerVFRealTimeData) replied("0AF7",
                "02 A0 E8 03 00 00 05 00 00 00 20 03 00 00 3C 00 00 00 48", "onGetRealTimeData");
        assertArrayEquals(new int[]{1000, 5000, 800, 60, 72},
                new int[]{data.getStep(), data.getCalorie(), data.getDistance(), data.getDuration(), data.getHeartRate()});

        provider.setPhoneAntiLostCommand(true);
        // true adds the byte 01. The acknowledgement echoes only the header, and its callback
        // takes no argument.
        sent("0AF6", "03 21 01");
        link.frame("0AF7", pad("03 21"));
        link.called("onSetPhoneAntiLost");
        provider.setFindPhoneCommand(false);
        // false leaves only the header 03 26 in the expected frame.
        sent("0AF6", "03 26");
        link.frame("0AF7", pad("03 26"));
        link.called("onSetFindPhone");
        provider.setWristSensor(true, 300);
        // The enable byte 01 is followed by 300 as little-endian 2C 01. In the reply, status 00
        // means success and 01 failure.
        sent("0AF6", "03 28 01 2C 01");
        assertEquals(true, replied("0AF7", "03 28 00", "onSetWristSensor"));
        assertEquals(false, replied("0AF7", "03 28 01", "onSetWristSensor"));
        provider.reset();
        // Reset and firmware update are checked only by their written frames; no reply is injected
        // for either.
        sent("0AF6", "01 02");
        provider.updateFirmware();
        sent("0AF6", "01 01");
        // An unsolicited 07 02 frame, answering no command, raises onRequireFindPhone.
        link.frame("0AF7", pad("07 02"));
        link.called("onRequireFindPhone");
    }
}
