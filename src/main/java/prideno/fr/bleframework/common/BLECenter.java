/*
 * Keeps the application context, forwards events to the default EventBus and starts the connection
 * threads. The static DEBUG_LOG fields are shared by all instances.
 */
package prideno.fr.bleframework.common;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import prideno.fr.bleframework.event.common.BLEEvent;

/**
 * The app-facing centre: hands the library's events to the app on EventBus and starts the
 * connections that the devices register.
 */
public class BLECenter {

    public static boolean DEBUG_LOG_ON = false;
    /**
     * When null, DebugLog takes the caller's class name as the tag.
     */
    public static String DEBUG_LOG_TAG = null;
    public static int DEBUG_LOG_LEVEL = DebugLog.LEVEL_INFO;

    private Context context;

    public BLECenter(Context context) {
        // connections hold their context weakly, so the centre keeps the application context alive
        this.context = context.getApplicationContext();
    }

    /**
     * Posts the event on EventBus.getDefault(); subscribers registered there receive it.
     */
    public void postBLEEvent(BLEEvent event) {
        // With the default thread mode, which the example's subscribers use, handlers run on the
        // thread that posts the event.
        EventBus.getDefault().post(event);
    }

    /**
     * Starts the connection thread, whose run() issues connectGatt. A null connection or one that
     * was already started is left alone.
     */
    public void registerBLEConnection(BLEConnection bleConnection) {
        // Thread.start() on a thread that has already started throws IllegalThreadStateException,
        // so the NEW check makes a second registration do nothing.
        if (bleConnection != null && bleConnection.getState() == Thread.State.NEW) {
            bleConnection.start();
        }
    }
}
