/*
 * Turns each request on a PedometerVF into one write to that device's connection. Every public
 * method logs the request with the device name and address. Then, only when isDeviceReady() and
 * isConnectionReady() both return true, it gets the payload from the matching PedometerVFCommand
 * builder and passes it to getBleConnection().sendCommand with WRITE_TYPE_DEFAULT. The one piece
 * of state, the PedometerVF given at construction, is shared by all methods. The synchronisation
 * calls write to SYNCHRO_CONTROL_CHARACTERISTIC_UUID and every other call writes to
 * OTHER_CONTROL_CHARACTERISTIC_UUID. No method returns a value or signals a skipped send.
 */
package prideno.fr.bleframework.device.pedometer.pedometerVF;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Date;

import prideno.fr.bleframework.command.PedometerVFCommand;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.data.MEDIA_RESOURCE;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFBindInfo;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRInterval;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFHRMode;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFMetric;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFNotificationCenter;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSedentaryAlarm;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFSynchronisationConfig;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFTarget;
import prideno.fr.bleframework.data.pedometer.pedometerVF.PedometerVFUserProfile;

/**
 * Every public method runs the same steps in the same order: log, check readiness, send. The log
 * comes first, so a log entry does not prove a command went out, and a send skipped because the
 * device was not ready leaves no trace of its own.
 */
public class PedometerVFCommandProvider {

    /**
     * Holds the device whose readiness flags, BLE device and connection every method reads. It is
     * read again on each call, so a new value in this public field is used from the next request
     * on.
     */
    public PedometerVF pedometerVF;

    /**
     * Package-private, so only code in this package creates providers. A null argument is stored
     * as is, and every method would then throw NullPointerException on its first log line.
     */
    PedometerVFCommandProvider(PedometerVF pedometerVF) {
        this.pedometerVF = pedometerVF;
    }

