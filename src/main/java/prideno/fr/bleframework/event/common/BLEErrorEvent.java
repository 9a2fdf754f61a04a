/*
 * Event carrying an integer error code for a device mac.
 */
package prideno.fr.bleframework.event.common;

public class BLEErrorEvent extends BLEEvent {

    /**
     * Codes 0 to 4 share one space: 0 and 1 classify failures, 2 to 4 report missing or disabled
     * Bluetooth support; code is not checked against them.
     */
    public static final int BLE_ERROR_CODE_NATIVE = 0;
    public static final int BLE_ERROR_CODE_ACK_ERROR = 1;

    //BLE ERROR
    public static final int ERR_BLUETOOTH_UNSUPPORTED = 2;
    public static final int ERR_BLE_UNSUPPORTED = 3;
    public static final int ERR_BLUETOOTH_DISABLE = 4;

    private int code;

    public BLEErrorEvent(String mac, int code) {
        super(mac);

        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
