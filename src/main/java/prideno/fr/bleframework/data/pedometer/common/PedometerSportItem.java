/*
 * Describes one activity slot as a mode plus step, calorie, distance and active-time counts; the
 * nested enum turns the byte read from the device into a mode, and getValue gives the byte back.
 */
package prideno.fr.bleframework.data.pedometer.common;

/**
 * One slot of activity.
 */
public class PedometerSportItem {

	public enum PedoSportItemMode {
		PedoSportItemModeStill((byte) 0),
		PedoSportItemModeWalk((byte) 1),
		PedoSportItemModeRun((byte) 2),
		PedoSportItemModeOther((byte) 3),
		; //end of List

		/**
		 * The byte each mode stands for; modeOf compares against it in declaration order, so the
		 * first constant with a matching value wins.
		 */
		private byte value;
		private PedoSportItemMode(byte value) {
			this.value = value;
		}
		public byte getValue() {
			return value;
		}

		/**
		 * Any byte outside 0 to 3 maps to Other, so the result is never null.
		 */
		public static PedoSportItemMode modeOf(byte value) {
			for (PedoSportItemMode item : values()) {
				if (item.value == value) return item;
			}
			return PedoSportItemModeOther;
		}
	}

	/**
	 * Null until setMode is called; only modeOf guarantees a non-null mode.
	 */
	private PedoSportItemMode mode;
	private int step;
	private int calorie;
	private int distance;
	private int activeTime;

	public PedoSportItemMode getMode() {
		return mode;
	}

	public void setMode(PedoSportItemMode mode) {
		this.mode = mode;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(int activeTime) {
		this.activeTime = activeTime;
	}
}
