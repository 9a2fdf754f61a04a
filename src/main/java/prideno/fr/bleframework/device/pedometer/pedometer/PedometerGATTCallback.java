/*
 * Defines the listener that pedometer results are reported through, with one method per command.
 * Each method takes a success flag, and read methods also take the value returned. Every body is
 * empty, so a subclass overrides only the results it needs and the others are silently dropped.
 */
package prideno.fr.bleframework.device.pedometer.pedometer;

import prideno.fr.bleframework.data.pedometer.common.PedometerSleepData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportData;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerAchievement;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerAlarm;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerDailyInfo;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerDailySegment;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerProfileData;

/**
 * The class is abstract but has no abstract methods, so a subclass that overrides nothing still
 * compiles and simply receives nothing.
 */
public abstract class PedometerGATTCallback {
    public void onSetTime(boolean success) {
    }
    public void onGetTime(boolean success, long time) {
    }

    public void onSetProfile(boolean success) {
    }
    public void onGetProfile(boolean success, PedometerProfileData pedometerProfileData) {
    }
    public void onGetDailySegment(boolean success, PedometerDailySegment pedometerDailySegment) {
    }
    /**
     * A single daily read delivers both a sport record and a sleep record, so both arrive together
     * in one call.
     */
    public void onGetDailyData(boolean success, PedometerSportData sportData, PedometerSleepData sleepData) {
    }
    /**
     * The array holds boxed Boolean values, so any element can be null as well as true or false.
     */
    public void onGetActivityDistribution(boolean success, Boolean[] distribution) {
    }

    public void onGetDailyInfo(boolean success, PedometerDailyInfo pedometerDailyInfo) {
    }

    public void onGetAchievement(boolean success, PedometerAchievement pedometerAchievement) {
    }

    public void onSetGoal(boolean success) {
    }
    public void onGetGoal(boolean success, int goal) {
    }

    public void onGetBatteryLevel(boolean success, int level) {
    }

    public void onSetSportAlarm(boolean success) {
    }
    /**
     * The five alarm kinds all use PedometerAlarm and the same set/get pair pattern, so only the
     * method name tells which alarm a result belongs to.
     */
    public void onGetSportAlarm(boolean success, PedometerAlarm pedometerAlarm) {
    }
    public void onSetDrinkingAlarm(boolean success) {
    }
    public void onGetDrinkingAlarm(boolean success, PedometerAlarm pedometerAlarm) {
    }
    public void onSetRisingAlarm(boolean success) {
    }
    public void onGetRisingAlarm(boolean success, PedometerAlarm pedometerAlarm) {
    }
    public void onSetSleepingAlarm(boolean success) {
    }
    public void onGetSleepingAlarm(boolean success, PedometerAlarm pedometerAlarm) {
    }
    public void onSetEatingAlarm(boolean success) {
    }
    public void onGetEatingAlarm(boolean success, PedometerAlarm pedometerAlarm) {
    }
    /**
     * All five real-time figures arrive together as longs in one call, and ending the stream is
     * reported separately through onStopRealTimeMode.
     */
    public void onGetPedometerRealTimeInfo(boolean success, long step, long aerobicStep, long calorie, long distance, long totalTime) {
    }
    public void onStopRealTimeMode(boolean success) {
    }
}
