/*
 * Describes one sleep segment as a state (awake, light or deep) plus a duration. Each state
 * carries a one-byte code.
 */
package prideno.fr.bleframework.data.pedometer.common;

public class PedometerSleepItem {
	
	public enum PedoSleepState {
		PedoSleepStateAwake((byte) 1),
		PedoSleepStateLight((byte) 2),
		PedoSleepStateDeep((byte) 3),
		; //end of List
		
		private byte value;
		private PedoSleepState(byte value) {
			this.value = value;
		}
		public byte getValue() {
			return value;
		}
		
		/**
		 * Codes 1 and 2 map to awake and light. Every other byte, including 0 and 3, maps to deep,
		 * so this never returns null.
		 */
		public static PedoSleepState stateOf(byte value) {
			if (value == (byte) 1) return PedoSleepStateAwake;
			else if (value == (byte) 2) return PedoSleepStateLight;
			
			return PedoSleepStateDeep;
			
		}
	}
	
	private PedoSleepState state;
	private int duration;
	public PedoSleepState getState() {
		return state;
	}
	
	public void setState(PedoSleepState state) {
		this.state = state;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
}
