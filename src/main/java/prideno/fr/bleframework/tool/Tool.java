/*
 * Static helpers that turn raw bytes into hex text, unsigned ints, BCD numbers and single bits,
 * plus a generator of evenly spaced number strings.
 */
package prideno.fr.bleframework.tool;

public class Tool {


    public static String bytesToHexString(byte[] src, String separator){
        StringBuilder stringBuilder = new StringBuilder(src.length);
        for (byte b : src) {
            // The separator goes before every byte but the first, so {0x0A, (byte)0xFF} with ":"
            // gives "0A:FF".
            stringBuilder.append(stringBuilder.length() == 0 ? String.format("%02X", b) : String.format(separator+"%02X", b));
        }
        return stringBuilder.toString();
    }

    /**
     * 无符号字节转换为int数据
     */
    public static int uint(byte num){
        int result = num;
        if (result < 0) result &= 0xFF;
        return result;
    }

    /**
     * BCD字节转数字
     */
    public static int bcdValue(byte hex){
        int dec = uint(hex);
        // Reads each nibble as a decimal digit, so 0x25 (37) gives 2*10 + 5 = 25.
        return (dec % 16 + (dec / 16) * 10);
    }

    /**
     * 十进制数字转BCD编码
     */
    public static int bcdToHex(int num){
        int i = 0, rem = 1, sum = 0;
        // Packs each decimal digit into one nibble, so 59 gives 9 + 5*16 = 89, which is 0x59; an
        // input of zero or below returns 0.
        while (num > 0){
            rem = num % 10;
            sum = sum + rem * ((int)Math.pow(16,i));
            num = num / 10;
            i++;
        }
        return sum;
    }

    /**
     * 获取字节 num 的 index 位的值
     * @param index 0-7
     */
    public static boolean bitValue(byte num, int index){
        if (index >= 8)
            return false;
        return ((num >> index) & 0x01) == 0x01;
    }



    /**
     * 生成有规律的数组
     */
    public static String[] arrayWithSteps(int start, int end, int step){
        // Both ends are included, so start 0, end 10, step 5 gives "0", "5", "10"; a step of 0
        // throws ArithmeticException.
        int count = (end - start)/step + 1;
        String[] arr = new String[count];
        for (int i=0; i<count; i++){
            arr[i] = String.valueOf(start + i*step);
        }
        return arr;
    }


}
