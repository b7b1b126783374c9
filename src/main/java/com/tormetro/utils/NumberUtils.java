/*
 * Pads a number below 10 with one leading zero: 7 becomes "07".
 */
package com.tormetro.utils;

public class NumberUtils {
    public static String GetTwoDigits(int digit){
        if (digit>9){
            return digit+"";
        }
        else {
            return "0"+digit;
        }
    }
}
