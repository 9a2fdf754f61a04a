/*
 * The two constructors fill separate fields. The String constructor leaves the date and device
 * number at 0, and the Builder constructor leaves the text null. toString() picks its form by
 * whether the text is null.
 */
package prideno.fr.bleframework.data;

import java.util.Locale;

/**
 * A serial number: either the text the device sends, or the production date and device number a
 * Builder decodes from it.
 */
public class SerialNumber {

	/**
	 * Any field left unset on the Builder stays 0 in the built SerialNumber.
	 */
	public static class Builder {

		private int year;
		private int month;
		private int day;
		private int deviceNumber;

		public Builder() {
		}

		public Builder year(int year) {
			this.year = year;
			return this;
		}

		public Builder month(int month) {
			this.month = month;
			return this;
		}

		public Builder day(int day) {
			this.day = day;
			return this;
		}

		public Builder deviceNumber(int deviceNumber) {
			this.deviceNumber = deviceNumber;
			return this;
		}

		public SerialNumber build() {
			return new SerialNumber(this);
		}
	}

	private String serialNumber;
	private int year;
	private int month;
	private int day;
	private int deviceNumber;

	public SerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * serialNumber stays null here, so toString() always formats the date fields for a built
	 * instance.
	 */
	public SerialNumber(Builder builder) {
		year = builder.year;
		month = builder.month;
		day = builder.day;
		deviceNumber = builder.deviceNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getDeviceNumber() {
		return deviceNumber;
	}

	@Override
	public String toString() {
		if (serialNumber != null)
			return serialNumber;
		// Year 5, month 3, day 7 and device number 42 print as 0005-03-07 #42; the device number
		// is not padded.
		return String.format(Locale.getDefault(), "%04d-%02d-%02d #%d", year, month, day, deviceNumber);
	}
}
