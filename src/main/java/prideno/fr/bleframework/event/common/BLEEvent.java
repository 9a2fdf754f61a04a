/*
 * Root event type: every event holds a device mac and may hold a string-keyed data map whose key
 * names are the constants below.
 */
package prideno.fr.bleframework.event.common;

import java.util.HashMap;

public class BLEEvent {

    public static final String DATA_KEY_SERIAL_NUMBER = "KEY_SERIAL_NUMBER";
    public static final String KEY_PRESSURE = "KEY_PRESSURE";
    public static final String KEY_BATTERY_LEVEL = "KEY_BATTERY_LEVEL";
    public static final String KEY_BPM_MODE = "KEY_BPM_MODE";
    public static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";

    private String mac;
    /**
     * Null unless the two-argument constructor is used; the map is stored by reference, so later
     * changes by the caller show through getDataHashMap.
     */
    private HashMap<String, Object> dataHashMap;

    public BLEEvent(String mac) {
        this.mac = mac;
    }

    public BLEEvent(String mac, HashMap<String, Object> dataHashMap) {
        this.mac = mac;
        this.dataHashMap = dataHashMap;
    }

    public String getMac() {
        return mac;
    }

    public HashMap<String, Object> getDataHashMap() {
        return dataHashMap;
    }
}
