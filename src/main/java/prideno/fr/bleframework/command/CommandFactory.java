/*
 * Turns a requested device operation into the raw byte packet for that device by routing an enum
 * value to a static builder in one of the per-device command classes. Callers pick a BLECommand
 * constant and, for operations that need values, fill a HashMap keyed by the COMMAND_PARAMETER_*
 * strings declared here. getCommand passes that map unchanged to the chosen builder, which reads
 * the keys it needs, while builders that take no arguments are called without it. Constants with
 * no branch, and three pedometer constants whose branch returns null directly, give null instead
 * of a packet, so a caller has to check the result before sending it.
 */
package prideno.fr.bleframework.command;

import java.util.HashMap;

/**
 * Has no instance state, only static constants, one static dispatch method and the nested enum, so
 * it is used without creating an instance.
 */
public class CommandFactory {

    /**
     * These strings are map keys, and HashMap compares keys with equals, so callers should fill
     * the map with these constants rather than typed literals; a key that does not match makes
     * HashMap.get return null inside the builder. The value type for each key is whatever the
     * receiving builder casts it to; the ECG builders, for instance, unbox every value they read
     * as an Integer.
     */
    public static final String COMMAND_PARAMETER_UNIT = "UNIT";

    public static final String COMMAND_PARAMETER_BOOL = "BOOL";

    public static final String COMMAND_PARAMETER_DURATION = "DURATION";

    public static final String COMMAND_PARAMETER_STRENGTH = "STRENGTH";

    public static final String COMMAND_PARAMETER_POSITION = "POSITION";

    public static final String COMMAND_PARAMETER_PROGRAM = "PROGRAM";

    public static final String COMMAND_PARAMETER_PAIN_LEVEL = "PAIN_LEVEL";

    public static final String COMMAND_PARAMETER_MAC = "MAC";

    public static final String COMMAND_PARAMETER_TIMESTAMP = "TIMESTAMP";

    public static final String COMMAND_PARAMETER_PROFILE = "PROFILE";

    public static final String COMMAND_PARAMETER_ALARM = "ALARM";

    /**
     * The ECG date and time builders read YEAR, MONTH, DAY and HOUR, MINUTE, SECOND as six
     * separate Integer entries, and they expect the full year because they subtract 2000
     * themselves.
     */
    public static final String COMMAND_PARAMETER_YEAR = "YEAR";

    public static final String COMMAND_PARAMETER_MONTH = "MONTH";

    public static final String COMMAND_PARAMETER_DAY = "DAY";

    public static final String COMMAND_PARAMETER_HOUR = "HOUR";

    public static final String COMMAND_PARAMETER_MINUTE = "MINUTE";

    public static final String COMMAND_PARAMETER_SECOND = "SECOND";

