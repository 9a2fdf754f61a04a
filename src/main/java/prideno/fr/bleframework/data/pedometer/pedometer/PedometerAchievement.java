/*
 * Plain holder for one day's achievement record: the date plus three int values, each 0 until its
 * setter runs, with no validation or conversion in between.
 */
package prideno.fr.bleframework.data.pedometer.pedometer;

/**
 * The achievement of one day.
 */
public class PedometerAchievement {

	/**
	 * year, month and day are kept exactly as passed, so nothing here rejects an impossible date
	 * such as month 13.
	 */
	private int year;
	private int month;
	private int day;
	private int speed;
	private int ex;
	private int achievement;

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

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getEx() {
		return ex;
	}

	public void setEx(int ex) {
		this.ex = ex;
	}

	public int getAchievement() {
		return achievement;
	}

	public void setAchievement(int achievement) {
		this.achievement = achievement;
	}
}
