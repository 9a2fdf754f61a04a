/*
 * Plain holder for one live snapshot of totals and heart rate; each int stays 0 until its setter
 * runs, and no field is derived from another.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

/**
 * The real-time totals and the current heart rate.
 */
public class PedometerVFRealTimeData {

	private int step;
	private int calorie;
	private int distance;
	private int duration;
	/**
	 * Kept apart from the totals above; a value of 0 may only mean it was never set.
	 */
	private int heartRate;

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

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}
}
