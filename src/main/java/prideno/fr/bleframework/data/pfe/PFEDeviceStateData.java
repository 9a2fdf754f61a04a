package prideno.fr.bleframework.data.pfe;

import prideno.fr.bleframework.data.GenericDeviceData;

/**
 * Only the MAC and timestamp are set by the constructor, so every field below keeps its Java
 * default of 0 or false.
 */
public class PFEDeviceStateData extends GenericDeviceData {

    public enum TreatmentState {
        TreatmentStateInProgress,
        TreatmentStateStop,
        TreatmentStatePause
    }

    public enum LoadState {
        LoadStateOK,
        LoadStateKO
    }

    public enum BatteryState {
        BATTERY_STATE,
    }

    private int state;

    private int program;

    private int strength;

    private int duration;

    private boolean overload;

    private boolean battery;

    private int position;

    private int countDown;

    public PFEDeviceStateData(String mac, long timestamp) {
        super(mac, timestamp);
    }
}
