/*
 * Checks how thermometers and an oximeter decode their frames over a simulated BLE link. The name
 * passed to DeviceLink.ready picks the device class, as the casts show, and the UUID list sets the
 * GATT table. Frames are pushed with link.peripheral.notify; for commands, link.sent first
 * compares the bytes written, and each result is taken with link.next.
 */
package prideno.fr.bleframework;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prideno.fr.bleframework.command.CommandFactory.BLECommand;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.oximeter.OximeterData;
import prideno.fr.bleframework.data.thermometer.ThermometerData;
import prideno.fr.bleframework.device.Thermometer;
import prideno.fr.bleframework.event.common.BLEEvent;
import prideno.fr.bleframework.event.oximeter.OximeterEvent;
import prideno.fr.bleframework.event.thermometer.ThermometerCommandStateEvent;
import prideno.fr.bleframework.event.thermometer.ThermometerEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThermometerOximeterTest {

    /**
     * In this layout commands are written to FFF1 and frames come on FFF2, whereas the older
     * layout has F5E1 alone.
     */
    private static final String[] NEW_FW = {"FFF0", "FFF1", "FFF2"};
    private DeviceLink link;

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void oldFirmwareTemperatureFrameIsDecoded() throws Exception {
        link = DeviceLink.ready("CVTE", new String[]{"F5E0", "F5E1"});
        // state 1, unit 1, position 2, battery 1
        link.peripheral.notify("F5E1", (byte) 0xFF, (byte) 0x66, (byte) 0x07, (byte) 0x05, (byte) 0x53, (byte) 0x01, (byte) 0x6D);
        ThermometerData data = link.next(ThermometerEvent.class).getThermometerData();
        // The last two bytes, 01 6D, are read as 365.
        assertEquals(365, data.getTemperature());
        assertEquals(1, data.getMeasurementState());
        assertEquals(1, data.getUnit());
        assertEquals(2, data.getPosition());
        assertEquals(1, data.getBatteryState());
    }

    @Test
    public void newFirmwareTemperatureFrameIsDecoded() throws Exception {
        link = DeviceLink.ready("BW-CX10", NEW_FW);
        // Only the last two bytes are set, and 01 70 gives 368.
        link.peripheral.notify("FFF2", (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x70);
        assertEquals(368, link.next(ThermometerEvent.class).getThermometerData().getTemperature());
    }

    @Test
    public void getSNSendsAndDecodesTheSerialNumber() throws Exception {
        link = DeviceLink.ready("BW-CX10", NEW_FW);
        ((Thermometer) link.device).getSN();
        // In these request and reply frames the third byte is the frame's length (04 here, 08 in
        // the reply) and the fourth is the command code: 03 for the serial number, 02 for the
        // battery.
        link.sent("FFF1: FF 66 04 03");
        link.peripheral.notify("FFF2", (byte) 0xFF, (byte) 0x66, (byte) 0x08, (byte) 0x03, (byte) 0x98, (byte) 0x3A, (byte) 0x01, (byte) 0x2C);
        ThermometerCommandStateEvent event = link.next(ThermometerCommandStateEvent.class);
        assertEquals(BLECommand.THERMOMETER_GET_SN, event.getCommand());
        // 98 3A carry the date 2024-03-26, and 01 2C gives device number 300.
        SerialNumber serialNumber = (SerialNumber) event.getDataHashMap().get(BLEEvent.DATA_KEY_SERIAL_NUMBER);
        assertEquals(2024, serialNumber.getYear());
        assertEquals(3, serialNumber.getMonth());
        assertEquals(26, serialNumber.getDay());
        assertEquals(300, serialNumber.getDeviceNumber());
    }

    @Test
    public void getBatteryLevelSendsAndDecodesTheLevel() throws Exception {
        link = DeviceLink.ready("BW-MTX1", NEW_FW);
        ((Thermometer) link.device).getBatteryLevel();
        link.sent("FFF1: FF 66 04 02");
        link.peripheral.notify("FFF2", (byte) 0xFF, (byte) 0x66, (byte) 0x05, (byte) 0x02, (byte) 0xC8);
        ThermometerCommandStateEvent event = link.next(ThermometerCommandStateEvent.class);
        assertEquals(BLECommand.THERMOMETER_GET_BATTERY_LEVEL, event.getCommand());
        // The map must hold the level as an Integer, since assertEquals compares it with the boxed
        // 200 read from C8.
        assertEquals(200, event.getDataHashMap().get(BLEEvent.KEY_BATTERY_LEVEL));
    }

    @Test
    public void oximeterSubscribesFourPairsThenStartsAndReportsReadings() throws Exception {
        link = DeviceLink.ready("iChoice", new String[]{"BA11F08C", "CD01", "CD02", "CD03", "CD04", "CD20"});
        // Only CD01 to CD04 are subscribed, in this order; CD20 only receives the start command
        // written next.
        assertEquals(java.util.Arrays.asList("CD01", "CD02", "CD03", "CD04"), link.peripheral.getSubscriptions());
        link.sent("CD20: AA 55 03 B1");

        link.peripheral.notify("CD02", (byte) 0xAA, (byte) 0x55, (byte) 0x0F, (byte) 0x03, (byte) 0xB1, (byte) 0x00);
        link.peripheral.notify("CD01", (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0xB1, (byte) 0x00, (byte) 0x00);
        link.peripheral.notify("CD03", (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x62, (byte) 0x48);
        link.peripheral.notify("CD03", (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x62, (byte) 0x48, (byte) 0x00);
        // The four notifications give exactly two readings: 03 B1 yields SpO2 3 and pulse 177, and
        // 62 48 yields SpO2 98 and pulse 72. quiet then confirms that no third reading was posted.
        OximeterData first = link.next(OximeterEvent.class).getOximeterData();
        assertEquals(3, first.getSpo2());
        assertEquals(177, first.getPulseRate());
        OximeterData second = link.next(OximeterEvent.class).getOximeterData();
        assertEquals(98, second.getSpo2());
        assertEquals(72, second.getPulseRate());
        assertTrue(link.quiet());
    }
}
