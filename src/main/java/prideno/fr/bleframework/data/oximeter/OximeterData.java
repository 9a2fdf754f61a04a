/*
 * Holds one oximeter reading: the MAC and timestamp go to GenericDeviceData, and spo2 and pulse
 * rate are fixed by the constructor, since there are no setters, and are only read afterwards.
 */
package prideno.fr.bleframework.data.oximeter;

import prideno.fr.bleframework.data.GenericDeviceData;

/**
 * One oximeter reading: the oxygen saturation (%) and the pulse rate, bytes 3 and 4 of the frame.
 */
public class OximeterData extends GenericDeviceData {

	private int spo2;
	private int pulseRate;

	public OximeterData(String mac, long timestamp, int spo2, int pulseRate) {
		super(mac, timestamp);
		this.spo2 = spo2;
		this.pulseRate = pulseRate;
	}

	public int getSpo2() {
		return spo2;
	}

	public int getPulseRate() {
		return pulseRate;
	}
}
