/*
 * A plain holder whose four fields start at 0 or null and are filled by setters, so a reader sees
 * only the values set so far.
 */
package prideno.fr.bleframework.data.glucometer;

import prideno.fr.bleframework.data.GenericDeviceData;

/**
 * What the glucometer reports of itself: its clock, the number of stored readings, its model and its
 * serial number. Each reply fills one of them.
 */
public class GlucometerDeviceInfoData extends GenericDeviceData {

	private long clockTime;
	/**
	 * Stays 0 until setStorageNumber is called, which looks the same as a device reporting no
	 * stored readings.
	 */
	private int storageNumber;
	private String model;
	/**
	 * Null until set; it is kept as text, unlike the SerialNumber type.
	 */
	private String serialNumber;

	public GlucometerDeviceInfoData(String mac, long timestamp) {
		super(mac, timestamp);
	}

	public long getClockTime() {
		return clockTime;
	}

	public void setClockTime(long clockTime) {
		this.clockTime = clockTime;
	}

	public int getStorageNumber() {
		return storageNumber;
	}

	public void setStorageNumber(int storageNumber) {
		this.storageNumber = storageNumber;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
