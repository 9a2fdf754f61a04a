/*
 * Receives the results ECG decodes from notifications; every method is an empty default, so a
 * subclass overrides only the events it needs.
 */
package prideno.fr.bleframework.device.ecg;

import prideno.fr.bleframework.data.ecg.ECGDeviceInfoData;
import prideno.fr.bleframework.data.ecg.ECGExamData;
import prideno.fr.bleframework.data.ecg.ECGRealTimeData;

public abstract class ECGGATTCallback {

    public void onGetRecordNumber(int recordNumber) {}

    public void onGetRecord(ECGExamData examData){}

    public void onGetDeviceInfo(ECGDeviceInfoData infoData) {}

    public void onGetRealTimeData(ECGRealTimeData realTimeData) {}

    public void onGetRecordWaveData(ECGExamData examData) {}

    /**
     * Gets each raw record-wave packet payload as it arrives.
     */
    public void onGetRecordWaveDataSegment(byte[] segment) {}

    public void onSetDate(boolean succeed) {}

    public void onSetTime(boolean succeed) {}

}
