/*
 * Maps a scanned Bluetooth device to a supported device kind and builds the matching handler
 * object. typeForDevice tests the advertised name against each kind's name patterns.
 * deviceWithBLEDevice turns that type back into an enum entry with Device.valueOfType and
 * instantiates the entry's class by reflection. The Device enum is the shared table tying type
 * ids, scan bit flags, name patterns and class names together. A new device kind needs an entry
 * there and a place in currentSupportedDevice before it can be matched.
 */
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import prideno.fr.bleframework.common.BLECenter;

public class DeviceFactory {

    /**
     * String.matches needs the whole name to match, so plain entries like "CVTE" are exact, while
     * "BW-BA(.*)" accepts any suffix: "BW-BA05" returns 2. The first hit in currentSupportedDevice
     * order wins, and a null, empty or unmatched name gives Unknown's type 0.
     */
    public static int typeForDevice(final BluetoothDevice bluetoothDevice) {

        String name = bluetoothDevice.getName();
        if (name != null && name.length() > 0) {
            // iterate all available device
            for (final Device aDeviceList : Device.currentSupportedDevice)
                // iterate all device names
                for (final String deviceName : aDeviceList.getNames())
                    // check if name match
                    if (name.matches(deviceName))
                        return aDeviceList.getType();
            return Device.Unknown.getType();
        } else {
            return Device.Unknown.getType();
        }
    }

    /**
     * The target class must have a public (Context, BLECenter, BluetoothDevice) constructor,
     * because getConstructor only finds public ones. Reflection failures are thrown to the caller,
     * and unmatched devices resolve to GenericDevice itself.
     */
    public static GenericDevice deviceWithBLEDevice(Context context, BLECenter bluetoothCenter, BluetoothDevice bluetoothDevice) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Device deviceRef = Device.valueOfType(typeForDevice(bluetoothDevice));
        Class<?> myClass;
        myClass = Class.forName(deviceRef.getClassName());
        Constructor<?> ctor = myClass.getConstructor(Context.class, BLECenter.class, BluetoothDevice.class);
        return (GenericDevice) ctor.newInstance(context, bluetoothCenter, bluetoothDevice);
    }

    public enum Device {
        THERMOMETER           (1,  0x00000002, new String[]{"CVTE", "BW-CX10", "BW-MTX1"}, "prideno.fr.bleframework.device.Thermometer"),
        BLOOD_PRESSURE_MONITOR(2,  0x00000004, new String[]{"Techtion",  "BW-BW1", "BW-BA(.*)", "BW-BT1"}, "prideno.fr.bleframework.device.BloodPressureMonitor"),
        PEDOMETER             (3,  0x00000008, new String[]{"^C[0-9]*$"}, "prideno.fr.bleframework.device.pedometer.pedometer.Pedometer"),
        OXIMETER              (4,  0x00000010, new String[]{"iChoice"}, "prideno.fr.bleframework.device.Oximeter"),
        GLUCOMETER            (5,  0x00000020, new String[]{"Bwell MyGluco"}, "prideno.fr.bleframework.device.Glucometer"),
        SCALE                 (6,  0x00000040, new String[]{"Samico Scales"}, "prideno.fr.bleframework.device.scale.Scale"),
        SCALE_V2              (7,  0x00000080, new String[]{"Healthcare",  "BW-SC2W", "BW-SC2B", "BW-SC3W",  "BW-SC3B", "BW-SC4W", "BW-SC4B", "BW-SC6W", "BW-SC6B"}, "prideno.fr.bleframework.device.scale.ScaleV2"),
        BABY_SCALE            (8,  0x00000100, new String[]{"MyBabyScale"}, "prideno.fr.bleframework.device.scale.BabyScale"),
        KITCHEN_SCALE         (9,  0x00000200, new String[]{"BW-SCF5"}, "prideno.fr.bleframework.device.scale.KitchenScale"),
        TENS                  (10, 0x00000400, new String[]{"BW_TS1A",  "BW_TS1B", "BW-TS1A", "BW-TS1B", "LT5009"}, "prideno.fr.bleframework.device.TENS"),
        ECG                   (11, 0x00000800, new String[]{"P10-B (.*)",  "BW-HR1 (.*)"}, "prideno.fr.bleframework.device.ecg.ECG"),
        PEDOMETER_VF          (12, 0x00001000, new String[]{"ID(.*)", "BW-HB16", "BW-M16"}, "prideno.fr.bleframework.device.pedometer.pedometerVF.PedometerVF"),
        PFE                   (13, 0x00002000, new String[]{"LT2061",  "BW-PFX1"}, "prideno.fr.bleframework.device.pfe.PFE"),
        Unknown               (0,  0x00000001, new String[]{""}, "prideno.fr.bleframework.device.GenericDevice");

        /**
         * Only these entries are tried during name matching; Unknown is left out, so its empty
         * pattern is never tested.
         */
        public static final Device[] currentSupportedDevice = {THERMOMETER, BLOOD_PRESSURE_MONITOR, PEDOMETER, PEDOMETER_VF, OXIMETER, GLUCOMETER, SCALE, SCALE_V2, KITCHEN_SCALE, BABY_SCALE, TENS, ECG, PFE};
        private int type;
        private String[] names;
        private int scanOption;
        private String className;

        /**
         * searchOption is stored as scanOption; across the entries each value is a distinct single
         * bit, from 0x1 for Unknown to 0x2000 for PFE.
         */
        Device(int type, int searchOption, String[] names, String className) {
            this.type = type;
            this.scanOption = searchOption;
            this.names = names;
            this.className = className;
        }

        /**
         * Linear search over all entries by type id; ids are unique, so valueOfType(10) yields
         * TENS and an unused id such as 99 falls back to Unknown.
         */
        public static Device valueOfType(int type) {
            for (Device aList : Device.values())
                if (aList.getType() == type)
                    return aList;
            return Unknown;
        }

        public int getType() {
            return type;
        }

        public int getScanOption() {
            return scanOption;
        }

        public String[] getNames() {
            return names;
        }

        public String getClassName() {
            return className;
        }
    }

}
