/*
 * Sends read and write requests to a connected PFE device over BLE, and supplies fixed parameter
 * tables for its Kegel, massage and electrical stimulation programs. Each command method first
 * checks pfe.hasConnection() and does nothing otherwise. When connected, it logs the action,
 * stores the target characteristic UUID in previousCmdUUID, then either reads that characteristic
 * or writes a PFECommand payload to it with the default write type. Some commands also update
 * state fields on the shared PFE instance before writing, and several payloads embed
 * pfe.currentESProgram or pfe.currentVibrationProgram, so they depend on what those fields hold at
 * call time. The three program-info methods are pure lookups that never touch the connection.
 */
package prideno.fr.bleframework.device.pfe;

import android.bluetooth.BluetoothGattCharacteristic;
import android.support.annotation.IntRange;

import prideno.fr.bleframework.command.PFECommand;
import prideno.fr.bleframework.common.DebugLog;

public class PFECommandProvider  {

    /**
     * Holds the characteristic UUID of the latest request that passed the connection check. It is
     * overwritten by every such command, so it names only the most recent one, not a queue of
     * pending ones.
     */
    protected String previousCmdUUID;

    /**
     * The device every command method reads connection, name, address and state from. It is never
     * null-checked, so a null device throws on the first command call.
     */
    private PFE pfe;

    public PFECommandProvider(PFE device)
    {
        this.pfe = device;
    }

    /*Kegel exercise program info*/
    public static PFE.KegelProgram getKegelProgramInfo(int kegelProgram)
    {
        // Only indices 12 and 13 are filled in, both with 20 cycles (12 uses 10 work / 5 rest, 13
        // uses 2 / 2). Any other index returns a new KegelProgram with the class's default field
        // values; there is no explicit fallback branch.
        PFE.KegelProgram program = new PFE.KegelProgram();

        if(kegelProgram == 12)
        {
            program.cycle = 20;
            program.workDuration = 10;
            program.restDuration = 5;
        }
        else if(kegelProgram == 13)
        {
            program.cycle = 20;
            program.workDuration = 2;
            program.restDuration = 2;
        }

        return program;
    }

    // Massage program info
    public static PFE.MassageProgram getMassageProgramInfo(int massageProgram)
    {
        // Indices 1 to 7 are defined, and each of them uses frequency 250. Program 1 has zero
        // cycle and pulse durations, so its entry differs from the fallback only by frequency.
        PFE.MassageProgram program = new PFE.MassageProgram();

        if(massageProgram == 1)
        {
            program.cycleDuration = 0;
            program.pulseDuration = 0;
            program.frequency = 250;
        }
        else if(massageProgram == 2)
        {
            program.cycleDuration = 520;
            program.pulseDuration = 1;
            program.frequency = 250;
        }
        else if(massageProgram == 3)
        {
            program.cycleDuration = 1000;
            program.pulseDuration = 1;
            program.frequency = 250;
        }
        else if (massageProgram == 4)
        {
            program.cycleDuration = 6720;
            program.pulseDuration = 24;
            program.frequency = 250;
        }
        else if(massageProgram == 5)
        {
            program.cycleDuration = 6720;
            program.pulseDuration = 3;
            program.frequency = 250;
        }
        else if(massageProgram == 6)
        {
            program.cycleDuration = 6000;
            program.pulseDuration = 3;
            program.frequency = 250;
        }
        else if(massageProgram == 7)
        {
            program.cycleDuration = 2720;
            program.pulseDuration = 4;
            program.frequency = 250;
        }
        else
        {
            // Any index outside 1 to 7, including 0 and negatives, lands here with all three
            // fields zeroed, frequency included.
            program.cycleDuration = 0;
            program.pulseDuration = 0;
            program.frequency = 0;
        }

        return program;
    }

