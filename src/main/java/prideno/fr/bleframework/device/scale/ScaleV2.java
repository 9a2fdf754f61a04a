/*
 * Drives a Bluetooth LE body scale over one GATT service: commands are written to the FFE3
 * characteristic, and every reply or reading arrives as a notification on FFE1. The public command
 * methods record the profile being worked on in a shared field, build a command and send it
 * through the connection made by a connect method, so a connect call must come first. One callback
 * sorts each notification by its first and fourth bytes. For multi-frame replies it also writes
 * acknowledgement frames and assembles the pieces in shared fields. It then posts the decoded
 * result as an event through the BLE center.
 */
package prideno.fr.bleframework.device.scale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.ScaleV2Command;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.scale.ScaleV2MeasurementData;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;
import prideno.fr.bleframework.event.common.SerialNumberEvent;
import prideno.fr.bleframework.event.scale.ScaleV2CommandStateEvent;
import prideno.fr.bleframework.event.scale.ScaleV2MeasurementEvent;
import prideno.fr.bleframework.event.scale.ScaleV2MeasurementsEvent;
import prideno.fr.bleframework.event.scale.ScaleV2ProfileOperationEvent;
import prideno.fr.bleframework.event.scale.ScaleV2ProfilesEvent;
import prideno.fr.bleframework.tool.Tool;

public class ScaleV2 extends GenericDevice  {
    /**
     * Model variants, derived from the device name by type(); the four ITO ones are those for
     * which isCommandAvailable() returns true.
     */
    public enum SCALE_V2_TYPE {
        SCALE_V2_TYPE_ITO_W,
        SCALE_V2_TYPE_ITO_B,
        SCALE_V2_TYPE_BASIC_W,
        SCALE_V2_TYPE_BASIC_B,
        SCALE_V2_TYPE_XL_W,
        SCALE_V2_TYPE_XL_B,
        SCALE_V2_TYPE_ITO_XL_W,
        SCALE_V2_TYPE_ITO_XL_B
    }

    /**
     * Short UUID strings for the single service used; connect pairs the service with FFE3 for
     * writes and with FFE1 for notifications.
     */
    private static final String SCALE_V2_SERVICE_UUID = "FFE0";
    private static final String SCALE_V2_INFO_CHARACTERISTIC_UUID = "FFE1";
    private static final String SCALE_V2_CONTROL_CHARACTERISTIC_UUID = "FFE3";

    /**
     * In seconds; the plain measurement branch multiplies it by 1000 to compare it with a
     * millisecond gap. On command-capable models this holds back locked weights for 15 s after a
     * successful profile choice.
     */
    private static final int TOLERANCE_WAITING_TIME = 15;

    /**
     * Unit codes that chooseProfile passes into the command parameters under the key UNIT.
     */
    public static final int SCALE_V2_MEASUREMENT_UNIT_KG = 1;
    public static final int SCALE_V2_MEASUREMENT_UNIT_LB = 2;

    /**
     * Source-only retention, so the annotation leaves nothing at runtime; it only marks the unit
     * argument of chooseProfile.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleMeasurementUnit {

    }

    /**
     * Builder for a live reading; each measurement part 1 frame and each plain weight frame
     * replaces it, and a part 2 frame completes it.
     */
    private ScaleV2MeasurementData.Builder currentOperatedMeasurementDataBuilder;
    /**
     * Holds the first half of a stored record between its odd frame and its even frame.
     */
    private ScaleV2MeasurementData.Builder currentOperatedRecordBuilder;
    /**
     * Records collected since the last record start frame; the event is posted when the list's
     * size reaches currentOperatedRecordCount, which comes from byte 5 of that start frame.
     */
    private ArrayList<ScaleV2MeasurementData> currentOperatedRecords;
    private int currentOperatedRecordCount;
    /**
     * Profile of the last bind, delete, update or choose request. Replies to those commands and
     * record replies put it into their events, and the bind reply copies height, age and gender
     * from it.
     */
    private ScaleV2ProfileData currentOperatedProfile;
    /**
     * Set to null by getProfiles, refilled frame by frame by saveProfile, and posted after the
     * third frame.
     */
    private ArrayList<ScaleV2ProfileData> currentOperatedProfiles;

