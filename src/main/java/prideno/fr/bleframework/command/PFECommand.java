/*
 * Builds raw byte payloads for electrical-stimulation, Kegel, massage and vibration programs. Each
 * method packs its int arguments into a new array, with no header constants, no checksum and no
 * state. An int is cut to its low 8 bits by a byte cast unless it is split into two bytes.
 */
package prideno.fr.bleframework.command;

/**
 * 구현해야할 command
 */

public class PFECommand {

    // 전기치료 주파수와 펄스시간 높이기
    public static byte[] increaseESTreatmentIntensityCommand(int program) {
        // The increase, decrease and clean methods all return the identical bytes {0x01, program}.
        return new byte[]{0x01, (byte) program};
    }

    // 전기치료 주파수와 펄스시간 낮추기
    public static byte[] decreaseESTreatmentIntensityCommand(int program) {
        return new byte[]{0x01, (byte) program};
    }

    //전기 치료의 준비 단계를 깨끗이
    public static byte[] cleanESTreatmentIntensityCommand(int program) {
        return new byte[]{0x01, (byte) program};
    }
    //전기 치료 설정 시작, 일시 중지, 재개, 중지
    public static byte[] setESTreatmentProgramCommand(int program){
        return new byte[]{(byte) program};
    }
    //전기 치료 진동 순환을 설정시작, 일시 중지, 재개, 중지 - 진행중
    public static byte[] setESTreatmentSuspensinCommand(boolean suspension, int program){
        // The suspension flag becomes 0x01 or 0x00 and is placed before the program byte.
        return new byte[]{suspension ? (byte) 0x01 : 0x00, (byte) program};
    }

    public static byte[] setCustomESProgramCommand(int program, int programDuration, int workFrequency, int restFrequency, int onPulseDuration,
                                                   int offPulseDuration, int rampUpDuration, int steadyDuration, int rampDownDuration, int restDuration) {
        // The result is fifteen bytes, and programDuration appears twice as the same low byte. The
        // pulse durations are 16-bit values sent high byte first, so 300 becomes 0x01, 0x2C; every
        // other value is one byte.
        return new byte[]{0x02, (byte) program, 0x11, (byte) programDuration, (byte) programDuration,
                (byte) workFrequency, (byte) restFrequency, (byte) ((onPulseDuration >> 8) & 0xFF), (byte) (onPulseDuration & 0xFF), (byte) ((offPulseDuration >> 8) & 0xFF),
                (byte) (offPulseDuration & 0xFF), (byte) (rampUpDuration), (byte) (steadyDuration), (byte) (rampDownDuration), (byte) (restDuration)};
    }

    public static byte[] setCustomKegelProgramCommand(int program, int workTime, int restTime, int cycle) {
        // The result is six bytes, with workTime and restTime sent as 16-bit high-byte-first
        // values; for example, workTime 1000 (0x03E8) becomes 0x03, 0xE8.
        return new byte[]{(byte) program, (byte) ((workTime >> 8) & 0xFF), (byte) (workTime & 0xFF),
                (byte) ((restTime >> 8) & 0xFF), (byte) (restTime & 0xFF), (byte) cycle};
    }

    /**
     * 마사지 컨트롤
     */
    public static byte[] setMassageProgramCommand(int program) {
        return new byte[]{(byte) program};
    }


    public static byte[] setVibrationIntensityCommand(int intensity, int program) {
        // Intensity comes first and program second, the reverse of the argument-to-byte order used
        // in setESTreatmentSuspensinCommand.
        return new byte[]{(byte) intensity, (byte) program};
    }


}
