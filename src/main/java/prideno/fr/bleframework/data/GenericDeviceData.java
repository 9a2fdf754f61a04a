/*
 * Base class for device readings and info: the MAC is fixed at construction, and the timestamp can
 * be replaced.
 */
package prideno.fr.bleframework.data;

/**
 * Base of the device data: the device's MAC and the time of the data.
 */
public abstract class GenericDeviceData {

	private String mac;
	private long timestamp;

	public GenericDeviceData(String mac, long timestamp) {
		this.mac = mac;
		this.timestamp = timestamp;
	}

	public String getMac() {
		return mac;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * The only mutator here, letting a subclass or caller restamp data after construction.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
