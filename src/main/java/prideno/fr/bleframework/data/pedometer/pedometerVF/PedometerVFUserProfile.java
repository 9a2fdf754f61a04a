/*
 * Plain holder for the user profile of the pedometer, with a toString that gives a single log
 * line; values pass through unchanged, so nothing keeps height, weight or the birth fields in
 * range.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

import java.util.Locale;

/**
 * The user profile of the pedometer.
 */
public class PedometerVFUserProfile {

	private int height;
	private int weight;
	private int gender;
	private int birthYear;
	private int birthMonth;
	private int birthDay;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	public int getBirthMonth() {
		return birthMonth;
	}

	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}

	public int getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
	}

	@Override
	public String toString() {
		// The birth parts are printed with %d and no padding, so month 5 shows as 5, not 05, and
		// the text is not a fixed-width date.
		return String.format(Locale.getDefault(), "height %d weight %d gender %d birth %d-%d-%d", height, weight, gender, birthYear, birthMonth, birthDay);
	}
}
