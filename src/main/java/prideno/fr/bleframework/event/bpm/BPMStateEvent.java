/*
 * Reports a state change of a BPM in one of two forms: the nested deprecated BPMState with an
 * optional pressure value, or BloodPressureMonitor.BPMState; two constructors set both. Fields a
 * constructor doesn't take stay at their defaults, null for the states and 0 for pressure.
 * Consumers must therefore null-check whichever state getter they read.
 */
package prideno.fr.bleframework.event.bpm;

import java.util.HashMap;

import prideno.fr.bleframework.device.BloodPressureMonitor;
import prideno.fr.bleframework.event.common.BLEEvent;

public class BPMStateEvent extends BLEEvent {

    /**
     * Every constant is deprecated; getId exposes its fixed id, 1 to 9 in declaration order.
     */
    public enum BPMState {
        @Deprecated
        MEASUREMENT_STARTED(1),
        @Deprecated
        MEASUREMENT_SUCCEEDED(2),
        @Deprecated
        MEASUREMENT_FAILED(3),
        @Deprecated
        MEASUREMENT_IN_PROGRESS(4),
        @Deprecated
        MEASUREMENT_STARTED_BY_PHYSICAL_BUTTON(5),
        @Deprecated
        MEASUREMENT_STOPPED_BY_PHYSICAL_BUTTON(6),
        @Deprecated
        DEVICE_TURNED_OFF_BY_PHYSICAL_BUTTON(7),
        @Deprecated
        DEVICE_TURNED_OFF_ITSELF(8),
        @Deprecated
        DEVICE_LOW_BATTERY_LEVEL(9);

        private int id;
        BPMState(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    };

    private BPMState state;
    private BloodPressureMonitor.BPMState bpmState;

    /**
     * Only the constructor taking a pressure sets this; otherwise it stays 0, which a reader can't
     * tell apart from a real reading of 0.
     */
    private int pressure;


    public BPMStateEvent(String mac, BPMState state) {
        super(mac);
        this.state = state;
    }

    public BPMStateEvent(String mac, BPMState state, int pressure) {
        super(mac);
        this.state = state;
        this.pressure = pressure;
    }

    public BPMStateEvent(String mac, BloodPressureMonitor.BPMState bpmState) {
        super(mac);
        this.bpmState = bpmState;
    }

    public BPMStateEvent(String mac, BPMState state, BloodPressureMonitor.BPMState bpmState) {
        super(mac);
        this.state = state;
        this.bpmState = bpmState;
    }

    /**
     * The only constructor here that passes a data map up, so getDataHashMap is null for events
     * built by the others.
     */
    public BPMStateEvent(String mac, BPMState state, BloodPressureMonitor.BPMState bpmState, HashMap<String, Object> dataHashMap) {
        super(mac, dataHashMap);
        this.state = state;
        this.bpmState = bpmState;
    }

    public BPMState getState() {
        return state;
    }

    public int getPressure() {
        return pressure;
    }

    public BloodPressureMonitor.BPMState getBpmState() {
        return bpmState;
    }
}
