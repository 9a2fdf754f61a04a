/*
 * Test helper that builds a device through DeviceFactory around a peripheral object, connects it,
 * and turns asynchronous traffic into blocking queues that tests read in order. EventBus events
 * whose MAC matches the peripheral are queued by onEvent and drained by next and awaitState. GATT
 * callback calls are queued by call and drained by called. The constructor registers with
 * EventBus, so close must run after each test to unregister and disconnect. Every wait polls with
 * a five-second timeout and fails the test through JUnit assertions.
 */
package prideno.fr.bleframework;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import prideno.fr.bleframework.common.BLEContext;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.event.common.BLEDeviceStateEvent;
import prideno.fr.bleframework.event.common.BLEEvent;
import standin.StandInPeripheral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A named stand-in device built and connected the app's way, with the EventBus events of its MAC.
 */
public class DeviceLink {

    /**
     * Static, so it keeps counting across every link made in the JVM; each link takes the next
     * value, which keeps MAC addresses distinct so onEvent can tell links apart.
     */
    private static int count;

    public final StandInPeripheral peripheral;
    public final GenericDevice device;
    /**
     * Events and callback calls can arrive on threads other than the test's, so both use blocking
     * queues that the test drains with timed polls.
     */
    private final LinkedBlockingQueue<BLEEvent> events = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    public DeviceLink(String name) throws Exception {
        count++;
        // count becomes the last two MAC bytes: 1 gives 00:11:22:33:00:01 and 300 gives
        // 00:11:22:33:01:2C.
        peripheral = new StandInPeripheral(RuntimeEnvironment.getApplication(), name,
                String.format("00:11:22:33:%02X:%02X", count / 256, count % 256));
        device = DeviceFactory.deviceWithBLEDevice(RuntimeEnvironment.getApplication(),
                BLEContext.getBLECenter(RuntimeEnvironment.getApplication()), peripheral.getDevice());
        // Registered before connect() so the connection state events that connect waits for are
        // already captured.
        EventBus.getDefault().register(this);
    }

    /**
     * Connects the device with the given services ({service, characteristic...} each) and waits
     * until it is ready for commands.
     */
    public static DeviceLink ready(String name, String[]... services) throws Exception {
        return new DeviceLink(name).connect(services);
    }

    public DeviceLink connect(String[]... services) throws Exception {
        for (String[] service : services) {
            // Entry 0 names the service and the rest are its characteristics; a one-entry array
            // gives a service with none. All services are declared before device.connect() runs.
            peripheral.service(service[0], java.util.Arrays.copyOfRange(service, 1, service.length));
        }
        device.connect();
        // The two states must arrive in this order; a different state event first fails
        // awaitState, while events of other types are skipped.
        awaitState(BLEDeviceStateEvent.CONNECTION_STATE_CONNECTED);
        awaitState(BLEDeviceStateEvent.CONNECTION_STATE_READY_FOR_COMMAND);
        return this;
    }

    /**
     * Records a call of a device's GATT callback: its name, then its arguments.
     */
    public void call(Object... nameAndArguments) {
        calls.add(nameAndArguments);
    }

    /**
     * The arguments of the next callback call, which must be the named one; fails after five
     * seconds.
     */
    public Object[] called(String name) throws InterruptedException {
        // Calls are consumed first in, first out, so tests must ask for callbacks in the order
        // they fire; the returned array keeps the name at index 0, so arguments start at index 1.
        Object[] call = calls.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + name, call);
        assertEquals(name, call[0]);
        return call;
    }

    @Subscribe
    public void onEvent(BLEEvent event) {
        // Only events for this link's MAC are queued; events of other devices are dropped.
        if (peripheral.getDevice().getAddress().equals(event.getMac())) {
            events.add(event);
        }
    }

    /**
     * The next event of the type, skipping events of other types; fails after five seconds.
     */
    public <T extends BLEEvent> T next(Class<T> type) throws InterruptedException {
        BLEEvent event;
        do {
            // Each poll waits up to five seconds afresh, and skipped events are discarded for
            // good, so a later next() cannot return them.
            event = events.poll(5, TimeUnit.SECONDS);
            assertNotNull("no " + type.getSimpleName(), event);
        } while (!type.isInstance(event));
        return type.cast(event);
    }

    public BLEDeviceStateEvent awaitState(int state) throws InterruptedException {
        BLEDeviceStateEvent event = next(BLEDeviceStateEvent.class);
        assertEquals(state, event.getConnectionState());
        return event;
    }

    /**
     * Whether any event is still waiting, after giving the connection a moment to post one.
     */
    public boolean quiet() throws InterruptedException {
        // Sleeps a fixed 300 ms and returns true only when no event is queued, so tests use it to
        // assert that nothing further was posted.
        Thread.sleep(300);
        return events.isEmpty();
    }

    /**
     * Writes what the device sent next must be.
     */
    public void sent(String expected) throws InterruptedException {
        // The expected strings in the tests give the characteristic and then the hex bytes, as in
        // "FF02: 55 AA 60 00 00 00 60".
        assertEquals(expected, peripheral.nextWrite());
    }

    /**
     * The stand-in notifies the frame, given as hex bytes ("5A 00 02").
     */
    public void frame(String characteristic, String hex) {
        String[] parts = hex.split(" ");
        byte[] value = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each space-separated part is read as base 16 and narrowed to a byte, so "FF" becomes
            // -1; an empty or doubly spaced string makes parseInt throw.
            value[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        peripheral.notify(characteristic, value);
    }

    /**
     * The frame that starts with the hex bytes, padded with zeros to the length.
     */
    public static String padded(String start, int length) {
        StringBuilder frame = new StringBuilder(start);
        // Existing bytes are counted by splitting on spaces: "43 00" with length 16 gets fourteen
        // " 00"; a start already at or past the length comes back unchanged.
        for (int i = start.split(" ").length; i < length; i++) {
            frame.append(" 00");
        }
        return frame.toString();
    }

    public void close() {
        // Unregisters first so events posted during the disconnect are not queued; disconnect is
        // skipped when the device has no connection object.
        EventBus.getDefault().unregister(this);
        if (device.getBleConnection() != null) {
            device.disconnect();
        }
    }
}
