/*
 * Robolectric tests of the ECG device's command frames and reply parsing. Each test calls an ECG
 * method, checks the frame written to FF02 through link.sent, then notifies reply frames on FF01
 * and reads the resulting callback arguments back through link.called. Setup installs a GATT
 * callback that forwards every call into the link's queue, then connects with service FF00 holding
 * FF01 and FF02; tearDown closes the link.
 */
package prideno.fr.bleframework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import prideno.fr.bleframework.data.ecg.ECGExamData;
import prideno.fr.bleframework.data.ecg.ECGRealTimeData;
import prideno.fr.bleframework.device.ecg.ECG;
import prideno.fr.bleframework.device.ecg.ECGGATTCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ECGTest {

    private DeviceLink link;
    private ECG ecg;

    @Before
    public void connect() throws Exception {
        link = new DeviceLink("P10-B 01");
        // The cast holds only if DeviceFactory builds an ECG for this peripheral.
        ecg = (ECG) link.device;
        // Installed before link.connect so no callback fired during or after connecting is lost;
        // each override records its own name first so called() can check it.
        ecg.setEcgGattCallback(new ECGGATTCallback() {
            @Override
            public void onGetRecordNumber(int recordNumber) {
                link.call("onGetRecordNumber", recordNumber);
            }

            @Override
            public void onGetRecord(ECGExamData examData) {
                link.call("onGetRecord", examData);
            }

            @Override
            public void onGetRealTimeData(ECGRealTimeData realTimeData) {
                link.call("onGetRealTimeData", realTimeData);
            }

            @Override
            public void onGetRecordWaveData(ECGExamData examData) {
                link.call("onGetRecordWaveData", examData);
            }

            @Override
            public void onGetRecordWaveDataSegment(byte[] segment) {
                link.call("onGetRecordWaveDataSegment", segment);
            }

            @Override
            public void onSetDate(boolean succeed) {
                link.call("onSetDate", succeed);
            }

            @Override
            public void onSetTime(boolean succeed) {
                link.call("onSetTime", succeed);
            }
        });
        link.connect(new String[]{"FF00", "FF01", "FF02"});
    }

    @After
    public void tearDown() {
        link.close();
    }

    private static byte[] bytes(int from, int count) {
        byte[] value = new byte[count];
        for (int i = 0; i < count; i++) {
            // Consecutive values starting at from, wrapping past 127 through the byte cast;
            // bytes(12, 20) holds 12 to 31.
            value[i] = (byte) (from + i);
        }
        return value;
    }

    @Test
    public void recordsAreCountedReadAndDeleted() throws Exception {
        ecg.getRecordNumber();
        // In every expected ECG write the last byte is the low byte of the sum of the bytes after
        // 55 AA: 60 + 00 + 00 + 00 = 60 here, and 61 + 03 = 64 and 63 + 03 = 66 below.
        link.sent("FF02: 55 AA 60 00 00 00 60");
        link.frame("FF01", "55 AA 60 00 00 05 00");
        assertEquals(5, link.called("onGetRecordNumber")[1]);

        ecg.getRecordAtIndex(3);
        link.sent("FF02: 55 AA 61 03 00 00 64");
        // 0x48 = 72 is the asserted heart rate; the expected timestamp is built with
        // GregorianCalendar in the test JVM's default time zone.
        link.frame("FF01", "55 AA 61 00 00 05 03 18 09 07 0E 00 00 00 00 48 00 00");
        ECGExamData record = (ECGExamData) link.called("onGetRecord")[1];
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTimeInMillis(), record.getTimestamp());
        assertEquals(72, record.getHeartRate());

        ecg.deleteRecordAtIndex(3);
        link.sent("FF02: 55 AA 63 03 00 00 66");
    }

    @Test
    public void realTimePacketsAreJoinedIntoOneSample() throws Exception {
        ecg.startRealTimeMode();
        link.sent("FF02: 55 AA 65 00 00 00 65");
        // This first packet carries 0x48 = 72 and wave bytes 0 to 11, and the two 20-byte packets
        // add 12 to 51; the joined wave is expected to be the 51 bytes 0 to 50, so the last byte
        // of the final packet is not part of it.
        link.frame("FF01", "55 AA 65 00 00 00 00 48 00 01 02 03 04 05 06 07 08 09 0A 0B");
        link.peripheral.notify("FF01", bytes(12, 20));
        link.peripheral.notify("FF01", bytes(32, 20));
        ECGRealTimeData sample = (ECGRealTimeData) link.called("onGetRealTimeData")[1];
        assertEquals(72, sample.getHeartRate());
        assertArrayEquals(bytes(0, 51), sample.getWaveData());

        ecg.stopRealTimeMode();
        link.sent("FF02: 55 AA 66 00 00 00 66");
    }

    @Test
    public void recordWaveIsAssembledFromItsSegments() throws Exception {
        ecg.getRecordWaveDataAtIndex(1);
        link.sent("FF02: 55 AA 69 01 00 00 6A");
        // A 20-byte first frame whose first five bytes are the reply prefix; its remaining 15 zero
        // bytes are counted into the wave.
        byte[] start = new byte[20];
        System.arraycopy(new byte[]{0x55, (byte) 0xAA, 0x69, 0x00, 0x00}, 0, start, 0, 5);
        link.peripheral.notify("FF01", start);
        for (int i = 0; i < 561; i++) {
            link.peripheral.notify("FF01", bytes(i, 20));
        }
        link.peripheral.notify("FF01", bytes(7, 15));
        // Callbacks arrive in this order: the 15-byte remainder of the first frame, then the 561
        // packets, then the whole wave, and only after that the closing 15-byte packet.
        assertEquals(15, ((byte[]) link.called("onGetRecordWaveDataSegment")[1]).length);
        for (int i = 0; i < 561; i++) {
            assertArrayEquals(bytes(i, 20), (byte[]) link.called("onGetRecordWaveDataSegment")[1]);
        }
        byte[] wave = ((ECGExamData) link.called("onGetRecordWaveData")[1]).getWaveData();
        // 15 from the first frame plus 561 × 20 = 11220 plus the final 15 gives 11250, with the
        // final packet at offsets 11235 to 11249.
        assertEquals(11250, wave.length);
        assertArrayEquals(bytes(7, 15), Arrays.copyOfRange(wave, 11235, 11250));
        assertArrayEquals(bytes(7, 15), (byte[]) link.called("onGetRecordWaveDataSegment")[1]);
    }

    @Test
    public void dateAndTimeAreSetAndAcknowledged() throws Exception {
        ecg.setDate(2024, 3, 5);
        // The year 2024 goes out as 0x18 = 24, and the checksum is 7A + 18 + 03 + 05 = 9A.
        link.sent("FF02: 55 AA 7A 18 03 05 9A");
        link.frame("FF01", "55 AA 7A 00 00 00 00 00 00 00");
        // The same reply prefix with 00 in its ninth byte is expected to give true and with a
        // nonzero byte false; each reply frame fires its own callback.
        assertEquals(true, link.called("onSetDate")[1]);
        link.frame("FF01", "55 AA 7A 00 00 00 00 00 01 00");
        assertEquals(false, link.called("onSetDate")[1]);

        ecg.setTime(14, 7, 9);
        // Hour 14 goes out as 0x0E, and 7B + 0E + 07 + 09 = 99.
        link.sent("FF02: 55 AA 7B 0E 07 09 99");
        link.frame("FF01", "55 AA 7B 00 00 00 00 00 00 00");
        assertEquals(true, link.called("onSetTime")[1]);
        link.frame("FF01", "55 AA 7B 00 00 00 00 00 02 00");
        assertEquals(false, link.called("onSetTime")[1]);
    }

    @Test
    public void deviceInfoAndEmptyOperationFrames() throws Exception {
        ecg.getDeviceInfo();
        // Only the written frames are checked; no reply is fed for these two commands.
        link.sent("FF02: 55 AA 64 00 00 00 64");
        ecg.emptyOperation();
        link.sent("FF02: 55 AA 70 00 00 00 70");
    }
}