    /**
     * Sends the firmware-update command. The && short-circuits, so isConnectionReady() is not
     * called at all when isDeviceReady() is false.
     */
    public void updateFirmware() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") update FW");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.updateFirmwareCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Takes no arguments, so the bytes written come entirely from getDeviceInfoCommand(). Any
     * reply is handled outside this class, because the method returns nothing.
     */
    public void getDeviceInfo() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get device information");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getDeviceInfoCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Same pattern as getDeviceInfo. Only the builder differs, and it is
     * getSupportFunctionCommand() here.
     */
    public void getSupportFunction() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get support function");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getSupportFunctionCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Reads the device clock. It writes to the same characteristic as setSystemClock below, so
     * calling both sends two separate writes in call order.
     */
    public void getSystemClock() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get system clock");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getSystemClockCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }


    /**
     * The log line already shows getBleDevice().getAddress(). A getMACCommand() request is still
     * written to the device whenever both readiness checks pass.
     */
    public void getMAC() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get MAC");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getMACCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Battery query. Like the other getters, it does nothing beyond logging when the device or the
     * connection is not ready.
     */
    public void getBatteryInfo() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get battery information");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getBatteryInfoCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Query counterpart of setNotificationCenter. Both use OTHER_CONTROL_CHARACTERISTIC_UUID.
     */
    public void getNotificationCenter() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get notification center");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getNotificationCenterCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * alarmNumber goes unchanged into the log and into getAlarmCommand. This method does no range
     * check, so a negative number such as -1 still leads to a send once both checks pass.
     */
    public void getAlarm(int alarmNumber) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get alarm " + alarmNumber);
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getAlarmCommand(alarmNumber), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Target query, the counterpart of setTarget. Nothing from the caller shapes the payload.
     */
    public void getTarget() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get target");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getTargetCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }
    /**
     * User-profile query, the counterpart of setUserProfile.
     */
    public void getUserProfile() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get user profile");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getUserProfileCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Metric query, the counterpart of setMetric.
     */
    public void getMetric() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get metric");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getMetricCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Sedentary-alarm query. The builder it calls is getSeDentaryAlarmCommand, spelled that way in
     * PedometerVFCommand.
     */
    public void getSedentaryAlarm() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get sedentary alarm");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getSeDentaryAlarmCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * HR interval query, the counterpart of setHRInterval.
     */
    public void getHRInterval() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get HR interval");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getHRIntervalCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * HR mode query, the counterpart of setHRMode.
     */
    public void getHRMode() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get HR mode");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getHRModeCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * new Date(timestamp) reads the long as milliseconds since the epoch, but only for the log
     * text. With timestamp 0, the log shows the epoch instant in the JVM's default time zone. The
     * builder gets the raw long unchanged.
     */
    public void setSystemClock(long timestamp) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set system clock " + new Date(timestamp).toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setSystemClockCommand(timestamp), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * alarm.toString() runs before the readiness check. A null alarm therefore throws
     * NullPointerException even when the device is not ready, and nothing is sent.
     */
    public void setAlarm(PedometerVFAlarm alarm) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set alarm " + alarm.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setAlarmCommand(alarm), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * The same null rule applies here: target.toString() in the log throws on null before any
     * check. A non-null target is passed as is to setTargetCommand.
     */
    public void setTarget(PedometerVFTarget target) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set target " + target.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setTargetCommand(target), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * The text logged for userProfile is whatever its toString() returns. The object itself goes
     * unchanged to setUserProfileCommand.
     */
    public void setUserProfile(PedometerVFUserProfile userProfile) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set user profile " + userProfile.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setUserProfileCommand(userProfile), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Writes the metric setting. A null metric throws from the log line before any readiness
     * check.
     */
    public void setMetric(PedometerVFMetric metric) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set metric " + metric.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setMetricCommand(metric), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Writes the sedentary-alarm settings. The log calls toString() first, so a null argument
     * throws before the readiness check.
     */
    public void setSedentaryAlarm(PedometerVFSedentaryAlarm sedentaryAlarm) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set sedentary alarm " + sedentaryAlarm.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setSedentaryAlarmCommand(sedentaryAlarm), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Writes the notification-center settings built from notificationCenter. They go to the same
     * characteristic the getter above reads from.
     */
    public void setNotificationCenter(PedometerVFNotificationCenter notificationCenter) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set notification center " + notificationCenter.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setNotificationCenterCommand(notificationCenter), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * String concatenation prints null strings as "null", so null phoneNumber or name does not
     * throw here. The log shows name then phoneNumber, but the builder takes phoneNumber then
     * name, so mind the order when editing either line.
     */
    public void sendCallNotification(String phoneNumber, String name) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") send call notification " + name + "/" + phoneNumber);
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.sendCallNotificationCommand(phoneNumber, name), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * media_resource.toString() throws on null before the readiness check, while null strings only
     * log as "null". The log order is name, phoneNumber, message, media, but the builder takes
     * media_resource, phoneNumber, message, name.
     */
    public void sendMessageNotification(MEDIA_RESOURCE media_resource, String phoneNumber, String message, String name) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") send message notification " + name + "/" + phoneNumber + "/" + message + " " + media_resource.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.sendMessageNotificationCommand(media_resource, phoneNumber, message, name), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Writes the HR interval. A null hrInterval throws from the log line, as in the other setters.
     */
    public void setHRInterval(PedometerVFHRInterval hrInterval) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set HR interval " + hrInterval.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setHRIntervalCommand(hrInterval), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Writes the HR mode through setHRModeCommand, on OTHER_CONTROL_CHARACTERISTIC_UUID.
     */
    public void setHRMode(PedometerVFHRMode hrMode) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set HR mode " + hrMode.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setHRModeCommand(hrMode), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Sends the bind request built from pedometerVFBindInfo. Its toString() is logged first, so a
     * null argument throws before the readiness check.
     */
    public void bind(PedometerVFBindInfo pedometerVFBindInfo) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") bind " + pedometerVFBindInfo.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.bindCommand(pedometerVFBindInfo), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Takes no arguments, so unbindCommand() builds the whole payload. Like bind, it goes to
     * OTHER_CONTROL_CHARACTERISTIC_UUID.
     */
    public void unbind() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") unbind");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.unbindCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * First of the methods that write to SYNCHRO_CONTROL_CHARACTERISTIC_UUID and not to the
     * other-control characteristic. The same config type marks both the start and the end.
     */
    public void setStartSynchronisation(PedometerVFSynchronisationConfig synchronisationConfig) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") start synchronisation " + synchronisationConfig.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setStartSynchronisationCommand(synchronisationConfig), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.SYNCHRO_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Pairs with setStartSynchronisation. It uses the same characteristic and config type but the
     * builder setEndSynchronisationCommand.
     */
    public void setEndSynchronisatio(PedometerVFSynchronisationConfig synchronisationConfig) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") end synchronisation " + synchronisationConfig.toString());
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setEndSynchronisationCommand(synchronisationConfig), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.SYNCHRO_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * synchronisationStatus and index pass straight to the builder. Neither is logged or
     * range-checked here, so a caller walking through records must track index itself.
     */
    public void synchronizeTodayActivityData(byte synchronisationStatus, int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") synchronize today activity data");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.synchronizeTodayActivityDataCommand(synchronisationStatus, index), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.SYNCHRO_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Same shape as synchronizeTodayActivityData. It writes to the synchronisation characteristic
     * through the sleep-data builder.
     */
    public void synchronizeTodaySleepData(byte synchronisationStatus, int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") synchronize today sleep data");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.synchronizeTodaySleepDataCommand(synchronisationStatus, index), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.SYNCHRO_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Same shape again, this time with the HR-data builder. The status byte and index are passed
     * through untouched.
     */
    public void synchronizeTodayHRData(byte synchronisationStatus, int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") synchronize today HR data");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.synchronizeTodayHRDataCommand(synchronisationStatus, index), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.SYNCHRO_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * History counterpart of synchronizeTodayActivityData. It has the same parameters and the same
     * synchronisation characteristic.
     */
    public void synchronizeHistoryActivityData(byte synchronisationStatus, int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") synchronize history activity data");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.synchronizeHistoryActivityDataCommand(synchronisationStatus, index), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.SYNCHRO_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * History counterpart of synchronizeTodaySleepData. The index is passed unchanged and is not
     * logged.
     */
    public void synchronizeHistorySleepData(byte synchronisationStatus, int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") synchronize history sleep data");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.synchronizeHistorySleepDataCommand(synchronisationStatus, index), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.SYNCHRO_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * History counterpart of synchronizeTodayHRData, and the last method that writes to
     * SYNCHRO_CONTROL_CHARACTERISTIC_UUID.
     */
    public void synchronizeHistoryHRData(byte synchronisationStatus, int index) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") synchronize history HR data");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.synchronizeHistoryHRDataCommand(synchronisationStatus, index), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.SYNCHRO_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Takes no arguments. Unlike the synchronize methods above, it writes to
     * OTHER_CONTROL_CHARACTERISTIC_UUID.
     */
    public void startRealTimeMode() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") start real time mode");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.startRealTimeModeCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Serial-number query. The payload comes only from getSerialNumberCommand().
     */
    public void getSerialNumber() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") get serial number");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.getSerialNumberCommand(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * The boolean is logged as true or false and passed unchanged to setPhoneAntiLostCommand.
     * Calling with false sends a command too; it does not skip the write.
     */
    public void setPhoneAntiLostCommand(boolean activate) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set phone anti lost " + activate);
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setPhoneAntiLostCommand(activate), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Sends on the first call once both checks pass, with no confirmation step. The builder it
     * uses is named reset(), with no Command suffix.
     */
    public void reset() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") reset");
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.reset(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Both values are logged and passed as is. delay is a long that is not checked, so 0 or a
     * negative value still reaches setWristSensorCommand.
     */
    public void setWristSensor(boolean activate, long delay) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set wrist sensor " + activate + " delay " + delay);
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setWristSensorCommand(activate, delay), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * As with the anti-lost toggle, true and false each produce a write to
     * OTHER_CONTROL_CHARACTERISTIC_UUID when the device and connection are ready.
     */
    public void setFindPhoneCommand(boolean activate) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[PedometerVF:" + this.pedometerVF.getBleDevice().getName() + "](" + this.pedometerVF.getBleDevice().getAddress() + ") set find phone " + activate);
        if ((this.pedometerVF.isDeviceReady()) && (this.pedometerVF.isConnectionReady())) {
            this.pedometerVF.getBleConnection().sendCommand(PedometerVFCommand.setFindPhoneCommand(activate), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PedometerVF.OTHER_CONTROL_CHARACTERISTIC_UUID);
        }
    }
}