    /**
     * Same object as this; the callback and the delayed runnable use it to reach the device and
     * its connection.
     */
    private ScaleV2 self;

    /**
     * Set by a measurement part 1 frame and cleared when part 2 schedules its event, so one part
     * 1/part 2 pair yields at most one delayed event.
     */
    private boolean measurementResultSeed;
    /**
     * Time of the last successful profile choice, in milliseconds. It starts at 0, so the 15 s
     * hold in the plain measurement branch never applies until a choice succeeds.
     */
    private long timestampStartMeasurement;

    public ScaleV2(Context context, BLECenter bleCenter, BluetoothDevice bluetoothDevice) {
        super(context, bleCenter, bluetoothDevice);

        self = this;
    }

    @Override
    public String displayName() {
        // Names are matched exactly. Unmatched names, and no name, fall back to a generic label in
        // the current language.
        String name = "";
        // A null name is replaced with an empty string because switching on a null String throws
        // NullPointerException.
        String bleName = (getBleDevice().getName() == null) ? "" : getBleDevice().getName();
        // Only the exact simplified Chinese locale selects the first table; any other default
        // locale, including other Chinese variants, gets the English labels.
        if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
            switch (bleName) {
                case "BW-SC2B":
                    name = "智能版体重秤 (黑色)";
                    break;
                case "BW-SC2W":
                    name = "智能版体重秤 (白色)";
                    break;
                case "BW-SC3B":
                    name = "基本版体重秤 (黑色)";
                    break;
                case "BW-SC3W":
                    name = "基本版体重秤 (白色)";
                    break;
                case "BW-SC4B":
                    name = "XL版体重秤 (黑色)";
                    break;
                case "BW-SC4W":
                    name = "XL版体重秤 (白色)";
                    break;
                case "BW-SC6B":
                    name = "XL智能版体重秤 (黑色)";
                    break;
                case "BW-SC6W":
                    name = "XL智能版体重秤 (白色)";
                    break;
                default:
                    name = "未知体重秤";
                    break;
            }
        } else {
            switch (bleName) {
                case "BW-SC2B":
                    name = "MyScale analyzer (black)";
                    break;
                case "BW-SC2W":
                    name = "MyScale analyzer (white)";
                    break;
                case "BW-SC3B":
                    name = "MyScale basic (black)";
                    break;
                case "BW-SC3W":
                    name = "MyScale basic (white)";
                    break;
                case "BW-SC4B":
                    name = "MyScale XL (black)";
                    break;
                case "BW-SC4W":
                    name = "MyScale XL (white)";
                    break;
                case "BW-SC6B":
                    name = "MyScale analyzer XL (black)";
                    break;
                case "BW-SC6W":
                    name = "MyScale analyzer XL (white)";
                    break;
                default:
                    name = "MyScale Unknown";
                    break;
            }
        }

