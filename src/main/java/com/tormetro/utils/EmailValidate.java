/*
 * Holds an email-address pattern and a TextWatcher that keeps a field as a comma-grouped whole
 * number. The watcher follows the same pattern as the dollar watcher in EditTextutils.
 * onTextChanged records whether a first decimal point was typed, and afterTextChanged detaches the
 * watcher, rewrites the text through SetDollarData, moves the cursor to the end and reattaches.
 * The static fields here are this class's own and are shared by every field that uses this
 * watcher.
 */
package com.tormetro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class EmailValidate {
    public static String emailPattern ="[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    static boolean IsDot = false;
    static DecimalFormat decimalFormat;
    /**
     * With zero, getDecimalPattern never adds a "0", so formatDecimal always uses the pattern
     * "$###,##0.".
     */
    private static final int MAX_DECIMAL = 0;
    /**
     * Installs the watcher, and each call replaces the shared decimalFormat with "###,##0", so
     * whole numbers such as "1234" come out as "1,234".
     */
    public static void ValuesWithOutDecimalAndWithComma(final EditText EditText_Name) {

        decimalFormat = new DecimalFormat("###,##0");
        EditText_Name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    boolean Contains = s.subSequence(0, s.length() - 1).toString().contains(".");
                    if (Contains) {
                        IsDot = false;
                    } else {
                        IsDot = ("" + s.charAt(s.length() - 1)).equals(".");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                EditText_Name.removeTextChangedListener(this);
                String CurrentText = EditText_Name.getText().toString();
                // Dollar-style zero forms, a lone "$", a space or a "." all reset the field to
                // "0".
                if (EditText_Name.getText().toString().equals("$0.0") ||
                        EditText_Name.getText().toString().equals("$") ||
                        EditText_Name.getText().toString().equals("$0.00") ||
                        EditText_Name.getText().toString().equals("$0") ||
                        EditText_Name.getText().toString().equals(" ") ||
                        EditText_Name.getText().toString().equals(".")) {
                    EditText_Name.setText("0");
                    EditText_Name.setSelection(EditText_Name.length());
                } else {
                    // Characters typed after a "$0.00" prefix replace it, with no '$': "$0.007"
                    // becomes "7".
                    if (CurrentText.length() > 5) {
                        if (CurrentText.substring(0, 5).equals("$0.00")) {
                            String substring = CurrentText.substring(5);
                            EditText_Name.setText(substring);
                            EditText_Name.setSelection(EditText_Name.length());
                        } else {
                            SetDollarData(EditText_Name);
                        }
                    } else {
                        SetDollarData(EditText_Name);
                    }
                }

                EditText_Name.setSelection(EditText_Name.length());
                EditText_Name.addTextChangedListener(this);
            }
        });
    }

    /**
     * Counts the characters after the first '.', but MAX_DECIMAL is zero, so the result is always
     * "".
     */
    private static String getDecimalPattern(String str){
        String decimalPattern="";

        int matchStart=str.indexOf(".");
        int matchEnd=str.length()-1;

        //Match the no.of strings after the decimal point
        int noOfCharactersAfterDecimal=matchEnd-matchStart;
        for (int i=0;i<noOfCharactersAfterDecimal;i++){
            if(i<MAX_DECIMAL){
                decimalPattern = decimalPattern + "0";
            }
            else
                break;
        }

        return decimalPattern;
    }
    /**
     * Because the fraction pattern is empty, a dotted value is rounded half-even to a whole number
     * and keeps a trailing separator and a '$': "12.5" becomes "$12." and "13.5" becomes "$14.". A
     * lone "." becomes "$.".
     */
    private static String formatDecimal(String dollars){
        if(dollars.equals("."))
            return "$.";

        BigDecimal aNumber = new BigDecimal(dollars);
        DecimalFormat df = new DecimalFormat("$###,##0." + getDecimalPattern(dollars));
        String decimalFormat = df.format(aNumber);
        return decimalFormat;
    }


    /**
     * Removes '$' and commas and formats again. A first dot goes through formatDecimal; otherwise
     * a trailing non-first dot is dropped before formatting.
     */
    private static void SetDollarData(EditText UserName) {
        if (IsDot) {
            IsDot = false;
            String toString = UserName.getText().toString();

            toString = toString.replaceAll("[$]", "");
            toString = toString.replaceAll(",", "");

            toString=formatDecimal(toString);

            UserName.setText(toString);
        } else {
            if (UserName.getText().toString().equals("$")) {
                UserName.setText("");

            } else {

                String toString = UserName.getText().toString();

                toString = toString.replaceAll("[$]", "");
                toString = toString.replaceAll(",", "");

                if (toString.length() > 0) {
                    boolean Contains = ("" + toString.charAt(toString.length() - 1)).equals(".");
                    if (Contains && IsDot == false) {
                        toString = toString.substring(0, toString.length() - 1);
                    }
                    if (toString.contains(".")) {
                        UserName.setText(formatDecimal(toString));
                    } else {
                        // With no dot, the shared decimalFormat gives grouped digits with no '$'.
                        UserName.setText(decimalFormat.format(Double.parseDouble(toString)));
                    }

                }
            }
        }
    }

}
