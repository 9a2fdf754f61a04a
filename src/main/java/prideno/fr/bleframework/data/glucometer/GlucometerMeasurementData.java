/*
 * Holds one blood-glucose value in mg/dL, with mac and timestamp kept by GenericDeviceData.
 * toString prints the value with its local date and time.
 */
package prideno.fr.bleframework.data.glucometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import prideno.fr.bleframework.data.GenericDeviceData;

public class GlucometerMeasurementData extends GenericDeviceData {
	private int glucose;

	@Override
	public String toString() {
		// Uses day/month/year and 24-hour time in the default locale and time zone. Glucose 110
		// prints as "110 mg/dL   [", then the formatted date, then "]".
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
		return glucose + " mg/dL   [" + f.format(new Date(getTimestamp())) + "]";
	}

	public GlucometerMeasurementData(String mac, long timestamp) {
		super(mac, timestamp);
	}

	/**
	 * Stamps the reading with the current system time in milliseconds. Glucose stays 0 until
	 * setGlucose is called.
	 */
	public GlucometerMeasurementData(String mac) {
		super(mac, System.currentTimeMillis());
	}

	public GlucometerMeasurementData(String mac, long timestamp, int glucose) {
		super(mac, timestamp);
		this.glucose = glucose;
	}

	public int getGlucose() {
		return glucose;
	}

	public void setGlucose(int glucose) {
		this.glucose = glucose;
	}
}
