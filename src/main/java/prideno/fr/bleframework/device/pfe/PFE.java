/*
 * Describes a BLE device with an electrical-stimulation service, a vibration service and the
 * standard device-information service, and opens connections to it. The constructor builds a
 * PFEDataReceiver and a PFECommandProvider around this instance. Each connect overload builds a
 * BLEConnection that declares which characteristics to read, write and subscribe to, routes
 * connection events to the receiver's bleConnectionCallback, and registers the connection with the
 * BLECenter. The protected state fields are exposed read-only through getters; outside the
 * constructor nothing in this class writes them. A listener passed to setPfeGattCallBack is
 * forwarded to the receiver, and the nested classes are plain parameter holders.
 */
package prideno.fr.bleframework.device.pfe;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Arrays;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;

public class PFE extends GenericDevice {

    /**
     * 180A and 2A25 are the short 16-bit forms of the standard Bluetooth Device Information
     * service and its Serial Number String characteristic. The connect overloads only read the
     * serial number; they never write or subscribe to it.
     */
    public static final String PFE_DEVICE_INFORMATION_SERVICE_UUID = "180A";
    public static final String PFE_SERIAL_NUMBER_CHARACTERISTIC_UUID = "2A25";

    // Electrical stimulation service
    public static final String PFE_ELECTRICAL_STIMULATION_SERVICE_UUID = "646687FB";
    /**
     * ES = electrical stimulation
     */
    public static final String PFE_ES_ELECTRODE_CONNECTION_STATUS_CHARACTERISTIC_UUID = "64668731";
    /**
     * power on (always at 3 in treatment and 5 in custom)
     */
    public static final String PFE_ES_CURRENT_PROGRAM_CHARACTERISTIC_UUID = "64668732";
    /**
     * 2 bytes
     */
    public static final String PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID = "64668733";
    /**
     * 3 bytes
     */
    public static final String PFE_ES_TREATMENT_TIME_LEFT_CHARACTERISTIC_UUID = "64668734";
    /**
     * 0 - 100%
     */
    public static final String PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID = "64668735";
    /**
     * 1 byte (phase) + 2 bytes (workFrequency) + 2 bytes (PulseDuration) + 1 byte (work duration) + 1 byte (rest duration) + 2 bytes (rest frequency) + 1 byte (Ramp Up + Ramp Down) 10 bytes
     * <p> + 1 byte (ESIntensity)</p>
     *
     * @see prideno.fr.bleframework.device.pfe.PFE.ESPhase
     */
    public static final String PFE_ES_WAVEFORM_OUTPUT_PHASE_CHARACTERISTIC_UUID = "64668736";

    /**
     * Write 1 Byte
     */
    public static final String PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID = "6466873A";
    /**
     * Write 1 Byte
     */
    public static final String PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID = "6466873B";
    /**
     * Write 1 Byte
     */
    public static final String PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID = "6466873C";

    /**
     * TENS (Treatment): ETTENS_HEAD + Mode + Intensity + 00 00 + Time + 01
     * <p>EMS (Custom): TENS_CUSTOM + ResultPSW[18] + ResultPSW[20] + ResultPSW[23] + ResultPSW[25] + ResultPSW[26] + ResultPSW[28]</p>
     * Mode : HEX_waveform + HEX_WorkFre + HEX_PulseDuration + HEX_WorkHour + HEX_RestHour + HEX_RestFre + HEX_RampSt
     *
     * @see prideno.fr.bleframework.device.pfe.PFE.ESPhase
     */
    public static final String PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID = "6466873D";

    /**
     * 5 Bytes : EMSCUSTOM + HEX_WorkAgain + HEX_FreAgain + HEX_PulseWidth + HEX_RampDowm;
     *
     * @see prideno.fr.bleframework.device.pfe.PFE.MassageProgram
     */
    public static final String PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID = "64668745";
    /**
     * Get treatment Phase : there are 7 phases, should be notified until it is 7
     */
    public static final String PFE_ES_GET_TREATMENT_PHASE_CHARACTERISTIC_UUID = "64668747";
    /**
     * 0 = Stop, 1 = Suspend, 2 = Start or Resume
     */
    public static final String PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID = "64668748";

    // Vibration Service 646687FC
    public static final String PFE_VIBRATION_SERVICE_UUID = "646687FC";
    /**
     * These three vibration setters appear in the read and write sets of every connect overload
     * but not in the notify set. No notification subscription is requested for them.
     */
    public static final String PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID = "646687A0";
    public static final String PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID = "646687A1";
    public static final String PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID = "646687A2";
    /**
     * Send packet of 8 bytes
     *
     * @see prideno.fr.bleframework.device.pfe.PFE#currentVibrationProgram
     * @see prideno.fr.bleframework.device.pfe.PFE#currentVibrationIntensity
     */
    public static final String PFE_KEGEL_TREATMENT_STATE_CHARACTERISTIC_UUID = "646687A4";

