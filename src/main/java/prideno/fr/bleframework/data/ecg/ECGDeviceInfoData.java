/*
 * Carries only the MAC and timestamp of its base class and adds no fields.
 */
package prideno.fr.bleframework.data.ecg;

import prideno.fr.bleframework.data.GenericDeviceData;

/**
 * What the ECG reports of itself.
 */
public class ECGDeviceInfoData extends GenericDeviceData {

	public ECGDeviceInfoData(String mac, long timestamp) {
		super(mac, timestamp);
	}
}
