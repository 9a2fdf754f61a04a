package prideno.fr.bleframework.device.pfe;

/**
 * GATT callback
 */
public abstract class PFEGATTCallBack
{
	/**
	 * Notify the GATT callback to set the electrical stimulation intensity at the UI
	 */
	public void onSetIntensity()
	{
		
	}
	
	/**
	 * Notify the GATT callback to get battery level
	 */
	public void onGetBatteryLevel()
	{
		
	}
	
	/**
	 * Notify the GATT callback that a coming of vibration program is notified.
	 */
	public void onSetVibrationProgram()
	{
		
	}
	
	/**
	 * Notify the GATT callback that a coming of vibration intensity is notified
	 */
	public void onSetVibration()
	{
		
	}
	
	/**
	 * This is an empty default like the other methods, so subclasses override only the
	 * notifications they need.
	 */
	public void onGetSerialNumber(String number)
	{
		
	}
}
