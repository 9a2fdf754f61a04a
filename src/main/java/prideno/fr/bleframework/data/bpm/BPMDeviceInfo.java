/*
 * Carries a battery level or a serial number, tagged with mac and timestamp through
 * GenericDeviceData.
 */
package prideno.fr.bleframework.data.bpm;

import prideno.fr.bleframework.data.GenericDeviceData;

public class BPMDeviceInfo extends GenericDeviceData {

	private int batteryLevel;
	private String serialNumber;

	/**
	 * Each constructor sets at most one field. The other keeps its default: 0 for the battery
	 * level, null for the serial number.
	 */
	public BPMDeviceInfo(String mac, long timestamp) {
		super(mac, timestamp);
	}

	public BPMDeviceInfo(String mac, long timestamp, int batteryLevel) {
		super(mac, timestamp);
		this.batteryLevel = batteryLevel;
	}

	public BPMDeviceInfo(String mac, long timestamp, String serialNumber) {
		super(mac, timestamp);
		this.serialNumber = serialNumber;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

}
