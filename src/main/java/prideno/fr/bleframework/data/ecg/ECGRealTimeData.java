/*
 * Holds one live ECG sample: a heart rate and a chunk of raw wave bytes. It offers a hex dump for
 * display and copy() for a duplicate that owns its own byte array.
 */
package prideno.fr.bleframework.data.ecg;

import prideno.fr.bleframework.data.GenericDeviceData;

public class ECGRealTimeData extends GenericDeviceData implements Cloneable {

	private int heartRate;
	private byte[] waveData;

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public byte[] getWaveData() {
		return waveData;
	}

	public void setWaveData(byte[] waveData) {
		this.waveData = waveData;
	}

	public ECGRealTimeData() {
		super(null, 0L);
	}

	public ECGRealTimeData(String mac, long timestamp) {
		super(mac, timestamp);
	}

	/**
	 * If clone() throws CloneNotSupportedException, prints the stack trace and returns null.
	 */
	public ECGRealTimeData copy() {
		ECGRealTimeData data = null;
		try {
			data = (ECGRealTimeData) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public String toString() {
		// Each byte becomes two uppercase hex digits and a space. A wave of {0x0A, -1} at heart
		// rate 72 therefore renders as "HR :72 WAVE: 0A FF ".
		StringBuilder sb = new StringBuilder(waveData.length);
		for (byte b : waveData) {
			sb.append(String.format("%02X ", b));
		}
		String wave = sb.toString();
		StringBuilder builder = new StringBuilder();
		builder.append("HR :");
		builder.append(heartRate);
		builder.append(" WAVE: ");
		builder.append(wave);
		return builder.toString();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The wave bytes go into a newly allocated array, so the clone and the original never
		// share storage.
		ECGRealTimeData result = (ECGRealTimeData) super.clone();
		result.heartRate = this.heartRate;
		result.waveData = new byte[this.waveData.length];
		System.arraycopy(this.waveData, 0, result.waveData, 0, this.waveData.length);
		
		return result;
	}
	

}
