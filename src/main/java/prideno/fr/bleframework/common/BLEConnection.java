/*
 * Runs one GATT client connection to a single peripheral, either on its own looper thread or on
 * the main thread. The Builder gathers the device, context, three lists of service/characteristic
 * pairs, a callback, an optional preparation command and two flags; run() then opens connectGatt
 * with gattCallback. Each stack callback is reposted through runTask to the chosen thread, where
 * it updates connectionState, posts BLEDeviceStateEvent objects to BLECenter, stores matched
 * characteristics in three maps and enables notifications one descriptor at a time. sendCommand
 * and readCharacteristic start worker threads that wait for those maps to fill before writing or
 * reading; writes are serialized by writeLock and the writeDone latch. A disconnect without
 * autoConnect closes the gatt and releaseResource nulls the shared state, while with autoConnect
 * only the maps are cleared.
 */
package prideno.fr.bleframework.common;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prideno.fr.bleframework.event.common.BLEDeviceStateEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 *  manage the connection thread between central and peripherals
 */
public class BLEConnection extends Thread {
    /**
     * Seconds a tryCommand worker waits for onCharacteristicWrite before giving up writeLock to
     * the next command; the write itself is not cancelled when the wait ends.
     */
    private final static int TIME_OUT = 6;
    /**
     * Held weakly, so if the caller keeps no strong reference the device can be collected and
     * run() then skips connectGatt; releaseResource nulls this reference, after which getDevice
     * returns null and disconnect only logs.
     */
    private WeakReference<BluetoothDevice> deviceRef;
    private WeakReference<Context> contextRef;
    /**
     * Assigned by the connectGatt task posted from run(); tryCommand, tryToReadCharacteristic,
     * disconnect and the disconnected branch of onConnectionStateChange use it, and it is null
     * again after releaseResource.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Keyed by each pair's characteristic string exactly as given in the GattPair, not by the full
     * UUID, so lookups in tryCommand and tryToReadCharacteristic must use that same string.
     */
    private HashMap<String, BluetoothGattCharacteristic> characteristic_hash_map_read;
    /**
     * Workers compare this map's size with gatt_pairs_write's size to decide that discovery has
     * finished, so it must be empty again after a reconnect, which prepareToReconnect ensures.
     */
    private HashMap<String, BluetoothGattCharacteristic> characteristic_hash_map_write;
    /**
     * Filled one entry per descriptor write: the first in onServicesDiscovered, each later one in
     * onDescriptorWrite.
     */
    private HashMap<String, BluetoothGattCharacteristic> characteristic_hash_map_notify;
    /**
     * Looked up once in the constructor from the context; every state change and the ready signal
     * are posted to it as BLEDeviceStateEvent objects.
     */
    private BLECenter bleCenter;
    /**
     * tryToReadCharacteristic reads this list's size without a null check once the read map
     * exists, so a connection that reads needs a read list.
     */
    private List<GattPair> gatt_pairs_read;
    /**
     * tryCommand reads this list's size without a null check, so a connection that sends commands,
     * including the preparation command, needs a write list.
     */
    private List<GattPair> gatt_pairs_write;
    /**
     * May be null or empty; then tryCommand waits for the write characteristics only and no
     * descriptor is written, so no ready event is posted.
     */
    private List<GattPair> gatt_pairs_notify;
    /**
     * Called without a null check from the reposted state, read, write and changed callbacks, so a
     * callback is expected to be set on the Builder.
     */
    private BLEConnectionCallback bleConnectionCallback;
    /**
     * Sent with WRITE_TYPE_NO_RESPONSE after the descriptor write for the last notify pair is
     * reported, just before the ready-for-command event.
     */
    private byte[] preparationCommand;
    /**
     * Passed to connectGatt and also read on every disconnection or failure: true clears the maps
     * and keeps the gatt for a reconnect, false closes it and releases everything; disconnect()
     * sets it to false.
     */
    private boolean autoConnect;
    /**
     * Chooses where every reposted task runs: true posts to the main looper, false to this
     * thread's own looper through handler.
     */
    private boolean runOnUIThread;
    /**
     * Holds a BluetoothProfile state, or STATE_DISCONNECTED + 256 (0 + 256 = 256) after a callback
     * with a non-success status, a value outside the profile states; sendCommand proceeds only
     * when it equals STATE_CONNECTED.
     */
    private int connectionState;
    private Timer commandTimer;
    /**
     * Bound to this thread's looper in run() and only when runOnUIThread is false; it stays null
     * in UI mode and before the thread starts, so runOnConnectionThread drops tasks then.
     */
    private Handler handler;
    /**
     * Held by a tryCommand worker across setValue, writeCharacteristic and the wait, so only one
     * command at a time changes the shared characteristic's value and write type.
     */
    private final Object writeLock = new Object();
    /**
     * Replaced under writeLock for each write but counted down by onCharacteristicWrite on the
     * stack's callback thread without the lock; volatile so that thread sees the latch of the
     * latest write.
     */
    private volatile CountDownLatch writeDone;

