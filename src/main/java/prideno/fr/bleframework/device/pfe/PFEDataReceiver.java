/*
 * Turns GATT callbacks from a PFE device into posted BLE events, updates to the PFE object's
 * fields, and optional PFEGATTCallBack hooks. Notifications are routed by their first byte,
 * printed as two uppercase hex digits and matched against the tail of each characteristic UUID
 * constant. Command replies take two steps. A successful write to the characteristic named by the
 * command provider's previousCmdUUID triggers a read of that same characteristic. The read handler
 * then checks the returned value against what pfe expected (cached intensity, shouldBeSuspended,
 * expectedVibrationIntensity) before posting SUCCESS or ERROR, so previousCmdUUID has to stay set
 * until that read arrives.
 */
package prideno.fr.bleframework.device.pfe;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import prideno.fr.bleframework.command.CommandFactory.BLECommand;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.event.common.SerialNumberEvent;
import prideno.fr.bleframework.event.pfe.KegelTreatmentStateEvent;
import prideno.fr.bleframework.event.pfe.PFEBatteryLevelEvent;
import prideno.fr.bleframework.event.pfe.PFECommandStateEvent;
import prideno.fr.bleframework.event.pfe.PFEElectrodeConnectionStatusEvent;
import prideno.fr.bleframework.event.pfe.PFETreatmentIntensityEvent;
import prideno.fr.bleframework.event.pfe.PFETreatmentPhaseEvent;
import prideno.fr.bleframework.event.pfe.PFETreatmentTimeLeftEvent;
import prideno.fr.bleframework.event.pfe.PFEWaveformOutputPhaseEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * GATT data receiver
 */
public class PFEDataReceiver
{
	// command state codes posted with PFECommandStateEvent
	private static final int SUCCESS = 0;
	private static final int ERROR = 1;

	/**
	 * Optional UI hook that may be null; every call site below checks for null before invoking it.
	 */
	private PFEGATTCallBack pelvicFloorGATTCallBack;
	/**
	 * Device whose command provider, connection, event center and state fields the handlers below
	 * read and write.
	 */
	private PFE pfe;
	/**
	 * The hook may be passed as null and supplied later through setPelvicFloorGATTCallBack.
	 */
	public PFEDataReceiver(PFE pfe, PFEGATTCallBack pelvicFloorGATTCallBack)
	{
		this.pfe=pfe;
		this.pelvicFloorGATTCallBack = pelvicFloorGATTCallBack;
	}
	
	/**
	 * The anonymous callback reads this field on each event, so a replacement applies to the next
	 * reply handled.
	 */
	public void setPelvicFloorGATTCallBack(PFEGATTCallBack pelvicFloorGATTCallBack)
	{
		this.pelvicFloorGATTCallBack = pelvicFloorGATTCallBack;
	}
	
