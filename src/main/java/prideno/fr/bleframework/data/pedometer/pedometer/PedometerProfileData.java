/*
 * Plain holder for the pedometer user profile, with a toString that prints all five values on one
 * line for logs.
 */
package prideno.fr.bleframework.data.pedometer.pedometer;

import java.util.Locale;

/**
 * The user profile of the pedometer: gender 0 or 1, age, height, weight and step length.
 */
public class PedometerProfileData {

	private int gender;
	private int age;
	private int height;
	private int weight;
	private int stepLength;

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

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

	public int getStepLength() {
		return stepLength;
	}

	public void setStepLength(int stepLength) {
		this.stepLength = stepLength;
	}

	@Override
	public String toString() {
		// Formats with the default locale, so in a locale with its own digits the numbers are not
		// printed as ASCII digits; the text is for reading, not for parsing.
		return String.format(Locale.getDefault(), "gender %d age %d height %d weight %d step length %d", gender, age, height, weight, stepLength);
	}
}
