/*
 * Robolectric tests of the pedometer's 16-byte command and reply frames on FFF6 and FFF7. Each
 * test calls a Pedometer method, checks the written frame with sent, which pads the given bytes
 * with zeros and puts the checksum in the last byte, then feeds a reply through replied and reads
 * the callback arguments back in order. A reply whose first byte is the command with its top bit
 * set, such as 81 for 01 or C1 for 41, is expected to give a false flag with null or zero data.
 * Setup installs a callback that forwards every call to the link before connecting with service
 * FFF0.
 */
package prideno.fr.bleframework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import prideno.fr.bleframework.data.pedometer.common.PedometerSleepData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSleepItem;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportData;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerAchievement;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerAlarm;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerDailyInfo;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerDailySegment;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerProfileData;
import prideno.fr.bleframework.device.pedometer.pedometer.Pedometer;
import prideno.fr.bleframework.device.pedometer.pedometer.PedometerGATTCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PedometerTest {

    private DeviceLink link;
    private Pedometer pedometer;

    @Before
    public void connect() throws Exception {
        link = new DeviceLink("C12");
        pedometer = (Pedometer) link.device;
        pedometer.setPedometerGATTCallback(new PedometerGATTCallback() {
            public void onSetTime(boolean success) { link.call("onSetTime", success); }
            public void onGetTime(boolean success, long time) { link.call("onGetTime", success, time); }
            public void onSetProfile(boolean success) { link.call("onSetProfile", success); }
            public void onGetProfile(boolean success, PedometerProfileData data) { link.call("onGetProfile", success, data); }
            public void onGetDailySegment(boolean success, PedometerDailySegment segment) { link.call("onGetDailySegment", success, segment); }
            public void onGetDailyData(boolean success, PedometerSportData sport, PedometerSleepData sleep) { link.call("onGetDailyData", success, sport, sleep); }
            public void onGetActivityDistribution(boolean success, Boolean[] distribution) { link.call("onGetActivityDistribution", success, distribution); }
            public void onGetDailyInfo(boolean success, PedometerDailyInfo info) { link.call("onGetDailyInfo", success, info); }
            public void onGetAchievement(boolean success, PedometerAchievement achievement) { link.call("onGetAchievement", success, achievement); }
            public void onSetGoal(boolean success) { link.call("onSetGoal", success); }
            public void onGetGoal(boolean success, int goal) { link.call("onGetGoal", success, goal); }
            public void onGetBatteryLevel(boolean success, int level) { link.call("onGetBatteryLevel", success, level); }
            public void onSetSportAlarm(boolean success) { link.call("onSetSportAlarm", success); }
            public void onGetSportAlarm(boolean success, PedometerAlarm alarm) { link.call("onGetSportAlarm", success, alarm); }
            public void onSetDrinkingAlarm(boolean success) { link.call("onSetDrinkingAlarm", success); }
            public void onGetDrinkingAlarm(boolean success, PedometerAlarm alarm) { link.call("onGetDrinkingAlarm", success, alarm); }
            public void onSetRisingAlarm(boolean success) { link.call("onSetRisingAlarm", success); }
            public void onGetRisingAlarm(boolean success, PedometerAlarm alarm) { link.call("onGetRisingAlarm", success, alarm); }
            public void onSetSleepingAlarm(boolean success) { link.call("onSetSleepingAlarm", success); }
            public void onGetSleepingAlarm(boolean success, PedometerAlarm alarm) { link.call("onGetSleepingAlarm", success, alarm); }
            public void onSetEatingAlarm(boolean success) { link.call("onSetEatingAlarm", success); }
            public void onGetEatingAlarm(boolean success, PedometerAlarm alarm) { link.call("onGetEatingAlarm", success, alarm); }
            public void onGetPedometerRealTimeInfo(boolean success, long step, long aerobicStep, long calorie, long distance, long totalTime) {
                link.call("onGetPedometerRealTimeInfo", success, step, aerobicStep, calorie, distance, totalTime);
            }
            public void onStopRealTimeMode(boolean success) { link.call("onStopRealTimeMode", success); }
        });
        link.connect(new String[]{"FFF0", "FFF6", "FFF7"});
    }

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * The 16-byte frame that starts with the bytes, padded with zeros.
     */
    private static String frame(String start) {
        return DeviceLink.padded(start, 16);
    }

    /**
     * The written command that starts with the bytes and ends with its checksum.
     */
    private void sent(String start, String checksum) throws InterruptedException {
        String frame = frame(start);
        // Drops the last two characters, the padded 00, and puts the checksum there, giving 15
        // data bytes and one checksum byte.
        link.sent("FFF6: " + frame.substring(0, frame.length() - 2) + checksum);
    }

    private Object[] replied(String start, String callback) throws InterruptedException {
        // Notifies the reply on FFF7 and waits for the named callback, failing after five seconds.
        link.frame("FFF7", frame(start));
        return link.called(callback);
    }

    @Test
    public void timeIsSetAndRead() throws Exception {
        long time = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTimeInMillis();
        pedometer.setTime(time);
        // The date and time fields go out as digit pairs that read like their decimal values, year
        // 2024 as 24 and hour 14 as 14, and the checksum is the low byte of the sum: 01 + 24 + 03
        // + 05 + 14 + 07 + 09 = 51.
        sent("01 24 03 05 14 07 09", "51");
        assertEquals(true, replied("01", "onSetTime")[1]);
        assertEquals(false, replied("81", "onSetTime")[1]);
        pedometer.getTime();
        sent("41", "41");
        Object[] read = replied("41 24 03 05 14 07 09", "onGetTime");
        assertEquals(true, read[1]);
        // Compared to the second, since the frame carries no milliseconds.
        assertEquals(time / 1000, (long) read[2] / 1000);
        // A C1 reply gives false and time 0.
        assertArrayEquals(new Object[]{"onGetTime", false, 0L}, replied("C1", "onGetTime"));
    }

    @Test
    public void profileIsSetAndRead() throws Exception {
        PedometerProfileData profile = new PedometerProfileData();
        profile.setGender(1);
        profile.setAge(30);
        profile.setHeight(170);
        profile.setWeight(65);
        profile.setStepLength(70);
        pedometer.setProfile(profile);
        // Age 30 is 1E, height 170 is AA, weight 65 is 41 and step length 70 is 46; their sum with
        // 02 and 01 is 152, leaving 52.
        sent("02 01 1E AA 41 46", "52");
        assertEquals(true, replied("02", "onSetProfile")[1]);
        pedometer.getProfile();
        sent("42", "42");
        // The profile is argument 2, after the success flag.
        PedometerProfileData read = (PedometerProfileData) replied("42 05 1E AA 41 46", "onGetProfile")[2];
        assertEquals(1, read.getGender());
        assertEquals(30, read.getAge());
        assertEquals(170, read.getHeight());
        assertEquals(65, read.getWeight());
        assertEquals(70, read.getStepLength());
        // A C2 reply passes a null profile.
        assertNull(replied("C2", "onGetProfile")[2]);
    }

    @Test
    public void dailySegmentsMakeTheDay() throws Exception {
        pedometer.getDailySegments(0);
        sent("43 00", "43");
        // One reply frame per slot 0 to 95 with the slot number in the sixth byte; slots 4 and 6
        // start with FF, slots 40 and 41 carry sport bytes and the rest a single 00.
        for (int slot = 0; slot < 96; slot++) {
            String data = "00";
            if (slot == 4) {
                data = "FF 01 01 05 05 05 05 14 14";
            } else if (slot == 6) {
                data = "FF 14 01 01 01 01 01 01 01";
            } else if (slot == 40) {
                data = "00 64 00 E8 03 2C 01 0A 00";
            } else if (slot == 41) {
                data = "00 00 00 10 00";
            }
            link.frame("FFF7", frame(String.format("43 F0 24 03 05 %02X %s", slot, data)));
        }
        // Each frame gives one onGetDailySegment in slot order, and onGetDailyData comes only
        // after all 96.
        for (int slot = 0; slot < 96; slot++) {
            PedometerDailySegment segment = (PedometerDailySegment) link.called("onGetDailySegment")[2];
            assertEquals(slot, segment.getTimeScale());
            if (slot == 4) {
                assertEquals(1, segment.getMode());
                // Hex 14 reads as 20.
                assertArrayEquals(new Integer[]{1, 1, 5, 5, 5, 5, 20, 20}, segment.getSleepIndex());
            } else if (slot == 40) {
                assertEquals(2024, segment.getYear());
                assertEquals(0, segment.getMode());
                assertEquals(1000, segment.getCalorie());
                assertEquals(1000, segment.getStep());
                assertEquals(300, segment.getDistance());
                assertEquals(10, segment.getAerobicStep());
            }
        }
        Object[] day = link.called("onGetDailyData");
        PedometerSportData sport = (PedometerSportData) day[2];
        // 1016 is 1000 from slot 40 plus 0x10 = 16 from slot 41, while the calorie and distance
        // totals equal slot 40's alone.
        assertEquals(1016, sport.getStep());
        assertEquals(1000, sport.getCalorie());
        assertEquals(300, sport.getDistance());
        // All 96 segments appear as sport items, sleep slots included.
        assertEquals(96, sport.getSportItems().size());
        PedometerSleepData sleep = (PedometerSleepData) day[3];
        List<String> items = new ArrayList<>();
        for (PedometerSleepItem item : sleep.getSleepItems()) {
            items.add(item.getState().name() + " " + item.getDuration());
        }
        // Sleep items are expected as these state and duration pairs, with slots 4 and 6 the only
        // ones starting with FF.
        assertEquals(Arrays.asList("PedoSleepStateDeep 4", "PedoSleepStateLight 8", "PedoSleepStateAwake 5",
                "PedoSleepStateDeep 13"), items);
        assertEquals(1, sleep.getEndHour());
        assertEquals(30, sleep.getEndMinute());
        assertEquals(30, sleep.getDuration());
    }

    @Test
    public void deleteResetBatteryAndCurrentSportInfo() throws Exception {
        pedometer.deleteDailyInfo(1);
        // 04 + 01 = 05.
        sent("04 01", "05");
        pedometer.reset();
        sent("12", "12");
        pedometer.getBatteryInfo();
        sent("13", "13");
        // 13 50 gives level 0x50 = 80; a 93 reply gives false and 0.
        assertArrayEquals(new Object[]{"onGetBatteryLevel", true, 80}, replied("13 50", "onGetBatteryLevel"));
        assertArrayEquals(new Object[]{"onGetBatteryLevel", false, 0}, replied("93", "onGetBatteryLevel"));
        pedometer.getCurrentSportInfo();
        sent("48", "48");
    }

    @Test
    public void activityDistributionDailyInfoAndAchievement() throws Exception {
        pedometer.getActivityDistribution();
        sent("46", "46");
        // The four bytes after 46 must yield exactly 30 flags, set only at 0, 15, 24 and 29.
        Boolean[] flags = (Boolean[]) replied("46 21 00 80 01", "onGetActivityDistribution")[2];
        assertEquals(30, flags.length);
        for (int i = 0; i < 30; i++) {
            assertEquals("flag " + i, i == 0 || i == 15 || i == 24 || i == 29, flags[i]);
        }

        pedometer.getDailyInfo(0);
        sent("07 00", "07");
        // Daily info comes in two frames marked 00 and 01 in the second byte; the first is fed
        // without waiting, and the callback is expected only after the second.
        link.frame("FFF7", frame("07 00 00 24 03 05 00 03 E8 00 00 64 00 00 0A"));
        PedometerDailyInfo info = (PedometerDailyInfo) replied("07 01 00 00 00 00 00 0B B8 00 3C", "onGetDailyInfo")[2];
        assertEquals(24, info.getYear());
        assertEquals(3, info.getMonth());
        assertEquals(5, info.getDay());
        assertEquals(1000, info.getStep());
        assertEquals(100, info.getAerobicStep());
        assertEquals(100, info.getCalorie());
        assertEquals(3000, info.getDistance());
        assertEquals(60, info.getDuration());

        pedometer.getAchievement(0);
        sent("08 00", "08");
        // The reply holds 00 64, 01 F4 and 50, that is 100, 500 and 80, the asserted speed, ex and
        // achievement, and 0x18 = 24 as the year.
        PedometerAchievement achievement = (PedometerAchievement) replied("08 00 18 03 05 00 00 64 00 01 F4 00 50", "onGetAchievement")[2];
        assertEquals(24, achievement.getYear());
        assertEquals(100, achievement.getSpeed());
        assertEquals(500, achievement.getEx());
        assertEquals(80, achievement.getAchievement());
        // An 88 reply passes a null achievement.
        assertNull(replied("88", "onGetAchievement")[2]);
    }

    @Test
    public void realTimeModeAndGoal() throws Exception {
        pedometer.startRealTimeMode();
        sent("09", "09");
        // The totals arrive as long values: 03 E8 = 1000 steps, 0B B8 = 3000 distance and 0x3C =
        // 60 last.
        assertArrayEquals(new Object[]{"onGetPedometerRealTimeInfo", true, 1000L, 100L, 100L, 3000L, 60L},
                replied("09 00 03 E8 00 00 64 00 00 0A 00 0B B8 00 3C", "onGetPedometerRealTimeInfo"));
        pedometer.stopRealTimeMode();
        sent("0A", "0A");
        assertEquals(true, replied("0A", "onStopRealTimeMode")[1]);
        assertEquals(false, replied("8A", "onStopRealTimeMode")[1]);

        pedometer.setGoal(10000);
        // 10000 is 27 10, and 0B + 27 + 10 = 42.
        sent("0B 00 27 10", "42");
        assertEquals(true, replied("0B", "onSetGoal")[1]);
        pedometer.getGoal();
        sent("4B", "4B");
        // The goal is read back as an int, not a long.
        assertArrayEquals(new Object[]{"onGetGoal", true, 10000}, replied("4B 00 27 10", "onGetGoal"));
    }

    @Test
    public void weekdayAlarmsAreSetAndRead() throws Exception {
        PedometerAlarm alarm = new PedometerAlarm();
        alarm.setStartHour(9);
        alarm.setStartMinute(30);
        alarm.setEndHour(18);
        alarm.setMondayEnable(true);
        alarm.setTuesDayEnable(true);
        alarm.setWednesdayEnable(true);
        alarm.setThursdayEnable(true);
        alarm.setFridayEnable(true);
        alarm.setRepeatPeriod(60);
        pedometer.setSportAlarm(alarm);
        // Five weekdays enabled give the week flag 3E and repeat 60 gives 3C; 25 + 09 + 30 + 18 +
        // 00 + 3E + 3C = F0.
        sent("25 09 30 18 00 3E 3C", "F0");
        assertEquals(true, replied("25", "onSetSportAlarm")[1]);
        pedometer.setDrinkingAlarm(alarm);
        // The same body under 57 moves the sum by 57 − 25 to 122, leaving 22; the D7 reply reports
        // failure.
        sent("57 09 30 18 00 3E 3C", "22");
        assertEquals(false, replied("D7", "onSetDrinkingAlarm")[1]);

        pedometer.getSportAlarm();
        sent("26", "26");
        PedometerAlarm read = (PedometerAlarm) replied("26 09 30 18 00 3E 3C", "onGetSportAlarm")[2];
        assertEquals(9, read.getStartHour());
        assertEquals(30, read.getStartMinute());
        assertEquals(18, read.getEndHour());
        assertEquals(0x3E, read.getWeekFlag());
        assertEquals(60, read.getRepeatPeriod());
        pedometer.getDrinkingAlarm();
        sent("58", "58");
        // A failed get passes false with a null alarm.
        assertArrayEquals(new Object[]{"onGetDrinkingAlarm", false, null}, replied("D8", "onGetDrinkingAlarm"));
    }

    @Test
    public void indexedAlarmsAreSetAndRead() throws Exception {
        PedometerAlarm alarm = new PedometerAlarm();
        alarm.setIndex(1);
        alarm.setGeneralEnable(true);
        alarm.setStartHour(7);
        alarm.setMondayEnable(true);
        alarm.setSaturdayEnable(true);
        pedometer.setRisingAlarm(alarm);
        // Index 01, enable 01 and hour 07 come first, and the two later 01 bytes follow from
        // Monday and Saturday being enabled; 59 + 01 + 01 + 07 + 01 + 01 = 64.
        sent("59 01 01 07 00 00 01 00 00 00 00 01", "64");
        assertEquals(true, replied("59", "onSetRisingAlarm")[1]);
        pedometer.setSleepingAlarm(alarm);
        sent("5B 01 01 07 00 00 01 00 00 00 00 01", "66");
        assertEquals(true, replied("5B", "onSetSleepingAlarm")[1]);
        pedometer.setEatingAlarm(alarm);
        sent("5D 01 01 07 00 00 01 00 00 00 00 01", "68");
        assertEquals(false, replied("DD", "onSetEatingAlarm")[1]);

        pedometer.getRisingAlarm(1);
        // Gets send only the index: 5A + 01 = 5B.
        sent("5A 01", "5B");
        PedometerAlarm read = (PedometerAlarm) replied("5A 01 01 07 00 00 01 00 00 00 00 01", "onGetRisingAlarm")[2];
        assertEquals(1, read.getIndex());
        assertTrue(read.isGeneralEnable());
        assertEquals(7, read.getStartHour());
        assertTrue(read.isMondayEnable());
        assertFalse(read.isSundayEnable());
        assertTrue(read.isSaturdayEnable());
        pedometer.getSleepingAlarm(2);
        sent("5C 02", "5E");
        // The reply's second byte 02 is expected back as the index.
        assertEquals(2, ((PedometerAlarm) replied("5C 02 00 22 30", "onGetSleepingAlarm")[2]).getIndex());
        pedometer.getEatingAlarm(1);
        sent("5E 01", "5F");
        // A DE reply gives false and null.
        assertArrayEquals(new Object[]{"onGetEatingAlarm", false, null}, replied("DE", "onGetEatingAlarm"));
    }
}
