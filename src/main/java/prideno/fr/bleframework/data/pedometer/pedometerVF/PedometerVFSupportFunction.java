/*
 * Records which features a device reports as supported, with one boolean per feature plus an
 * integer alarm count. Callers set the flags one by one and later query them through the isSupport
 * getters. The class keeps no relation between flags; each is read back exactly as it was last
 * written. Setter names omit the "Support" prefix that the getters carry, so isSupportX pairs with
 * setX.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

public class PedometerVFSupportFunction {
    /**
     * Every flag defaults to false, so a feature nobody has set reads as unsupported. Setting one
     * flag never changes another, so related flags such as callReminder and callContactReminder
     * can disagree.
     */
    private boolean pedometer, PSG, singleMovement, realTimeData, update, HR, notificationCenter, getUpAlarm,
    sleepAlarm, workoutAlarm, medicineAlarm, appointmentAlarm, partyAlarm, meetingAlarm, customAlarm,
    cameraControl, musicControl, callReminder, callContactReminder, callNumberReminder, messageReminder,
    emailReminder, QQReminder, weChatReminder, sinaWeiBoReminder, facebookReminder, twitterReminder,
    otherReminder, sedentaryReminder, antiLostReminder, oneClicCall, findPhone, findPedometer, oneClicResetting,
    wristSense, restingHeartRate, noDisturbMode, displayMode, heartRateMonitoringControl,
    messageContactReminder, messageNumberReminder, messageContentReminder;
    /**
     * The only non-boolean field. It starts at 0, is not checked for sign or range, and is not
     * tied to how many of the alarm-type flags are true.
     */
    private int alarmCount;
    /**
     * Returns false until setPedometer(true) has been called.
     */
    public boolean isSupportPedometer() {
        return pedometer;
    }

    public void setPedometer(boolean pedometer) {
        this.pedometer = pedometer;
    }

    public boolean isSupportPSG() {
        return PSG;
    }

    /**
     * The setter keeps the upper-case field name, so it is setPSG rather than setSupportPSG,
     * matching the getter isSupportPSG.
     */
    public void setPSG(boolean PSG) {
        this.PSG = PSG;
    }

    public boolean isSupportSingleMovement() {
        return singleMovement;
    }

    public void setSingleMovement(boolean singleMovement) {
        this.singleMovement = singleMovement;
    }

    public boolean isSupportRealTimeData() {
        return realTimeData;
    }

    public void setRealTimeData(boolean realTimeData) {
        this.realTimeData = realTimeData;
    }

    public boolean isSupportUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isSupportHR() {
        return HR;
    }

    public void setHR(boolean HR) {
        this.HR = HR;
    }

    public boolean isSupportNotificationCenter() {
        return notificationCenter;
    }

    public void setNotificationCenter(boolean notificationCenter) {
        this.notificationCenter = notificationCenter;
    }

    /**
     * Returns whatever setAlarmCount last stored, or 0 if it was never called. Unlike the other
     * getters it has no isSupport prefix.
     */
    public int getAlarmCount() {
        return alarmCount;
    }

    /**
     * Any int is accepted, including negative values.
     */
    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    /**
     * The alarm-type flags from here through customAlarm are independent booleans. Reporting
     * several of them as supported does not change alarmCount.
     */
    public boolean isSupportGetUpAlarm() {
        return getUpAlarm;
    }

    public void setGetUpAlarm(boolean getUpAlarm) {
        this.getUpAlarm = getUpAlarm;
    }

    public boolean isSupportSleepAlarm() {
        return sleepAlarm;
    }

    public void setSleepAlarm(boolean sleepAlarm) {
        this.sleepAlarm = sleepAlarm;
    }

    public boolean isSupportWorkoutAlarm() {
        return workoutAlarm;
    }

    public void setWorkoutAlarm(boolean workoutAlarm) {
        this.workoutAlarm = workoutAlarm;
    }

    public boolean isSupportMedicineAlarm() {
        return medicineAlarm;
    }

    public void setMedicineAlarm(boolean medicineAlarm) {
        this.medicineAlarm = medicineAlarm;
    }

    public boolean isSupportAppointmentAlarm() {
        return appointmentAlarm;
    }

    public void setAppointmentAlarm(boolean appointmentAlarm) {
        this.appointmentAlarm = appointmentAlarm;
    }

    public boolean isSupportPartyAlarm() {
        return partyAlarm;
    }

    public void setPartyAlarm(boolean partyAlarm) {
        this.partyAlarm = partyAlarm;
    }

    public boolean isSupportMeetingAlarm() {
        return meetingAlarm;
    }

    public void setMeetingAlarm(boolean meetingAlarm) {
        this.meetingAlarm = meetingAlarm;
    }

    public boolean isSupportCustomAlarm() {
        return customAlarm;
    }

    public void setCustomAlarm(boolean customAlarm) {
        this.customAlarm = customAlarm;
    }

    public boolean isSupportCameraControl() {
        return cameraControl;
    }

    public void setCameraControl(boolean cameraControl) {
        this.cameraControl = cameraControl;
    }

    public boolean isSupportMusicControl() {
        return musicControl;
    }

    public void setMusicControl(boolean musicControl) {
        this.musicControl = musicControl;
    }

    /**
     * The call reminder flags (general, by contact and by number) are stored separately. A caller
     * that needs the contact or number variant must check its own flag, because none is inferred
     * from callReminder.
     */
    public boolean isSupportCallReminder() {
        return callReminder;
    }

    public void setCallReminder(boolean callReminder) {
        this.callReminder = callReminder;
    }

    public boolean isSupportCallContactReminder() {
        return callContactReminder;
    }

    public void setCallContactReminder(boolean callContactReminder) {
        this.callContactReminder = callContactReminder;
    }

    public boolean isSupportCallNumberReminder() {
        return callNumberReminder;
    }

    public void setCallNumberReminder(boolean callNumberReminder) {
        this.callNumberReminder = callNumberReminder;
    }

    /**
     * The message reminder flags work the same way, with contact, number and content kept in their
     * own fields further down.
     */
    public boolean isSupportMessageReminder() {
        return messageReminder;
    }

    public void setMessageReminder(boolean messageReminder) {
        this.messageReminder = messageReminder;
    }

    public boolean isSupportEmailReminder() {
        return emailReminder;
    }

    public void setEmailReminder(boolean emailReminder) {
        this.emailReminder = emailReminder;
    }

    public boolean isSupportQQReminder() {
        return QQReminder;
    }

    public void setQQReminder(boolean QQReminder) {
        this.QQReminder = QQReminder;
    }

    public boolean isSupportWeChatReminder() {
        return weChatReminder;
    }

    public void setWeChatReminder(boolean weChatReminder) {
        this.weChatReminder = weChatReminder;
    }

    public boolean isSupportSinaWeiBoReminder() {
        return sinaWeiBoReminder;
    }

    public void setSinaWeiBoReminder(boolean sinaWeiBoReminder) {
        this.sinaWeiBoReminder = sinaWeiBoReminder;
    }

    public boolean isSupportFacebookReminder() {
        return facebookReminder;
    }

    public void setFacebookReminder(boolean facebookReminder) {
        this.facebookReminder = facebookReminder;
    }

    public boolean isSupportTwitterReminder() {
        return twitterReminder;
    }

    public void setTwitterReminder(boolean twitterReminder) {
        this.twitterReminder = twitterReminder;
    }

    /**
     * This flag is stored on its own and is not computed from the individual reminder flags above
     * it.
     */
    public boolean isSupportOtherReminder() {
        return otherReminder;
    }

    public void setOtherReminder(boolean otherReminder) {
        this.otherReminder = otherReminder;
    }

    public boolean isSupportSedentaryReminder() {
        return sedentaryReminder;
    }

    public void setSedentaryReminder(boolean sedentaryReminder) {
        this.sedentaryReminder = sedentaryReminder;
    }

    public boolean isSupportAntiLostReminder() {
        return antiLostReminder;
    }

    public void setAntiLostReminder(boolean antiLostReminder) {
        this.antiLostReminder = antiLostReminder;
    }

    /**
     * The getter and setter both use the field's spelling "OneClic", so searches for these
     * accessors must use that exact form.
     */
    public boolean isSupportOneClicCall() {
        return oneClicCall;
    }

    public void setOneClicCall(boolean oneClicCall) {
        this.oneClicCall = oneClicCall;
    }

    public boolean isSupportFindPhone() {
        return findPhone;
    }

    public void setFindPhone(boolean findPhone) {
        this.findPhone = findPhone;
    }

    public boolean isSupportFindPedometer() {
        return findPedometer;
    }

    public void setFindPedometer(boolean findPedometer) {
        this.findPedometer = findPedometer;
    }

    /**
     * Uses the same "OneClic" spelling as oneClicCall.
     */
    public boolean isSupportOneClicResetting() {
        return oneClicResetting;
    }

    public void setOneClicResetting(boolean oneClicResetting) {
        this.oneClicResetting = oneClicResetting;
    }

    public boolean isSupportWristSense() {
        return wristSense;
    }

    public void setWristSense(boolean wristSense) {
        this.wristSense = wristSense;
    }

    public boolean isSupportRestingHeartRate() {
        return restingHeartRate;
    }

    public void setRestingHeartRate(boolean restingHeartRate) {
        this.restingHeartRate = restingHeartRate;
    }

    public boolean isSupportNoDisturbMode() {
        return noDisturbMode;
    }

    public void setNoDisturbMode(boolean noDisturbMode) {
        this.noDisturbMode = noDisturbMode;
    }

    public boolean isSupportDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(boolean displayMode) {
        this.displayMode = displayMode;
    }

    public boolean isSupportHeartRateMonitoringControl() {
        return heartRateMonitoringControl;
    }

    public void setHeartRateMonitoringControl(boolean heartRateMonitoringControl) {
        this.heartRateMonitoringControl = heartRateMonitoringControl;
    }

    /**
     * This is one of the three message reminder variants. Each is set and read on its own, like
     * the call reminder variants.
     */
    public boolean isSupportMessageContactReminder() {
        return messageContactReminder;
    }

    public void setMessageContactReminder(boolean messageContactReminder) {
        this.messageContactReminder = messageContactReminder;
    }

    public boolean isSupportMessageNumberReminder() {
        return messageNumberReminder;
    }

    public void setMessageNumberReminder(boolean messageNumberReminder) {
        this.messageNumberReminder = messageNumberReminder;
    }

    public boolean isSupportMessageContentReminder() {
        return messageContentReminder;
    }

    /**
     * Like every setter here, it overwrites the field, and the last write wins.
     */
    public void setMessageContentReminder(boolean messageContentReminder) {
        this.messageContentReminder = messageContentReminder;
    }
}
