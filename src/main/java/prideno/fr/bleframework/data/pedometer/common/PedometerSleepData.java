/*
 * Mutable holder for one night of sleep, filled one setter at a time and read back through the
 * matching getters. It does no checks or conversions, so every int stays 0 and the item list stays
 * null until set. The date and end time place the night, while the counts and durations are kept
 * as separate totals beside the per-item list.
 */
package prideno.fr.bleframework.data.pedometer.common;

import java.util.ArrayList;

/**
 * One night of sleep: when it ended, its totals and the sleep items, which may hold null for items not
 * yet received.
 */
public class PedometerSleepData {

	private int year;
	private int month;
	private int day;
	private int endHour;
	private int endMinute;
	private int duration;
	/**
	 * sleepItemSize and packetSize are kept exactly as given; nothing in this class ties either
	 * one to the length of sleepItems.
	 */
	private int sleepItemSize;
	private int packetSize;
	private int lightSleepCount;
	private int deepSleepCount;
	private int awakeCount;
	private int lightSleepDuration;
	private int deepSleepDuration;
	private ArrayList<PedometerSleepItem> sleepItems;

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

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getSleepItemSize() {
		return sleepItemSize;
	}

	public void setSleepItemSize(int sleepItemSize) {
		this.sleepItemSize = sleepItemSize;
	}

	public int getPacketSize() {
		return packetSize;
	}

	public void setPacketSize(int packetSize) {
		this.packetSize = packetSize;
	}

	public int getLightSleepCount() {
		return lightSleepCount;
	}

	public void setLightSleepCount(int lightSleepCount) {
		this.lightSleepCount = lightSleepCount;
	}

	public int getDeepSleepCount() {
		return deepSleepCount;
	}

	public void setDeepSleepCount(int deepSleepCount) {
		this.deepSleepCount = deepSleepCount;
	}

	public int getAwakeCount() {
		return awakeCount;
	}

	public void setAwakeCount(int awakeCount) {
		this.awakeCount = awakeCount;
	}

	public int getLightSleepDuration() {
		return lightSleepDuration;
	}

	public void setLightSleepDuration(int lightSleepDuration) {
		this.lightSleepDuration = lightSleepDuration;
	}

	public int getDeepSleepDuration() {
		return deepSleepDuration;
	}

	public void setDeepSleepDuration(int deepSleepDuration) {
		this.deepSleepDuration = deepSleepDuration;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or replaces items changes
	 * this object; readers must allow for null entries and for a null list before setSleepItems
	 * has run.
	 */
	public ArrayList<PedometerSleepItem> getSleepItems() {
		return sleepItems;
	}

	public void setSleepItems(ArrayList<PedometerSleepItem> sleepItems) {
		this.sleepItems = sleepItems;
	}
}
