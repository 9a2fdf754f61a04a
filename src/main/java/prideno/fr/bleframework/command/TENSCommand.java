/*
 * Builds TENS frames: each public method picks an opcode and its int parameters, and frame()
 * stores them one byte each after the opcode and appends the checksum. The parameters come from
 * the CommandFactory parameter map under UNIT, BOOL or one key for each treatment setting. Each
 * must be present with the right boxed type, or the cast or unboxing throws. No state is kept, and
 * each call builds a new array.
 */
package prideno.fr.bleframework.command;

import java.util.HashMap;

/**
 * A TENS frame is the opcode that the device echoes in byte 0 of its reply, the parameters, one
 * byte each, and a checksum byte: the sum of all the bytes before it, low 8 bits.
 */
public class TENSCommand {

    public static final byte SET_TREATMENT_STRENGTH = 0x31;
    public static final byte SET_TREATMENT_DURATION = 0x32;
    public static final byte SET_TREATMENT_POSITION = 0x33;
    public static final byte SET_TREATMENT_PROGRAM = 0x34;
    public static final byte SET_TREATMENT_PAIN_LEVEL = 0x35;
    public static final byte SET_TREATMENT_SUSPENSION = 0x36;
    public static final byte SET_TREATMENT_REVIEW = 0x37;
    public static final byte CLEAN_TREATMENT_RECORD = 0x38;
    public static final byte START_TREATMENT = 0x39;
    public static final byte CONFIG_TREATMENT = 0x3A;
    public static final byte STOP_TREATMENT = 0x3B;
    public static final byte SYNCHRONY_WAVE = 0x3C;
    public static final byte GET_DEVICE_INFO = 0x41;
    public static final byte GET_TREATMENT_RECORD = 0x42;
    public static final byte GET_DEVICE_STATE = 0x43;
    public static final byte OVERLOAD = 0x55;

    private static byte[] frame(byte opcode, int... parameters) {
        // The frame holds the opcode, one byte per parameter and the checksum, so with no
        // parameters it is two bytes.
        byte[] command = new byte[parameters.length + 2];
        command[0] = opcode;
        for (int i = 0; i < parameters.length; i++) {
            command[i + 1] = (byte) parameters[i];
        }
        int sum = 0;
        for (int i = 0; i < command.length - 1; i++) {
            // command[i] is a signed byte, so bytes above 0x7F add as negatives, but the low 8
            // bits of the sum come out the same.
            sum += command[i];
        }
        // For example, STOP_TREATMENT with strength 200 and duration 30 sums 0x3B + 0xC8 + 0x1E =
        // 0x121, which is sent as 0x21.
        command[command.length - 1] = (byte) sum;
        return command;
    }

    private static int unit(HashMap<String, Object> parameter) {
        // UNIT must be present as an Integer; unboxing a missing entry throws
        // NullPointerException.
        return (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_UNIT);
    }

    public static byte[] getDeviceInfoCommand() {
        return frame(GET_DEVICE_INFO);
    }

    /**
     * UNIT is the number of the record asked for, from 1.
     */
    public static byte[] getTreatmentRecordCommandWithParameter(HashMap<String, Object> parameter) {
        // Asking for record 1 gives the frame 0x42, 0x01, 0x43.
        return frame(GET_TREATMENT_RECORD, unit(parameter));
    }

    public static byte[] getDeviceStateCommand() {
        return frame(GET_DEVICE_STATE);
    }

    public static byte[] setTreatmentStrengthCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(SET_TREATMENT_STRENGTH, unit(parameter));
    }

    public static byte[] setTreatmentDurationCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(SET_TREATMENT_DURATION, unit(parameter));
    }

    public static byte[] setTreatmentPositionCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(SET_TREATMENT_POSITION, unit(parameter));
    }

    public static byte[] setTreatmentProgramCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(SET_TREATMENT_PROGRAM, unit(parameter));
    }

    public static byte[] setTreatmentPainLevelCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(SET_TREATMENT_PAIN_LEVEL, unit(parameter));
    }

    /**
     * BOOL true suspends the treatment (0x01), false resumes it (0x00).
     */
    public static byte[] setTreatmentSuspensionCommandWithParameter(HashMap<String, Object> parameter) {
        // BOOL must be present as a Boolean, or the unboxing throws.
        return frame(SET_TREATMENT_SUSPENSION, (Boolean) parameter.get(CommandFactory.COMMAND_PARAMETER_BOOL) ? 1 : 0);
    }

    public static byte[] setTreatmentReviewCommandWithParameter(HashMap<String, Object> parameter) {
        return frame(SET_TREATMENT_REVIEW, unit(parameter));
    }

    public static byte[] cleanTreatmentRecordCommand() {
        return frame(CLEAN_TREATMENT_RECORD);
    }

    public static byte[] startTreatmentCommand() {
        return frame(START_TREATMENT);
    }

    /**
     * The parameters go in the order of a treatment record: position, program, pain level,
     * strength, duration.
     */
    public static byte[] configTreatmentCommandWithParameter(HashMap<String, Object> parameter) {
        // All five keys must be present as Integers, each sent as one byte.
        return frame(CONFIG_TREATMENT,
                (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_POSITION),
                (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_PROGRAM),
                (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_PAIN_LEVEL),
                (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_STRENGTH),
                (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_DURATION));
    }

    public static byte[] stopTreatmentCommandWithParameter(HashMap<String, Object> parameter) {
        // Strength, then duration, one byte each.
        return frame(STOP_TREATMENT,
                (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_STRENGTH),
                (Integer) parameter.get(CommandFactory.COMMAND_PARAMETER_DURATION));
    }

    public static byte[] synchronyWaveCommand() {
        return frame(SYNCHRONY_WAVE);
    }

    /**
     * Echoes the overload status: 0x02 when BOOL is true, 0x00 otherwise.
     */
    public static byte[] overloadACK(HashMap<String, Object> parameter) {
        // A true BOOL gives 0x55, 0x02 and the checksum 0x57.
        return frame(OVERLOAD, (Boolean) parameter.get(CommandFactory.COMMAND_PARAMETER_BOOL) ? 0x02 : 0x00);
    }
}
