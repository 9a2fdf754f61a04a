/*
 * Builds the fixed 16-byte command frames for the device, one static factory per operation, with
 * no shared state, so the methods can be called in any order. Each frame starts with an opcode
 * from the constants below, carries its payload in the following bytes, is padded with zeros to 15
 * bytes and ends with a checksum byte. Builders that take input read it from a HashMap under the
 * keys TIMESTAMP, PROFILE, UNIT or ALARM, pass time fields through Tool.bcdToHex, and hand their
 * 15 bytes to commandWithChecksum. Parameterless builders write the opcode again as the last byte,
 * which equals that checksum because the other fourteen bytes are zero.
 */
package prideno.fr.bleframework.command;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import prideno.fr.bleframework.data.pedometer.pedometer.PedometerAlarm;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerProfileData;
import prideno.fr.bleframework.tool.Tool;

/**
 * Holds only constants; every builder returns a newly allocated array literal, so a caller may
 * modify a returned frame without affecting later calls.
 */
public class PedometerCommand {
    /**
     * Each KO constant equals its opcode with the 0x80 bit set, for example 0x01 pairs with 0x81
     * and 0x41 with 0xc1; none of the builders in this class write a KO value into a frame.
     */
    public static final byte SET_TIME_PREFIX = 0x01;
    public static final byte SET_TIME_KO_PREFIX = (byte)0x81;
    /**
     * For time, profile and goal, the get opcode is the set opcode plus 0x40: 0x01/0x41, 0x02/0x42
     * and 0x0b/0x4b.
     */
    public static final byte GET_TIME_PREFIX = 0x41;
    public static final byte GET_TIME_KO_PREFIX = (byte)0xc1;

    public static final byte SET_PROFILE_PREFIX = 0x02;
    public static final byte SET_PROFILE_KO_PREFIX = (byte)0x82;
    public static final byte GET_PROFILE_PREFIX = 0x42;
    public static final byte GET_PROFILE_KO_PREFIX = (byte)0xc2;

    public static final byte GET_DAILY_SEGMENTS_PREFIX = 0x43;
    public static final byte GET_DAILY_SEGMENTS_KO_PREFIX = (byte)0xc3;

    public static final byte DELETE_DAILY_INFO_PREFIX = 0x04;
    public static final byte DELETE_DAILY_INFO_KO_PREFIX = (byte)0x84;

    public static final byte GET_ACTIVITY_DISTRIBUTION_PREFIX = 0x46;
    public static final byte GET_ACTIVITY_DISTRIBUTION_KO_PREFIX = (byte)0xc6;

    public static final byte GET_DAILY_INFO_PREFIX = 0x07;
    public static final byte GET_DAILY_INFO_KO_PREFIX = (byte)0x87;

    public static final byte GET_ACHIEVEMENT_PREFIX = 0x08;
    public static final byte GET_ACHIEVEMENT_KO_PREFIX = (byte)0x88;

    public static final byte START_REAL_TIME_MODE_PREFIX = 0x09;
    public static final byte START_REAL_TIME_MODE_KO_PREFIX = (byte)0x89;

    public static final byte STOP_REAL_TIME_MODE_PREFIX = 0x0a;
    public static final byte STOP_REAL_TIME_MODE_KO_PREFIX = (byte)0x8a;

    public static final byte SET_GOAL_PREFIX = 0x0b;
    public static final byte SET_GOAL_KO_PREFIX = (byte)0x8b;
    public static final byte GET_GOAL_PREFIX = 0x4b;
    public static final byte GET_GOAL_KO_PREFIX = (byte)0xcb;

    public static final byte GET_BATTERY_INFO_PREFIX = 0x13;
    public static final byte GET_BATTERY_INFO_KO_PREFIX = (byte)0x93;

    /**
     * The alarm opcodes do not follow the 0x40 rule; each set opcode is directly followed by its
     * get opcode, as in 0x25/0x26 and 0x57/0x58.
     */
    public static final byte SET_SPORT_ALARM_PREFIX = 0x25;
    public static final byte SET_SPORT_ALARM_KO_PREFIX = (byte)0xa5;
    public static final byte GET_SPORT_ALARM_PREFIX = 0x26;
    public static final byte GET_SPORT_ALARM_KO_PREFIX = (byte)0xa6;

