/*
 * An immutable value holding two identifier strings, stored as given with no check or case change.
 */
package prideno.fr.bleframework.common;

/**
 * A service and one of its characteristics, each as a 16-bit short form ("FFF0") or an upper-case
 * UUID prefix ("BA11F08C"). The characteristic string is also the key the connection stores the
 * characteristic under.
 */
public class GattPair {

    private String serviceUUIDString;
    private String characteristicUUIDString;

    /**
     * Either string may be null; nothing here rejects it.
     */
    public GattPair(String serviceUUIDString, String characteristicUUIDString) {
        this.serviceUUIDString = serviceUUIDString;
        this.characteristicUUIDString = characteristicUUIDString;
    }

    public String getServiceUUIDString() {
        return serviceUUIDString;
    }

    public String getCharacteristicUUIDString() {
        return characteristicUUIDString;
    }
}
