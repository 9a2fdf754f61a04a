/*
 * Reports which stage of the output waveform a PFE device is in, for one device MAC. The nested
 * enum pairs the bytes 0x01 to 0x04 with ramp-up, steady, ramp-down and rest. Its phaseOf method
 * converts a raw byte into one of those constants, which the event then holds.
 */
package prideno.fr.bleframework.event.pfe;

import prideno.fr.bleframework.event.common.BLEEvent;

public class PFEWaveformOutputPhaseEvent extends BLEEvent{



    private PFEWaveformOutputPhase waveformOutputPhase;


    public static enum PFEWaveformOutputPhase {
        PFEWaveformOutputPhaseRampUp((byte)0x01),
        PFEWaveformOutputPhaseSteady((byte)0x02),
        PFEWaveformOutputPhaseRampDown((byte)0x03),
        PFEWaveformOutputPhaseRest((byte)0x04);


        private byte value;

        PFEWaveformOutputPhase(byte value) {
            this.value = value;
        }


        /**
         * Any byte outside 0x01 to 0x04, such as 0x00 or 0x7F, falls through the switch and yields
         * Rest, so this never returns null.
         */
        public static PFEWaveformOutputPhase phaseOf(byte value) {
            switch(value) {
                case 0x01:
                    return PFEWaveformOutputPhaseRampUp;
                case 0x02:
                    return PFEWaveformOutputPhaseSteady;
                case 0x03:
                    return PFEWaveformOutputPhaseRampDown;
                case 0x04:
                    return PFEWaveformOutputPhaseRest;
            }

            return PFEWaveformOutputPhaseRest;

        }
    }

    public PFEWaveformOutputPhaseEvent(String mac, PFEWaveformOutputPhase waveformOutputPhase) {
        super(mac);
        this.waveformOutputPhase = waveformOutputPhase;
    }

    public PFEWaveformOutputPhase getWaveformOutputPhase() {
        return waveformOutputPhase;
    }
}
