/*
 * Holds an ECG recording as raw wave bytes plus a heart rate. copy() gives a duplicate whose wave
 * array is a fresh copy, so later edits to either object stay separate.
 */
package prideno.fr.bleframework.data.ecg;

import prideno.fr.bleframework.data.GenericDeviceData;

public class ECGExamData extends GenericDeviceData implements Cloneable {

    private byte[] waveData;
    private int heartRate;

    public byte[] getWaveData() {
        return waveData;
    }

    public void setWaveData(byte[] waveData) {
        this.waveData = waveData;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Builds an exam with a null mac and timestamp 0, to be filled in through the setters.
     */
    public ECGExamData() {
        super(null, 0L);
    }

    public ECGExamData(String mac, long timeStamp) {
        super(mac, timeStamp);
    }

    /**
     * If clone() throws CloneNotSupportedException, prints the stack trace and returns null.
     */
    public ECGExamData copy() {
        ECGExamData new_exam = null;
        try {
            new_exam = (ECGExamData) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new_exam;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone() copies fields shallowly, so the wave array is swapped for its own copy to
        // keep the two exams from sharing bytes. A null array stays null.
        ECGExamData my_clone = (ECGExamData) super.clone();
        my_clone.heartRate = this.heartRate;
        if (this.waveData != null) {
            my_clone.waveData = new byte[this.waveData.length];
            System.arraycopy(this.waveData, 0, my_clone.waveData, 0, this.waveData.length);
        }
        return my_clone;
    }
}