    /*Electrical Stimulation program info*/
    public PFE.ESPhase[] getESProgramInfo(int esProgram)
    {
        // The phase count depends on the index: programs 1, 2 and 7 have 1 phase, 3 has 3, 4 has
        // 2, and 5 and 6 have 5. Total phase duration is the sum over the array, e.g. program 5
        // gives 5 + 10 + 5 + 10 + 5 = 35. This method is not static even though it reads no
        // instance state.
        PFE.ESPhase[] program;

        if(esProgram == 1)
        {
            program = new PFE.ESPhase[1];
            program[0] = new PFE.ESPhase();
            // Durations are written as 5 times a multiplier; here 5 * 4 = 20 for the single phase
            // of program 1.
            program[0].duration = 5 * 4;
            program[0].mode = 0;
            program[0].workFrequency = 35;
            program[0].restFrequency = 0;
            program[0].pulseDuration = 250;
            program[0].rampUpDuration = 1;
            program[0].rampDownDuration = 1;
            program[0].workDuration = 6;
            program[0].restDuration = 10;
        }
        else if(esProgram == 2)
        {
            program = new PFE.ESPhase[1];
            program[0] = new PFE.ESPhase();
            program[0].duration = 5 * 5;
            program[0].mode = 0;
            program[0].workFrequency = 10;
            program[0].restFrequency = 0;
            program[0].pulseDuration = 240;
            program[0].rampUpDuration = 1;
            program[0].rampDownDuration = 1;
            program[0].workDuration = 6;
            program[0].restDuration = 8;
        }
        else if(esProgram == 3)
        {
            // Every array slot must get a new ESPhase before its fields are assigned; the array
            // starts with null elements, so skipping an allocation would throw on the first field
            // write.
            program = new PFE.ESPhase[3];
            program[0] = new PFE.ESPhase();
            program[1] = new PFE.ESPhase();
            program[2] = new PFE.ESPhase();
            program[0].duration = 5 * 2;
            program[0].mode = 0;
            program[0].workFrequency = 10;
            program[0].restFrequency = 0;
            program[0].pulseDuration = 240;
            program[0].rampUpDuration = 1;
            program[0].rampDownDuration = 1;
            program[0].workDuration = 5;
            program[0].restDuration = 7;

            program[1].duration = 5 * 2;
            program[1].mode = 0;
            program[1].workFrequency = 35;
            program[1].restFrequency = 0;
            program[1].pulseDuration = 220;
            // rampUpDuration accepts the fraction 0.8f, so it is a floating-point field; the
            // whole-number values elsewhere are widened from int.
            program[1].rampUpDuration = 0.8f;
            program[1].rampDownDuration = 1;
            program[1].workDuration = 5;
            program[1].restDuration = 8;

            program[2].duration = 5;
            program[2].mode = 0;
            program[2].workFrequency = 10;
            program[2].restFrequency = 0;
            program[2].pulseDuration = 200;
            program[2].rampUpDuration = 1;
            program[2].rampDownDuration = 1;
            program[2].workDuration = 5;
            program[2].restDuration = 8;
        }
        else if(esProgram == 4)
        {
            // Program 4 is the only table using mode 1, and its ramp, work and rest durations are
            // all zero. Its two phases total 20 + 10 = 30.
            program = new PFE.ESPhase[2];
            program[0] = new PFE.ESPhase();
            program[1] = new PFE.ESPhase();

            program[0].duration = 5 * 4;
            program[0].mode = 1;
            program[0].workFrequency = 3;
            program[0].restFrequency = 0;
            program[0].pulseDuration = 200;
            program[0].rampUpDuration = 0;
            program[0].rampDownDuration = 0;
            program[0].workDuration = 0;
            program[0].restDuration = 0;

            program[1].duration = 5 * 2;
            program[1].mode = 1;
            program[1].workFrequency = 10;
            program[1].restFrequency = 0;
            program[1].pulseDuration = 200;
            program[1].rampUpDuration = 0;
            program[1].rampDownDuration = 0;
            program[1].workDuration = 0;
            program[1].restDuration = 0;
        }
        else if(esProgram == 5)
        {
            program = new PFE.ESPhase[5];
            program[0] = new PFE.ESPhase();
            program[1] = new PFE.ESPhase();
            program[2] = new PFE.ESPhase();
            program[3] = new PFE.ESPhase();
            program[4] = new PFE.ESPhase();

            program[0].duration = 5;
            program[0].mode = 0;
            program[0].workFrequency = 4;
            program[0].restFrequency = 0;
            program[0].pulseDuration = 240;
            program[0].rampUpDuration = 1;
            program[0].rampDownDuration = 1;
            program[0].workDuration = 6;
            program[0].restDuration = 8;

            program[1].duration = 5 * 2;
            program[1].mode = 0;
            program[1].workFrequency = 10;
            program[1].restFrequency = 0;
            program[1].pulseDuration = 300;
            program[1].rampUpDuration = 1;
            program[1].rampDownDuration = 1;
            program[1].workDuration = 6;
            program[1].restDuration = 8;

            program[2].duration = 5;
            program[2].mode = 0;
            program[2].workFrequency = 15;
            program[2].restFrequency = 0;
            program[2].pulseDuration = 280;
            program[2].rampUpDuration = 0.8f;
            program[2].rampDownDuration = 1;
            program[2].workDuration = 6;
            program[2].restDuration = 8;

            program[3].duration = 5 * 2;
            program[3].mode = 0;
            program[3].workFrequency = 40;
            // This phase is the only entry across all tables with a nonzero restFrequency (20);
            // every other phase uses 0.
            program[3].restFrequency = 20;
            program[3].pulseDuration = 270;
            program[3].rampUpDuration = 1;
            program[3].rampDownDuration = 1;
            program[3].workDuration = 5;
            program[3].restDuration = 8;

            program[4].duration = 5;
            program[4].mode = 0;
            program[4].workFrequency = 10;
            program[4].restFrequency = 0;
            program[4].pulseDuration = 200;
            program[4].rampUpDuration = 1;
            program[4].rampDownDuration = 1;
            program[4].workDuration = 5;
            program[4].restDuration = 8;
        }
        else if(esProgram == 6)
        {
            program = new PFE.ESPhase[5];
            program[0] = new PFE.ESPhase();
            program[1] = new PFE.ESPhase();
            program[2] = new PFE.ESPhase();
            program[3] = new PFE.ESPhase();
            program[4] = new PFE.ESPhase();

            program[0].duration = 5;
            program[0].mode = 0;
            program[0].workFrequency = 3;
            program[0].restFrequency = 0;
            program[0].pulseDuration = 250;
            program[0].rampUpDuration = 1;
            program[0].rampDownDuration = 1;
            program[0].workDuration = 6;
            program[0].restDuration = 7;

            program[1].duration = 6;
            program[1].mode = 0;
            program[1].workFrequency = 10;
            program[1].restFrequency = 0;
            program[1].pulseDuration = 220;
            program[1].rampUpDuration = 1;
            program[1].rampDownDuration = 1;
            program[1].workDuration = 6;
            program[1].restDuration = 9;

            program[2].duration = 6;
            program[2].mode = 0;
            program[2].workFrequency = 20;
            program[2].restFrequency = 0;
            program[2].pulseDuration = 220;
            program[2].rampUpDuration = 0.8f;
            program[2].rampDownDuration = 1;
            program[2].workDuration = 7;
            program[2].restDuration = 7;

            program[3].duration = 6;
            program[3].mode = 0;
            program[3].workFrequency = 35;
            program[3].restFrequency = 0;
            program[3].pulseDuration = 200;
            program[3].rampUpDuration = 1;
            program[3].rampDownDuration = 1;
            program[3].workDuration = 6;
            program[3].restDuration = 10;

            program[4].duration = 5;
            program[4].mode = 0;
            program[4].workFrequency = 10;
            program[4].restFrequency = 0;
            program[4].pulseDuration = 220;
            program[4].rampUpDuration = 1;
            program[4].rampDownDuration = 1;
            program[4].workDuration = 6;
            program[4].restDuration = 8;
        }
        else if(esProgram == 7)
        {
            program = new PFE.ESPhase[1];
            program[0] = new PFE.ESPhase();

            program[0].duration = 5 * 5;
            program[0].mode = 0;
            program[0].workFrequency = 10;
            program[0].restFrequency = 0;
            program[0].pulseDuration = 250;
            program[0].rampUpDuration = 1;
            program[0].rampDownDuration = 1;
            program[0].workDuration = 6;
            program[0].restDuration = 10;
        }
        else
        {
            // Unknown indices still return a one-element array holding a default ESPhase, never
            // null or empty. Callers can always read element 0.
            program = new PFE.ESPhase[1];
            program[0] = new PFE.ESPhase();
        }

        return program;
    }

