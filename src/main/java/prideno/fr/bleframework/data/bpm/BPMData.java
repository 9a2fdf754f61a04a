/*
 * Holds one blood-pressure reading (systolic, diastolic, pulse and an irregular-pulse flag), with
 * mac and timestamp passed to GenericDeviceData. It has no setters, so values are fixed at
 * construction.
 */
package prideno.fr.bleframework.data.bpm;

import prideno.fr.bleframework.data.GenericDeviceData;

public class BPMData extends GenericDeviceData {

	private int systolic;
	private int diastolic;
	private int pulse;
	private boolean irregularPulse;

	/**
	 * Leaves every reading at 0 and irregularPulse false, since nothing here can fill them later.
	 */
	public BPMData(String mac, long timestamp) {
		super(mac, timestamp);
	}

	public BPMData(String mac, long timestamp, int systolic, int diastolic, int pulse, boolean irregularPulse) {
		super(mac, timestamp);
		this.systolic = systolic;
		this.diastolic = diastolic;
		this.pulse = pulse;
		this.irregularPulse = irregularPulse;
	}

	public int getSystolic() {
		return systolic;
	}

	public int getDiastolic() {
		return diastolic;
	}

	public int getPulse() {
		return pulse;
	}

	public boolean isIrregularPulse() {
		return irregularPulse;
	}
}
