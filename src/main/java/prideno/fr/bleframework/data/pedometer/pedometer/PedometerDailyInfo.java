/*
 * Plain holder for one day's totals, keyed by year, month and day; every field is an int that
 * stays 0 until set, and nothing here checks ranges or derives one value from another.
 */
package prideno.fr.bleframework.data.pedometer.pedometer;

/**
 * The totals of one day.
 */
public class PedometerDailyInfo {

	private int year;
	private int month;
	private int day;
	private int step;
	/**
	 * Kept as a separate total beside step; this class does not require it to be at most step.
	 */
	private int aerobicStep;
	private int calorie;
	private int distance;
	private int duration;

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

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getAerobicStep() {
		return aerobicStep;
	}

	public void setAerobicStep(int aerobicStep) {
		this.aerobicStep = aerobicStep;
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

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
