/*
 * Describes one repeating pedometer alarm: a start-to-end time window, a repeat period, a slot
 * index, a general enable flag and one enable flag per weekday. getWeekFlag packs the weekday
 * flags into a single byte. An optional name and an arbitrary object can travel with the alarm for
 * the caller's use.
 */
package prideno.fr.bleframework.data.pedometer.pedometer;

public class PedometerAlarm {
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	/**
	 * toString prints this value followed by "min".
	 */
	private int repeatPeriod;
	/**
	 * Printed first in toString, in square brackets.
	 */
	private int index;

	/* week flag */
	private boolean generalEnable;
	/**
	 * Only these seven flags feed getWeekFlag. generalEnable is not packed and has to be read on
	 * its own.
	 */
	private boolean sundayEnable;
	private boolean mondayEnable;
	private boolean tuesDayEnable;
	private boolean wednesdayEnable;
	private boolean thursdayEnable;
	private boolean fridayEnable;
	private boolean saturdayEnable;

	/**
	 * No logic here reads these two fields; they are only stored and handed back.
	 */
	private String extrasName;
	private Object extrasRef;

	@Override
	public String toString() {
		// Weekdays are listed Monday first and Sunday last, unlike getWeekFlag, which starts its
		// bits at Sunday. Times are zero-padded, so 7:05 to 9:30 prints "07:05 to 09:30".
		return "["+index+"] ("+repeatPeriod+" min) from " + String.format("%02d:%02d", startHour, startMinute) + " to " + String.format("%02d:%02d", endHour, endMinute) + 
				"\nGeneral "+generalEnable+" Week: "+mondayEnable+","+tuesDayEnable+","+wednesdayEnable+","+thursdayEnable+","+fridayEnable+","+saturdayEnable+","+sundayEnable;
	}

	/**
	 * Sunday is bit 0 and Saturday is bit 6, so bit 7 is always clear. Monday and Friday alone
	 * give 0x02 | 0x20 = 0x22, and no enabled days give 0x00.
	 */
	public byte getWeekFlag() {
		byte value = 0x00;
		if (sundayEnable) value |= 0x01;
		if (mondayEnable) value |= 0x02;
		if (tuesDayEnable) value |= 0x04;
		if (wednesdayEnable) value |= 0x08;
		if (thursdayEnable) value |= 0x10;
		if (fridayEnable) value |= 0x20;
		if (saturdayEnable) value |= 0x40;

			return value;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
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

	public int getRepeatPeriod() {
		return repeatPeriod;
	}

	public void setRepeatPeriod(int repeatPeriod) {
		this.repeatPeriod = repeatPeriod;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isGeneralEnable() {
		return generalEnable;
	}

	public void setGeneralEnable(boolean generalEnable) {
		this.generalEnable = generalEnable;
	}

	public boolean isSundayEnable() {
		return sundayEnable;
	}

	public void setSundayEnable(boolean sundayEnable) {
		this.sundayEnable = sundayEnable;
	}

	public boolean isMondayEnable() {
		return mondayEnable;
	}

	public void setMondayEnable(boolean mondayEnable) {
		this.mondayEnable = mondayEnable;
	}

	public boolean isTuesDayEnable() {
		return tuesDayEnable;
	}

	public void setTuesDayEnable(boolean tuesDayEnable) {
		this.tuesDayEnable = tuesDayEnable;
	}

	public boolean isWednesdayEnable() {
		return wednesdayEnable;
	}

	public void setWednesdayEnable(boolean wednesdayEnable) {
		this.wednesdayEnable = wednesdayEnable;
	}

	public boolean isThursdayEnable() {
		return thursdayEnable;
	}

	public void setThursdayEnable(boolean thursdayEnable) {
		this.thursdayEnable = thursdayEnable;
	}

	public boolean isFridayEnable() {
		return fridayEnable;
	}

	public void setFridayEnable(boolean fridayEnable) {
		this.fridayEnable = fridayEnable;
	}

	public boolean isSaturdayEnable() {
		return saturdayEnable;
	}

	public void setSaturdayEnable(boolean saturdayEnable) {
		this.saturdayEnable = saturdayEnable;
	}

	public String getExtrasName() {
		return extrasName;
	}

	public void setExtrasName(String name) {
		this.extrasName = name;
	}

	public Object getExtrasRef() {
		return extrasRef;
	}

	public void setExtrasRef(Object extrasRef) {
		this.extrasRef = extrasRef;
	}

	/**
	 * Keeps the given object as extrasRef. Every other field starts at 0, false or null.
	 */
	public PedometerAlarm(Object extrasRef) {
		this.extrasRef = extrasRef;
	}
	
	/**
	 * Leaves all fields at 0, false or null, including extrasRef.
	 */
	public PedometerAlarm() {

	}
	
}