    public static final byte GET_CURRENT_SPORT_INFO_PREFIX = 0x48;
    public static final byte GET_CURRENT_SPORT_INFO_KO_PREFIX = (byte)0xc8;

    public static final byte SET_DRINKING_ALARM_PREFIX = 0x57;
    public static final byte SET_DRINKING_ALARM_KO_PREFIX = (byte)0xd7;
    public static final byte GET_DRINKING_ALARM_PREFIX = 0x58;
    public static final byte GET_DRINKING_ALARM_KO_PREFIX = (byte)0xd8;

    public static final byte SET_RISING_ALARM_PREFIX = 0x59;
    public static final byte SET_RISING_ALARM_KO_PREFIX = (byte)0xd9;
    public static final byte GET_RISING_ALARM_PREFIX = 0x5a;
    public static final byte GET_RISING_ALARM_KO_PREFIX = (byte)0xda;

    public static final byte SET_SLEEPING_ALARM_PREFIX = 0x5b;
    public static final byte SET_SLEEPING_ALARM_KO_PREFIX = (byte)0xdb;
    public static final byte GET_SLEEPING_ALARM_PREFIX = 0x5c;
    public static final byte GET_SLEEPING_ALARM_KO_PREFIX = (byte)0xdc;

    public static final byte SET_EATING_ALARM_PREFIX = 0x5d;
    public static final byte SET_EATING_ALARM_KO_PREFIX = (byte)0xdd;
    public static final byte GET_EATING_ALARM_PREFIX = 0x5e;
    public static final byte GET_EATING_ALARM_KO_PREFIX = (byte)0xde;

    public static final byte PEDO_RESET_PREFIX = 0x12;
    public static final byte PEDO_RESET_KO_PREFIX = (byte)0x92;

