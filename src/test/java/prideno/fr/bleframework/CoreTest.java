/*
 * Exercises BLEConnection, device class selection and DebugLog against a test peripheral under
 * Robolectric. Each connection test builds a connection with one write pair, optional notify or
 * read pairs and an optional preparation command, registers it with the device's BLECenter, then
 * waits for state events: connected, ready for command, disconnected or GATT failed. Written bytes
 * are read back as "characteristic: hex" lines, and notifications reach the test through the
 * callback into the notified queue.
 */
package prideno.fr.bleframework;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.BLEContext;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.event.common.BLEDeviceStateEvent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private DeviceLink link;
    /**
     * Filled on the connection callback's thread and polled with a timeout by the test, hence a
     * blocking queue.
     */
    private final LinkedBlockingQueue<byte[]> notified = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        // The debug switches are static on BLECenter, so they are put back to their defaults here
        // or later tests would log differently.
        link.close();
        BLECenter.DEBUG_LOG_ON = false;
        BLECenter.DEBUG_LOG_TAG = null;
        BLECenter.DEBUG_LOG_LEVEL = DebugLog.LEVEL_INFO;
    }

    private BLEConnection.Builder builder(byte[] preparation) {
        return new BLEConnection.Builder(RuntimeEnvironment.getApplication(), link.peripheral.getDevice())
                .gattPairsWrite(Arrays.asList(new GattPair("BA11F08C", "BA11F08D")))
                .preparationCommand(preparation)
                .bleConnectionCallback(new BLEConnectionCallback() {
                    @Override
                    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
                        notified.add(value);
                    }
                });
    }

    /**
     * Attaches the connection to the device and registers it with the shared BLECenter; the tests
     * wait for the connection's state events only after this call.
     */
    private BLEConnection start(BLEConnection connection) {
        link.device.setBleConnection(connection);
        link.device.getBleCenter().registerBLEConnection(connection);
        return connection;
    }

    private BLEConnection connection(byte[] preparation) {
        // Three notify pairs across two services, used to check that subscriptions are made one
        // after another in list order.
        return start(builder(preparation).gattPairsNotify(Arrays.asList(new GattPair("FFF0", "FFF2"),
                new GattPair("FFF0", "FFF3"), new GattPair("BA11F08C", "BA11F08E"))).build());
    }

    @Test
    public void connectsSubscribesInTurnThenSendsAndNotifies() throws Exception {
        link = new DeviceLink("Some peripheral");
        link.peripheral.service("FFF0", "FFF1", "FFF2", "FFF3").service("BA11F08C", "BA11F08D", "BA11F08E");
        // The device uses the one BLECenter that BLEContext keeps for the application.
        assertSame(BLEContext.getBLECenter(RuntimeEnvironment.getApplication()), link.device.getBleCenter());
        BLEConnection connection = connection(new byte[]{0x01, 0x02});

        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_CONNECTED);
        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_READY_FOR_COMMAND);
        // Subscriptions follow the notify list order, and only after all of them does the
        // preparation command 01 02 go out on the write characteristic.
        assertEquals(Arrays.asList("FFF2", "FFF3", "BA11F08E"), link.peripheral.getSubscriptions());
        link.sent("BA11F08D: 01 02");

        connection.sendCommand(new byte[]{0x0A}, 2, "BA11F08D");
        link.sent("BA11F08D: 0A");
        link.peripheral.notify("FFF3", (byte) 0x33, (byte) 0x44);
        // A notification on FFF3 reaches the callback with its bytes unchanged.
        assertArrayEquals(new byte[]{0x33, 0x44}, notified.poll(5, TimeUnit.SECONDS));

        // commands sent back to back each reach the device whole
        List<String> expected = new ArrayList<>();
        List<String> written = new ArrayList<>();
        for (int i = 0x10; i < 0x20; i++) {
            connection.sendCommand(new byte[]{(byte) i}, 2, "BA11F08D");
            expected.add(String.format("BA11F08D: %02X", i));
        }
        for (int i = 0x10; i < 0x20; i++) {
            written.add(String.valueOf(link.peripheral.nextWrite()));
        }
        // Writes are sorted before comparing because their order of arrival is not asserted, only
        // that all sixteen arrive whole and once each.
        Collections.sort(written);
        assertEquals(expected, written);

        link.device.disconnect();
        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_DISCONNECTED);
        assertTrue(link.quiet());
        // Once disconnected, the connection no longer holds its device.
        assertNull(connection.getDevice());
    }

    @Test
    public void oneOrNoNotifyPairAndReadsOutsideTheConnection() throws Exception {
        link = new DeviceLink("Some peripheral");
        link.peripheral.service("FFF0", "FFF1", "FFF2").service("BA11F08C", "BA11F08D");
        // a read asked before the connection thread runs is dropped
        builder(null).build().readCharacteristic("FFF1");

        // one notify pair: the preparation command goes out, then the device is ready
        start(builder(new byte[]{0x01, 0x02}).gattPairsNotify(Arrays.asList(new GattPair("FFF0", "FFF2"))).build());
        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_CONNECTED);
        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_READY_FOR_COMMAND);
        link.sent("BA11F08D: 01 02");
        link.device.disconnect();
        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_DISCONNECTED);

        // no notify pair: commands go out once connected, and a read still waiting for its
        // characteristic ends without a crash when the connection is released
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // A failure on a connection thread would not fail the test by itself, so the default
        // handler is swapped for one that collects it, and restored in finally.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            // With a read pair and no notify pair, the test waits only for CONNECTED before
            // sending.
            BLEConnection connection = start(builder(null).gattPairsRead(Arrays.asList(new GattPair("FFF0", "FFF9"))).build());
            link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_CONNECTED);
            connection.sendCommand(new byte[]{0x0B}, 2, "BA11F08D");
            link.sent("BA11F08D: 0B");
            connection.readCharacteristic("FFF9");
            link.device.disconnect();
            link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_DISCONNECTED);
            // Gives the pending read time to end after the release, so any crash it causes is
            // collected before the check.
            Thread.sleep(1500);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void failedGattStatusReleasesTheConnection() throws Exception {
        link = new DeviceLink("Some peripheral");
        link.peripheral.service("FFF0", "FFF1", "FFF2", "FFF3").service("BA11F08C", "BA11F08D", "BA11F08E");
        BLEConnection connection = connection(null);
        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_CONNECTED);
        link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_READY_FOR_COMMAND);

        // Status 133 with new state 0 makes the connection post GATT_FAILED carrying 133 as its
        // error code.
        shadowOf(link.peripheral.getDevice()).simulateGattConnectionChange(133, 0);
        assertEquals(133, link.awaitState(BLEDeviceStateEvent.CONNECTION_STATE_GATT_FAILED).getErrCode());
        connection.sendCommand(new byte[]{0x0A}, 2, "BA11F08D");
        // After the failure, nothing reaches the peripheral.
        assertNull(link.peripheral.nextWrite());
        // Clears the device's reference to the failed connection before tearDown closes the link.
        link.device.setBleConnection(null);
    }

    @Test
    public void namesPickTheDeviceClass() throws Exception {
        // Pairs of advertised name and expected class: BW-BA12 still gives the monitor while C12X
        // falls back to GenericDevice, as do the empty and null names.
        String[][] names = {{"BW-CX10", "Thermometer"}, {"BW-BA12", "BloodPressureMonitor"}, {"C12", "Pedometer"}, {"ID115", "PedometerVF"},
                {"iChoice", "Oximeter"}, {"Bwell MyGluco", "Glucometer"}, {"Samico Scales", "Scale"}, {"BW-SC3W", "ScaleV2"},
                {"MyBabyScale", "BabyScale"}, {"BW-SCF5", "KitchenScale"}, {"BW_TS1B", "TENS"}, {"P10-B 01", "ECG"},
                {"BW-PFX1", "PFE"}, {"CVTE-2", "GenericDevice"}, {"C12X", "GenericDevice"}, {"", "GenericDevice"},
                {null, "GenericDevice"}};
        for (String[] name : names) {
            link = new DeviceLink(name[0]);
            assertEquals(name[0], name[1], link.device.getClass().getSimpleName());
            link.close();
        }
        // link here is the last one built, for the null name, so its device type is Unknown.
        assertEquals(DeviceFactory.Device.Unknown.getType(), DeviceFactory.typeForDevice(link.peripheral.getDevice()));
    }

    @Test
    public void debugLogFollowsTheSwitches() throws Exception {
        link = new DeviceLink("Some peripheral");
        ShadowLog.clear();
        // With DEBUG_LOG_ON false, nothing is logged at any level.
        DebugLog.log("quiet", DebugLog.LEVEL_INFO, "off");
        BLECenter.DEBUG_LOG_ON = true;
        // The level is INFO here, so this debug line is dropped.
        DebugLog.log("caller", DebugLog.LEVEL_DEBUG, "too detailed");
        DebugLog.log("caller", DebugLog.LEVEL_INFO, "shown");
        // Passing an object instead of a tag uses its class name as the tag.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "by class");
        BLECenter.DEBUG_LOG_TAG = "BLE";
        BLECenter.DEBUG_LOG_LEVEL = DebugLog.LEVEL_DEBUG;
        // A set DEBUG_LOG_TAG replaces the caller's tag, and the DEBUG level now lets this line
        // through.
        DebugLog.log("caller", DebugLog.LEVEL_DEBUG, "detailed");

        // Three lines remain: shown, by class and detailed; each message also carries a prefix
        // that ends in ] before its text.
        assertEquals(3, ShadowLog.getLogs().size());
        assertEquals("caller", ShadowLog.getLogs().get(0).tag);
        assertTrue(ShadowLog.getLogs().get(0).msg.endsWith("] shown"));
        assertEquals(CoreTest.class.getName(), ShadowLog.getLogs().get(1).tag);
        assertEquals("BLE", ShadowLog.getLogs().get(2).tag);
    }
}