    /**
     * Built once in the constructor around this device and never reassigned here. That is why its
     * getter can be marked non-null.
     */
    private PFECommandProvider commandProvider;

    /**
     * The only state field given an explicit value, 0, in the constructor. The others rely on
     * Java's defaults of 0 and false until written. They are protected, so classes in this package
     * and subclasses can update them, while the public getters only read them.
     */
    protected int currentESProgram;
    protected int currentVibrationProgram;

    /**
     * Intensities are plain ints with no range check in this class. Any limit comes from whoever
     * writes them.
     */
    protected int currentESIntensity;
    protected int currentVibrationIntensity;

    /**
     * True or false as last written; starts false. Exposed through isEsTreatmentSuspension.
     */
    protected boolean esTreatmentSuspension;

    /**
     * Unlike the fields above, this field and the next have no getter in this class. Only package
     * classes and subclasses can read or write them.
     */
    protected int expectedVibrationIntensity;
    protected boolean shouldBeSuspended;

    /**
     * Starts false and is reported through isElectrodeConnected.
     */
    protected boolean electrodeConnected;

    /**
     * Created in the constructor. It supplies the bleConnectionCallback that every connect
     * overload installs, so each connection's events go to this one receiver.
     */
    private PFEDataReceiver dataReceiver;
    /**
     * Stored here and forwarded by setPfeGattCallBack. The constructor passes this field's current
     * value to the receiver, and that value is null at that point because no setter has run yet.
     */
    private PFEGATTCallBack pfeGattCallBack;

    /**
     * super runs first and stores the context, BLE center and device, which connect later reads
     * back through getContext, getBleCenter and getBleDevice. The receiver is created before the
     * command provider, and both are handed this instance while the constructor is still running.
     */
    public PFE(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
        dataReceiver = new PFEDataReceiver(this, pfeGattCallBack);
        commandProvider = new PFECommandProvider(this);

        currentESProgram = 0;
    }

    @NonNull
    public PFECommandProvider getCommandProvider() {
        // Returns the single provider made at construction, so repeated calls give the same
        // object.
        return commandProvider;
    }

    /**
     * Use this to attach a listener after construction. It updates the field and pushes the same
     * listener into the existing receiver, replacing whatever the receiver held. A null argument
     * is stored and forwarded as is.
     */
    public void setPfeGattCallBack(PFEGATTCallBack pfeGattCallBack) {
        this.pfeGattCallBack = pfeGattCallBack;
        if(dataReceiver != null) dataReceiver.setPelvicFloorGATTCallBack(pfeGattCallBack);
    }

    /**
     * These getters return the last value written to each field, or the initial 0/false if none
     * was written yet.
     */
    public int getCurrentESProgram() {
        return currentESProgram;
    }

    public int getCurrentVibrationProgram() {
        return currentVibrationProgram;
    }

    public int getCurrentESIntensity() {
        return currentESIntensity;
    }

    public int getCurrentVibrationIntensity() {
        return currentVibrationIntensity;
    }

    public boolean isEsTreatmentSuspension() {
        return esTreatmentSuspension;
    }

    public boolean isElectrodeConnected() {
        return electrodeConnected;
    }

    /**
     * Fixed label returned regardless of the advertised Bluetooth name that connect logs.
     */
    @Override
    public String displayName() {
        return "MyPeriTENS";
    }

    @Override
    public int getType() {
        // Delegates to the PFE entry of DeviceFactory.Device, so the type code is defined in one
        // place.
        return DeviceFactory.Device.PFE.getType();
    }

    /**
     * Builds the connection without setting autoConnect or runOnUIThread, leaving both to the
     * builder's defaults. The read set has 18 characteristics (13 stimulation, 4 vibration, the
     * serial number), the write set 9 and the notify set 8. All three connect overloads repeat
     * these lists and must be edited together when a characteristic is added or removed.
     */
    @Override
    public void connect() {
        // On Android, BluetoothDevice.getName can return null; string concatenation then logs the
        // word null instead of failing.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // The increase, decrease and clean intensity characteristics are in both the read and
        // write sets. The treatment-phase and kegel-state characteristics are read and subscribed
        // to, but not written.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsRead(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_ELECTRODE_CONNECTION_STATUS_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_TREATMENT_TIME_LEFT_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_WAVEFORM_OUTPUT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_GET_TREATMENT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_KEGEL_TREATMENT_STATE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_DEVICE_INFORMATION_SERVICE_UUID, PFE_SERIAL_NUMBER_CHARACTERISTIC_UUID)))
                .gattPairsWrite(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_ELECTRODE_CONNECTION_STATUS_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_TREATMENT_TIME_LEFT_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_WAVEFORM_OUTPUT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_GET_TREATMENT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_KEGEL_TREATMENT_STATE_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(dataReceiver.bleConnectionCallback)
                .build()
        );
        // Registration must come after setBleConnection because it passes the connection just
        // stored. Each call builds and registers a new BLEConnection object rather than reusing
        // the previous one.
        getBleCenter().registerBLEConnection(getBleConnection());

    }