	/**
	 * Holds all the parsing; it is an anonymous instance that reaches pfe and
	 * pelvicFloorGATTCallBack through the enclosing object.
	 */
	public BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback()
	{
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			super.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			super.onCharacteristicWrite(gatt, characteristic, status);

			// Only a successful write whose characteristic UUID, upper-cased, starts with
			// previousCmdUUID is followed by a read of that characteristic, and the reply is
			// handled in onCharacteristicRead. Failed writes and writes to other characteristics
			// trigger nothing.
			if(status == BluetoothGatt.GATT_SUCCESS)
			{
				if(pfe.getCommandProvider().previousCmdUUID != null)
				{
					if(characteristic.getUuid().toString().toUpperCase().startsWith(pfe.getCommandProvider().previousCmdUUID))
					{
						pfe.getBleConnection().readCharacteristic(pfe.getCommandProvider().previousCmdUUID);
					}
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] receivedData)
		{
			// A branch matches when its UUID constant ends with the first byte as two uppercase
			// hex digits, e.g. byte 0x1A gives "1A". The first matching branch wins, an unmatched
			// byte is dropped, and the following bytes carry the payload.
			if(PFE.PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID.endsWith(String.format("%02X", receivedData[0])))
			{
				int level = Tool.uint(receivedData[1]);
				pfe.getBleCenter().postBLEEvent(new PFEBatteryLevelEvent(pfe.getBleDevice().getAddress(), level));
			}
			else if(PFE.PFE_ES_WAVEFORM_OUTPUT_PHASE_CHARACTERISTIC_UUID.endsWith(String.format("%02X", receivedData[0])))
			{
				pfe.getBleCenter().postBLEEvent(new PFEWaveformOutputPhaseEvent(pfe.getBleDevice().getAddress(), PFEWaveformOutputPhaseEvent.PFEWaveformOutputPhase.phaseOf(receivedData[1])));
			}
			else if(PFE.PFE_ES_ELECTRODE_CONNECTION_STATUS_CHARACTERISTIC_UUID.endsWith(String.format("%02X", receivedData[0])))
			{
				// Only the exact value 1 counts as connected; any other byte stores false in
				// pfe.electrodeConnected.
				boolean status = receivedData[1] == 1;
				pfe.electrodeConnected = status;
				pfe.getBleCenter().postBLEEvent(new PFEElectrodeConnectionStatusEvent(pfe.getBleDevice().getAddress(), status));
			}
			else if(PFE.PFE_ES_TREATMENT_TIME_LEFT_CHARACTERISTIC_UUID.endsWith(String.format("%02X", receivedData[0])))
			{
				int timeLeft = Tool.uint(receivedData[1]);
				// A time left of zero resets the cached stimulation intensity to 0, so the next
				// increase reply is checked against 0 + 1.
				if(timeLeft == 0)
				{
					pfe.currentESIntensity = 0;
				}

				pfe.getBleCenter().postBLEEvent(new PFETreatmentTimeLeftEvent(pfe.getBleDevice().getAddress(), timeLeft));
			}
			else if(PFE.PFE_ES_GET_TREATMENT_PHASE_CHARACTERISTIC_UUID.endsWith(String.format("%02X", receivedData[0])))
			{
				int totalPhase = Tool.uint(receivedData[1]) >> 4;
				// Byte 1 packs two values: the low four bits are the current phase and the bits
				// above them, taken from Tool.uint, the total. For example 0x32 gives current
				// phase 2.
				int currentPhase = receivedData[1] & 0x0F;

				pfe.getBleCenter().postBLEEvent(new PFETreatmentPhaseEvent(pfe.getBleDevice().getAddress(), totalPhase, currentPhase));
			}
			else if(PFE.PFE_KEGEL_TREATMENT_STATE_CHARACTERISTIC_UUID.endsWith(String.format("%02X", receivedData[0])))
			{
				// Running status is true only for 1, and byte 2 holds the current cycle, so this
				// notification needs at least three bytes.
				boolean status = (Tool.uint(receivedData[1]) == 1);
				int currentCycle = Tool.uint(receivedData[2]);

				pfe.getBleCenter().postBLEEvent(new KegelTreatmentStateEvent(pfe.getBleDevice().getAddress(), status, currentCycle));
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			super.onCharacteristicRead(gatt, characteristic, status);

			byte[] receivedData = characteristic.getValue();

			// A read response is only interpreted against the last command sent; with none pending,
			// or when the read failed and the value is not the device's answer, it is ignored.
			if(pfe.getCommandProvider().previousCmdUUID == null || status != BluetoothGatt.GATT_SUCCESS)
			{
				return;
			}

			// The serial-number reply is decoded only when exactly 20 bytes arrive. This block is
			// not part of the chain below, so the echo check that follows still runs on the same
			// data.
			if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_SERIAL_NUMBER_CHARACTERISTIC_UUID) && receivedData.length == 20)	//read serial number
			{
				long sn_decimal=0;
				// Builds a decimal number from the low nibble of bytes 10 to 19, with byte 19 as
				// the units digit; digits "0016842753" give 16842753, which is 0x01010001.
				for(int cnt=0;cnt<10;cnt++)
				{
					sn_decimal += (Tool.uint(receivedData[19 - cnt]) & 0xF) * (int)Math.pow(10, cnt);
				}

				SerialNumber.Builder builder = new SerialNumber.Builder();
				// The decimal is then split as binary fields: bits 24 and up are the year, bits 16
				// to 23 the month and the low 16 bits the device number, so 0x01010001 gives year
				// 1, month 1, device 1. The int cast applies before the shift.
				builder.year((int)sn_decimal>> 24);
				builder.month((int)(sn_decimal >> 16) & 0xFF);
				builder.deviceNumber((int)sn_decimal & 0xFFFF);

				pfe.getBleCenter().postBLEEvent(
						new SerialNumberEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_GET_SN, SUCCESS, builder.build())
				);
				// The hook receives the characteristic's raw string value from offset 0, not the
				// decoded SerialNumber.
				if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onGetSerialNumber(characteristic.getStringValue(0));
			}

