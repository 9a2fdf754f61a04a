/*
 * Builds the fixed eight-byte request frames sent to a glucometer over Bluetooth, with one static
 * method per request and no state kept between calls. Every frame has the same layout: two header
 * bytes from the constants below, four parameter bytes, the constant 0xA3 at index 6, and at index
 * 7 the low byte of the sum of indexes 0 to 6. Most requests send four zero parameters. The two
 * storage requests put a record index in bytes 2 and 3, and the clock setter packs a date and time
 * taken from a parameter map into bytes 2 to 5.
 */
package prideno.fr.bleframework.command;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Glucometer bluetooth communication
 */
public class GlucometerCommand {

    /* header */
    public static final byte[] GET_CLOCK_TIME_HEADER = new byte[]{0x51, 0x23};
    public static final byte[] GET_DEVICE_MODEL_HEADER = new byte[]{0x51, 0x24};

    public static final byte[] GET_STORAGE_DATA_TIME_HEADER = new byte[]{0x51, 0x25};
    public static final byte[] GET_STORAGE_DATA_HEADER = new byte[]{0x51, 0x26};

    /**
     * The serial number is requested in two parts, P1 and P2, each with its own header.
     */
    public static final byte[] GET_SERIAL_NUMBER_P1_HEADER = new byte[]{0x51, 0x27};
    public static final byte[] GET_SERIAL_NUMBER_P2_HEADER = new byte[]{0x51, 0x28};
    public static final byte[] GET_STORAGE_NUMBER_HEADER = new byte[]{0x51, 0x2B};

    public static final byte[] SET_CLOCK_TIME_HEADER = new byte[]{0x51, 0x33};
    public static final byte[] TURN_OFF_DEVICE_HEADER = new byte[]{0x51, 0x50};
    public static final byte[] CLEAN_MEMORY_HEADER = new byte[]{0x51, 0x52};

    // Commande pour récupérer le nombre de mesures
    public static byte[] getStorageNumberCommand(){
        // A new array starts all zero, so the explicit zero assignments below only restate the
        // default parameter bytes.
        byte[] command = new byte[8];
        // command[0],command [1] = remplacé par GET_STORAGE_NUMBER_HEADER.
        command[0] = GET_STORAGE_NUMBER_HEADER[0];
        command[1] = GET_STORAGE_NUMBER_HEADER[1];
        // params par défaut 0x00
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = (byte) 0xA3;
        // Java bytes are signed, so 0xA3 adds as -93, but masking with 0xFF still gives the same
        // low byte as an unsigned sum: 0x51 + 0x2B - 93 = 31, so byte 7 is 0x1F.
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };

    public static byte[] getStorageDataTimeCommandWithParameter(HashMap<String, Object> parameter){
        byte[] command = new byte[8];
        // Unboxing throws NullPointerException if the map has no "UNIT" entry and
        // ClassCastException if the value is not an Integer.
        int index = (Integer) parameter.get("UNIT");  // L'index de la mesure qu'on veut consulter.
        command[0] = GET_STORAGE_DATA_TIME_HEADER[0];
        command[1] = GET_STORAGE_DATA_TIME_HEADER[1];
        // The index goes out low byte first. Index 300 (0x12C) gives byte 2 = 0x2C and byte 3 =
        // 0x01; any bits above the lower 16 are dropped.
        command[2] = (byte)(index & 0xFF);
        command[3] = (byte)(index / 0x100 & 0xFF);
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = (byte) 0xA3;
        // The checksum covers the index bytes, so it must be computed after bytes 2 and 3 are set.
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };
    public static byte[] getStorageDataCommandWithParameter(HashMap<String, Object> parameter){
        byte[] command = new byte[8];
        // This uses the same index encoding and checksum as the storage time request; only the
        // second header byte differs (0x26 instead of 0x25).
        int index = (Integer) parameter.get("UNIT"); // L'index de la mesure qu'on veut consulter.
        command[0] = GET_STORAGE_DATA_HEADER[0];
        command[1] = GET_STORAGE_DATA_HEADER[1];
        command[2] = (byte)(index & 0xFF);
        command[3] = (byte)(index / 0x100 & 0xFF);
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = (byte) 0xA3;
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };
    // Récuperer l'heure actuelle
    public static byte[] getClockTimeCommand(){
        byte[] command = new byte[8];

        // command[0],command [1] = remplacé par GET_CLOCK_TIME_HEADER.
        command[0] = GET_CLOCK_TIME_HEADER[0];
        command[1] = GET_CLOCK_TIME_HEADER[1];
        // params par défaut 0x00
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = (byte) 0xA3;
        // Checksum worked out: 0x51 + 0x23 - 93 = 23, so byte 7 is 0x17.
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };

