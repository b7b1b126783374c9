/*
 * Attaches TextWatchers to EditText fields so that typed text is reformatted in place as a dollar
 * amount, a plain grouped number, or a percentage with two decimals. The dollar and plain-number
 * watchers note in onTextChanged whether a first decimal point was just typed. In afterTextChanged
 * they detach themselves, rewrite the text through SetDollarData or SetTimeData, move the cursor
 * to the end and reattach. The percentage watcher does its rewriting in onTextChanged through
 * SetPercentageData, which shifts digits like a cash register and uses the change count to tell
 * typing from deletion. The static fields are shared by every field wired up here.
 */
package com.tormetro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class EditTextutils {
    /**
     * Set by onTextChanged when the last character is a '.' and no earlier '.' exists; read and
     * cleared by SetDollarData or SetTimeData. One flag serves all fields.
     */
    static boolean IsDot = false;
    /**
     * Replaced by each call to DollarCurrencyTextValidation or TimeTextValidation, so the most
     * recent setup decides the pattern that both SetDollarData and SetTimeData use for whole
     * numbers.
     */
    static DecimalFormat formatter, decimalFormat;
    /**
     * Upper bound on the fraction digits that getDecimalPattern will emit.
     */
    private static final int MAX_DECIMAL = 2;
    static StringBuilder Previous;

    /**
     * Watches the field and keeps its text as a dollar amount, such as "$1,234.5", with the cursor
     * always at the end.
     */
    public static void DollarCurrencyTextValidation(final EditText UserName) {
        decimalFormat = new DecimalFormat("$###,##0.##");
        UserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Checks whether the newest last character is a first decimal point. "12." sets
                // IsDot to true, and "1.2." sets it to false because a '.' already came earlier.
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
                // setText would fire this watcher again, so it is detached while the text is
                // rewritten and reattached at the end.
                UserName.removeTextChangedListener(this);
                String CurrentText = UserName.getText().toString();
                // Empty-like or zero values are all reset to "$0.00". IsDot is cleared so that a
                // lone "." does not carry into the next edit.
                if (UserName.getText().toString().equals("$0.0")||
                        UserName.getText().toString().equals("$")||
                        UserName.getText().toString().equals("$0.00")||
                        UserName.getText().toString().equals("$0")||
                        UserName.getText().toString().equals(" ")||
                        UserName.getText().toString().equals(".")) {
                    IsDot = false;
                    UserName.setText("$0.00");
                    UserName.setSelection(UserName.length());
                } else {
                    // Typing after the "$0.00" placeholder, as in "$0.005", keeps only the new
                    // characters and gives "$5". This text is set as it is, without reformatting.
                    if (CurrentText.length() > 5) {
                        if (CurrentText.substring(0, 5).equals("$0.00")) {
                            String substring = CurrentText.substring(5);
                            UserName.setText("$" + substring);
                            UserName.setSelection(UserName.length());
                        } else {
                            SetDollarData(UserName);
                        }
                    } else {
                        SetDollarData(UserName);
                    }
                }

                UserName.setSelection(UserName.length());
                UserName.addTextChangedListener(this);
            }
        });
    }

    /**
     * Counts the characters after the first '.' and returns one "0" for each, up to MAX_DECIMAL.
     * "12.3" gives "0", "12.345" gives "00", and "12." gives "".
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
     * Formats the amount with exactly as many fraction digits as were typed, capped at two.
     * "12.345" becomes "$12.34" through DecimalFormat's half-even rounding, and "1234." becomes
     * "$1,234." because a pattern ending in '.' keeps the separator. A lone "." becomes "$.".
     */
    private static String formatDecimal(String dollars){
        if(dollars.equals("."))
            return "$.";

        BigDecimal aNumber = new BigDecimal(dollars);
        DecimalFormat df = new DecimalFormat("$###,##0." + getDecimalPattern(dollars));
        String decimalFormat = df.format(aNumber);
        return decimalFormat;
    }
    private static String formatTimeDecimal(String dollars){
        BigDecimal aNumber = new BigDecimal(dollars);
        DecimalFormat df = new DecimalFormat("###,##0." + getDecimalPattern(dollars));
        String decimalFormat = df.format(aNumber);
        return decimalFormat;
    }
    /**
     * Removes '$' and grouping commas, then formats again. When a first dot was just typed, the
     * dot is kept through formatDecimal.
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
                    // Drops a trailing dot that was not a first dot. With "1.2." the second dot is
                    // removed, leaving "$1.2".
                    boolean Contains = ("" + toString.charAt(toString.length() - 1)).equals(".");
                    if (Contains && IsDot == false) {
                        toString = toString.substring(0, toString.length() - 1);
                    }
                    if (toString.contains(".")) {
                        UserName.setText(formatDecimal(toString));
                    } else {
                        // With no dot, the value goes through the shared decimalFormat: "1234"
                        // becomes "$1,234".
                        UserName.setText(decimalFormat.format(Double.parseDouble(toString)));
                    }

                }
            }
        }
    }

    /**
     * The same flow as SetDollarData, but it formats through formatTimeDecimal, which adds no '$'.
     * The whole-number path uses whatever pattern the shared decimalFormat currently holds.
     */
    private static void SetTimeData(EditText UserName) {
        if (IsDot) {
            IsDot = false;
            String toString = UserName.getText().toString();

            toString = toString.replaceAll("[$]", "");
            toString = toString.replaceAll(",", "");

            toString=formatTimeDecimal(toString);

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

                        toString=formatTimeDecimal(toString);
                        UserName.setText(toString);
                    } else {
                        UserName.setText(decimalFormat.format(Double.parseDouble(toString)));
                    }

                }
            }
        }
    }

    /**
     * Keeps the field as a two-decimal percentage that fills from the right. From "0.00%", typing
     * 5, 3 and 7 gives "0.05%", "0.53%" and then "5.37%".
     */
    public static void SetValidDataWithPercentNew(final EditText UserName) {
        UserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                UserName.removeTextChangedListener(this);
                String CurrentText = UserName.getText().toString();
                // Blank and zero forms all reset to "0.00%".
                if (CurrentText.equals("0.00") || CurrentText.equals("") || CurrentText.equals("0") || CurrentText.equals("0.0") || CurrentText.equals("0.00%")) {
                    UserName.setText("0.00%");
                    UserName.setSelection(UserName.length());
                } else {
                    // Digits typed after the initial "0.00%" are treated as hundredths: "0.00%5"
                    // becomes "0.05%".
                    if (CurrentText.length() > 5) {
                        if (CurrentText.substring(0, 5).equals("0.00%")) {
                            Float aFloat = Float.parseFloat(CurrentText.substring(5));
                            UserName.setText(String.format(Locale.US, "%.2f", aFloat / 100) + "%");
                            UserName.setSelection(UserName.length());
                        } else {
                            SetPercentageData(UserName, count);
                        }
                    } else {

                        // Text of five or fewer characters that still contains '%' is left as it
                        // is.
                        if (!CurrentText.contains("%")) {
                            SetPercentageData(UserName, count);
                        }
                    }
                }

                UserName.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Rebuilds the digit string from the text and shifts it one place. Typing "3" after "0.05%"
     * gives whole part "0" and fraction "053", so the value is "053" / 100 = "0.53%". Deleting
     * from "53.72%" leaves "53.72", which builds "5372" and drops the last digit to give "5.37%".
     */
    private static void SetPercentageData(EditText UserName, int count) {
        String toString = UserName.getText().toString();
        if (!toString.contains(".")) {
            toString = "0." + toString;
        }

        // Text without a dot, such as a first "5", is treated as "0.5". That gives "05" and then
        // "0.05%".
        String substringDecimalPart = toString.substring(0,toString.lastIndexOf("."));
        String replace = toString.substring(toString.lastIndexOf(".") + 1);
        replace = replace.replace("%", "");

        int i = Integer.parseInt(substringDecimalPart);
        Integer integer = Integer.parseInt(replace);
        // The fraction ends in "00" and the whole part has one digit, so the fraction is taken as
        // zero and appended unchanged: "1.00%0" gives "1000", which is "10.00%".
        if (replace.substring(1).equals("00") && substringDecimalPart.length() > 0 && substringDecimalPart.length() < 2) {
            i = Integer.parseInt(substringDecimalPart + replace.substring(0, 0));
            integer = 0;
        }
        String value;
        if (integer == 0) {
            value = i + replace;
        } else {
            value = "" + i + integer;

            // Integer.parseInt removes leading zeros from the fraction, and these branches put one
            // back. "1.05%0" parses fraction "050" as 50, so "1" + "0" + "50" gives "1050", which
            // is "10.50%" rather than "1.50%".
            if (replace.startsWith("00")) {
                value = "" + i + replace;
            } else if (i >= 10) {

                if (integer > 0 && integer < 10) {
                    value = i + "0" + integer;
                } else if (integer == 10 || integer == 20 || integer == 30 || integer == 40 ||
                        integer == 50 || integer == 60 || integer == 70 || integer == 80 || integer == 90) {
                    value = i + "0" + integer;
                }
            } else if (i < 10 && i > 0) {
                if (integer > 0 && integer < 10) {
                    value = i + "0" + integer;
                } else if (integer == 10 || integer == 20 || integer == 30 || integer == 40 ||
                        integer == 50 || integer == 60 || integer == 70 || integer == 80 || integer == 90) {
                    value = i + "0" + integer;
                } else if ((integer < 10 && i < 10)) {
                    value = i + "0" + integer;
                } else if (i < 10 && replace.contains("0")){
                    value = i + "0" + integer;
                }
            }

        }
        // A count of zero means characters were removed, so the last digit is dropped to shift the
        // value one place right.
        if (count == 0) {
            if (value.length() > 0) {
                value = value.substring(0, value.length() - 1);
            }
        }
        Double currentValue = Double.parseDouble(value);
        currentValue = currentValue / 100;
        // A result above 100 is refused by removing the last character that was just typed. Typing
        // 9 after "53.72%" would give 537.29, so the text returns to "53.72%".
        if (currentValue > 100) {
            UserName.setText(UserName.getText().toString().substring(0, UserName.length() - 1));

        } else {
            UserName.setText(String.format(Locale.US, "%.2f",currentValue) + "%");
        }
        UserName.setSelection(UserName.length());
    }

    /**
     * The same watcher flow as the dollar version, but with no '$'. It also switches the shared
     * decimalFormat to the plain "###,##0.##" pattern.
     */
    public static void TimeTextValidation(final EditText UserName) {
        decimalFormat = new DecimalFormat("###,##0.##");
        UserName.addTextChangedListener(new TextWatcher() {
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
                UserName.removeTextChangedListener(this);
                String CurrentText = UserName.getText().toString();
                // Blank and zero forms are left untouched here; only the cursor moves to the end,
                // and IsDot is not cleared.
                if( CurrentText.equals("0.0")||
                            CurrentText.equals("")||
                            CurrentText.equals("0.00")||
                        CurrentText.equals("0")||
                        CurrentText.equals(" ")||
                        CurrentText.equals(".")) {
                    UserName.setSelection(UserName.length());
                } else {
                    // Digits typed after a "0.00" prefix replace it: "0.005" becomes "5".
                    if (CurrentText.length() > 4) {
                        if (CurrentText.substring(0, 4).equals("0.00")) {
                            String substring = CurrentText.substring(4);
                            UserName.setText(substring);
                            UserName.setSelection(UserName.length());
                        } else {
                            SetTimeData(UserName);
                        }
                    } else {
                        SetTimeData(UserName);
                    }
                }

                UserName.setSelection(UserName.length());
                UserName.addTextChangedListener(this);
            }
        });
    }
}