    /**
     * Same three lists as connect(); the only addition is the autoConnect flag on the builder.
     */
    @Override
    public void connect(boolean autoConnect) {
        // The same null-name logging rule applies here as in the no-argument overload.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsRead(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_ELECTRODE_CONNECTION_STATUS_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_TREATMENT_TIME_LEFT_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_WAVEFORM_OUTPUT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_GET_TREATMENT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_KEGEL_TREATMENT_STATE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_DEVICE_INFORMATION_SERVICE_UUID, PFE_SERIAL_NUMBER_CHARACTERISTIC_UUID)))
                .gattPairsWrite(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_ELECTRODE_CONNECTION_STATUS_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_TREATMENT_TIME_LEFT_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_WAVEFORM_OUTPUT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_GET_TREATMENT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_KEGEL_TREATMENT_STATE_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(dataReceiver.bleConnectionCallback)
                .autoConnect(autoConnect)
                .build()
        );
        // As in connect(), the newly stored connection is registered right after it is set.
        getBleCenter().registerBLEConnection(getBleConnection());

    }

    /**
     * Same lists again, plus both runOnUIThread and autoConnect. This is the only overload that
     * sets the thread flag.
     */
    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsRead(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_ELECTRODE_CONNECTION_STATUS_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_TREATMENT_TIME_LEFT_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_WAVEFORM_OUTPUT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_GET_TREATMENT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_KEGEL_TREATMENT_STATE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_DEVICE_INFORMATION_SERVICE_UUID, PFE_SERIAL_NUMBER_CHARACTERISTIC_UUID)))
                .gattPairsWrite(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Arrays.asList(new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_ELECTRODE_CONNECTION_STATUS_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_PROGRAM_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_TREATMENT_TIME_LEFT_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_WAVEFORM_OUTPUT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_ELECTRICAL_STIMULATION_SERVICE_UUID, PFE_ES_GET_TREATMENT_PHASE_CHARACTERISTIC_UUID),
                        new GattPair(PFE_VIBRATION_SERVICE_UUID, PFE_KEGEL_TREATMENT_STATE_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(dataReceiver.bleConnectionCallback)
                .runOnUIThread(runOnUIThread)
                .autoConnect(autoConnect)
                .build()
        );
        // Registers the connection built just above; the order matches the other two overloads.
        getBleCenter().registerBLEConnection(getBleConnection());

    }

    /**
     * Adds no PFE-specific teardown. The state fields and the listener are kept, so the getters
     * still return the last values written before the disconnect.
     */
    @Override
    public void disconnect() {
        super.disconnect();
    }


    /**
     * Plain mutable parameters for one stimulation phase, with no validation. The fields line up
     * with the layout documented on the waveform-output and set-treatment characteristics: mode,
     * work frequency, pulse duration, work and rest duration, rest frequency and ramp.
     */
    public static class ESPhase {

        public int mode;
        public int workFrequency;
        public int pulseDuration; // 0 => 250 ~ 255 ; 1 => 200 ; 2 => 100 ; 3 => 50
        public int workDuration;
        public int restDuration;
        public int restFrequency;
        /**
         * For example, a real ramp of 4 is stored here as 2.0, and a real ramp of 3 as 1.5. That
         * is why the field is a float.
         */
        public float rampUpDuration; // real value of Ramp Up and Down eq. to this value * 2
        public float rampDownDuration;
        /**
         * Not part of the byte layout described on the characteristic constants; it is a separate
         * value held with the phase.
         */
        public int duration;

    }

    /**
     * Plain holder for kegel parameters. The units are the ones noted on each field, and nothing
     * here checks their ranges.
     */
    public static class KegelProgram {

        public int workDuration; // minute
        public int restDuration; // minute
        public int cycle; // times

    }

    /**
     * Plain holder for massage parameters. The two durations are in seconds, while frequency has
     * no unit given.
     */
    public static class MassageProgram {

        public int pulseDuration; // second
        public int cycleDuration; // second
        public int frequency;

    }

}
