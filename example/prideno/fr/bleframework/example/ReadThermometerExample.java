/*
 * Connects a thermometer through the library and waits for one temperature event, with a
 * StandInPeripheral offering service FFF0 and characteristics FFF1 and FFF2 in place of a device.
 * The test registers itself on the default EventBus before connect(), so both subscriber methods
 * receive what the BLECenter posts. onState pushes a notification on FFF2 once the device reports
 * it is ready for commands. onTemperature then counts down the latch that the test thread awaits.
 * The thermometer field must be set before connecting, because onState reads it.
 */
package prideno.fr.bleframework.example;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEContext;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.event.common.BLEDeviceStateEvent;
import prideno.fr.bleframework.event.thermometer.ThermometerEvent;
import standin.StandInPeripheral;

/**
 * Reads a thermometer the way an app does, with the stand-in peripheral of stubs/ in place of a
 * real "BW-CX10". Robolectric is the Android host here.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadThermometerExample {

    /**
     * A count of one: the first temperature event releases the test thread, and any later events
     * change nothing.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private StandInPeripheral thermometer;

    @Subscribe
    public void onState(BLEDeviceStateEvent event) {
        // Every other connection state is ignored, so the notification is sent only once the
        // device is ready for commands.
        if (event.getConnectionState() == BLEDeviceStateEvent.CONNECTION_STATE_READY_FOR_COMMAND) {
            // the stand-in sends what a thermometer sends once a reading is done: 36.8 °C
            thermometer.notify("FFF2", (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0x01, (byte) 0x70);
        }
    }

    @Subscribe
    public void onTemperature(ThermometerEvent event) {
        // getTemperature() is read as tenths of a degree, so the 0x0170 sent in onState is 368 and
        // prints as 36.8.
        System.out.println("Temperature from " + event.getMac() + ": " + event.getThermometerData().getTemperature() / 10f + " °C");
        done.countDown();
    }

    @Test
    public void readThermometer() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        thermometer = new StandInPeripheral(context, "BW-CX10", "00:11:22:33:44:55").service("FFF0", "FFF1", "FFF2");

        BLECenter center = BLEContext.getBLECenter(context);
        GenericDevice device = DeviceFactory.deviceWithBLEDevice(context, center, thermometer.getDevice());
        EventBus.getDefault().register(this);
        device.connect();
        // Ten seconds with no temperature event fail the test by throwing, and the disconnect and
        // unregister below are then not reached.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("no temperature");
        }
        device.disconnect();
        EventBus.getDefault().unregister(this);
    }
}