    /**
     * TIMESTAMP must be a Long holding milliseconds since the epoch; the cast unboxes it, so a
     * missing key throws NullPointerException and an Integer value throws ClassCastException.
     */
    public static byte[] setTimeCommandWithParameter(HashMap<String, Object> parameters){
        long timestamp = (long)parameters.get("TIMESTAMP");
        Date date = new Date(timestamp);
        // Calendar.getInstance uses the host's default time zone, so the fields below are local
        // wall-clock values rather than UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // The year is sent as an offset from 2000 in one byte, and the month gets +1 because
        // Calendar.MONTH is zero-based (January is 0 and goes out as 1); each field is passed
        // through Tool.bcdToHex before the byte cast.
        int year = Tool.bcdToHex(calendar.get(Calendar.YEAR) - 2000);
        int month = Tool.bcdToHex(calendar.get(Calendar.MONTH) + 1);
        int day = Tool.bcdToHex(calendar.get(Calendar.DAY_OF_MONTH));
        int hour = Tool.bcdToHex(calendar.get(Calendar.HOUR_OF_DAY));
        int minute = Tool.bcdToHex(calendar.get(Calendar.MINUTE));
        int second = Tool.bcdToHex(calendar.get(Calendar.SECOND));

        // Opcode, six time bytes and eight zero bytes make the 15 bytes that commandWithChecksum
        // expects.
        byte[] command = {
                SET_TIME_PREFIX,
                (byte)year,
                (byte)month,
                (byte)day,
                (byte)hour,
                (byte)minute,
                (byte)second,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }

    /**
     * The trailing GET_TIME_PREFIX serves as the checksum: 0x41 plus fourteen zeros sums to 0x41.
     */
    public static byte[] getTimeCommand(){
        byte[] command = {
                GET_TIME_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,GET_TIME_PREFIX,
        };
        return command;
    }

    /**
     * PROFILE must hold a PedometerProfileData. The frame is the opcode, then gender, age, height,
     * weight and step length, then nine zeros. Each value keeps only its low 8 bits after the
     * cast, so a height of 300 would go out as 44.
     */
    public static byte[] setProfileCommandWithParameter(HashMap<String, Object> parameters){
        PedometerProfileData profile = (PedometerProfileData) parameters.get("PROFILE");
        byte[] command = {
                SET_PROFILE_PREFIX,
                (byte)(profile.getGender()),
                (byte)(profile.getAge()),
                (byte)(profile.getHeight()),
                (byte)(profile.getWeight()),
                (byte)(profile.getStepLength()),
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }

    public static byte[] getProfileCommand(){
        byte[] command = {
                GET_PROFILE_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,GET_PROFILE_PREFIX,
        };
        return command;
    }

    /**
     * The UNIT Integer goes into byte 1. For example, UNIT 2 gives 0x43, 0x02 and thirteen zeros,
     * whose sum 0x45 becomes the checksum. Values above 255 keep only their low 8 bits.
     */
    public static byte[] getDailySegmentsCommandWithParameter(HashMap<String, Object> parameters){
        int dayAgo = (int)parameters.get("UNIT");
        byte[] command = {
                GET_DAILY_SEGMENTS_PREFIX,
                (byte)dayAgo,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }

    /**
     * Same one-byte UNIT layout as getDailySegmentsCommandWithParameter with opcode 0x04; UNIT 0
     * yields 0x04, fourteen zeros and checksum 0x04.
     */
    public static byte[] deleteDailyInfoCommandWithParameter(HashMap<String, Object> parameters){
        int dayAgo = (int)parameters.get("UNIT");
        byte[] command = {
                DELETE_DAILY_INFO_PREFIX,
                (byte)dayAgo,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }

    /**
     * Fixed frame whose last byte, 0x46, is its own checksum.
     */
    public static byte[] getActivityDistributionCommand(){
        byte[] command = {
                GET_ACTIVITY_DISTRIBUTION_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,GET_ACTIVITY_DISTRIBUTION_PREFIX,
        };
        return command;
    }

    /**
     * Same one-byte UNIT layout as getDailySegmentsCommandWithParameter, differing only in opcode
     * 0x07.
     */
    public static byte[] getDailyInfoCommandWithParameter(HashMap<String, Object> parameters){
        int dayAgo = (int)parameters.get("UNIT");
        byte[] command = {
                GET_DAILY_INFO_PREFIX,
                (byte)dayAgo,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }

    /**
     * Same one-byte UNIT layout again, with opcode 0x08.
     */
    public static byte[] getAchievementCommandWithParameter(HashMap<String, Object> parameters){
        int dayAgo = (int)parameters.get("UNIT");
        byte[] command = {
                GET_ACHIEVEMENT_PREFIX,
                (byte)dayAgo,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }

    /**
     * Fixed frame; the trailing 0x09 is the checksum of an otherwise zero payload.
     */
    public static byte[] startRealTimeModeCommand(){
        byte[] command = {
                START_REAL_TIME_MODE_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,START_REAL_TIME_MODE_PREFIX,
        };
        return command;
    }

    /**
     * Fixed frame; the trailing 0x0a is the checksum of an otherwise zero payload.
     */
    public static byte[] stopRealTimeModeCommand(){
        byte[] command = {
                STOP_REAL_TIME_MODE_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,STOP_REAL_TIME_MODE_PREFIX,
        };
        return command;
    }

    /**
     * The UNIT step count is split into three big-endian bytes. For example, 10000 = 0x002710
     * becomes 0x00, 0x27, 0x10, and the checksum is 0x0b + 0x27 + 0x10 = 0x42. Counts of 0x1000000
     * or more lose their top bits, and a negative int sends the low 24 bits of its two's
     * complement form.
     */
    public static byte[] setGoalCommandWithParameter(HashMap<String, Object> parameters){
        int step = (int) parameters.get("UNIT");
        byte step_h = (byte) ((step >> 16) & 0xff);
        byte step_m = (byte) ((step >> 8) & 0xff);
        byte step_l = (byte) (step & 0xff);
        byte[] command = {
                SET_GOAL_PREFIX,
                step_h,
                step_m,
                step_l,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }

    /**
     * Fixed frame; its last byte, 0x4b, is the checksum.
     */
    public static byte[] getGoalCommand(){
        byte[] command = {
                GET_GOAL_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,GET_GOAL_PREFIX,
        };
        return command;
    }

    /**
     * Fixed frame; its last byte, 0x13, is the checksum.
     */
    public static byte[] getBatteryInfoCommand(){
        byte[] command = {
                GET_BATTERY_INFO_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,GET_BATTERY_INFO_PREFIX,
        };
        return command;
    }

    /**
     * ALARM must hold a PedometerAlarm. The frame is the opcode, then start hour, start minute,
     * end hour and end minute (each through Tool.bcdToHex), then the week flag as returned, the
     * repeat period cut to its low 8 bits, and eight zeros.
     */
    public static byte[] setSportAlarmCommandWithParameter(HashMap<String, Object> parameters){

        PedometerAlarm pedometerAlarm = (PedometerAlarm) parameters.get("ALARM");
        byte[] command = {
                SET_SPORT_ALARM_PREFIX,
                (byte) Tool.bcdToHex(pedometerAlarm.getStartHour()),
                (byte) Tool.bcdToHex(pedometerAlarm.getStartMinute()),
                (byte) Tool.bcdToHex(pedometerAlarm.getEndHour()),
                (byte) Tool.bcdToHex(pedometerAlarm.getEndMinute()),
                pedometerAlarm.getWeekFlag(),
                (byte) pedometerAlarm.getRepeatPeriod(),
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
        };
        return commandWithChecksum(command);
    }

    /**
     * Fixed frame with no alarm index, unlike the rising, sleeping and eating getters.
     */
    public static byte[] getSportAlarmCommand(){
        byte[] command = {
                GET_SPORT_ALARM_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,GET_SPORT_ALARM_PREFIX,
        };
        return command;
    }

    /**
     * Fixed frame; its last byte, 0x48, is the checksum.
     */
    public static byte[] getCurrentSportInfoCommand(){
        byte[] command = {
                GET_CURRENT_SPORT_INFO_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,GET_CURRENT_SPORT_INFO_PREFIX,
        };
        return command;
    }


    /**
     * Uses exactly the byte layout of setSportAlarmCommandWithParameter with opcode 0x57; a change
     * to one layout does not carry over to the other.
     */
    public static byte[] setDrinkingAlarmCommandWithParameter(HashMap<String, Object> parameters){

        PedometerAlarm pedometerAlarm = (PedometerAlarm) parameters.get("ALARM");
        byte[] command = {
                SET_DRINKING_ALARM_PREFIX,
                (byte) Tool.bcdToHex(pedometerAlarm.getStartHour()),
                (byte) Tool.bcdToHex(pedometerAlarm.getStartMinute()),
                (byte) Tool.bcdToHex(pedometerAlarm.getEndHour()),
                (byte) Tool.bcdToHex(pedometerAlarm.getEndMinute()),
                pedometerAlarm.getWeekFlag(),
                (byte) pedometerAlarm.getRepeatPeriod(),
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
        };
        return commandWithChecksum(command);
    }

    /**
     * Fixed frame; its last byte, 0x58, is the checksum.
     */
    public static byte[] getDrinkingAlarmCommand(){
        byte[] command = {
                GET_DRINKING_ALARM_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,GET_DRINKING_ALARM_PREFIX,
        };
        return command;
    }


    /**
     * The frame is the opcode, then the alarm index, the general enable flag as 0 or 1, start hour
     * and minute through Tool.bcdToHex, seven day flags from Sunday to Saturday each as 0 or 1,
     * and three zeros. No end time is sent. An alarm enabled only on Monday gives the day bytes
     * 0,1,0,0,0,0,0.
     */
    public static byte[] setRisingAlarmCommandWithParameter(HashMap<String, Object> parameters){

        PedometerAlarm pedometerAlarm = (PedometerAlarm) parameters.get("ALARM");
        byte[] command = {
                SET_RISING_ALARM_PREFIX,
                (byte) pedometerAlarm.getIndex(),
                (byte) (pedometerAlarm.isGeneralEnable() ? 1 : 0),
                (byte) Tool.bcdToHex(pedometerAlarm.getStartHour()),
                (byte) Tool.bcdToHex(pedometerAlarm.getStartMinute()),
                (byte) (pedometerAlarm.isSundayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isMondayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isTuesDayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isWednesdayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isThursdayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isFridayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isSaturdayEnable() ? 1 : 0),
                0x00,0x00,0x00
        };
        return commandWithChecksum(command);
    }

    /**
     * The index comes from the UNIT key rather than from an alarm object. Because byte 1 can be
     * nonzero, this getter computes its checksum instead of repeating the opcode.
     */
    public static byte[] getRisingAlarmCommand(HashMap<String, Object> parameters){
        int index = (int)parameters.get("UNIT");
        byte[] command = {
                GET_RISING_ALARM_PREFIX,
                (byte)index,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }


    /**
     * Same layout as setRisingAlarmCommandWithParameter with opcode 0x5b.
     */
    public static byte[] setSleepingAlarmCommandWithParameter(HashMap<String, Object> parameters){

        PedometerAlarm pedometerAlarm = (PedometerAlarm) parameters.get("ALARM");
        byte[] command = {
                SET_SLEEPING_ALARM_PREFIX,
                (byte) pedometerAlarm.getIndex(),
                (byte) (pedometerAlarm.isGeneralEnable() ? 1 : 0),
                (byte) Tool.bcdToHex(pedometerAlarm.getStartHour()),
                (byte) Tool.bcdToHex(pedometerAlarm.getStartMinute()),
                (byte) (pedometerAlarm.isSundayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isMondayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isTuesDayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isWednesdayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isThursdayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isFridayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isSaturdayEnable() ? 1 : 0),
                0x00,0x00,0x00
        };
        return commandWithChecksum(command);
    }


    /**
     * Same as getRisingAlarmCommand with opcode 0x5c; the UNIT index occupies byte 1.
     */
    public static byte[] getSleepingAlarmCommand(HashMap<String, Object> parameters){
        int index = (int)parameters.get("UNIT");
        byte[] command = {
                GET_SLEEPING_ALARM_PREFIX,
                (byte)index,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }


    /**
     * Same layout as setRisingAlarmCommandWithParameter with opcode 0x5d.
     */
    public static byte[] setEatingAlarmCommandWithParameter(HashMap<String, Object> parameters){

        PedometerAlarm pedometerAlarm = (PedometerAlarm) parameters.get("ALARM");
        byte[] command = {
                SET_EATING_ALARM_PREFIX,
                (byte) pedometerAlarm.getIndex(),
                (byte) (pedometerAlarm.isGeneralEnable() ? 1 : 0),
                (byte) Tool.bcdToHex(pedometerAlarm.getStartHour()),
                (byte) Tool.bcdToHex(pedometerAlarm.getStartMinute()),
                (byte) (pedometerAlarm.isSundayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isMondayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isTuesDayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isWednesdayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isThursdayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isFridayEnable() ? 1 : 0),
                (byte) (pedometerAlarm.isSaturdayEnable() ? 1 : 0),
                0x00,0x00,0x00
        };
        return commandWithChecksum(command);
    }


    /**
     * Same as getRisingAlarmCommand with opcode 0x5e.
     */
    public static byte[] getEatingAlarmCommand(HashMap<String, Object> parameters){
        int index = (int)parameters.get("UNIT");
        byte[] command = {
                GET_EATING_ALARM_PREFIX,
                (byte)index,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
        };
        return commandWithChecksum(command);
    }


    /**
     * Fixed frame; its last byte, 0x12, is the checksum.
     */
    public static byte[] resetCommand(){
        byte[] command = {
                PEDO_RESET_PREFIX,
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,PEDO_RESET_PREFIX,
        };
        return command;
    }

    // Appends the low byte of the unsigned sum of the 15 command bytes as a 16th byte.
    private static byte[] commandWithChecksum(byte[] cmd)
    {
        // The sum cannot overflow: 15 bytes of at most 255 give at most 3825, and masking 3825
        // with 0xFF yields 0xF1.
        int sum = 0;
        int i;
        // Every builder here passes exactly 15 bytes; an array shorter than 15 would throw
        // ArrayIndexOutOfBoundsException in the copy below.
        for (i = 0; i < cmd.length; i++)
        {
            sum += Tool.uint(cmd[i]);
        }
        // The frame is a new array with the 15 input bytes at indices 0 to 14 and the checksum at
        // index 15.
        byte[] command = {
                cmd[0], cmd[1], cmd[2], cmd[3],
                cmd[4], cmd[5], cmd[6], cmd[7],
                cmd[8], cmd[9], cmd[10], cmd[11],
                cmd[12], cmd[13], cmd[14], (byte)(sum & 0xFF)
        };
        return command;
    }
}