    /*
     * 生成指定的指令数据包，如果未找到，则返回null
     */
    public static byte[] getCommand(BLECommand bleCommand, HashMap<String, Object> parameter) {
        // 体脂秤
        if (bleCommand == BLECommand.SCALE_V2_BIND_PROFILE) {
            // Every branch compares with ==, which is exact for enum constants, and the first
            // match returns at once. No constant is tested in more than one branch, so the order
            // of branches affects only how many comparisons run, not which builder is picked. A
            // null bleCommand matches no branch and reaches the final return null without
            // throwing.
            return ScaleV2Command.bindProfileCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.SCALE_V2_DELETE_PROFILE) {
            return ScaleV2Command.deleteProfileCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.SCALE_V2_UPDATE_PROFILE) {
            return ScaleV2Command.updateProfileCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.SCALE_V2_GET_PROFILES) {
            return ScaleV2Command.getProfilesCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.SCALE_V2_CHOOSE_PROFILE) {
            return ScaleV2Command.chooseProfileCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD) {
            return ScaleV2Command.getMeasurementRecordCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.SCALE_V2_DELETE_MEASUREMENT_RECORD) {
            return ScaleV2Command.deleteMeasurementRecordCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.SCALE_V2_RESET) {
            // The reset and firmware-version builders take no arguments, and getCommand never
            // dereferences the map itself, so for these two constants the map may be null.
            return ScaleV2Command.resetCommand();
        }
        if (bleCommand == BLECommand.SCALE_V2_GET_FIRMWARE_VERSION) {
            return ScaleV2Command.getFirmwareVersionCommand();
        }

        // 母婴秤
        if (bleCommand == BLECommand.BABY_SCALE_SET_UNIT) {
            // BABY_SCALE_SET_UNIT is the only baby-scale constant and it has a branch here; its
            // map goes to the builder unchanged.
            return BabyScaleCommand.setUnitCommandWithParameter(parameter);
        }


        // 血压计
        if (bleCommand == BLECommand.BPM_LAUNCH) {
            // BPM_LAUNCH and BPM_STOP are the only blood-pressure constants with a branch. The
            // other nine BPM_ constants, BPM_STOP_OR_TURN_OFF among them, fall through to the
            // final null.
            return BPMCommand.launchCommand();
        }
        if (bleCommand == BLECommand.BPM_STOP)  {
            return BPMCommand.turnOffCommand();
        }

        // 血氧
        if (bleCommand == BLECommand.OXIMETER_INITIAL) {
            return OximeterCommand.initialCommand();
        }

        // 那氏
        if (bleCommand == BLECommand.TENS_GET_DEVICE_INFO) {
            // All sixteen TENS constants have a branch. Device info, device state, clean, start
            // and synchrony wave are built without the map. Record retrieval, the setters, config,
            // stop and the overload acknowledgement are all handed the map.
            return TENSCommand.getDeviceInfoCommand();
        }
        if (bleCommand == BLECommand.TENS_GET_TREATMENT_RECORD) {
            return TENSCommand.getTreatmentRecordCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_GET_DEVICE_STATE) {
            return TENSCommand.getDeviceStateCommand();
        }
        if (bleCommand == BLECommand.TENS_SET_TREATMENT_STRENGTH) {
            return TENSCommand.setTreatmentStrengthCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_SET_TREATMENT_DURATION) {
            return TENSCommand.setTreatmentDurationCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_SET_TREATMENT_POSITION) {
            return TENSCommand.setTreatmentPositionCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_SET_TREATMENT_PROGRAM) {
            return TENSCommand.setTreatmentProgramCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_SET_TREATMENT_PAIN_LEVEL) {
            return TENSCommand.setTreatmentPainLevelCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_SET_TREATMENT_SUSPENSION) {
            return TENSCommand.setTreatmentSuspensionCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_SET_TREATMENT_REVIEW) {
            return TENSCommand.setTreatmentReviewCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_CLEAN_TREATMENT_RECORD) {
            return TENSCommand.cleanTreatmentRecordCommand();
        }
        if (bleCommand == BLECommand.TENS_START_TREATMENT) {
            return TENSCommand.startTreatmentCommand();
        }
        if (bleCommand == BLECommand.TENS_CONFIG_TREATMENT) {
            return TENSCommand.configTreatmentCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_STOP_TREATMENT) {
            return TENSCommand.stopTreatmentCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.TENS_SYNCHRONY_WAVE) {
            return TENSCommand.synchronyWaveCommand();
        }
        if (bleCommand == BLECommand.TENS_OVERLOAD_ACK) {
            return TENSCommand.overloadACK(parameter);
        }


        // 血糖仪
        if (bleCommand == BLECommand.GLUCOMETER_GET_STORAGE_NUMBER) {
            // All ten glucometer constants have a branch here. Only the storage-data-time,
            // storage-data and set-clock builders receive the map.
            return GlucometerCommand.getStorageNumberCommand();
        }
        if (bleCommand == BLECommand.GLUCOMETER_GET_STORAGE_DATA_TIME) {
            return GlucometerCommand.getStorageDataTimeCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.GLUCOMETER_GET_STORAGE_DATA) {
            return GlucometerCommand.getStorageDataCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.GLUCOMETER_GET_CLOCK_TIME) {
            return GlucometerCommand.getClockTimeCommand();
        }
        if (bleCommand == BLECommand.GLUCOMETER_SET_CLOCK_TIME) {
            return GlucometerCommand.setClockTimeCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.GLUCOMETER_GET_DEVICE_MODEL) {
            return GlucometerCommand.getDeviceModelCommand();
        }
        if (bleCommand == BLECommand.GLUCOMETER_GET_SERIAL_NUMBER_P1) {
            // The serial number is split across two constants, each with its own builder, so
            // getting both parts takes two calls to getCommand.
            return GlucometerCommand.getSerialNumberCommandP1();
        }
        if (bleCommand == BLECommand.GLUCOMETER_GET_SERIAL_NUMBER_P2) {
            return GlucometerCommand.getSerialNumberCommandP2();
        }
        if (bleCommand == BLECommand.GLUCOMETER_TURN_OFF_DEVICE) {
            return GlucometerCommand.turnOffDeviceCommand();
        }
        if (bleCommand == BLECommand.GLUCOMETER_CLEAN_MEMORY) {
            return GlucometerCommand.cleanMemoryCommand();
        }

        // 心电仪
        if (bleCommand == BLECommand.ECG_GET_RECORD_NUMBER) {
            // All ten ECG constants go to ECGCommand. Its builders for ECG_GET_RECORD,
            // ECG_DELETE_RECORD, ECG_GET_RECORD_WAVE_DATA, ECG_SET_DATE and ECG_SET_TIME call get
            // on the map and unbox the result directly. For those five, the map must be non-null
            // and must hold every key the builder reads.
            return ECGCommand.getRecordNumberCommand();
        }
        if (bleCommand == BLECommand.ECG_GET_RECORD) {
            return ECGCommand.getRecordCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.ECG_DELETE_RECORD) {
            return ECGCommand.deleteRecordCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.ECG_GET_DEVICE_INFO) {
            return ECGCommand.getDeviceInfoCommand();
        }
        if (bleCommand == BLECommand.ECG_START_REAL_TIME_MODE) {
            return ECGCommand.startRealTimeModeCommand();
        }
        if (bleCommand == BLECommand.ECG_STOP_REAL_TIME_MODE) {
            return ECGCommand.stopRealTimeModeCommand();
        }
        if (bleCommand == BLECommand.ECG_GET_RECORD_WAVE_DATA) {
            return ECGCommand.getRecordWaveDataCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.ECG_EMPTY_OPERATION) {
            return ECGCommand.emptyOperationCommand();
        }
        if (bleCommand == BLECommand.ECG_SET_DATE) {
            return ECGCommand.setDateCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.ECG_SET_TIME) {
            return ECGCommand.setTimeCommandWithParameter(parameter);
        }

        // 计步器
        if (bleCommand == BLECommand.PEDOMETER_SET_TIME) {
            return PedometerCommand.setTimeCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_TIME) {
            return PedometerCommand.getTimeCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_SET_PROFILE) {
            return PedometerCommand.setProfileCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_PROFILE) {
            return PedometerCommand.getProfileCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_DAILY_SEGMENTS) {
            return PedometerCommand.getDailySegmentsCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_DELETE_DAILY_INFO) {
            return PedometerCommand.deleteDailyInfoCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_SET_DEVICE_ID) {
            // PEDOMETER_SET_DEVICE_ID has a branch but returns null without calling a builder.
            // From the return value alone, a caller cannot tell it apart from a constant that has
            // no branch.
            return null;
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_ACTIVITY_DISTRIBUTION) {
            return PedometerCommand.getActivityDistributionCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_DAILY_INFO) {
            return PedometerCommand.getDailyInfoCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_ACHIEVEMENT) {
            return PedometerCommand.getAchievementCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_START_REAL_TIME_MODE) {
            return PedometerCommand.startRealTimeModeCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_STOP_REAL_TIME_MODE) {
            return PedometerCommand.stopRealTimeModeCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_SET_GOAL) {
            return PedometerCommand.setGoalCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_GOAL) {
            return PedometerCommand.getGoalCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_RESET) {
            return PedometerCommand.resetCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_BATTERY_INFO) {
            return PedometerCommand.getBatteryInfoCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_MAC) {
            // As with the device-ID case, PEDOMETER_GET_MAC returns null directly, even though a
            // MAC parameter key is declared above.
            return null;
        }
        if (bleCommand == BLECommand.PEDOMETER_SET_SPORT_ALARM) {
            return PedometerCommand.setSportAlarmCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_SPORT_ALARM) {
            return PedometerCommand.getSportAlarmCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_FIRMWARE_VERSION) {
            // PEDOMETER_GET_FIRMWARE_VERSION is the third pedometer constant that returns null
            // directly.
            return null;
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_CURRENT_SPORT_INFO) {
            return PedometerCommand.getCurrentSportInfoCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_SET_DRINKING_ALARM) {
            return PedometerCommand.setDrinkingAlarmCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_DRINKING_ALARM) {
            return PedometerCommand.getDrinkingAlarmCommand();
        }
        if (bleCommand == BLECommand.PEDOMETER_SET_RISING_ALARM) {
            return PedometerCommand.setRisingAlarmCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_RISING_ALARM) {
            // Unlike the sport and drinking alarm getters, the rising, sleeping and eating alarm
            // getters are passed the map too.
            return PedometerCommand.getRisingAlarmCommand(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_SET_SLEEPING_ALARM) {
            return PedometerCommand.setSleepingAlarmCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_SLEEPING_ALARM) {
            return PedometerCommand.getSleepingAlarmCommand(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_SET_EATING_ALARM) {
            return PedometerCommand.setEatingAlarmCommandWithParameter(parameter);
        }
        if (bleCommand == BLECommand.PEDOMETER_GET_EATING_ALARM) {
            return PedometerCommand.getEatingAlarmCommand(parameter);
        }

        // Reached for every constant without a branch: both THERMOMETER_ constants, the BPM_
        // constants other than launch and stop, SCALE_V2_GET_SN and SCALE_V2_SET_SN, and all
        // twelve PFE_ constants. It is also reached for a null bleCommand.
        return null;
    }

    /**
     * Constants are grouped by device family. getCommand compares them by identity, never by
     * ordinal, so adding or reordering constants does not change its routing. A new constant,
     * however, returns null from getCommand until it gets its own branch there.
     */
    public enum BLECommand {
        // 体温枪
        THERMOMETER_GET_BATTERY_LEVEL,
        THERMOMETER_GET_SN,
        //血压计
        BPM_LAUNCH,
        BPM_STOP,
        BPM_STOP_OR_TURN_OFF,
        BPM_GET_BATTERY_LEVEL,
        BPM_SET_MODE_MAM,
        BPM_SET_MODE_SINGLE,
        BPM_GET_MODE,
        BPM_SET_SYSTEM_CLOCK,
        BPM_GET_SYSTEM_CLOCK,
        BPM_SET_SERIAL_NUMBER,
        BPM_GET_SERIAL_NUMBER,
        //计步器
        PEDOMETER_SET_TIME,
        PEDOMETER_GET_TIME,
        PEDOMETER_SET_PROFILE,
        PEDOMETER_GET_PROFILE,
        PEDOMETER_GET_DAILY_SEGMENTS,
        PEDOMETER_DELETE_DAILY_INFO,
        PEDOMETER_SET_DEVICE_ID,
        PEDOMETER_GET_ACTIVITY_DISTRIBUTION,
        PEDOMETER_GET_DAILY_INFO,
        PEDOMETER_GET_ACHIEVEMENT,
        PEDOMETER_START_REAL_TIME_MODE,
        PEDOMETER_STOP_REAL_TIME_MODE,
        PEDOMETER_SET_GOAL,
        PEDOMETER_GET_GOAL,
        PEDOMETER_RESET,
        PEDOMETER_GET_BATTERY_INFO,
        PEDOMETER_GET_MAC,
        PEDOMETER_SET_SPORT_ALARM,
        PEDOMETER_GET_SPORT_ALARM,
        PEDOMETER_GET_FIRMWARE_VERSION,
        PEDOMETER_GET_CURRENT_SPORT_INFO,
        PEDOMETER_SET_DRINKING_ALARM,
        PEDOMETER_GET_DRINKING_ALARM,
        PEDOMETER_SET_RISING_ALARM,
        PEDOMETER_GET_RISING_ALARM,
        PEDOMETER_SET_SLEEPING_ALARM,
        PEDOMETER_GET_SLEEPING_ALARM,
        PEDOMETER_SET_EATING_ALARM,
        PEDOMETER_GET_EATING_ALARM,
        //血氧仪
        OXIMETER_INITIAL,
        //那氏
        TENS_GET_DEVICE_INFO,
        TENS_GET_TREATMENT_RECORD,
        TENS_GET_DEVICE_STATE,
        TENS_SET_TREATMENT_STRENGTH,
        TENS_SET_TREATMENT_DURATION,
        TENS_SET_TREATMENT_POSITION,
        TENS_SET_TREATMENT_PROGRAM,
        TENS_SET_TREATMENT_PAIN_LEVEL,
        TENS_SET_TREATMENT_SUSPENSION,
        TENS_SET_TREATMENT_REVIEW,
        TENS_CLEAN_TREATMENT_RECORD,
        TENS_START_TREATMENT,
        TENS_CONFIG_TREATMENT,
        TENS_STOP_TREATMENT,
        TENS_SYNCHRONY_WAVE,
        TENS_OVERLOAD_ACK,
        //体脂秤
        SCALE_V2_BIND_PROFILE,
        SCALE_V2_DELETE_PROFILE,
        SCALE_V2_UPDATE_PROFILE,
        SCALE_V2_GET_PROFILES,
        SCALE_V2_CHOOSE_PROFILE,
        SCALE_V2_GET_MEASUREMENT_RECORD,
        SCALE_V2_DELETE_MEASUREMENT_RECORD,
        SCALE_V2_RESET,
        SCALE_V2_GET_FIRMWARE_VERSION,
        SCALE_V2_GET_SN,
        SCALE_V2_SET_SN,
        //母婴秤
        BABY_SCALE_SET_UNIT,
        //血糖仪
        GLUCOMETER_GET_CLOCK_TIME,
        GLUCOMETER_GET_DEVICE_MODEL,
        GLUCOMETER_GET_STORAGE_DATA_TIME,
        GLUCOMETER_GET_STORAGE_DATA,
        GLUCOMETER_GET_SERIAL_NUMBER_P1,
        GLUCOMETER_GET_SERIAL_NUMBER_P2,
        GLUCOMETER_GET_STORAGE_NUMBER,
        GLUCOMETER_SET_CLOCK_TIME,
        GLUCOMETER_TURN_OFF_DEVICE,
        GLUCOMETER_CLEAN_MEMORY,
        //心电仪
        ECG_GET_RECORD_NUMBER,
        ECG_GET_RECORD,
        ECG_DELETE_RECORD,
        ECG_GET_DEVICE_INFO,
        ECG_START_REAL_TIME_MODE,
        ECG_STOP_REAL_TIME_MODE,
        ECG_GET_RECORD_WAVE_DATA,
        ECG_EMPTY_OPERATION,
        ECG_SET_DATE,
        ECG_SET_TIME,
        //盆底肌
        PFE_ES_INCREASE_TREATMENT_INTENSITY,
        PFE_ES_DECREASE_TREATMENT_INTENSITY,
        PFE_ES_CLEAN_TREATMENT_INTENSITY,
        PFE_ES_SET_TREATMENT_PROGRAM,
        PFE_ES_SET_CUSTOM_PROGRAM,
        PFE_ES_GET_TREATMENT_PHASE,
        PFE_ES_SET_TREATMENT_SUSPENSION,
        PFE_SET_CUSTOM_KEGEL_PROGRAM,
        PFE_SET_MASSAGE_PROGRAM,
        PFE_SET_VIBRATION_INTENSITY,
        PFE_SET_VIBRATION_STATE,
        PFE_GET_SN,

    }
}
