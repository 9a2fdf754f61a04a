/*
 * Event reporting a connection-state change for one device, as one of the integer constants below
 * plus an optional error code.
 */
package prideno.fr.bleframework.event.common;

public class BLEDeviceStateEvent extends BLEEvent {

    public static final int CONNECTION_STATE_GATT_FAILED = 0;
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTING = 3;
    public static final int CONNECTION_STATE_DISCONNECTED = 4;
    /**
     * States run 0 to 5; connectionState is not checked against them.
     */
    public static final int CONNECTION_STATE_READY_FOR_COMMAND = 5;

    private int connectionState;
    /**
     * Only the three-argument constructor sets this; the two-argument one leaves it 0, which is
     * indistinguishable from an explicit 0.
     */
    private int errCode;

    public BLEDeviceStateEvent(String mac, int connectionState) {
        super(mac);
        this.connectionState = connectionState;
    }

    public BLEDeviceStateEvent(String mac, int connectionState, int errCode) {
        super(mac);
        this.connectionState = connectionState;
        this.errCode = errCode;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public int getErrCode() {
        return errCode;
    }
}
