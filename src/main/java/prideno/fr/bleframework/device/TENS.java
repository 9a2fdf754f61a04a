/*
 * Drives a TENS unit over BLE. Connecting builds a BLEConnection that writes commands to one
 * characteristic of the device's service and receives replies as notifications from another, then
 * registers it with the BLECenter. Command methods put their arguments into key/value maps, let
 * CommandFactory encode them and write them with the default write type. Replies come back through
 * bleConnectionCallback, which dispatches on the first byte, maps the status byte and posts events
 * to the BLECenter. Reading treatment records is a paged exchange: each reply carries one record
 * and triggers the request for the next, accumulating into measurements until the last arrives.
 */
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.TENSCommand;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.tens.TENSDeviceStateData;
import prideno.fr.bleframework.data.tens.TENSTreatmentData;
import prideno.fr.bleframework.event.common.BLECommandStateEvent;
import prideno.fr.bleframework.event.tens.TENSCommandStateEvent;
import prideno.fr.bleframework.event.tens.TENSDeviceStateEvent;
import prideno.fr.bleframework.event.tens.TENSGetTreatmentRecordsEvent;
import prideno.fr.bleframework.event.tens.TENSOverloadEvent;
import prideno.fr.bleframework.tool.Tool;

public class TENS extends GenericDevice {

    /**
     * Short UUID strings for the service and its two characteristics; connect pairs the service
     * with the control characteristic for writes and with the info characteristic for
     * notifications.
     */
    private static final String TENS_SERVICE_UUID = "FFF0";
    private static final String TENS_CONTROL_CHARACTERISTIC_UUID = "FFFC";
    private static final String TENS_INFO_CHARACTERISTIC_UUID = "FFFB";

    /**
     * Records gathered during one paged read; getTreatmentRecord replaces it with a fresh list,
     * the callback appends one entry per reply and hands the list to the final event.
     */
    private ArrayList<TENSTreatmentData> measurements;

    /**
     * Last values passed to setTreatmentStrength and setTreatmentDuration, resent by
     * stopTreatment; both stay 0 until those setters run.
     */
    private int currentTreatmentStrength;
    private int currentTreatmentDuration;

