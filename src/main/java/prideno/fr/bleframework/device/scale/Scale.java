/*
 * Reads a BLE body-composition scale that is only subscribed to, never written to: each connect
 * overload builds a BLEConnection with a single notify pair and no write pair.
 * bleConnectionCallback decodes every 16-byte notification into one ScaleMeasurementData holding
 * weight, fat, bone, muscle, visceral fat, water, calories, height, age and gender. Each decoded
 * packet, whether intermediate or final, is posted as a ScaleMeasurementEvent through BLECenter.
 */
package prideno.fr.bleframework.device.scale;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.Collections;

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

public class Scale extends GenericDevice {

  private static final String SCALE_SERVICE_UUID = "FFF0";
  private static final String SCALE_CHARACTERISTIC_UUID = "FFF4";

  /**
   * First-byte markers: the intermediate marker clears weightLock and the final marker sets it.
   * Any other first byte leaves weightLock unset, but the packet is still decoded and posted.
   */
  private static final byte INTERMEDIATE_DATA_PREFIX = (byte)0xCA;
  private static final byte FINAL_DATA_PREFIX = (byte)0xCF;

  private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic,
                                        byte[] receivedData) {
      // Only packets of exactly 16 bytes are decoded, which guarantees that indexes 0 through 15
      // exist.
      if (receivedData.length != 16) { return; }

      String mac = getBleDevice().getAddress();
      ScaleMeasurementData.Builder builder = new ScaleMeasurementData.Builder(mac, System.currentTimeMillis());

      if (Byte.valueOf(receivedData[0]).equals(INTERMEDIATE_DATA_PREFIX)) {
        builder.weightLock(false);
      } else if (Byte.valueOf(receivedData[0]).equals(FINAL_DATA_PREFIX)) {
        builder.weightLock(true);
      }

      // Both fat bytes at 0xFF flag an error. The same bytes still feed fatPercentage below, which
      // then reads 255*256+255 = 65535.
      if (Byte.valueOf(receivedData[6]).equals((byte)0xFF) && Byte.valueOf(receivedData[7]).equals((byte)0xFF)) {
        builder.error(true);
      } else {
        builder.error(false);
      }

      // Byte 2 packs gender in its top bit and age in the low seven bits, e.g. 0x9E gives gender 1
      // and age 30. The byte is sign-extended before the shift, but the &1 keeps only one bit.
      builder.gender(receivedData[2] >> 7 & 1);
      builder.age(receivedData[2] & 127);

      // Height, bone and visceral fat each take a single byte; byte 1 is never read.
      builder.bodyHeight(Tool.uint(receivedData[3]));
      // Two-byte fields are big-endian with the high byte first, e.g. weight bytes 0x02 and 0x58
      // give 2*256+88 = 600.
      builder.bodyWeight(Tool.uint(receivedData[4]) * 256 + Tool.uint(receivedData[5]));
      builder.fatPercentage(Tool.uint(receivedData[6]) * 256 + Tool.uint(receivedData[7]));
      builder.boneWeight(Tool.uint(receivedData[8]));
      builder.muscle(Tool.uint(receivedData[9]) * 256 + Tool.uint(receivedData[10]));
      builder.visceraFatPercentage(Tool.uint(receivedData[11]));
      builder.waterPercentage(Tool.uint(receivedData[12]) * 256 + Tool.uint(receivedData[13]));
      builder.calorie(Tool.uint(receivedData[14]) * 256 + Tool.uint(receivedData[15]));

      // The event carries the device address read once above, so the builder and the event share
      // the same MAC.
      getBleCenter().postBLEEvent(new ScaleMeasurementEvent(mac, builder.build()));
    }
  };

  public Scale(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
    super(context, bleCenter, bleDevice);
  }

  @Override
  public String displayName() {
    return "MyScale analyzer (black)";
  }

  @Override
  public int getType() {
    return DeviceFactory.Device.SCALE.getType();
  }

  @Override public void connect() {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    // The notify pair is the only GATT pair, so this connection has no write characteristic for
    // commands.
    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(SCALE_SERVICE_UUID, SCALE_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .build()
    );

    getBleCenter().registerBLEConnection(getBleConnection());
  }

  @Override
  public void connect(boolean autoConnect) {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(SCALE_SERVICE_UUID, SCALE_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .autoConnect(autoConnect)
            .build()
    );

    getBleCenter().registerBLEConnection(getBleConnection());
  }

  @Override public void connect(boolean runOnUIThread, boolean autoConnect) {
    DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());

    setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
            .gattPairsNotify(Collections.singletonList(
                    new GattPair(SCALE_SERVICE_UUID, SCALE_CHARACTERISTIC_UUID)))
            .bleConnectionCallback(bleConnectionCallback)
            .runOnUIThread(runOnUIThread).autoConnect(autoConnect)
            .build()
    );

    getBleCenter().registerBLEConnection(getBleConnection());
  }

}