    /**
     * constructor of the class, Builder design pattern
     * @param builder   the Builder inner class
     */
    private BLEConnection(Builder builder) {
        // The lists, callback and byte array are assigned by reference, so the connection shares
        // them with the Builder and with the caller.
        this.contextRef = builder.contextRef;
        this.deviceRef = builder.deviceRef;
        this.gatt_pairs_read = builder.gatt_pairs_read;
        this.gatt_pairs_write = builder.gatt_pairs_write;
        this.gatt_pairs_notify = builder.gatt_pairs_notify;
        this.bleConnectionCallback = builder.bleConnectionCallback;
        this.preparationCommand = builder.preparationCommand;
        this.autoConnect = builder.autoConnect;
        this.runOnUIThread = builder.runOnUIThread;

        this.bluetoothGatt = null;
        // Fetched here while the context is still reachable, because the context is held only
        // weakly afterwards.
        this.bleCenter = BLEContext.getBLECenter(this.contextRef.get());

        // Starting as disconnected makes sendCommand drop commands until onConnectionStateChange
        // reports STATE_CONNECTED.
        this.connectionState = BluetoothProfile.STATE_DISCONNECTED;

        this.characteristic_hash_map_read = new HashMap<>();
        this.characteristic_hash_map_write = new HashMap<>();
        this.characteristic_hash_map_notify = new HashMap<>();

        this.commandTimer = null;
    }