    /**
     * Issues a read of the serial number characteristic. No value is returned here; the result
     * comes back through the BLE connection, and a disconnected device makes this a silent no-op.
     */
    public void getSN()
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") get serial number");

            // The UUID is recorded before the read is issued, so the field already names this
            // characteristic while the request is outstanding.
            this.previousCmdUUID = PFE.PFE_SERIAL_NUMBER_CHARACTERISTIC_UUID;
            pfe.getBleConnection().readCharacteristic(PFE.PFE_SERIAL_NUMBER_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Same pattern as getSN, targeting the battery level characteristic.
     */
    public void getBatteryLevel()
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") get battery level");

            this.previousCmdUUID = PFE.PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID;
            pfe.getBleConnection().readCharacteristic(PFE.PFE_BATTERY_LEVEL_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Reads the current electrical stimulation intensity characteristic; the value is not returned
     * by this method.
     */
    public void getESTreatmentIntensity()
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") get electrical stimulation treatment intensity");

            this.previousCmdUUID = PFE.PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID;
            pfe.getBleConnection().readCharacteristic(PFE.PFE_ES_CURRENT_INTENSITY_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Writes an increase-intensity command tagged with the stored ES program index.
     */
    public void increaseESTreatmentIntensity()
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") increase electrical stimulation intensity");

            // The flag is set true before the write, whatever the write's outcome, and nothing in
            // this class sets it back to false.
            pfe.electrodeConnected = true;
            this.previousCmdUUID = PFE.PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID;
            // The payload uses pfe.currentESProgram. In this class only setCustomESProgram assigns
            // that field, so after setESTreatmentProgram alone it still holds its earlier value.
            pfe.getBleConnection().sendCommand(PFECommand.increaseESTreatmentIntensityCommand(pfe.currentESProgram), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_ES_INCREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Mirror of increaseESTreatmentIntensity, with the same electrodeConnected side effect and the
     * same use of currentESProgram.
     */
    public void decreaseESTreatmentIntensity()
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") decrease electrical stimulation intensity");

            pfe.electrodeConnected = true;
            this.previousCmdUUID = PFE.PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID;
            pfe.getBleConnection().sendCommand(PFECommand.decreaseESTreatmentIntensityCommand(pfe.currentESProgram), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_ES_DECREASE_TREATMENT_INTENSITY_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Unlike increase and decrease, this command leaves electrodeConnected unchanged.
     */
    public void cleanESTreatmentIntensity()
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") clean electrical stimulation treatment intensity");

            this.previousCmdUUID = PFE.PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID;
            pfe.getBleConnection().sendCommand(PFECommand.cleanESTreatmentIntensityCommand(pfe.currentESProgram), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_ES_CLEAN_TREATMENT_INTENSITY_CHARACTERISTIC_UUID);
        }
    }

    /**
     * The IntRange annotation is a lint hint only and is not checked at runtime, so out-of-range
     * indices reach PFECommand unchanged. Indices 1 to 7 match the preset tables in
     * getESProgramInfo. This method does not update pfe.currentESProgram.
     */
    public void setESTreatmentProgram(@IntRange(from = 1, to = 7) int programIndex)
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") set electrical stimulation program "
                    + programIndex);

            this.previousCmdUUID = PFE.PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID;
            pfe.getBleConnection().sendCommand(PFECommand.setESTreatmentProgramCommand(programIndex), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_ES_SET_TREATMENT_PROGRAM_CHARACTERISTIC_UUID);
        }
    }

    /**
     * The boolean selects suspending (true) or resuming (false), and the payload also carries the
     * stored ES program index.
     */
    public void setESTreatmentSuspension(boolean isSuspension)
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") set electrical stimulation suspension "
                    + isSuspension);

            this.previousCmdUUID = PFE.PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID;
            // The requested state is stored on the device object before the write, so it reflects
            // the request even if the device rejects or never receives it.
            pfe.shouldBeSuspended = isSuspension;
            pfe.getBleConnection().sendCommand(PFECommand.setESTreatmentSuspensinCommand(isSuspension, pfe.currentESProgram), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_ES_SET_TREATMENT_SUSPENSION_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Custom programs use slots 8 and 9, separate from the preset indices 1 to 7. All ten ranges
     * are lint annotations only, and the values are passed to PFECommand unchanged, including the
     * separate on and off pulse durations.
     */
    public void setCustomESProgram(@IntRange(from = 8, to = 9) int programIndex, @IntRange(from = 1, to = 255) int programDuration,
                                    @IntRange(from = 2, to = 100) int workFrequency, @IntRange(from = 0, to = 100) int restFrequency,
                                    @IntRange(from = 50, to = 350) int onPulseDuration, @IntRange(from = 50, to = 350) int offPulseDuration,
                                    @IntRange(from = 1, to = 99) int rampUpDuration, @IntRange(from = 1, to = 99) int steadyDuration,
                                    @IntRange(from = 1, to = 99) int rampDownDuration, @IntRange(from = 1, to = 99) int restDuration)
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") set custom electrical stimulation program index "
                    + programIndex + " duration " + programDuration + " work frequency " + workFrequency + " rest frequency " + restFrequency + " on pulse duration " + onPulseDuration
                    + " off pulse duration " + offPulseDuration + " ramp up duration " + rampUpDuration + " steady duration " + steadyDuration
                    + " ramp down duration " + rampDownDuration + " rest duration " + restDuration);

            this.previousCmdUUID = PFE.PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID;
            // The program index is stored before sending. Later intensity and suspension commands
            // therefore target this custom slot, even if this write fails.
            pfe.currentESProgram = programIndex;
            pfe.getBleConnection().sendCommand(PFECommand.setCustomESProgramCommand(programIndex, programDuration, workFrequency, restFrequency, onPulseDuration,
                                                offPulseDuration, rampUpDuration, steadyDuration, rampDownDuration, restDuration),
                                                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_ES_SET_CUSTOM_PROGRAM_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Custom Kegel slots are 12 to 15, but getKegelProgramInfo only has presets for 12 and 13. The
     * chosen index is not stored on the device object. The ranges are lint hints only.
     */
    public void setCustomKegelProgram(@IntRange(from = 12, to = 15) int programIndex, @IntRange(from = 1000, to = 60000) int workingTime, @IntRange(from = 1000, to = 60000) int relaxingTime, @IntRange(from = 1,  to = 99) int cycle)
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") set kegel program  "
                    + programIndex + " work time " + workingTime + " rest time " + relaxingTime + " cycle " + cycle);

            this.previousCmdUUID = PFE.PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID;
            pfe.getBleConnection().sendCommand(PFECommand.setCustomKegelProgramCommand(programIndex, workingTime, relaxingTime, cycle), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_SET_CUSTOM_KEGEL_PROGRAM_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Sends only the preset index; no state on pfe changes. In particular currentVibrationProgram
     * is not updated here, so setVibrationIntensity keeps using its previous value.
     */
    public void setMassageProgram(@IntRange(from = 1, to = 7) int programIndex)
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") set massage program "
                    + programIndex );

            this.previousCmdUUID = PFE.PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID;
            pfe.getBleConnection().sendCommand(PFECommand.setMassageProgramCommand(programIndex), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_SET_MASSAGE_PROGRAM_CHARACTERISTIC_UUID);
        }
    }

    /**
     * Intensity steps 1 to 10 are annotated but not enforced at runtime.
     */
    public void setVibrationIntensity(@IntRange(from = 1, to = 10) int intensityIndex)
    {
        if (pfe.hasConnection()) {

            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PFE:" + pfe.getBleDevice().getName() + "](" + pfe.getBleDevice().getAddress() + ") set vibration intensity "
                    + intensityIndex);

            this.previousCmdUUID = PFE.PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID;
            // The expected intensity is stored before the write, so it holds the requested level
            // regardless of the write's outcome.
            pfe.expectedVibrationIntensity = intensityIndex;
            // The payload pairs the intensity with pfe.currentVibrationProgram, which no method in
            // this class assigns.
            pfe.getBleConnection().sendCommand(PFECommand.setVibrationIntensityCommand(intensityIndex, pfe.currentVibrationProgram), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PFE.PFE_SET_VIBRATION_INTENSITY_CHARACTERISTIC_UUID);
        }
    }
}
