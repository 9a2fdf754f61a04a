/*
 * Drives a BLE kitchen scale through the same connection layer as the baby scale: connect
 * overloads build and register a BLEConnection that writes to the control characteristic and is
 * notified on the info characteristic. Notifications reach bleConnectionCallback, which parses
 * real-time packets and posts ScaleMeasurementEvent through BLECenter, using
 * shouldDispatchFinalResultEvent so that each run of locked readings produces a single event.
 * Units can be changed through the deprecated setUnit, which goes via CommandFactory, or through
 * setDisplayUnit, which maps framework Unit codes to the scale's own codes. Both need the
 * connection that a prior connect call stores.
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

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.KitchenScaleCommand;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.common.Unit;
import prideno.fr.bleframework.data.scale.ScaleMeasurementData;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.event.scale.ScaleMeasurementEvent;
import prideno.fr.bleframework.tool.Tool;

public class KitchenScale extends GenericDevice {

  /**
   * Package-private source-only marker placed on setUnit's parameter; it lists no values, so
   * nothing checks the int.
   */
  @Retention(RetentionPolicy.SOURCE) @interface kitchenScaleMeasurementUnit { }
  /**
   * Scale-side unit codes. setDisplayUnit translates framework Unit codes into these, e.g.
   * Unit.MASS_UNIT_OUNCE becomes 3.
   */
  public static final int MEASUREMENT_UNIT_ML = 1;
  public static final int MEASUREMENT_UNIT_G = 2;
  public static final int MEASUREMENT_UNIT_OZ = 3;
  public static final int MEASUREMENT_UNIT_FL_OZ = 4;
  public static final int MEASUREMENT_UNIT_LB_OZ = 5;


  @Retention(RetentionPolicy.SOURCE) @Deprecated @interface measurementUnit { }

  private static final String KITCHEN_SCALE_SERVICE_UUID = "FFE0";
  private static final String KITCHEN_SCALE_CONTROL_CHARACTERISTIC_UUID = "FFE3";
  private static final String KITCHEN_SCALE_INFO_CHARACTERISTIC_UUID = "FFE1";

  /**
   * Starts true, so the first locked reading is posted even if no unlocked one came before it. It
   * is reset only by unlocked readings and is touched only from the callback.
   */
  private boolean shouldDispatchFinalResultEvent = true;

  private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic,
                                        byte[] receivedData) {
      // Drops null packets and packets under seven bytes, so indexes 0 through 6 below are always
      // present.
      if (receivedData == null || receivedData.length < 7) { return; }

      // Real time data
      if (receivedData[0] == KitchenScaleCommand.REAL_TIME_DATA_PREFIX[0] &&
              receivedData[1] == KitchenScaleCommand.REAL_TIME_DATA_PREFIX[1] &&
              receivedData[2] == KitchenScaleCommand.REAL_TIME_DATA_PREFIX[2] &&
              receivedData[3] == KitchenScaleCommand.REAL_TIME_DATA_PREFIX[3]) {
        // A zero in byte 4 means the reading is locked; bytes 5 and 6 form a big-endian weight,
        // e.g. 0x00 and 0xFA give 250.
        boolean weightLock = receivedData[4] == 0;
        ScaleMeasurementData data = new ScaleMeasurementData.Builder(getBleDevice().getAddress(),
                System.currentTimeMillis())
                .weightLock(weightLock)
                .bodyWeight(Tool.uint(receivedData[5]) * 256 + Tool.uint(receivedData[6]))
                .build();
        // Example sequence: unlocked, locked, locked, unlocked, locked. Events are posted for
        // readings 1, 2, 4 and 5; reading 3 is dropped because reading 2 cleared the flag.
        if (!weightLock) {
          shouldDispatchFinalResultEvent = true;
          getBleCenter().postBLEEvent(
                  new ScaleMeasurementEvent(getBleDevice().getAddress(), data));
        } else if (shouldDispatchFinalResultEvent) {
          getBleCenter().postBLEEvent(
                  new ScaleMeasurementEvent(getBleDevice().getAddress(), data));
          // Cleared after posting, so repeated locked packets for the same settled weight produce
          // no further events until an unlocked reading re-arms the flag.
          shouldDispatchFinalResultEvent = false;
        }
      }
    }
  };

  public KitchenScale(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
    super(context, bleCenter, bleDevice);
  }

  @Override
  public String displayName() {
    return "MyKitchenScale";
  }

  @Override
  public int getType() {
    return DeviceFactory.Device.KITCHEN_SCALE.getType();
  }

  @Override public void connect() {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    // Replaces any stored connection; the builder's defaults apply for autoConnect and
    // runOnUIThread because neither is set here.
    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsWrite(Collections.singletonList(
                    new GattPair(KITCHEN_SCALE_SERVICE_UUID, KITCHEN_SCALE_CONTROL_CHARACTERISTIC_UUID)))
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(KITCHEN_SCALE_SERVICE_UUID, KITCHEN_SCALE_INFO_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .build()
    );

    getBleCenter().registerBLEConnection(getBleConnection());
  }

  @Override
  public void connect(boolean autoConnect) {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    // Same setup as connect(), with only the autoConnect flag forwarded to the builder.
    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsWrite(Collections.singletonList(
                    new GattPair(KITCHEN_SCALE_SERVICE_UUID, KITCHEN_SCALE_CONTROL_CHARACTERISTIC_UUID)))
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(KITCHEN_SCALE_SERVICE_UUID, KITCHEN_SCALE_INFO_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .autoConnect(autoConnect)
            .build()
    );

    getBleCenter().registerBLEConnection(getBleConnection());
  }

  @Override public void connect(boolean runOnUIThread, boolean autoConnect) {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    // Forwards both the callback-thread choice and autoConnect to the builder, then registers the
    // connection like the other overloads.
    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsWrite(Collections.singletonList(
                    new GattPair(
                            KITCHEN_SCALE_SERVICE_UUID, KITCHEN_SCALE_CONTROL_CHARACTERISTIC_UUID)))
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(KITCHEN_SCALE_SERVICE_UUID, KITCHEN_SCALE_INFO_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .runOnUIThread(runOnUIThread).autoConnect(autoConnect)
            .build()
    );

    getBleCenter().registerBLEConnection(getBleConnection());
  }

  @Deprecated
  public void setUnit(@kitchenScaleMeasurementUnit int unit) {
    DebugLog.log(this, DebugLog.LEVEL_INFO,
            "[BABY SCALE:" + this.getBleDevice().getName() + "](" + this.getBleDevice()
                    .getAddress() + ") set unit " + unit);

    HashMap<String, Object> parameter = new HashMap<>();
    parameter.put("UNIT", unit);
    getBleConnection().sendCommand(
            CommandFactory.getCommand(CommandFactory.BLECommand.BABY_SCALE_SET_UNIT, parameter),
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
    );
  }

  /**
   * Takes a framework Unit code rather than a scale code, e.g. Unit.VOLUME_UNIT_FLUID_OUNCE
   * becomes MEASUREMENT_UNIT_FL_OZ, which is 4. It needs a connection from a prior connect call.
   */
  public void setDisplayUnit(int unit) {
    DebugLog.log(this, DebugLog.LEVEL_INFO,
                 "[BABY SCALE:" + this.getBleDevice().getName() + "](" + this.getBleDevice().getAddress() + ") set unit");

    // Maps the display unit code to the scale's own unit code
    int scaleUnit = MEASUREMENT_UNIT_G;
    // Any other Unit code keeps the initial G.
    switch (unit) {
      case Unit.MASS_UNIT_GRAM : scaleUnit = MEASUREMENT_UNIT_G; break;
      case Unit.MASS_UNIT_OUNCE : scaleUnit = MEASUREMENT_UNIT_OZ; break;
      case Unit.MASS_UNIT_POUND_OUNCE : scaleUnit = MEASUREMENT_UNIT_LB_OZ; break;
      case Unit.VOLUME_UNIT_MILLI_LITER : scaleUnit = MEASUREMENT_UNIT_ML; break;
      case Unit.VOLUME_UNIT_FLUID_OUNCE : scaleUnit = MEASUREMENT_UNIT_FL_OZ; break;
      default: break;
    }
    // The third argument names the control characteristic as the write target; the command bytes
    // come from KitchenScaleCommand rather than CommandFactory.
    getBleConnection().sendCommand(KitchenScaleCommand.setUnitCommand(scaleUnit),
                                   BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, KITCHEN_SCALE_CONTROL_CHARACTERISTIC_UUID);
  }

}