    /**
     *  run the initialization of the connection thread
     */
    @Override
    public void run() {
        // In connection-thread mode this thread becomes the event loop for the whole connection;
        // in UI mode run() only posts the connect and returns.
        if (!this.runOnUIThread) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "connection thread run()");
            // A Handler needs a looper on its thread; preparing one only when absent lets the
            // handler bind here and Looper.loop() below serve posted tasks.
            if (Looper.myLooper() == null) { Looper.prepare(); }
            // Only posted Runnables reach this handler, and handleMessage adds nothing to the
            // default dispatch, which runs them in posting order.
            this.handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };

            // The connect is queued rather than called directly; it runs as the first task once
            // Looper.loop() starts.
            runOnConnectionThread(new Runnable() {
                @Override
                public void run() {
                    if (deviceRef.get() != null) {
                        bluetoothGatt = deviceRef.get().connectGatt(contextRef.get(), autoConnect, gattCallback);
                    }
                }
            });
            // Blocks until releaseResource quits this looper; every reposted callback and every
            // runTask task runs here one by one, and the thread ends when loop() returns.
            Looper.loop();
        } else {
            // With runOnUIThread the connect goes to the main looper, run() returns at once and
            // this thread ends, so all later tasks run on the main thread.
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (deviceRef.get() != null) {
                        bluetoothGatt = deviceRef.get().connectGatt(contextRef.get(), autoConnect, gattCallback);
                    }
                }
            });
        }
    }

    /**
     *  clear the saved characteristics before reconnecting
     */
    private void prepareToReconnect() {
        // The gatt stays open so the autoConnect connection made by connectGatt can return;
        // clearing the maps makes waiting workers block again until the next discovery refills
        // them.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "disconnection issued, prepare to reconnect");
        this.characteristic_hash_map_read.clear();
        this.characteristic_hash_map_write.clear();
        this.characteristic_hash_map_notify.clear();
    }

    /**
     *  release all resource the BLEConnection instance uses
     */
    private void releaseResource() {
        // Runs on the task thread right after bluetoothGatt.close(), from the disconnected or
        // failed branch of onConnectionStateChange when autoConnect is false.
        DebugLog.log(this, DebugLog.LEVEL_INFO, "GATT closed, release Bluetooth connection resource");
        // Looper.myLooper() is the looper of the calling thread; in connection-thread mode that is
        // this connection's looper, so quitting it ends Looper.loop() in run() and the thread. In
        // UI mode it is skipped so the main looper keeps running.
        if (!this.runOnUIThread) {
            // BLE connection looper handler
            Looper looper = Looper.myLooper();
            if (looper == null) {
                DebugLog.log(this, DebugLog.LEVEL_DEBUG, "try to quit the looper but it is already null");
            } else {
                DebugLog.log(this, DebugLog.LEVEL_DEBUG, "quit the connection looper");
                looper.quit();
            }
        }

        // Nulling the maps is what ends the polling loops of tryCommand and
        // tryToReadCharacteristic and makes later calls to them return at once.
        if (this.characteristic_hash_map_read != null) {
            this.characteristic_hash_map_read.clear();
            this.characteristic_hash_map_read = null;
        }
        if (this.characteristic_hash_map_write != null) {
            this.characteristic_hash_map_write.clear();
            this.characteristic_hash_map_write = null;
        }
        if (this.characteristic_hash_map_notify != null) {
            this.characteristic_hash_map_notify.clear();
            this.characteristic_hash_map_notify = null;
        }

        if (this.gattCallback != null) {
            this.gattCallback = null;
        }

        // After this getDevice returns null and disconnect only logs, since both check deviceRef
        // for null.
        this.bleCenter = null;
        this.contextRef = null;
        this.deviceRef = null;

        // tryCommand copies this field inside writeLock and returns when it finds null, so no
        // write is issued after release.
        if (this.bluetoothGatt != null) {
            this.bluetoothGatt = null;
        }

        if (this.gatt_pairs_read != null) {
            this.gatt_pairs_read = null;
        }
        if (this.gatt_pairs_write != null) {
            this.gatt_pairs_write = null;
        }
        if (this.gatt_pairs_notify != null) {
            this.gatt_pairs_notify = null;
        }

        this.bleConnectionCallback = null;

        if (this.preparationCommand != null) {
            this.preparationCommand = null;
        }

        if (this.commandTimer != null) {
            this.commandTimer.cancel();
            this.commandTimer = null;
        }
    }

    /**
     *  do the command writing to characteristic using the thread
     * @param command       the command data.
     * @param write_type    the writing type the system will write the characteristic
     * @param uuid          characteristic uuid string
     */
    private void tryCommand(byte[] command, int write_type, String uuid) {
        // After releaseResource both maps are null, so a command issued then is dropped here.
        if (this.characteristic_hash_map_write == null || this.characteristic_hash_map_notify == null) {
            return;
        }

        // Blocks until discovery has stored one characteristic per write pair and per notify pair,
        // polling once a second; a connection built without notify pairs waits for the write
        // pairs only. The maps are keyed by each pair's characteristic string, so pairs sharing a
        // string count only once. The wait ends if releaseResource nulls a map, and an interrupt
        // returns without writing.
        while (((this.characteristic_hash_map_write != null) &&
                (this.characteristic_hash_map_write.size() != this.gatt_pairs_write.size())) ||
                ((this.characteristic_hash_map_notify != null) && (this.gatt_pairs_notify != null) &&
                (this.characteristic_hash_map_notify.size() != this.gatt_pairs_notify.size()))) {
            try {
                DebugLog.log(this, DebugLog.LEVEL_INFO, "wait to finish discovering services and characteristic");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }

        // The polling loop can end because releaseResource nulled the map, so it is checked again
        // before use.
        if (this.characteristic_hash_map_write != null) {
            BluetoothGattCharacteristic cmdCharacteristic = null;
            // With no uuid the first value of the HashMap is used; its order is not insertion
            // order, so with several write characteristics the one chosen is not fixed and callers
            // should pass a uuid. With one write pair it is that pair's characteristic.
            if (uuid == null) {
                cmdCharacteristic = (BluetoothGattCharacteristic) this.characteristic_hash_map_write.values().toArray()[0];
            } else {
                // The key is the pair's characteristic string, for example the same short string
                // given in the GattPair, not necessarily the full UUID; a string not in the map
                // yields null.
                cmdCharacteristic = this.characteristic_hash_map_write.get(uuid);
            }

            // Each command runs on its own thread, so the characteristic's value is set and written
            // by one command at a time, and the next one waits until onCharacteristicWrite has
            // reported this write, or TIME_OUT seconds. A write the stack refuses is not waited for.
            synchronized (this.writeLock) {
                // A local copy so that the whole write and the log below use one gatt even if
                // releaseResource nulls the field meanwhile.
                BluetoothGatt gatt = this.bluetoothGatt;
                if (gatt == null) {
                    return;
                }
                // Created before writeCharacteristic so that an onCharacteristicWrite arriving
                // quickly counts down this latch and not an older one.
                this.writeDone = new CountDownLatch(1);
                cmdCharacteristic.setValue(command);
                // Zero keeps the characteristic's current write type; any other value, such as
                // WRITE_TYPE_NO_RESPONSE (1) or WRITE_TYPE_DEFAULT (2), is set before writing.
                if (write_type != 0) {
                    cmdCharacteristic.setWriteType(write_type);
                }

                // writeCharacteristic returns false when the stack does not accept the request,
                // for example while another GATT operation is still pending.
                boolean written = gatt.writeCharacteristic(cmdCharacteristic);
                DebugLog.log(this, DebugLog.LEVEL_INFO, "CMD [" + Tool.bytesToHexString(command," ") +
                        "] --> " + gatt.getDevice().getAddress() + "[" +
                        cmdCharacteristic.getUuid().toString() + "]");
                try {
                    if (written) {
                        // The await result is ignored: the lock is released either when the
                        // callback counts down or after TIME_OUT (6) seconds.
                        this.writeDone.await(TIME_OUT, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     *  do the command reading from characteristic using the thread
     * @param uuid  characteristic uuid string
     */
    private void tryToReadCharacteristic(String uuid) {
        if (this.characteristic_hash_map_read == null) {
            return;
        }

        // Waits for the read characteristics only, with the same one-second poll as tryCommand. It
        // ends on interrupt, or when the map is released, and then nothing is read.
        while (((this.characteristic_hash_map_read != null) &&
                (this.characteristic_hash_map_read.size() != this.gatt_pairs_read.size()))) {
            try {
                DebugLog.log(this, DebugLog.LEVEL_INFO, "wait to finish discovering services and characteristics");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }

        // Rechecked because the polling loop also ends when releaseResource nulls the map.
        if (this.characteristic_hash_map_read == null) {
            return;
        }
        // Looked up by the pair's characteristic string; the value read is delivered later through
        // onCharacteristicRead to bleConnectionCallback.
        BluetoothGattCharacteristic characteristic = this.characteristic_hash_map_read.get(uuid);
        this.bluetoothGatt.readCharacteristic(characteristic);

        DebugLog.log(this, DebugLog.LEVEL_INFO, "read characteristics " + characteristic.getUuid().toString());
    }

    /**
     * select task run on UI thread or loop thread
     * @param  runnable runnable task
     */
    private void runTask(Runnable runnable) {
        // Every callback task and user request goes through here, so all of them share one queue
        // and run in the order they were posted.
        if (this.runOnUIThread) {
            runOnUIThread(runnable);
        } else {
            runOnConnectionThread(runnable);
        }
    }

    /**
     *  add a Runnable-subclass object to the message queue of the main (UI) thread
     * @param  runnable runnable task
     */
    private void runOnUIThread(Runnable runnable) {
        DebugLog.log(this, DebugLog.LEVEL_DEBUG, "run on the UI thread"+ Looper.getMainLooper().getThread().getState());
        // A new Handler on the main looper per call; posts from one thread still run in posting
        // order because they share the main queue.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     *  add a Runnable-subclass object to the message queue of the ble connection thread message handler
     * @param  runnable runnable task
     */
    private void runOnConnectionThread(Runnable runnable) {
        // handler is made when the connection thread starts; tasks posted before that are dropped.
        if (this.handler == null) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "try to run on connection thread but it has not started");
            return;
        }
        DebugLog.log(this, DebugLog.LEVEL_DEBUG, "run on connection thread: " + this.handler.getLooper().getThread().getState());
        // After releaseResource quits the looper and run() returns, the thread is no longer alive
        // and tasks are logged and dropped here.
        if (this.handler.getLooper().getThread().isAlive()) {
            this.handler.post(runnable);
        } else {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "try to run on connection thread but it is not alive");
        }
    }

    /**
     *  public method for user send ble protocol command to peripheral use connection thread
     * @param command       ble protocol
     * @param write_type    write type for sending command
     */
    public void sendCommand(byte[] command, int write_type) {
        // A null uuid makes tryCommand use the first characteristic in the write map.
        sendCommand(command, write_type, null);
    }

    /**
     *  public method for user send ble protocol command to peripheral use connection thread
     * @param command       ble protocol
     * @param write_type    write type for sending command
     * @param uuid          characteristic uuid string
     */
    public void sendCommand(final byte[] command, final int write_type, final String uuid) {
        // Commands sent before the CONNECTED callback, after a disconnection, or after a GATT
        // failure (state 256) are dropped without notice.
        if (connectionState != BluetoothProfile.STATE_CONNECTED)
            return ;

        // The task only starts a worker, because tryCommand sleeps and waits: on the looper it
        // would block the onServicesDiscovered task that fills the maps it waits for. Each command
        // gets its own worker, and since Java's intrinsic locks are not fair, several pending
        // commands may be written in a different order than sent.
        runTask(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        tryCommand(command, write_type, uuid);
                    }
                }.start();
            }
        });
    }

    /**
     *  public method for user read ble protocol command to peripheral use connection thread
     * @param uuid          characteristic uuid string
     */
    public void readCharacteristic(final String uuid) {
        // Unlike sendCommand, no connection-state check is made here. Once the connection thread
        // has started, the worker thread waits for the read map instead.
        runTask(new Runnable() {
            @Override
            public void run() {
                // As in sendCommand, the waiting runs on a worker so the looper stays free to run
                // the discovery task that fills the read map.
                new Thread() {
                    public void run() {
                        tryToReadCharacteristic(uuid);
                    }
                }.start();
            }
        });
    }

    /**
     *  public method for user disconnect ble connection
     */
    public void disconnect() {
        // deviceRef is null after releaseResource, so a second disconnect only logs.
        if ((deviceRef == null) || (deviceRef.get() == null)) {
            DebugLog.log(this, DebugLog.LEVEL_DEBUG, "try to disconnect from a device but it is already disconnected");
        } else {
            // Queued on the task thread, so it runs after tasks already posted, such as a pending
            // connect or discovery.
            runTask(new Runnable() {
                @Override
                public void run() {
                    if (bluetoothGatt != null) {
                        // Clearing autoConnect first makes the DISCONNECTED callback that follows
                        // close the gatt and release resources instead of waiting for a reconnect.
                        autoConnect = false;
                        bluetoothGatt.disconnect();
                    }
                }
            });
        }
    }

    /**
     *  get the connection state
     * @return  connection state
     */
    public int getConnectionState() {
        // Returns a BluetoothProfile state, or 256 after a GATT failure; it is updated on the task
        // thread, so it can lag behind the stack's own state.
        return connectionState;
    }

    /**
     *  get the device
     * @return BluetoothDevice object
     */
    public BluetoothDevice getDevice() {
        // After releaseResource deviceRef is null, and so is the device.
        return (this.deviceRef == null) ? null : this.deviceRef.get();
    }

    // standard ble gattCallback interface
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Stack callbacks arrive on a binder thread; each one reposts its work with runTask so
        // state, maps and bleConnectionCallback are touched on the chosen thread in arrival order.
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // posting connection connectionState change task to connection thread
            runTask(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "status " + status + " new state " + newState);

                    // The user callback sees every change, failures included, before
                    // connectionState is updated or any event posted.
                    bleConnectionCallback.onConnectionStateChange(gatt, status, newState);

                    String mac = gatt.getDevice().getAddress();
                    String bluetoothName = gatt.getDevice().getName();
                    // GATT_SUCCESS is 0; any other status goes to the failure branch whatever
                    // newState is.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        switch (newState) {
                            case BluetoothProfile.STATE_CONNECTING:
                                connectionState = BluetoothProfile.STATE_CONNECTING;
                                bleCenter.postBLEEvent(new BLEDeviceStateEvent(mac, BLEDeviceStateEvent.CONNECTION_STATE_CONNECTING));
                                DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to device: [" + bluetoothName + "]" + mac);
                                break;
                            case BluetoothProfile.STATE_CONNECTED:
                                connectionState = BluetoothProfile.STATE_CONNECTED;
                                bleCenter.postBLEEvent(new BLEDeviceStateEvent(mac, BLEDeviceStateEvent.CONNECTION_STATE_CONNECTED));
                                DebugLog.log(this, DebugLog.LEVEL_INFO, "connected to device: [" + bluetoothName + "]" + mac);
                                // Discovery starts only on a successful connect; its result comes
                                // back through onServicesDiscovered, which fills the maps that
                                // waiting workers poll.
                                gatt.discoverServices();
                                break;
                            case BluetoothProfile.STATE_DISCONNECTING:
                                connectionState = BluetoothProfile.STATE_DISCONNECTING;
                                bleCenter.postBLEEvent(new BLEDeviceStateEvent(mac, BLEDeviceStateEvent.CONNECTION_STATE_DISCONNECTING));
                                DebugLog.log(this, DebugLog.LEVEL_INFO, "disconnecting from device: [" + bluetoothName + "]" + mac);
                                break;
                            case BluetoothProfile.STATE_DISCONNECTED:
                                // if auto connect, we don't close this connection for keep link and try to connect to the device
                                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                                bleCenter.postBLEEvent(new BLEDeviceStateEvent(mac, BLEDeviceStateEvent.CONNECTION_STATE_DISCONNECTED));
                                DebugLog.log(this, DebugLog.LEVEL_INFO, "disconnected from device: [" + bluetoothName + "]" + mac);
                                if (autoConnect) {
                                    prepareToReconnect();
                                } else {
                                    // The gatt is closed before releaseResource nulls the field,
                                    // so the client is freed with the stack before the reference
                                    // is dropped.
                                    bluetoothGatt.close();
                                    releaseResource();
                                }
                                break;
                        }
                    } else {
                        // The failure value 256 is distinct from every profile state, and the
                        // event carries the raw status so listeners can see the cause.
                        connectionState = BluetoothProfile.STATE_DISCONNECTED + 256;
                        bleCenter.postBLEEvent(new BLEDeviceStateEvent(mac, BLEDeviceStateEvent.CONNECTION_STATE_GATT_FAILED, status));
                        DebugLog.log(this, DebugLog.LEVEL_INFO, "gatt failed: [" + bluetoothName + "]" + mac);
                        if (autoConnect) {
                            prepareToReconnect();
                        } else {
                            bluetoothGatt.close();
                            releaseResource();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // posting onServicesDiscovered task to connection thread
            runTask(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "traverse GATT service");
                    // try read gatt pairs
                    if ((gatt_pairs_read != null) && (gatt_pairs_read.size() > 0)) {
                        for (BluetoothGattService bluetoothGattService: gatt.getServices()) {
                            for (GattPair gatt_pair: gatt_pairs_read) {
                                if ((bluetoothGattService.getUuid().toString().substring(4, 8).
                                        equalsIgnoreCase(gatt_pair.getServiceUUIDString()) ||
                                        bluetoothGattService.getUuid().toString().toUpperCase().
                                                startsWith(gatt_pair.getServiceUUIDString()))) {
                                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic:
                                            bluetoothGattService.getCharacteristics()) {
                                        if ((bluetoothGattCharacteristic.getUuid().toString().
                                                substring(4, 8).equalsIgnoreCase(gatt_pair.
                                                        getCharacteristicUUIDString()) ||
                                                bluetoothGattCharacteristic.getUuid().toString().
                                                        toUpperCase().startsWith(gatt_pair.
                                                        getCharacteristicUUIDString()))) {
                                            // Stored under the pair's string, so a later match for
                                            // the same pair overwrites the earlier one and the map
                                            // size counts distinct strings.
                                            characteristic_hash_map_read.put(gatt_pair.
                                                    getCharacteristicUUIDString(), bluetoothGattCharacteristic);
                                            DebugLog.log(this, DebugLog.LEVEL_INFO,
                                                    "save characteristic (read) [" +
                                                            "S:" + bluetoothGattService.getUuid().toString() +
                                                            ", C:" + bluetoothGattCharacteristic.getUuid().toString() + "]");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // try write gatt pairs
                    if ((gatt_pairs_write != null) && (gatt_pairs_write.size() > 0)) {
                        for (BluetoothGattService bluetoothGattService: gatt.getServices()) {
                            for (GattPair gatt_pair: gatt_pairs_write) {
                                if ((bluetoothGattService.getUuid().toString().substring(4, 8).
                                        equalsIgnoreCase(gatt_pair.getServiceUUIDString()) ||
                                        bluetoothGattService.getUuid().toString().toUpperCase().
                                                startsWith(gatt_pair.getServiceUUIDString()))) {
                                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic:
                                            bluetoothGattService.getCharacteristics()) {
                                        if ((bluetoothGattCharacteristic.getUuid().toString().
                                                substring(4, 8).equalsIgnoreCase(gatt_pair.
                                                        getCharacteristicUUIDString()) ||
                                                bluetoothGattCharacteristic.getUuid().toString().
                                                        toUpperCase().startsWith(gatt_pair.
                                                        getCharacteristicUUIDString()))) {
                                            characteristic_hash_map_write.put(gatt_pair.
                                                    getCharacteristicUUIDString(), bluetoothGattCharacteristic);
                                            DebugLog.log(this, DebugLog.LEVEL_INFO,
                                                    "save characteristic (write) [" +
                                                            "S:" + bluetoothGattService.getUuid().toString() +
                                                            ", C:" + bluetoothGattCharacteristic.getUuid().toString() + "]");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // subscribe the first notify pair; the next ones follow in onDescriptorWrite()
                    if ((gatt_pairs_notify != null) && (gatt_pairs_notify.size() > 0)) {
                        // Only the first notify pair is handled here; one descriptor write at a
                        // time is issued, and each later pair is enabled from onDescriptorWrite
                        // when the previous write is reported.
                        for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
                            GattPair gatt_pair = gatt_pairs_notify.get(0);
                            if ((bluetoothGattService.getUuid().toString().substring(4, 8).
                                    equalsIgnoreCase(gatt_pair.getServiceUUIDString()) ||
                                    bluetoothGattService.getUuid().toString().toUpperCase().
                                            startsWith(gatt_pair.getServiceUUIDString()))) {
                                for (BluetoothGattCharacteristic bluetoothGattCharacteristic:
                                        bluetoothGattService.getCharacteristics()) {
                                    if ((bluetoothGattCharacteristic.getUuid().toString().
                                            substring(4, 8).equalsIgnoreCase(gatt_pair.
                                            getCharacteristicUUIDString()) ||
                                            bluetoothGattCharacteristic.getUuid().toString().
                                                    toUpperCase().startsWith(gatt_pair.
                                                    getCharacteristicUUIDString()))) {
                                        characteristic_hash_map_notify.put(gatt_pair.
                                                getCharacteristicUUIDString(), bluetoothGattCharacteristic);
                                        // Enabling delivery on the client side is not enough by
                                        // itself; the descriptor write below asks the peripheral
                                        // to start sending.
                                        gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                                        // The characteristic's first descriptor is the one written
                                        // with the enable value.
                                        BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptors().get(0);
                                        int characteristicProperties = bluetoothGattCharacteristic.getProperties();
                                        // Indication is chosen whenever the characteristic
                                        // supports it; otherwise notification is enabled.
                                        if ((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                            bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                            DebugLog.log(this, DebugLog.LEVEL_INFO,
                                                    "save characteristic (indicate) [" +
                                                            "S:" + bluetoothGattService.getUuid().toString() +
                                                            ", C:" + bluetoothGattCharacteristic.getUuid().toString() + "]");
                                        } else {
                                            bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            DebugLog.log(this, DebugLog.LEVEL_INFO,
                                                    "save characteristic (notify) [" +
                                                            "S:" + bluetoothGattService.getUuid().toString() +
                                                            ", C:" + bluetoothGattCharacteristic.getUuid().toString() + "]");
                                        }
                                        gatt.writeDescriptor(bluetoothGattDescriptor);
                                    }
                                }
                            }
                        }
                    }

                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            runTask(new Runnable() {
                @Override
                public void run() {
                    // The value is read when the queued task runs, not when the callback arrived.
                    byte[] data = characteristic.getValue();
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "ACK (read) [" + Tool.bytesToHexString(data, " ") + "]");
                    bleConnectionCallback.onCharacteristicRead(gatt, characteristic, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // lets tryCommand write the next command
            if (writeDone != null) {
                // Counted down directly on the callback thread, not through runTask, so a waiting
                // worker is released even while the task thread is busy.
                writeDone.countDown();
            }

            runTask(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "Did write characteristic [C:" + characteristic.getUuid().toString() + "]");
                    bleConnectionCallback.onCharacteristicWrite(gatt, characteristic, status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            runTask(new Runnable() {
                // Captured when the callback arrives and before the task is queued, and this
                // captured value is what the log and the user callback receive.
                private byte[] localData = characteristic.getValue();

                @Override
                public void run() {
                    DebugLog.log(this, DebugLog.LEVEL_INFO, "ACK (changed) [" + Tool.bytesToHexString(localData, " ") +
                            "] (" + characteristic.getUuid().toString() + " )");

                    bleConnectionCallback.onCharacteristicChanged(gatt, characteristic, localData);
                }
            });
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor reads, reliable writes, RSSI and MTU changes only call super and are not
            // forwarded to bleConnectionCallback.
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // FOR ENABLE THE CHARACTERISTIC CHANGE VALUE NOTIFICATION
            runTask(new Runnable() {
                @Override
                public void run() {
                    // With a single notify pair the device is reported ready at once, after
                    // preparationCommand, as in the last-pair branch below.
                    if (gatt_pairs_notify.size() == 1) {
                        if (preparationCommand != null) {
                            // Sent through sendCommand, so it also waits for the maps and needs
                            // connectionState to be CONNECTED; with no uuid it goes to the first
                            // write characteristic.
                            sendCommand(preparationCommand, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        }
                        DebugLog.log(this, DebugLog.LEVEL_INFO, "device is ready for command");
                        // Posted right after the command is queued, so listeners can receive the
                        // ready event before the preparation command is actually written.
                        bleCenter.postBLEEvent(new BLEDeviceStateEvent(gatt.getDevice().getAddress(), BLEDeviceStateEvent.CONNECTION_STATE_READY_FOR_COMMAND));
                        return;
                    }

                    // there are more notification characteristic gatt pairs
                    for (GattPair gattPair: gatt_pairs_notify) {
                        // Finds the pair whose characteristic string matches the characteristic of
                        // the descriptor just written, using the same matching rule as discovery.
                        if (!(descriptor.getCharacteristic().getUuid().toString().
                                substring(4, 8).equalsIgnoreCase(gattPair.
                                getCharacteristicUUIDString()) ||
                                descriptor.getCharacteristic().getUuid().toString().
                                        toUpperCase().startsWith(gattPair.
                                        getCharacteristicUUIDString()))) {
                            continue;
                        }

                        // For pairs A, B and C: discovery writes A's descriptor, A's callback
                        // enables B, B's enables C, and C's callback finds index 2 = size - 1,
                        // sends the preparation command and posts the ready event.
                        if (gatt_pairs_notify.indexOf(gattPair) == gatt_pairs_notify.size() - 1) {
                            if (preparationCommand != null) {
                                DebugLog.log(this, DebugLog.LEVEL_INFO, "send preparation command: " + Tool.bytesToHexString(preparationCommand, " ")
                                        + " to device :[" + gatt.getDevice().getName() + "] " + gatt.getDevice().getAddress());
                                sendCommand(preparationCommand, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                            DebugLog.log(this, DebugLog.LEVEL_INFO, "device is ready for command");
                            bleCenter.postBLEEvent(new BLEDeviceStateEvent(gatt.getDevice().getAddress(), BLEDeviceStateEvent.CONNECTION_STATE_READY_FOR_COMMAND));
                            break;
                        } else {
                            // prepare for the next notification characteristic gatt pair
                            GattPair gatt_pair_next = gatt_pairs_notify.get(gatt_pairs_notify.
                                    indexOf(gattPair) + 1);
                            for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
                                if ((bluetoothGattService.getUuid().toString().substring(4, 8).
                                        equalsIgnoreCase(gatt_pair_next.getServiceUUIDString()) ||
                                        bluetoothGattService.getUuid().toString().toUpperCase().
                                                startsWith(gatt_pair_next.getServiceUUIDString()))) {
                                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic:
                                            bluetoothGattService.getCharacteristics()) {
                                        if ((bluetoothGattCharacteristic.getUuid().toString().
                                                substring(4, 8).equalsIgnoreCase(gatt_pair_next.
                                                        getCharacteristicUUIDString()) ||
                                                bluetoothGattCharacteristic.getUuid().toString().
                                                        toUpperCase().startsWith(gatt_pair_next.
                                                        getCharacteristicUUIDString()))) {
                                            characteristic_hash_map_notify.put(gatt_pair_next.
                                                    getCharacteristicUUIDString(), bluetoothGattCharacteristic);
                                            gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                                            BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptors().get(0);
                                            int characteristicProperties = bluetoothGattCharacteristic.getProperties();
                                            if ((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                                bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                                DebugLog.log(this, DebugLog.LEVEL_INFO,
                                                        "save characteristic (indicate) [" +
                                                                "S:" + bluetoothGattService.getUuid().toString() +
                                                                ", C:" + bluetoothGattCharacteristic.getUuid().toString() + "]");
                                            } else {
                                                bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                                DebugLog.log(this, DebugLog.LEVEL_INFO,
                                                        "save characteristic (notify) [" +
                                                                "S:" + bluetoothGattService.getUuid().toString() +
                                                                ", C:" + bluetoothGattCharacteristic.getUuid().toString() + "]");
                                            }
                                            gatt.writeDescriptor(bluetoothGattDescriptor);
                                        }
                                    }
                                }
                            }
                            // Stops after the first matching pair so each callback issues at most
                            // one new descriptor write.
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }
    };

    /**
     * Builder Class
     * use for building BLEConnection object use Builder design pattern
     * the BLEConnection only can be built use Builder
     */
    public static class Builder {
        private WeakReference<BluetoothDevice> deviceRef;
        private WeakReference<Context> contextRef;
        private List<GattPair> gatt_pairs_read;
        private List<GattPair> gatt_pairs_write;
        private List<GattPair> gatt_pairs_notify;
        private BLEConnectionCallback bleConnectionCallback;
        private byte[] preparationCommand;
        private boolean autoConnect;
        private boolean runOnUIThread;

        /**
         * the constructor of the Builder class
         * @param context  Context reference
         * @param device BluetoothDevice for a separate Bluetooth connection
         */
        public Builder(Context context, BluetoothDevice device) {
            // Only weak references are kept, so the caller must keep the context and device alive
            // until the connection is made.
            contextRef = new WeakReference<>(context);
            deviceRef = new WeakReference<>(device);
            gatt_pairs_read = null;
            gatt_pairs_write = null;
            gatt_pairs_notify = null;
            bleConnectionCallback = null;
            preparationCommand = null;
            autoConnect = false;
            runOnUIThread = false;
        }

        /**
         * the setter for read-pair list
         * @param gattPairsRead pair list for reading
         * @return  Builder instance
         */
        public Builder gattPairsRead(List<GattPair> gattPairsRead) {
            // Stored by reference; the connection compares its map sizes with these lists, so
            // changing a list after build changes what counts as discovery finished.
            gatt_pairs_read = gattPairsRead;
            return this;
        }

        /**
         * the setter for write-pair list
         * @param gattPairsWrite pair list for writing
         * @return  Builder instance
         */
        public Builder gattPairsWrite(List<GattPair> gattPairsWrite) {
            gatt_pairs_write = gattPairsWrite;
            return this;
        }

        /**
         * the setter for notify-pair list
         * @param gattPairsNotify pair list for receiving data notify from device
         * @return  Builder instance
         */
        public Builder gattPairsNotify(List<GattPair> gattPairsNotify) {
            // The order of this list is the order in which notifications are enabled, and its last
            // element triggers the preparation command and ready event.
            gatt_pairs_notify = gattPairsNotify;
            return this;
        }

        /**
         * the setter for ble connection callback
         * @param bleConnectionCallback implementation of BLEConnectionCallback interface
         * @return  Builder instance
         */
        public Builder bleConnectionCallback(BLEConnectionCallback bleConnectionCallback) {
            this.bleConnectionCallback = bleConnectionCallback;
            return this;
        }

        /**
         * the setter for the command sent to the device once the notifications are enabled
         * @param preparationCommand command byte array
         * @return  Builder instance
         */
        public Builder preparationCommand(byte[] preparationCommand) {
            // Stored by reference, so later changes to the array change what is sent.
            this.preparationCommand = preparationCommand;
            return this;
        }

        /**
         * the setter for auto connect
         * @param autoConnect true or false
         * @return  Builder instance
         */
        public Builder autoConnect(boolean autoConnect) {
            // Also decides what a disconnection does: keep the gatt and clear the maps for a
            // reconnect, or close and release everything.
            this.autoConnect = autoConnect;
            return this;
        }

        /**
         * the setter for run on UI thread
         * @param runOnUIThread true or false
         * @return  Builder instance
         */
        public Builder runOnUIThread(boolean runOnUIThread) {
            // In both modes nothing connects until the built thread's run() executes, normally
            // through start().
            this.runOnUIThread = runOnUIThread;
            return this;
        }

        /**
         * build method return the instance of this object
         * @return  BLEConnection instance
         */
        public BLEConnection build() {
            // Returns an unstarted thread; each call creates a new connection sharing the same
            // lists, callback and references.
            return new BLEConnection(this);
        }
    }
}