    /**
     * Handles every notification from the info characteristic. Byte 0 selects which command the
     * reply belongs to and byte 1 mostly carries the status that commandStateForValue maps; a
     * first byte matching no branch is ignored.
     */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Every branch reads at least value[1], so shorter packets are dropped without any
            // event.
            if (value == null || value.length < 2) return;
            String mac = getBleDevice().getAddress();	//mac address
            if (value[0] == TENSCommand.GET_TREATMENT_RECORD){  //B get measurements
                // A failed record request posts its state with a null list and sends no further
                // request.
                if(commandStateForValue(value[1]) != BLECommandStateEvent.COMMAND_STATE_OK){
                    TENSGetTreatmentRecordsEvent event = new TENSGetTreatmentRecordsEvent(mac, CommandFactory.BLECommand.TENS_GET_TREATMENT_RECORD, commandStateForValue(value[1]), null);
                    getBleCenter().postBLEEvent(event);
                }else{
                    // Short packets here and below are dropped without an event, and no further
                    // record request is sent for them.
                    if(value.length < 4) return;
                    //value[3] == 0: no record
                    if(value[3] == 0){
                        // An empty record store is reported as OK with a null list, not an empty
                        // one, so listeners tell it apart from the failure event only by the
                        // state.
                        TENSGetTreatmentRecordsEvent event = new TENSGetTreatmentRecordsEvent(mac, CommandFactory.BLECommand.TENS_GET_TREATMENT_RECORD, BLECommandStateEvent.COMMAND_STATE_OK, null);
                        getBleCenter().postBLEEvent(event);
                        return;
                    }
                    if(value.length < 16) return;
                    // Bytes 5 to 15 each hold one field, which is why the check above needs 16
                    // bytes.
                    int year = Tool.uint(value[5]);
                    int month = Tool.uint(value[6]);
                    int day = Tool.uint(value[7]);
                    int hour = Tool.uint(value[8]);
                    int minute = Tool.uint(value[9]);
                    int position = Tool.uint(value[10]);
                    int program = Tool.uint(value[11]);
                    int painLevel = Tool.uint(value[12]);
                    int strength = Tool.uint(value[13]);
                    int duration = Tool.uint(value[14]);
                    int review = Tool.uint(value[15]);

                    Calendar date = Calendar.getInstance();
                    // clear() resets every field, milliseconds included, so two reads of the same
                    // record yield the same timestamp.
                    date.clear();
                    // The year byte is an offset from 2000, so 24 becomes 2024. The month byte
                    // counts from 1 and Calendar counts months from 0.
                    date.set(year + 2000, month - 1, day, hour, minute, 0);
                    TENSTreatmentData data = new TENSTreatmentData(getBleDevice().getAddress(), date.getTimeInMillis(), position, program, painLevel, strength, duration, review);
                    measurements.add(data);

                    //last receive
                    if(value[3] == value[4]){
                        TENSGetTreatmentRecordsEvent event = new TENSGetTreatmentRecordsEvent(mac, CommandFactory.BLECommand.TENS_GET_TREATMENT_RECORD, BLECommandStateEvent.COMMAND_STATE_OK, measurements);
                        getBleCenter().postBLEEvent(event);
                    }else{
                        //send next command
                        HashMap<String, Object> map = new HashMap<>();
                        // The next index is the one the device reported plus one, not a local
                        // counter, so paging follows the device's numbering.
                        map.put("UNIT", Tool.uint(value[4]) + 1);
                        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_GET_TREATMENT_RECORD, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    }
                }
            }else if(value[0] == TENSCommand.GET_DEVICE_STATE){ //C device state
                // Bytes 3 to 8 are read, so nine bytes are needed.
                if(value.length < 9) return;
                // Byte 3 selects the status; 2 and any value other than 1 or 3 leave it stopped.
                int status = TENSDeviceStateData.TREATMENT_STOPPED;
                if(Tool.uint(value[3]) == 1){
                    status = TENSDeviceStateData.TREATMENT_SUSPENDED;
                }else if(Tool.uint(value[3]) == 2){
                    status = TENSDeviceStateData.TREATMENT_STOPPED;
                }else if(Tool.uint(value[3]) == 3){
                    status = TENSDeviceStateData.TREATMENT_IN_PROGRESS;
                }

                // Bytes 4, 5 and 6 pass through as numbers, while bytes 7 and 8 become booleans
                // that are true when the byte is 0.
                TENSDeviceStateData data = new TENSDeviceStateData(mac, status, Tool.uint(value[4]), Tool.uint(value[5]),
                        Tool.uint(value[7]) == 0, Tool.uint(value[8]) == 0, Tool.uint(value[6]));
                getBleCenter().postBLEEvent(new TENSDeviceStateEvent(data));
            }else if(value[0] == TENSCommand.SET_TREATMENT_STRENGTH){
                // The set, clean, config, stop and wave replies all post a TENSCommandStateEvent
                // tagged with the matching command and the state mapped from byte 1.
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_SET_TREATMENT_STRENGTH, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.SET_TREATMENT_DURATION){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_SET_TREATMENT_DURATION, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.SET_TREATMENT_POSITION){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_SET_TREATMENT_POSITION, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.SET_TREATMENT_PROGRAM){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_SET_TREATMENT_PROGRAM, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.SET_TREATMENT_PAIN_LEVEL){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_SET_TREATMENT_PAIN_LEVEL, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.SET_TREATMENT_SUSPENSION){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_SET_TREATMENT_SUSPENSION, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.SET_TREATMENT_REVIEW){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_SET_TREATMENT_REVIEW, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.CLEAN_TREATMENT_RECORD){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_CLEAN_TREATMENT_RECORD, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.START_TREATMENT){ //TENS Start treatment not update
            }else if(value[0] == TENSCommand.CONFIG_TREATMENT){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_CONFIG_TREATMENT, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.STOP_TREATMENT){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_STOP_TREATMENT, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.SYNCHRONY_WAVE){
                TENSCommandStateEvent event = new TENSCommandStateEvent(mac, CommandFactory.BLECommand.TENS_SYNCHRONY_WAVE, commandStateForValue(value[1]));
                getBleCenter().postBLEEvent(event);
            }else if(value[0] == TENSCommand.OVERLOAD){
                // Byte 1 equal to 0x80 gets neither an acknowledgement nor an event; any other
                // value is acknowledged.
                if(value[1] == (byte) 0x80) return;

                // isSOL is true only for 0x02; it goes into the acknowledgement under BOOL, and
                // only a true value reaches listeners as a TENSOverloadEvent.
                boolean isSOL = (value[1] == 0x02);

                HashMap<String, Object> map = new HashMap<>();
                map.put("BOOL", isSOL);
                getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_OVERLOAD_ACK, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                if(isSOL) {
                    getBleCenter().postBLEEvent(new TENSOverloadEvent(mac, isSOL));
                }
            }
        }
    };

    /**
     * Only hands the collaborators to GenericDevice; no connection exists until a connect overload
     * runs.
     */
    public TENS(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.TENS.getType();
    }

    /**
     * Builds the connection, stores it and registers it with the BLECenter, with notifications
     * routed to bleConnectionCallback; every command method reads this connection, so one of the
     * connect overloads must run first.
     */
    @Override
    public void connect(){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(TENS_SERVICE_UUID, TENS_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(TENS_SERVICE_UUID, TENS_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    /**
     * Same setup as connect(), also passing autoConnect to the builder.
     */
    @Override
    public void connect(boolean autoConnect){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(TENS_SERVICE_UUID, TENS_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(TENS_SERVICE_UUID, TENS_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    /**
     * Same setup again, with runOnUIThread and autoConnect passed to the builder.
     */
    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(TENS_SERVICE_UUID, TENS_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(TENS_SERVICE_UUID, TENS_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .runOnUIThread(runOnUIThread)
                .autoConnect(autoConnect)
                .build());
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    public String getLabel() {
        // matches() must match the whole name, so this is true only when the name ends in "B";
        // every other name, and no name, gets "A".
        if (this.getBleDevice().getName() != null && this.getBleDevice().getName().matches("(.*)B"))
            return "B";
        return "A";
    }

    // status bytes arrive sign-extended, so compare against signed byte values
    private int commandStateForValue(int value){
        // For example 0x80 arrives as -128, and case (byte) 0x80 is also -128, so they match.
        switch (value){
            case (byte) 0x80: return BLECommandStateEvent.COMMAND_STATE_OK;
            case (byte) 0x81: return TENSCommandStateEvent.TENS_COMMAND_STATE_CHECKSUM_ERROR;
            case (byte) 0x82: return TENSCommandStateEvent.TENS_COMMAND_STATE_FORMAT_ERROR;
        }
        return BLECommandStateEvent.COMMAND_STATE_OK;
    }

    /**
     * Starts a paged read: the old list is emptied and replaced, then index 1 is requested; the
     * callback asks for each following index and posts the full list when the last one arrives.
     */
    public void getTreatmentRecord(){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS] get treatment record" );
        // Clearing empties the previous list for any code still holding that same reference.
        if(measurements != null) {
            measurements.clear();
            measurements = null;
        }
        measurements = new ArrayList<TENSTreatmentData>();

        HashMap<String, Object> map = new HashMap<>();
        map.put("UNIT", 1);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_GET_TREATMENT_RECORD, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * The reply arrives as a TENSDeviceStateEvent through the callback.
     */
    public void getDeviceState(){
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_GET_DEVICE_STATE, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * Caches the strength for stopTreatment before sending; the device's answer arrives later as a
     * TENSCommandStateEvent.
     */
    public void setTreatmentStrength(int strength){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] set treatment strength: " + strength);
        currentTreatmentStrength = strength;
        HashMap<String, Object> map = new HashMap<>();
        map.put("UNIT", strength);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_SET_TREATMENT_STRENGTH, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * Caches the duration for stopTreatment the same way.
     */
    public void setTreatmentDuration(int duration){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] set treatment duration: " + duration);
        currentTreatmentDuration = duration;
        HashMap<String, Object> map = new HashMap<>();
        map.put("UNIT", duration);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_SET_TREATMENT_DURATION, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void setTreatmentPosition(int position){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] set treatment position: " + position);
        // The value goes under UNIT, the key shared by the single-value setters.
        HashMap<String, Object> map = new HashMap<>();
        map.put("UNIT", position);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_SET_TREATMENT_POSITION, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void setTreatmentProgram(int program){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] set treatment program: " + program);
        HashMap<String, Object> map = new HashMap<>();
        map.put("UNIT", program);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_SET_TREATMENT_PROGRAM, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void setTreatmentPainLevel(int painLevel){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] set treatment painLevel: " + painLevel);
        HashMap<String, Object> map = new HashMap<>();
        map.put("UNIT", painLevel);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_SET_TREATMENT_PAIN_LEVEL, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void setTreatmentSuspension(boolean suspension){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] set treatment suspension: " + suspension);
        // Uses the BOOL key, unlike the numeric setters, which use UNIT.
        HashMap<String, Object> map = new HashMap<>();
        map.put("BOOL", suspension);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_SET_TREATMENT_SUSPENSION, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void setTreatmentReview(int review){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] set treatment review: " + review);
        HashMap<String, Object> map = new HashMap<>();
        map.put("UNIT", review);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_SET_TREATMENT_REVIEW, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void clearTreatmentRecord(){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] clear treatment record");
        // Sends an empty map rather than null; the reply is reported as
        // TENS_CLEAN_TREATMENT_RECORD.
        HashMap<String, Object> map = new HashMap<>();
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_CLEAN_TREATMENT_RECORD, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * Posts COMMAND_STATE_OK as soon as the command is handed to the connection, without waiting
     * for the device; the callback ignores the device's reply to this command.
     */
    public void startTreatment(){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] start treatment");
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_START_TREATMENT, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        TENSCommandStateEvent event = new TENSCommandStateEvent(getBleDevice().getAddress(), CommandFactory.BLECommand.TENS_START_TREATMENT, BLECommandStateEvent.COMMAND_STATE_OK);
        getBleCenter().postBLEEvent(event);
    }
    /**
     * All five settings go in one command under their own keys; the cached strength and duration
     * are not updated here, so stopTreatment keeps sending the values from the setters.
     */
    public void configTreatment(int position, int program, int painLevel, int duration, int strength){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] config treatment position: "
                + position + " program: " + program + " pain level: " + painLevel + " " +
                "duration: " + duration + " strength: " + strength);
        HashMap<String, Object> map = new HashMap<>();
        map.put("POSITION", position);
        map.put("PROGRAM", program);
        map.put("PAIN_LEVEL", painLevel);
        map.put("DURATION", duration);
        map.put("STRENGTH", strength);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_CONFIG_TREATMENT, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }
    /**
     * Sends the last strength and duration passed to the setters, or 0 for either one whose setter
     * was never called.
     */
    public void stopTreatment(){
        DebugLog.log(this, DebugLog.LEVEL_INFO, "[TENS" + getBleDevice().getName() + "] stop treatment");
        HashMap<String, Object> map = new HashMap<>();
        map.put("DURATION", currentTreatmentDuration);
        map.put("STRENGTH", currentTreatmentStrength);
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_STOP_TREATMENT, map), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * No parameters; the reply is posted as a TENS_SYNCHRONY_WAVE command state.
     */
    public void synchronyWave(){
        getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.TENS_SYNCHRONY_WAVE, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

}
