/*
 * Pairs a target type with one int value; the enum converts the device's type byte in both
 * directions, and toString prints the enum constant's name beside the value.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

import java.util.Locale;

/**
 * The daily target: its type and its value.
 */
public class PedometerVFTarget {

	public enum PedoVFTargetType {
		PedoVFTargetTypeStep((byte) 0),
		PedoVFTargetTypeCalorie((byte) 1),
		PedoVFTargetTypeDistance((byte) 2),
		; //end of List

		private byte value;
		private PedoVFTargetType(byte value) {
			this.value = value;
		}
		public byte getValue() {
			return value;
		}

		/**
		 * Any unknown byte maps to Step, so the result is never null.
		 */
		public static PedoVFTargetType typeOf(byte value) {
			for (PedoVFTargetType item : values()) {
				if (item.value == value) return item;
			}
			return PedoVFTargetTypeStep;
		}
	}

	/**
	 * Null until setType runs; toString then prints null rather than failing.
	 */
	private PedoVFTargetType type;
	/**
	 * Holds the target value for every type, calorie and distance included, despite its name.
	 */
	private int step;

	public PedoVFTargetType getType() {
		return type;
	}

	public void setType(PedoVFTargetType type) {
		this.type = type;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "type %s step %d", type, step);
	}
}
