/*
 * Formats a count for display: up to 9999 it prints as is, and above that as tens of thousands
 * with one decimal and a w, so 12345 gives 1.2w and 99999 rounds to 10.0w.
 */
package app.shortvideo;

import java.text.DecimalFormat;

public class CountFormatter {
    public static String format2(int count){
        String countStr;
        if(count > 9999){
            DecimalFormat decimalFormat=new DecimalFormat("0.0");
            countStr = decimalFormat.format((float)count / 10000f)+"w";
        }
        else
            countStr = String.valueOf(count);
        return countStr;
    }
}