        return name;
    }

    public SCALE_V2_TYPE type() {
        // Device names are matched exactly, and any unmatched name, or no name, is treated as basic
        // white.
        SCALE_V2_TYPE type = SCALE_V2_TYPE.SCALE_V2_TYPE_BASIC_W;
        // The name is read again on each call, so the result follows whatever getName returns at
        // that moment.
        String bleName = (getBleDevice().getName() == null) ? "" : getBleDevice().getName();
        switch (bleName) {
            case "BW-SC2B":
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_B;
                break;
            case "BW-SC2W":
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_W;
                break;
            case "BW-SC3B":
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_BASIC_B;
                break;
            case "BW-SC3W":
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_BASIC_W;
                break;
            case "BW-SC4B":
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_XL_B;
                break;
            case "BW-SC4W":
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_XL_W;
                break;
            case "BW-SC6B":
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_XL_B;
                break;
            case "BW-SC6W":
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_XL_W;
                break;
            default:
                type = SCALE_V2_TYPE.SCALE_V2_TYPE_BASIC_W;
                break;
        }

        return type;
    }

    @Override
    public int getType() {
        // Every ScaleV2 returns the same type code from the device factory's entry, whatever the
        // model.
        return DeviceFactory.Device.SCALE_V2.getType();
    }

    /**
     * True only for the four ITO types; type() runs again, and reads the name again, for each
     * comparison. The plain measurement branch uses this to decide whether the post-choice hold
     * applies.
     */
    public boolean isCommandAvailable() {
        if (type() == SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_W || type() == SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_B ||
                type() == SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_XL_W || type() == SCALE_V2_TYPE.SCALE_V2_TYPE_ITO_XL_B) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void connect() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

        // Builds a new connection with one write pair and one notify pair, stores it with
        // setBleConnection and registers it with the BLE center. All command methods send through
        // this stored connection.
        setBleConnection((new BLEConnection.Builder(getContext(), getBleDevice()))
                .gattPairsWrite(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

        // Same as connect() except that autoConnect is passed to the builder.
        setBleConnection((new BLEConnection.Builder(getContext(), getBleDevice()))
                .gattPairsWrite(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

        // Also sets runOnUIThread on the builder; the other two overloads leave that option at the
        // builder's default.
        setBleConnection((new BLEConnection.Builder(getContext(), getBleDevice()))
                .gattPairsWrite(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(SCALE_V2_SERVICE_UUID, SCALE_V2_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .runOnUIThread(runOnUIThread)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    public void bindProfile(ScaleV2ProfileData profileData) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[SCALE V2" + getBleDevice().getName() + "] bind profile: " + profileData.toString());

        // Stored before sending so the bind reply can build the new profile from its height, age
        // and gender.
        currentOperatedProfile = profileData;
        // The command factory receives the profile under PROFILE and this device's address under
        // MAC.
        HashMap<String, Object> param = new HashMap<>();
        param.put("PROFILE", profileData);
        param.put("MAC", getBleDevice().getAddress());
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_BIND_PROFILE, param), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void deleteProfile(ScaleV2ProfileData profileData) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[SCALE V2" + getBleDevice().getName() + "] delete profile: " + profileData.toString());

        // Stored so the delete reply event can name the profile it refers to.
        currentOperatedProfile = profileData;
        HashMap<String, Object> param = new HashMap<>();
        param.put("PROFILE", profileData);
        param.put("MAC", getBleDevice().getAddress());
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_DELETE_PROFILE, param), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void updateProfile(ScaleV2ProfileData profileData) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[SCALE V2" + getBleDevice().getName() + "] update profile: " + profileData.toString());

        // The update reply event carries this stored profile, whatever status the scale returns.
        currentOperatedProfile = profileData;
        HashMap<String, Object> param = new HashMap<>();
        param.put("PROFILE", profileData);
        param.put("MAC", getBleDevice().getAddress());
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_UPDATE_PROFILE, param), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void getProfiles() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[SCALE V2" + getBleDevice().getName() + "] get profiles");

        // Cleared so the three reply frames build a fresh list; saveProfile creates it again when
        // the first profile arrives.
        currentOperatedProfiles = null;
        HashMap<String, Object> param = new HashMap<>();
        param.put("MAC", getBleDevice().getAddress());
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_GET_PROFILES, param), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void chooseProfile(ScaleV2ProfileData profileData, @ScaleMeasurementUnit int unit) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[SCALE V2" + getBleDevice().getName() + "] choose profile: " + profileData.toString() + " unit: " + unit);

        // A 0x01 reply to this command also stamps timestampStartMeasurement, which starts the 15
        // s hold on locked plain weights.
        currentOperatedProfile = profileData;
        HashMap<String, Object> param = new HashMap<>();
        param.put("MAC", getBleDevice().getAddress());
        // Expected to be one of the SCALE_V2_MEASUREMENT_UNIT constants; it is passed through as
        // given.
        param.put("UNIT", unit);
        param.put("PROFILE", profileData);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.SCALE_V2_CHOOSE_PROFILE, param), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void getSN() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[SCALE V2" + getBleDevice().getName() + "] get serial number");
        // Built directly by ScaleV2Command rather than by the command factory; the reply is
        // decoded in the serial number branch of the callback.
        getBleConnection().sendCommand(ScaleV2Command.getSN(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void setSN(SerialNumber serialNumber) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[SCALE V2" + getBleDevice().getName() + "] set serial number: " + serialNumber.toString());
        // Only an acknowledgement comes back, and the callback posts it with a null serial number.
        getBleConnection().sendCommand(ScaleV2Command.setSN(serialNumber), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * Every notification from the info characteristic passes through onCharacteristicChanged
     * below.
     */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Branches are tried in order and the first match wins. Most match byte 0 equal to
            // 0x08 and byte 3 equal to the fourth byte of a command prefix. Several branches read
            // up to byte 16, so those frames are expected to hold at least 17 bytes.
            String mac = getBleDevice().getAddress();

            if (value[0] == 0x08 && value[3] == ScaleV2Command.BIND_PROFILE_PREFIX[3]) {
                int errCode = BLECommandStateEvent.COMMAND_STATE_OK;
                ScaleV2ProfileData currentProfileData = null;
                // Byte 4 holds either an error status (0x09, 0x0A or 0x0B) or the id given to the
                // new profile. For example, 0x03 yields a valid profile with id 3, stamped with
                // the current time and carrying the requested height, age and gender.
                if (value[4] == 0x09) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_MAC_ERROR;
                } else if (value[4] == 0x0A) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_PROFILE_ERROR;
                } else if (value[4] == 0x0B) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_PROFILE_FULL_ERROR;
                } else {
                    currentProfileData = new ScaleV2ProfileData(mac, System.currentTimeMillis(), Tool.uint(value[4]), true,
                            currentOperatedProfile.getHeight(), currentOperatedProfile.getAge(), currentOperatedProfile.getGender());
                }
                // On error the event carries a null profile.
                ScaleV2ProfileOperationEvent e = new ScaleV2ProfileOperationEvent(mac, CommandFactory.BLECommand.SCALE_V2_BIND_PROFILE, errCode, currentProfileData);
                getBleCenter().postBLEEvent(e);
            } else if (value[0] == 0x08 && value[3] == ScaleV2Command.DELETE_PROFILE_PREFIX[3]) {
                int errCode = BLECommandStateEvent.COMMAND_STATE_OK;
                // Any status other than 0x02 and 0x03 leaves errCode at OK, so an unknown status
                // is reported as success.
                if (value[4] == 0x02) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_MAC_ERROR;
                } else if (value[4] == 0x03) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_NO_PROFILE_ERROR;
                } else if (value[4] == 0x01) {
                    errCode = BLECommandStateEvent.COMMAND_STATE_OK;
                }
                // The event carries the profile stored by deleteProfile, even on error.
                ScaleV2ProfileOperationEvent e = new ScaleV2ProfileOperationEvent(mac, CommandFactory.BLECommand.SCALE_V2_DELETE_PROFILE, errCode, currentOperatedProfile);
                getBleCenter().postBLEEvent(e);
            } else if (value[0] == 0x08 && value[3] == ScaleV2Command.UPDATE_PROFILE_PREFIX[3]) {
                int errCode = BLECommandStateEvent.COMMAND_STATE_OK;
                // Here 0x03 means a parameter error and 0x04 means no profile, the reverse of the
                // choose reply; an unknown status stays OK.
                if (value[4] == 0x01) {
                    errCode = BLECommandStateEvent.COMMAND_STATE_OK;
                } else if (value[4] == 0x02) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_MAC_ERROR;
                } else if (value[4] == 0x03) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_PROFILE_PARAM_ERROR;
                } else if (value[4] == 0x04) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_NO_PROFILE_ERROR;
                }
                ScaleV2ProfileOperationEvent e = new ScaleV2ProfileOperationEvent(mac, CommandFactory.BLECommand.SCALE_V2_UPDATE_PROFILE, errCode, currentOperatedProfile);
                getBleCenter().postBLEEvent(e);
            } else if (value[0] == 0x08 && value[3] == ScaleV2Command.CHOOSE_PROFILE_PREFIX[3]) {
                int errCode = BLECommandStateEvent.COMMAND_STATE_OK;
                if (value[4] == 0x01) {
                    errCode = BLECommandStateEvent.COMMAND_STATE_OK;
                    // Only a 0x01 status restarts the hold window that the plain measurement
                    // branch checks.
                    timestampStartMeasurement = System.currentTimeMillis();
                } else if (value[4] == 0x02) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_MAC_ERROR;
                } else if (value[4] == 0x03) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_NO_PROFILE_ERROR;
                } else if (value[4] == 0x04) {
                    errCode = ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_PROFILE_PARAM_ERROR;
                }
                ScaleV2ProfileOperationEvent e = new ScaleV2ProfileOperationEvent(mac, CommandFactory.BLECommand.SCALE_V2_CHOOSE_PROFILE, errCode, currentOperatedProfile);
                getBleCenter().postBLEEvent(e);
            } else if (value[0] == 0x08 && value[3] == ScaleV2Command.GET_PROFILES_ACK_PREFIX[3]) {
                // The ack echoes the frame index from byte 4 and is sent before the frame is
                // parsed.
                byte[] ack = {
                        ScaleV2Command.GET_PROFILES_ACK_PREFIX[0],
                        ScaleV2Command.GET_PROFILES_ACK_PREFIX[1],
                        ScaleV2Command.GET_PROFILES_ACK_PREFIX[2],
                        ScaleV2Command.GET_PROFILES_ACK_PREFIX[3],
                        value[4]
                };
                getBleConnection().sendCommand(ack, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                // Each frame carries up to three profiles of four bytes each: valid flag, height,
                // age, gender. Frame 0x01 gives ids 1 to 3, frame 0x02 gives ids 4 to 6 and frame
                // 0x03 gives ids 7 and 8; for example, bytes 9 to 12 of frame 0x02 become profile
                // 5.
                if (value[4] == 0x01) {
                    saveProfile(1, Tool.uint(value[5]), Tool.uint(value[6]), Tool.uint(value[7]), Tool.uint(value[8]));
                    saveProfile(2, Tool.uint(value[9]), Tool.uint(value[10]), Tool.uint(value[11]), Tool.uint(value[12]));
                    saveProfile(3, Tool.uint(value[13]), Tool.uint(value[14]), Tool.uint(value[15]), Tool.uint(value[16]));
                } else if (value[4] == 0x02) {
                    saveProfile(4, Tool.uint(value[5]), Tool.uint(value[6]), Tool.uint(value[7]), Tool.uint(value[8]));
                    saveProfile(5, Tool.uint(value[9]), Tool.uint(value[10]), Tool.uint(value[11]), Tool.uint(value[12]));
                    saveProfile(6, Tool.uint(value[13]), Tool.uint(value[14]), Tool.uint(value[15]), Tool.uint(value[16]));
                } else if (value[4] == 0x03) {
                    saveProfile(7, Tool.uint(value[5]), Tool.uint(value[6]), Tool.uint(value[7]), Tool.uint(value[8]));
                    saveProfile(8, Tool.uint(value[9]), Tool.uint(value[10]), Tool.uint(value[11]), Tool.uint(value[12]));

                    // Posted only after frame 0x03, with the list as accumulated. A repeated frame
                    // before it adds its entries again, and a frame with any other index is
                    // acknowledged but not parsed.
                    ScaleV2ProfilesEvent e = new ScaleV2ProfilesEvent(mac, CommandFactory.BLECommand.SCALE_V2_GET_PROFILES, BLECommandStateEvent.COMMAND_STATE_OK, currentOperatedProfiles);
                    getBleCenter().postBLEEvent(e);
                }
            } else if ((value[0] == 0x08 && value[3] == ScaleV2Command.GET_MEASUREMENT_RECORD_PREFIX[3]) ||
                    (value[0] == 0x08 && value[3] == ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[3])) {
                // Both the record start frame and the record frames land here; the inner branches
                // tell them apart by byte 3.
                ScaleV2MeasurementsEvent e = null;

                if (value[3] == ScaleV2Command.GET_MEASUREMENT_RECORD_PREFIX[3]) {
                    // Status 0x01 with byte 5 zero is posted as success with no records; with byte 5
                    // N above zero the N records that follow are collected and posted once all
                    // have arrived. Statuses 0x02 and 0x03 are posted as errors, any other is not.
                    if (value[4] == 0x01 && value[5] == 0x00) {
                        e = new ScaleV2MeasurementsEvent(mac, CommandFactory.BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD, BLECommandStateEvent.COMMAND_STATE_OK, currentOperatedProfile, null);
                    } else if (value[4] == 0x01) {
                        // Starts a fresh list for the record frames that follow.
                        currentOperatedRecords = new ArrayList<>();
                        currentOperatedRecordCount = Tool.uint(value[5]);
                    } else if (value[4] == 0x02) {
                        e = new ScaleV2MeasurementsEvent(mac, CommandFactory.BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD, ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_MAC_ERROR, currentOperatedProfile, null);
                    } else if (value[4] == 0x03) {
                        e = new ScaleV2MeasurementsEvent(mac, CommandFactory.BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD, ScaleV2CommandStateEvent.SCALEV2_COMMAND_STATE_NO_PROFILE_ERROR, currentOperatedProfile, null);
                    }

                    if (e != null) {
                        getBleCenter().postBLEEvent(e);
                    }
                } else if (value[3] == ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[3]) {
                    // Byte 5 counts record frames. An odd value starts a record and is
                    // acknowledged with bytes 4 and 5 echoed, and the next even value finishes it
                    // without an ack; for example, frames 1 and 2 form the first record and frames
                    // 3 and 4 the second.
                    if (value[5]%2 == 1) {
                        byte[] ack = {
                                ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[0],
                                ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[1],
                                ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[2],
                                ScaleV2Command.GET_MEASUREMENT_RECORD_ACK_PREFIX[3],
                                value[4],
                                value[5]
                        };
                        getBleConnection().sendCommand(ack, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                        // The record's time in seconds, big-endian 32-bit value from bytes 7 to 10.
                        // For example, 00 00 01 00 gives 256.
                        long timestamp = Tool.uint(value[7]) * 256L * 256 * 256 + Tool.uint(value[8]) * 256 * 256 + Tool.uint(value[9]) * 256 + Tool.uint(value[10]);

                        // Weight, fat and water are read as in measurement part 1.
                        currentOperatedRecordBuilder = new ScaleV2MeasurementData.Builder(mac, timestamp * 1000);
                        currentOperatedRecordBuilder.weight((int) Math.ceil((Tool.uint(value[11]) * 256 + (double) Tool.uint(value[12])) / 20.0));
                        currentOperatedRecordBuilder.bodyFatPercentage(Tool.uint(value[13]) * 256 + Tool.uint(value[14]));
                        currentOperatedRecordBuilder.waterPercentage(Tool.uint(value[15]) * 256 + Tool.uint(value[16]));
                        currentOperatedRecordBuilder.bodyCompoFlag((value[13] != 0) || (value[14] != 0));
                        // Stored records always have both the profile flag and the lock flag set.
                        currentOperatedRecordBuilder.profileFlag(true);
                        currentOperatedRecordBuilder.lockFlag(true);
                    } else if (value[5]%2 == 0) {
                        // The even frame completes the record with muscle, bone and BMR, read as
                        // in measurement part 2.
                        currentOperatedRecordBuilder.musclePercentage(Tool.uint(value[7]) * 256 + Tool.uint(value[8]));
                        currentOperatedRecordBuilder.boneWeight(Tool.uint(value[9]));
                        currentOperatedRecordBuilder.BMR(Tool.uint(value[10]) * 256 + Tool.uint(value[11]));
                        // The even frame relies on the builder made by the odd frame before it;
                        // the finished record is then added to the list.
                        currentOperatedRecords.add(currentOperatedRecordBuilder.build());

                        // The sizes must be exactly equal, so the event is posted once, when the
                        // last expected record arrives.
                        if (currentOperatedRecords.size() == currentOperatedRecordCount) {
                            e = new ScaleV2MeasurementsEvent(mac, CommandFactory.BLECommand.SCALE_V2_GET_MEASUREMENT_RECORD, BLECommandStateEvent.COMMAND_STATE_OK, currentOperatedProfile, currentOperatedRecords);
                            getBleCenter().postBLEEvent(e);
                        }
                    }
                }
            } else if (value[0] == 0x08 && value[3] == ScaleV2Command.MEASUREMENT_P_PREFIX[3]) {
                // Byte 5 is the part number, and each part is acknowledged with that number, 0x01
                // or 0x02, as the fifth byte.
                if (value[5] == 0x01) {
                    measurementResultSeed = true;

                    byte[] ack = {
                            ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[0],
                            ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[1],
                            ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[2],
                            ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[3],
                            0x01
                    };
                    self.getBleConnection().sendCommand(ack, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                    // Part 1 stamps the reading with the current system time, and part 2 adds to
                    // this same builder.
                    currentOperatedMeasurementDataBuilder = new ScaleV2MeasurementData.Builder(mac, System.currentTimeMillis());
                    // Weight is the 16-bit value of bytes 11 and 12 divided by 20 and rounded up.
                    // For example, bytes 0x03 0x20 give 800, which yields 40, while 801 would
                    // yield 41.
                    currentOperatedMeasurementDataBuilder.weight((int) Math.ceil((Tool.uint(value[11]) * 256 + (double) Tool.uint(value[12])) / 20.0));
                    currentOperatedMeasurementDataBuilder.bodyFatPercentage(Tool.uint(value[13]) * 256 + Tool.uint(value[14]));
                    currentOperatedMeasurementDataBuilder.waterPercentage(Tool.uint(value[15]) * 256 + Tool.uint(value[16]));
                    // The body composition flag is true whenever either fat byte is non-zero, that
                    // is, whenever the fat value is not zero.
                    currentOperatedMeasurementDataBuilder.bodyCompoFlag((value[13] != 0) || (value[14] != 0));
                } else if (value[5] == 0x02) {
                    byte[] ack = {
                            ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[0],
                            ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[1],
                            ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[2],
                            ScaleV2Command.MEASUREMENT_P_ACK_PREFIX[3],
                            0x02
                    };
                    self.getBleConnection().sendCommand(ack, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                    // Muscle and BMR are two-byte big-endian values from bytes 7–8 and 10–11; bone
                    // weight is the single byte 9.
                    currentOperatedMeasurementDataBuilder.musclePercentage(Tool.uint(value[7]) * 256 + Tool.uint(value[8]));
                    currentOperatedMeasurementDataBuilder.boneWeight(Tool.uint(value[9]));
                    currentOperatedMeasurementDataBuilder.BMR(Tool.uint(value[10]) * 256 + Tool.uint(value[11]));

                    // A complete two-part reading has both flags true, unlike plain weight frames,
                    // which set profileFlag false.
                    currentOperatedMeasurementDataBuilder.profileFlag(true);
                    currentOperatedMeasurementDataBuilder.lockFlag(true);

                    // When no part 1 came before (the seed is already cleared), part 2 still fills
                    // the builder but schedules no event.
                    if (measurementResultSeed) {
                        measurementResultSeed = false;

                        // The event is built when the runnable runs 2 s later, from this
                        // measurement's builder, even if a later frame replaces the field's.
                        final ScaleV2MeasurementData.Builder measurementDataBuilder = currentOperatedMeasurementDataBuilder;
                        // The handler is bound to the main looper, so the event is posted from the
                        // main thread whichever thread delivered the notification.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ScaleV2MeasurementEvent e = new ScaleV2MeasurementEvent(self.getBleDevice().getAddress(), measurementDataBuilder.build());
                                getBleCenter().postBLEEvent(e);
                            }
                        }, 2 * 1000);
                    }
                }
            } else if (value[0] == 0x08 && value[3] == ScaleV2Command.MEASUREMENT_PREFIX[3]) {
                // Each plain frame gets a new builder, replacing any part 1 builder still held in
                // the field.
                currentOperatedMeasurementDataBuilder = new ScaleV2MeasurementData.Builder(mac, System.currentTimeMillis());

                int weight = (int) Math.ceil((Tool.uint(value[5]) * 256 + (double) Tool.uint(value[6])) / 20.0);
                // Byte 4 equal to 0x00 marks the weight as locked; any other value marks an
                // unlocked, still-changing reading.
                boolean weightLock = value[4] == 0x00;

                currentOperatedMeasurementDataBuilder.weight(weight);
                currentOperatedMeasurementDataBuilder.profileFlag(false);
                currentOperatedMeasurementDataBuilder.lockFlag(weightLock);

                // On command-capable models, a locked weight is posted only when more than 15 s
                // have passed since the last successful choose reply; a choice at time T hides
                // locked frames up to and including T + 15 s. Unlocked weights, and every frame on
                // other models, are posted at once.
                if (isCommandAvailable() && weightLock) {
                    if (System.currentTimeMillis() - timestampStartMeasurement > TOLERANCE_WAITING_TIME * 1000) {
                        ScaleV2MeasurementEvent e = new ScaleV2MeasurementEvent(self.getBleDevice().getAddress(), currentOperatedMeasurementDataBuilder.build());
                        getBleCenter().postBLEEvent(e);
                    }
                } else {
                    ScaleV2MeasurementEvent e = new ScaleV2MeasurementEvent(self.getBleDevice().getAddress(), currentOperatedMeasurementDataBuilder.build());
                    getBleCenter().postBLEEvent(e);
                }
            } else if (value[0] == ScaleV2Command.GET_SN_ACK_PREFIX[0] && value[1] == ScaleV2Command.GET_SN_ACK_PREFIX[1] && value[3] == ScaleV2Command.GET_SN_ACK_PREFIX[3]) {
                SerialNumber.Builder builder = new SerialNumber.Builder();
                // Each of bytes 4 to 16 is one decimal digit: four for the year, two each for
                // month and day, and five for the device number. For example, year bytes 1, 2, 3,
                // 4 give 1234.
                builder.year(Tool.uint(value[4]) * 1000 + Tool.uint(value[5]) * 100 + Tool.uint(value[6]) * 10 + Tool.uint(value[7]));
                builder.month(Tool.uint(value[8]) * 10 + Tool.uint(value[9]));
                builder.day(Tool.uint(value[10]) * 10 + Tool.uint(value[11]));
                builder.deviceNumber(Tool.uint(value[12]) * 10000 + Tool.uint(value[13]) * 1000 +
                        Tool.uint(value[14]) * 100 + Tool.uint(value[15]) * 10 + Tool.uint(value[16]));

                SerialNumberEvent e = new SerialNumberEvent(mac, CommandFactory.BLECommand.SCALE_V2_GET_SN, BLECommandStateEvent.COMMAND_STATE_OK, builder.build());
                getBleCenter().postBLEEvent(e);
            } else if (value[0] == ScaleV2Command.SET_SN_ACK_PREFIX[0] && value[1] == ScaleV2Command.SET_SN_ACK_PREFIX[1] && value[3] == ScaleV2Command.SET_SN_ACK_PREFIX[3]) {
                // No payload is read from this acknowledgement; the event always reports OK with a
                // null serial number.
                SerialNumberEvent e = new SerialNumberEvent(mac, CommandFactory.BLECommand.SCALE_V2_SET_SN, BLECommandStateEvent.COMMAND_STATE_OK, null);
                getBleCenter().postBLEEvent(e);
            }
        }
    };

    /**
     * Appends one profile to currentOperatedProfiles and creates the list on first use, so the
     * list keeps growing until getProfiles resets it. Any non-zero isValid counts as valid, and
     * every entry gets this device's address and the current time.
     */
    private void saveProfile(int id, int isValid, int height, int age, int gender) {
        if (currentOperatedProfiles == null) {
            currentOperatedProfiles = new ArrayList<>();
        }

        boolean valid = false;
        if (isValid != 0) {
            valid = true;
        }

        ScaleV2ProfileData p = new ScaleV2ProfileData(getBleDevice().getAddress(), System.currentTimeMillis(), id, valid, height, age, gender);
        currentOperatedProfiles.add(p);
    }
}
