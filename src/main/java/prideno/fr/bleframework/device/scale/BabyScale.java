/*
 * Drives a BLE baby scale through the framework's connection layer. Each connect overload builds a
 * BLEConnection that writes to the control characteristic and subscribes to the info
 * characteristic, then registers it with BLECenter. Notifications reach the shared
 * bleConnectionCallback, which turns real-time weight packets into ScaleMeasurementData and posts
 * them as ScaleMeasurementEvent through BLECenter. setUnit sends a unit command over the
 * connection stored by connect, so a connect call must come first.
 */
package prideno.fr.bleframework.device.scale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashMap;

import prideno.fr.bleframework.command.BabyScaleCommand;
import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.scale.ScaleMeasurementData;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.event.scale.ScaleMeasurementEvent;
import prideno.fr.bleframework.tool.Tool;

public class BabyScale extends GenericDevice {

  /**
   * Source-only marker placed on setUnit's parameter; it lists no allowed values, so nothing
   * checks the int at compile time.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ScaleMeasurementUnit { }
  /**
   * Unit codes handed to setUnit, which forwards them under the key UNIT to CommandFactory.
   */
  public static final int MEASUREMENT_UNIT_LB = 1;
  public static final int MEASUREMENT_UNIT_KG = 2;

  /**
   * Short identifiers given to GattPair: the control characteristic is the write target and the
   * info characteristic is the notify source, both under the same service.
   */
  private static final String BABY_SCALE_SERVICE_UUID = "FFE0";
  private static final String BABY_SCALE_CONTROL_CHARACTERISTIC_UUID = "FFE3";
  private static final String BABY_SCALE_INFO_CHARACTERISTIC_UUID = "FFE1";

  /**
   * Shared by all three connect overloads, so every connection built here feeds the same packet
   * parser.
   */
  private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {
    @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic,
                                        byte[] receivedData) {
      // Packets shorter than seven bytes are dropped, which guarantees that indexes 0 through 6
      // read below exist; bytes past index 6 are ignored.
      if (receivedData == null || receivedData.length < 7) { return; }

      // Real time data
      if (receivedData[0] == BabyScaleCommand.REAL_TIME_DATA_PREFIX[0] &&
              receivedData[1] == BabyScaleCommand.REAL_TIME_DATA_PREFIX[1] &&
              receivedData[2] == BabyScaleCommand.REAL_TIME_DATA_PREFIX[2] &&
              receivedData[3] == BabyScaleCommand.REAL_TIME_DATA_PREFIX[3]) {
        // Byte 4 equal to zero marks the weight as locked. Bytes 5 and 6 form a big-endian value,
        // e.g. 0x01 and 0x2C give 1*256+44 = 300. The timestamp is the local clock at receipt, not
        // a value read from the packet.
        getBleCenter().postBLEEvent(new ScaleMeasurementEvent(getBleDevice().getAddress(),
                new ScaleMeasurementData.Builder(getBleDevice().getAddress(),
                        System.currentTimeMillis())
                        .weightLock(receivedData[4] == 0)
                        .bodyWeight(Tool.uint(receivedData[5]) * 256 + Tool.uint(receivedData[6]))
                        .build()));
      }
    }
  };

  public BabyScale(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
    super(context, bleCenter, bleDevice);
  }

  @Override
  public String displayName() {
    return "MyBabyScale";
  }

  @Override
  public int getType() {
    return DeviceFactory.Device.BABY_SCALE.getType();
  }

  @Override public void connect() {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    // Replaces any connection stored earlier; autoConnect and runOnUIThread are not set here, so
    // the builder's own defaults apply.
    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsWrite(Collections.singletonList(
                    new GattPair(BABY_SCALE_SERVICE_UUID, BABY_SCALE_CONTROL_CHARACTERISTIC_UUID)))
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(BABY_SCALE_SERVICE_UUID, BABY_SCALE_INFO_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .build()
    );

    // Registration hands the connection to BLECenter; the three overloads differ only in which
    // builder flags they set before this step.
    getBleCenter().registerBLEConnection(getBleConnection());
  }

  @Override
  public void connect(boolean autoConnect) {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsWrite(Collections.singletonList(
                    new GattPair(BABY_SCALE_SERVICE_UUID, BABY_SCALE_CONTROL_CHARACTERISTIC_UUID)))
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(BABY_SCALE_SERVICE_UUID, BABY_SCALE_INFO_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .autoConnect(autoConnect)
            .build()
    );

    getBleCenter().registerBLEConnection(getBleConnection());
  }

  /**
   * Passes both flags straight to the builder, so the caller chooses the callback thread and the
   * reconnect behaviour.
   */
  @Override public void connect(boolean runOnUIThread, boolean autoConnect) {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsWrite(Collections.singletonList(
                    new GattPair(
                            BABY_SCALE_SERVICE_UUID, BABY_SCALE_CONTROL_CHARACTERISTIC_UUID)))
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(BABY_SCALE_SERVICE_UUID, BABY_SCALE_INFO_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .runOnUIThread(runOnUIThread).autoConnect(autoConnect)
            .build()
    );

    getBleCenter().registerBLEConnection(getBleConnection());
  }

  /**
   * Relies on the connection stored by a connect overload, so one of them must run first; the
   * command is written with the default write type, which expects a response.
   */
  public void setUnit(@ScaleMeasurementUnit int unit) {
    DebugLog.log(this, DebugLog.LEVEL_INFO,
            "[BABY SCALE:" + this.getBleDevice().getName() + "](" + this.getBleDevice()
                    .getAddress() + ") set unit " + unit);

    HashMap<String, Object> parameter = new HashMap<>();
    // CommandFactory reads the unit from this map under the key UNIT; the int is passed unchanged,
    // e.g. MEASUREMENT_UNIT_KG sends 2.
    parameter.put("UNIT", unit);
    getBleConnection().sendCommand(
            CommandFactory.getCommand(CommandFactory.BLECommand.BABY_SCALE_SET_UNIT, parameter),
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
    );
  }
}