    public static byte[] setClockTimeCommandWithParameter(HashMap<String, Object> parameter){
        // Définition de la commande dans la dispositif
        long time_stamp = (Long) parameter.get("TIMESTAMP");
        byte[] command = new byte[8];
        command[0] = SET_CLOCK_TIME_HEADER[0];
        command[1] = SET_CLOCK_TIME_HEADER[1];
        command[6] = (byte) 0xA3;

        // Calendar.getInstance uses the default time zone, so the encoded fields are the local
        // wall-clock time of that instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time_stamp);

        //Byte 2, 3 , 4, 5 sont 4 paramètres
        int year = calendar.get(Calendar.YEAR) - 2000; // Year starts at the year 2000
        int month = calendar.get(Calendar.MONTH) + 1; // Convert month to 1-12 range to match the dataformat. 1-12를 변환
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // 4 params encodé
        command[2] = (byte) (((month << 5) & 0xFF) + (day & 0xFF));  //[day, month]
        command[3] = (byte) (((year << 1) & 0xFF) + ((month >> 3) & 0xFF)); //[year, month]
        // Minute keeps 6 bits (0-59 fits) and hour keeps 5 bits (0-23 fits); any higher bits are
        // masked off.
        command[4] = (byte) (minute & 0x3F); //[minute]  00000-111111
        command[5] = (byte) (hour & 0x1F); //[hour] 00000-11111

        // The sum has to follow the four date bytes because they change with the timestamp.
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        command[7] = (byte) (sum_total & 0xFF);  //Sum

        return command;

    };

    // Consulter le model du dispositif
    public static byte[] getDeviceModelCommand(){
        byte[] command = new byte[8];

        // command[0],command [1] = remplacé par GET_DEVICE_MODEL_HEADER.
        command[0] = GET_DEVICE_MODEL_HEADER[0];
        command[1] = GET_DEVICE_MODEL_HEADER[1];
        // params par défaut 0x00
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = 0x00;
        // This is the same zero-parameter layout as the clock request, with only the header
        // changed.
        command[6] = (byte) 0xA3;
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };

    public static byte[] getSerialNumberCommandP1(){
        // Part 1 of the serial number uses the same zero-parameter layout; the header is 0x51,
        // 0x27.
        byte[] command = new byte[8];

        // command[0],command [1] = remplacé par GET_SERIAL_NUMBER_P1_HEADER.
        command[0] = GET_SERIAL_NUMBER_P1_HEADER[0];
        command[1] = GET_SERIAL_NUMBER_P1_HEADER[1];
        // params par défaut 0x00
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = (byte) 0xA3;
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };

    public static byte[] getSerialNumberCommandP2(){
        // Part 2 is identical to part 1 apart from the second header byte, 0x28.
        byte[] command = new byte[8];

        // command[0],command [1] = remplacé par GET_SERIAL_NUMBER_P2_HEADER.
        command[0] = GET_SERIAL_NUMBER_P2_HEADER[0];
        command[1] = GET_SERIAL_NUMBER_P2_HEADER[1];
        // params par défaut 0x00
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = (byte) 0xA3;
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };


    public static byte[] turnOffDeviceCommand(){
        byte[] command = new byte[8];

        // command[0],command [1] = remplacé par TURN_OFF_DEVICE_HEADER.
        command[0] = TURN_OFF_DEVICE_HEADER[0];
        command[1] = TURN_OFF_DEVICE_HEADER[1];
        // params par défaut 0x00
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = (byte) 0xA3;
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        // Checksum worked out: 0x51 + 0x50 - 93 = 68, so byte 7 is 0x44.
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };

    public static byte[] cleanMemoryCommand(){
        byte[] command = new byte[8];

        // command[0],command [1] = remplacé par CLEAN_MEMORY_HEADER.
        command[0] = CLEAN_MEMORY_HEADER[0];
        command[1] = CLEAN_MEMORY_HEADER[1];
        // params par défaut 0x00
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = 0x00;
        command[5] = 0x00;
        command[6] = (byte) 0xA3;
        int sum_total = command[0] + command[1] + command[2] + command[3] + command[4] + command[5] + command[6];
        // Checksum worked out: 0x51 + 0x52 - 93 = 70, so byte 7 is 0x46.
        command[7] = (byte) (sum_total & 0xFF);  //Sum
        return command;

    };


}