			// Every remaining reply is handled only when its first byte, as two hex digits,
			// matches the end of previousCmdUUID; a mismatching echo is ignored and no event is
			// posted.
			if(pfe.getCommandProvider().previousCmdUUID.endsWith(String.format("%02X", receivedData[0])))
			{
				if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID))	// battery level
				{
					int level = Tool.uint(receivedData[1]);
					pfe.getBleCenter().postBLEEvent(new PFEBatteryLevelEvent(pfe.getBleDevice().getAddress(), level));
					if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onGetBatteryLevel();
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID))	// PFE_ES_SET_TREATMENT_PROGRAM
				{
					int type = Tool.uint(receivedData[1]);
					// Preset programs 1 to 7 are accepted and stored in currentESProgram; any
					// other echo posts ERROR and leaves the stored program unchanged.
					if(type > 0 && type < 8)
					{
						pfe.currentESProgram = type;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_SET_TREATMENT_PROGRAM, SUCCESS)
						);
					}
					else
					{
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_SET_TREATMENT_PROGRAM, ERROR)
						);
					}
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID))		// treatment intensity
				{
					int level = Tool.uint(receivedData[1]);
					pfe.currentESIntensity = level;
					pfe.getBleCenter().postBLEEvent(new PFETreatmentIntensityEvent(pfe.getBleDevice().getAddress(), level));
					if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onSetIntensity();
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID)) 	// PFE_ES_INCREASE_TREATMENT_INTENSITY
				{
					int intensity = Tool.uint(receivedData[1]);

					// Success means the device went exactly one step up from the cached value,
					// e.g. cached 4 and reply 5.
					if(intensity == pfe.currentESIntensity + 1)
					{
						pfe.currentESIntensity = intensity;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_INCREASE_TREATMENT_INTENSITY, SUCCESS)
						);
						if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onSetIntensity();
					}
					else
					{
						// On a mismatch the cache still takes the device's value; cached 4 with
						// reply 4 posts ERROR and keeps 4, so the next step is judged from what
						// the device reports.
						pfe.currentESIntensity = intensity;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_INCREASE_TREATMENT_INTENSITY, ERROR)
						);
					}
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID))  // PFE_ES_DECREASE_TREATMENT_INTENSITY
				{
					int intensity = Tool.uint(receivedData[1]);

					// Mirror of the increase case: success only for the cached value minus one,
					// and both branches copy the reply into currentESIntensity.
					if(intensity == pfe.currentESIntensity - 1)
					{
						pfe.currentESIntensity = intensity;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_DECREASE_TREATMENT_INTENSITY, SUCCESS)
						);
						if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onSetIntensity();
					}
					else
					{
						pfe.currentESIntensity = intensity;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_DECREASE_TREATMENT_INTENSITY, ERROR)
						);
					}
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID))	// PFE_ES_CLEAN_TREATMENT_INTENSITY
				{
					int intensity = Tool.uint(receivedData[1]);

					// Only a reply of 0 counts as cleared; for any other value the cached
					// intensity is left as it was, unlike the increase and decrease cases.
					if(intensity == 0)
					{
						pfe.currentESIntensity = 0;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_CLEAN_TREATMENT_INTENSITY, SUCCESS)
						);
						if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onSetIntensity();
					}
					else
					{
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_CLEAN_TREATMENT_INTENSITY, ERROR)
						);
					}
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID)) // PFE_ES_SET_TREATMENT_SUSPENSION
				{
					boolean suspend = receivedData[1] == 1;
					// The reported suspension is compared with the state requested in
					// pfe.shouldBeSuspended, and either way esTreatmentSuspension records what the
					// device reported.
					if(suspend == pfe.shouldBeSuspended)
					{
						pfe.esTreatmentSuspension = suspend;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_SET_TREATMENT_SUSPENSION, SUCCESS)
						);
					}
					else
					{
						pfe.esTreatmentSuspension = suspend;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_SET_TREATMENT_SUSPENSION, ERROR)
						);
					}
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID))	//PFE_ES_SET_CUSTOM_PROGRAM
				{
					int type = Tool.uint(receivedData[1]);
					// Custom programs are 8 and 9 only; a different echo posts ERROR and clears
					// currentESProgram to 0.
					if(type == 9 || type == 8)
					{
						pfe.currentESProgram = type;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_SET_CUSTOM_PROGRAM, SUCCESS)
						);
					}
					else
					{
						pfe.currentESProgram = 0;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_ES_SET_CUSTOM_PROGRAM, ERROR)
						);
					}
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID))  //PFE_SET_CUSTOM_KEGEL_PROGRAM
				{
					int type = Tool.uint(receivedData[1]);
					// Custom Kegel programs occupy 12 to 15, while massage programs below occupy 1
					// to 7. Both write currentVibrationProgram on success and leave it alone on
					// ERROR.
					if(type > 11 && type < 16)
					{
						pfe.currentVibrationProgram = type;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_SET_CUSTOM_KEGEL_PROGRAM, SUCCESS)
						);
						if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onSetVibrationProgram();
					}
					else
					{
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_SET_CUSTOM_KEGEL_PROGRAM, ERROR)
						);
					}
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID))	//PFE_SET_MASSAGE_PROGRAM
				{
					int type = Tool.uint(receivedData[1]);
					if(type > 0 && type < 8)
					{
						pfe.currentVibrationProgram = type;

						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_SET_MASSAGE_PROGRAM, SUCCESS)
						);
						if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onSetVibrationProgram();
					}
					else
					{
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_SET_MASSAGE_PROGRAM, ERROR)
						);
					}
				}
				else if(pfe.getCommandProvider().previousCmdUUID.equalsIgnoreCase(PFE.PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID))	//PFE_SET_VIBRATION_INTENSITY
				{
					int level = Tool.uint(receivedData[1]);

					// Success requires the reply to equal pfe.expectedVibrationIntensity; on a
					// mismatch currentVibrationIntensity is not updated and no hook is called.
					if(level == pfe.expectedVibrationIntensity)
					{
						pfe.currentVibrationIntensity = level;
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_SET_VIBRATION_INTENSITY, SUCCESS)
						);
						if(pelvicFloorGATTCallBack != null) pelvicFloorGATTCallBack.onSetVibration();
					}
					else
					{
						pfe.getBleCenter().postBLEEvent(
								new PFECommandStateEvent(pfe.getBleDevice().getAddress(), BLECommand.PFE_SET_VIBRATION_INTENSITY, ERROR)
						);
					}
				}
			}
		}
	};
}
