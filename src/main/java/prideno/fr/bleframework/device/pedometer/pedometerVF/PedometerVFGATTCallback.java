/*
 * Declares an abstract listener for a pedometer's GATT replies, with one hook per request outcome
 * or data delivery. Every method has an empty body, so a subclass overrides only the events it
 * handles and the rest are ignored. Setting, binding, unbinding and end-of-sync hooks report only
 * a success flag. Getter hooks hand over a parsed value object or a plain string or long. The
 * today and history data hooks also carry an endSynch flag next to each record.
 */
package prideno.fr.bleframework.device.pedometer.pedometerVF;

import prideno.fr.bleframework.data.pedometer.common.PedometerSleepData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportData;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFBatteryInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFDeviceInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRData;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRInterval;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRMode;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFMetric;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFNotificationCenter;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFRealTimeData;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSedentaryAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSupportFunction;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFTarget;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFUserProfile;

/**
 * The class is abstract but has no abstract methods, so it cannot be instantiated directly.
 * Listeners are written as subclasses or anonymous subclasses that override only the chosen hooks.
 */
public abstract class PedometerVFGATTCallback {

    public void onSetSystemClock(boolean success) {
    }

    public void onSetAlarm(boolean success) {
    }

    public void onSetTarget(boolean success) {
    }

    public void onSetProfile(boolean success) {
    }

    public void onSetMetric(boolean success) {
    }

    public void onSetSedentaryAlarm(boolean success) {
    }

    public void onSetHRInterval(boolean success) {
    }

    public void onSetHRMode(boolean success) {
    }

    public void onBindDevice(boolean success) {
    }

    public void onUnbindDevice(boolean success) {
    }

    /**
     * These three end-of-sync hooks pair with the three history data hooks below (activity, sleep,
     * heart rate). They report only whether the step succeeded.
     */
    public void onSetSynchronisationActivityHistoryEnd(boolean success) {
    }

    public void onSetSynchronisationSleepHistoryEnd(boolean success) {
    }

    public void onSetSynchronisationHRHistoryEnd(boolean success) {
    }

    public void onGetDeviceInfo(PedometerVFDeviceInfo deviceInfo) {
    }

    public void onGetSupportFunction(PedometerVFSupportFunction supportFunction) {
    }

    public void onGetSystemClock(long time) {
    }

    public void onGetMAC(String mac) {
    }

    public void onGetBatteryInfo(PedometerVFBatteryInfo batteryInfo) {
    }

    public void onGetNotificationCenter(PedometerVFNotificationCenter notificationCenter) {
    }

    public void onGetAlarm(PedometerVFAlarm alarm) {
    }

    public void onGetTarget(PedometerVFTarget target) {
    }

    public void onGetUserProfile(PedometerVFUserProfile userProfile) {
    }

    public void onGetMetric(PedometerVFMetric metric) {
    }

    public void onGetSedentaryAlarm(PedometerVFSedentaryAlarm sedentaryAlarm) {
    }

    public void onGetHRInterval(PedometerVFHRInterval hrInterval) {
    }

    public void onGetHRMode(PedometerVFHRMode hrMode) {
    }

    /**
     * Activity, sleep and heart-rate data each have a today hook and a history hook with identical
     * signatures. A handler can therefore route both to one shared routine.
     */
    public void onGetTodayActivityData(PedometerSportData activityData, boolean endSynch) {
    }

    public void onGetTodaySleepData(PedometerSleepData sleepData, boolean endSynch) {
    }

    public void onGetTodayHRData(PedometerVFHRData hrData, boolean endSynch) {
    }

    public void onGetHistoryActivityData(PedometerSportData activityData, boolean endSynch) {
    }

    public void onGetHistorySleepData(PedometerSleepData sleepData, boolean endSynch) {
    }

    public void onGetHistoryHRData(PedometerVFHRData hrData, boolean endSynch) {
    }

    public void onGetRealTimeData(PedometerVFRealTimeData realTimeData) {
    }

    public void onGetSerialNumber(String sn) {
    }

    public void onSetWristSensor(boolean success) {
    }

    /**
     * Unlike the hooks above, this one and the next two take no argument, so an override learns
     * only that the event happened.
     */
    public void onSetPhoneAntiLost() {
    }

    public void onSetFindPhone() {
    }

    public void onRequireFindPhone() {
    }

}
