/*
 * Represents one pedometer model as a GenericDevice. Connecting builds a BLEConnection on one
 * service that writes to two control characteristics and subscribes to notifications on two info
 * characteristics, then registers that connection with the BLECenter. Incoming data is handled by
 * a PedometerVFDataReceiver, which reports to whatever PedometerVFGATTCallback the caller sets.
 * Outgoing commands come from a PedometerVFCommandProvider bound to this device.
 */
package prideno.fr.bleframework.device.pedometer.pedometerVF;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Arrays;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;

public class PedometerVF extends GenericDevice {

    /**
     * Identifiers are given as four hex digits. As connect shows, 0AF1 and 0AF6 are written to,
     * while 0AF2 and 0AF7 are subscribed for notifications.
     */
    protected static final String SERVICE_UUID = "0AF0";
    protected static final String SYNCHRO_CONTROL_CHARACTERISTIC_UUID = "0AF1";
    protected static final String SYNCHRO_INFO_CHARACTERISTIC_UUID = "0AF2";
    protected static final String OTHER_CONTROL_CHARACTERISTIC_UUID = "0AF6";
    protected static final String OTHER_INFO_CHARACTERISTIC_UUID = "0AF7";

    // data receiver (data from BLECallback)
    private PedometerVFDataReceiver dataReceiver;

    // data emitter (data to BLEConnection)
    private PedometerVFCommandProvider commandProvider;

    private PedometerVFGATTCallback pedometerVFGATTCallback;

    public PedometerVF(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
        // Both helpers keep a reference to this device, and a callback reaches the receiver later
        // through setPedometerVFGATTCallback.
        this.dataReceiver = new PedometerVFDataReceiver(this, pedometerVFGATTCallback);
        this.commandProvider = new PedometerVFCommandProvider(this);
    }

    /**
     * @return a PedometerVFCommandProvider
     */
    public PedometerVFCommandProvider getCommandProvider() {
        return commandProvider;
    }

    /**
     * Stores the callback on the device and also passes it to the receiver, so results go to the
     * callback set most recently, even if it is replaced after connecting.
     */
    public void setPedometerVFGATTCallback(PedometerVFGATTCallback pedometerVFGATTCallback) {
        this.pedometerVFGATTCallback = pedometerVFGATTCallback;
        if (dataReceiver != null)
            dataReceiver.setPedometerVFGATTCallback(pedometerVFGATTCallback);
    }

    @Override
    public String displayName() {
        return "Pedometer VF";
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.PEDOMETER_VF.getType();
    }

    @Override
    public void connect() {
        // Uses the defaults autoConnect false and, through the next overload, runOnUIThread false.
        connect(false);
    }

    @Override
    public void connect(boolean autoConnect) {
        // The first argument is runOnUIThread, so this overload never asks for callbacks to run on
        // the UI thread.
        connect(false, autoConnect);
    }

    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Wires the receiver's bleConnectionCallback into the connection, so notifications from
        // both info characteristics are delivered to it.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Arrays.asList(
                        new GattPair(SERVICE_UUID, OTHER_CONTROL_CHARACTERISTIC_UUID),
                        new GattPair(SERVICE_UUID, SYNCHRO_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Arrays.asList(
                        new GattPair(SERVICE_UUID, OTHER_INFO_CHARACTERISTIC_UUID),
                        new GattPair(SERVICE_UUID, SYNCHRO_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(dataReceiver.bleConnectionCallback)
                .runOnUIThread(runOnUIThread)
                .autoConnect(autoConnect)
                .build());
        // This runs after setBleConnection, so getBleConnection returns the connection just built
        // and that is the one registered with the center.
        getBleCenter().registerBLEConnection(getBleConnection());
    }
}
