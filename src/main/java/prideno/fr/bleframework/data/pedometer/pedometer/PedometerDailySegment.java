/*
 * Plain holder for one slot of a day, placed by its date and timeScale; mode decides which of the
 * remaining fields carry meaning, and the class neither checks mode nor clears the fields that
 * belong to the other mode.
 */
package prideno.fr.bleframework.data.pedometer.pedometer;

/**
 * One 15-minute slot of a day: mode 0 is sport (calorie, step, distance, aerobic step), mode 1 sleep
 * (the sleep indexes of the slot).
 */
public class PedometerDailySegment {

	private int year;
	private int month;
	private int day;
	private int timeScale;
	private int mode;
	private int calorie;
	private int step;
	private int distance;
	private int aerobicStep;
	/**
	 * Null until set; as a boxed array its entries may also be null, so readers must check before
	 * unboxing.
	 */
	private Integer[] sleepIndex;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getTimeScale() {
		return timeScale;
	}

	public void setTimeScale(int timeScale) {
		this.timeScale = timeScale;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getAerobicStep() {
		return aerobicStep;
	}

	public void setAerobicStep(int aerobicStep) {
		this.aerobicStep = aerobicStep;
	}

	public Integer[] getSleepIndex() {
		return sleepIndex;
	}

	/**
	 * Stores the caller's array itself, so later writes into that array change this segment.
	 */
	public void setSleepIndex(Integer[] sleepIndex) {
		this.sleepIndex = sleepIndex;
	}
}
