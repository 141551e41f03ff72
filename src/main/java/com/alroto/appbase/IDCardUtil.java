/*
 * Checks and reads 18-character ID numbers: a weighted checksum over the first 17 digits, the
 * birth date from characters 7 to 14, and the gender from character 17.
 */
package com.alroto.appbase;

/*
*描述:  18位身份证号工具
*/
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验18位身份证号（17位数字加校验码）
     */
    public static boolean validateIDNum(String idNum) {
        if (idNum == null || !idNum.matches("^\\d{17}[\\dX]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum modulo 11 indexes CHECK_CODES: a remainder of 2 requires the last
        // character to be X.
        return CHECK_CODES.charAt(sum % 11) == idNum.charAt(17);
    }

    /**
     * 出生日期 yyyy-MM-dd
     */
    public static String getBirthByIdCard(String idNum) {
        return idNum.substring(6, 10) + "-" + idNum.substring(10, 12) + "-" + idNum.substring(12, 14);
    }

    /**
     * 性别："1"男，"2"女
     */
    public static String getGenderByIdCard(String idNum) {
        return (idNum.charAt(16) - '0') % 2 == 1 ? "1" : "2";
    }
}
