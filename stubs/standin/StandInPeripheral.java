/*
 * Builds a BLE peripheral for Robolectric tests. Call service before the library's connectGatt,
 * because attach copies the services and characteristics into the shadow GATT only once, at
 * connection. attach also puts its own callback in front of the client's: it logs writes for
 * nextWrite, logs descriptor writes as subscriptions and replaces read values with those set by
 * answerReads. notify needs attach to have run, as it uses the gatt and callback that attach
 * stores.
 */
package standin;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A stand-in BLE peripheral for the tests and the example, not a device model: a real peripheral
 * cannot be had here. It makes a named Robolectric BluetoothDevice, holds the GATT table the test
 * gives it, attaches that table to the GATT client once the library's connectGatt has made it,
 * records every value written to it, and sends the notifications and read answers the caller
 * gives it. It knows no device protocol.
 */
public class StandInPeripheral {

    private static final String BASE_UUID = "-0000-1000-8000-00805f9b34fb";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902" + BASE_UUID);

    private final BluetoothDevice device;
    private final Map<String, BluetoothGattService> services = new LinkedHashMap<>();
    private final Map<String, BluetoothGattCharacteristic> characteristics = new LinkedHashMap<>();
    private final Map<BluetoothGattCharacteristic, byte[]> readAnswers = new java.util.concurrent.ConcurrentHashMap<>();
    private final LinkedBlockingQueue<String> writes = new LinkedBlockingQueue<>();
    private final List<String> subscriptions = new ArrayList<>();
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback callback;

    public StandInPeripheral(Application application, String name, String address) {
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    /**
     * Adds a service with its characteristics, each readable, writable and notifying, with the
     * client configuration descriptor first. UUIDs are given in short ("FFF0") or 8-digit
     * ("BA11F08C") form.
     */
    public StandInPeripheral service(String serviceUUID, String... characteristicUUIDs) {
        BluetoothGattService service = services.get(serviceUUID);
        if (service == null) {
            service = new BluetoothGattService(uuid(serviceUUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.put(serviceUUID, service);
        }
        for (String characteristicUUID : characteristicUUIDs) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(characteristicUUID),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            characteristics.put(characteristicUUID, characteristic);
        }
        return this;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The characteristics whose notifications were switched on, in order.
     */
    public synchronized List<String> getSubscriptions() {
        return new ArrayList<>(subscriptions);
    }

    /**
     * The next value written, as "UUID: hex bytes", or null when none comes within five seconds.
     */
    public String nextWrite() throws InterruptedException {
        return writes.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Whether a value was written that nextWrite has not returned yet.
     */
    public boolean hasWrite() {
        return !writes.isEmpty();
    }

    /**
     * Sends the value as a notification of the characteristic.
     */
    public void notify(String characteristicUUID, byte... value) {
        BluetoothGattCharacteristic characteristic = characteristics.get(characteristicUUID);
        characteristic.setValue(value);
        callback.onCharacteristicChanged(gatt, characteristic);
    }

    /**
     * Sets the value that the reads of the characteristic answer from now on, whatever is written
     * to it.
     */
    public void answerReads(String characteristicUUID, byte... value) {
        characteristics.get(characteristicUUID).setValue(value);
        readAnswers.put(characteristics.get(characteristicUUID), value);
    }

    public static String hex(byte... value) {
        StringBuilder text = new StringBuilder();
        for (byte b : value) {
            text.append(text.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    private static UUID uuid(String text) {
        return UUID.fromString((text.length() == 4 ? "0000" + text : text) + BASE_UUID);
    }

    private String nameOf(UUID uuid) {
        for (Map.Entry<String, BluetoothGattCharacteristic> entry : characteristics.entrySet()) {
            if (entry.getValue().getUuid().equals(uuid)) {
                return entry.getKey();
            }
        }
        return uuid.toString();
    }

    private void attach(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        for (BluetoothGattService service : services.values()) {
            shadowGatt.addDiscoverableService(service);
        }
        for (BluetoothGattCharacteristic characteristic : characteristics.values()) {
            shadowGatt.allowCharacteristicNotification(characteristic);
        }
        final BluetoothGattCallback client = shadowGatt.getGattCallback();
        callback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                client.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                client.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (readAnswers.containsKey(c)) {
                    c.setValue(readAnswers.get(c));
                }
                client.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(nameOf(c.getUuid()) + ": " + hex(c.getValue()));
                client.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                client.onCharacteristicChanged(g, c);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                synchronized (StandInPeripheral.this) {
                    subscriptions.add(nameOf(d.getCharacteristic().getUuid()));
                }
                client.onDescriptorWrite(g, d, status);
            }
        };
        shadowGatt.setGattCallback(callback);
        gatt = newGatt;
        shadowGatt.notifyConnection(device.getAddress());
    }
}
