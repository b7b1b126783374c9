/*
 * Makes an EditText reformat its number as the user types, adding thousands separators and keeping
 * at most one digit after the point. onTextChanged records in the static IsDot whether the text
 * now ends in its first decimal point. afterTextChanged detaches the listener, resets placeholder
 * texts to 0, strips a leading $0.00 or else calls SetDollarData, then puts the cursor at the end
 * and reattaches. IsDot and decimalFormat are static, so every field passed to ValueForOneDecimal
 * shares them.
 */
package com.tormetro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CurrencyTextWatcher {
    /**
     * Cap on the fraction digits getDecimalPattern keeps, so 12.345 is cut to 12.3.
     */
    private static final int MAX_DECIMAL = 1;
    static DecimalFormat decimalFormat;
    // True when the last typed character is the first decimal point
    static boolean IsDot;

    public static void ValueForOneDecimal(final EditText UserName){

        // Formats the whole numbers in SetDollarData, so 1234567 becomes 1,234,567.
        decimalFormat = new DecimalFormat("###,##0.#");
        UserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (s.length() > 0) {


                    // The text without its last character. If that part already holds a point, a
                    // point at the end is not the first one.
                    String MyVal =  s.subSequence(0, s.length()-1).toString();

                    if (MyVal.contains(".")) {
                        IsDot = false;
                    } else {

                        IsDot = (""+ s.charAt(s.length()-1)).equals(".");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Detached because the setText calls below would otherwise fire this method again.
                UserName.removeTextChangedListener(this);

                String text = UserName.getText().toString();
                if (UserName.getText().toString().equals("$0.0") || UserName.getText().toString().equals("$") || UserName.getText().toString().equals("$0.00") ||
                        UserName.getText().toString().equals("$0")  ||
                        UserName.getText().toString().equals(" ") || UserName.getText().toString().equals("."))
                {
                    IsDot = false;
                    UserName.setText("0");
                    UserName.setSelection(UserName.length());
                }
                else
                {
                    if(text.length()>5)
                    {
                        // For example, $0.001 becomes 1.
                        if (text.substring(0, 5).equals("$0.00")) {
                            text = text.substring(5);
                            UserName.setText(text);
                            UserName.setSelection(UserName.length());
                        }
                        else {
                            SetDollarData(UserName);
                        }
                    }
                    else
                    {
                        SetDollarData(UserName);
                    }
                }

                UserName.setSelection(UserName.length());
                UserName.addTextChangedListener(this);
            }
        });
    }

    private static String getDecimalPattern(String str) {
        // Fraction length: for 12.34 it is 5 - 1 - 2 = 2, capped to a single 0. For 12. it is 0,
        // giving an empty pattern, and a pattern ending in a point makes DecimalFormat keep the
        // point.
        int decimalCount = str.length() - 1 - str.indexOf(".");
        String decimalPattern = "";
        for (int i = 0; i < decimalCount && i < MAX_DECIMAL; i++) {
            decimalPattern += "0";
        }
        return decimalPattern;
    }



    private static String formatDecimal(String str) {
        // A lone point would make new BigDecimal throw NumberFormatException.
        if (str.equals(".")) {
            return ".";
        }

        BigDecimal BigDecimal = new BigDecimal(str);
        DecimalFormat formatter = new DecimalFormat("###,##0." + getDecimalPattern(str));
        // Truncates rather than rounds, so 1.29 becomes 1.2.
        formatter.setRoundingMode(RoundingMode.DOWN);
        return formatter.format(BigDecimal);
    }
private static void SetDollarData(EditText UserName)
{


    if(IsDot == true){
        IsDot = false;
        UserName.setText(formatDecimal(UserName.getText().toString().replaceAll("[$]", "").replaceAll(",", "")));
    }
    else {

        if (UserName.getText().toString().equals("$")) {

            UserName.setText("");
        } else {

            String MySubData = UserName.getText().toString().replaceAll("[$]", "").replaceAll(",", "");

                if (MySubData.length() > 0) {


                    String LastValue =  "" + MySubData.charAt(MySubData.length()-1);
                    // Drops a trailing point that is not the first one, so 1.5. becomes 1.5.
                    if(LastValue.equals(".") && IsDot == false) {
                        MySubData =   MySubData.substring(0,MySubData.length()-1);
                    }

                    if (MySubData.contains(".")) {

                        UserName.setText(formatDecimal(MySubData));
                    }
                    else
                    {
                        // Reached only with no point, so the value is whole and the optional #
                        // digit in decimalFormat prints nothing.
                        double OkValue = Double.parseDouble(MySubData);
                        UserName.setText(decimalFormat.format(OkValue));
                    }

                }
            }
    }
}}
