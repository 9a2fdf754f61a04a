/*
 * Mutable holder for one day of activity: the date, the totals and the per-item list, set and read
 * through plain accessors with no checks, so the ints default to 0 and the list to null until set.
 */
package prideno.fr.bleframework.data.pedometer.common;

import java.util.ArrayList;

/**
 * One day of activity: the totals and the sport items, which may hold null for items not yet received.
 */
public class PedometerSportData {

	private int year;
	private int month;
	private int day;
	private int step;
	private int calorie;
	private int distance;
	private int duration;
	private int timeSpan;
	/**
	 * sportItemSize and packetSize are stored as given and are never checked against the size of
	 * sportItems.
	 */
	private int sportItemSize;
	private int packetSize;
	private ArrayList<PedometerSportItem> sportItems;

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

	public int getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(int timeSpan) {
		this.timeSpan = timeSpan;
	}

	public int getSportItemSize() {
		return sportItemSize;
	}

	public void setSportItemSize(int sportItemSize) {
		this.sportItemSize = sportItemSize;
	}

	public int getPacketSize() {
		return packetSize;
	}

	public void setPacketSize(int packetSize) {
		this.packetSize = packetSize;
	}

	/**
	 * Returns the stored list, not a copy; entries may be null, and the list itself is null until
	 * setSportItems runs.
	 */
	public ArrayList<PedometerSportItem> getSportItems() {
		return sportItems;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show here too.
	 */
	public void setSportItems(ArrayList<PedometerSportItem> sportItems) {
		this.sportItems = sportItems;
	}
}
