/*
 * Formats numbers typed into EditText fields in place through TextWatchers.
 * DollarCurrencyTextValidation groups a money amount with commas and keeps at most two decimals.
 * SetValidDataWithPercentNew treats typed digits as hundredths shown as "N.NN%", shifting digits
 * left on typing and right on delete. The watchers keep their state in static fields shared by
 * every field that uses them: DollarCurrencyTextValidation creates decimalFormat, which
 * SetDollarData needs, and IsDot is written in one watcher callback and read in the next. Each
 * watcher detaches itself while rewriting the text so that setText does not call it back.
 */
package com.tormetro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class QuantityUtils {

    /**
     * Created by DollarCurrencyTextValidation and shared by all fields; each call replaces it with
     * an equal formatter.
     */
    static DecimalFormat decimalFormat;
    static StringBuilder Previous;
    /**
     * Set true in onTextChanged only when the text's first dot is also its last character, e.g.
     * "12." but not "1.2" or "1.2.", and cleared by SetDollarData once it has been used.
     */
    static boolean IsDot;
    static DecimalFormat formatter;
    /**
     * Attaches the currency watcher; text already in the field is not touched until it next
     * changes.
     */
    public static void DollarCurrencyTextValidation(final EditText UserName)
    {
        decimalFormat=new DecimalFormat("###,##0.##");
        UserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length()>0) {
                    String NewString=charSequence.subSequence(0,charSequence.length()-1).toString();
                    if(NewString.contains(".")){
                        IsDot=false;
                    }
                    else {
                        String CurrentString = "" + charSequence.charAt(charSequence.length() - 1);
                        if (CurrentString.equals(".")) {
                            IsDot = true;
                        } else {
                            IsDot = false;
                        }
                    }
                }
            }



            @Override
            public void afterTextChanged(Editable editable) {
                // Detaching first stops the setText calls below from re-entering this watcher; it
                // is attached again as the last step.
                UserName.removeTextChangedListener(this);
                String Value=UserName.getText().toString();
                // These exact texts (a bare dollar sign, zero amounts with a dollar sign, a single
                // space or a single dot) empty the field.
                if(UserName.getText().toString().equals("$0.0")||UserName.getText().toString().equals("$")||UserName.getText().toString().equals("$0.00")||UserName.getText().toString().equals("$0")||UserName.getText().toString().equals(" ")||UserName.getText().toString().equals(".")) {
                    UserName.setText("");
                    UserName.setSelection(UserName.length());
                }else{
                    // When the text starts with "$0.00" and has more characters, only the
                    // characters after that prefix are kept, unformatted: "$0.005" becomes "5".
                    if(Value.length()>5){
                        String Data=Value.substring(0,5);
                        if(Data.equals("$0.00")){
                            String result = Value.substring(5);
                            UserName.setText(result);
                            UserName.setSelection(UserName.length());
                        }
                        else {
                            SetDollarData(UserName);
                        }
                    }
                    else {
                        SetDollarData(UserName);
                    }
                }
                // Formatting can change the length, so the cursor is moved to the end whichever
                // branch ran.
                UserName.setSelection(UserName.length());
                UserName.addTextChangedListener(this);
            }
        });
    }

    /**
     * Counts the characters after the first dot, caps the count at MAX_DECIMAL and returns that
     * many zeros: "12.3" gives "0", "12.345" gives "00" and "12." gives "".
     */
    private static String getDecimalPattern(String str) {
        int decimalCount = str.length() - str.indexOf(".") - 1;

        StringBuilder decimalPattern = new StringBuilder();
        for (int i = 0; i < decimalCount && i < MAX_DECIMAL; i++) {
            decimalPattern.append("0");
        }
        return decimalPattern.toString();
    }
    /**
     * Shows as many fraction digits as were typed, up to two: "1234.5" uses "###,##0.0" and gives
     * "1,234.5", while "1234.567" uses "###,##0.00" and DecimalFormat's default half-even rounding
     * gives "1,234.57". A lone dot is returned as is; anything else must parse as a BigDecimal.
     */
    private static String formatDecimal(String str) {
        if (str.equals(".")) {
            return ".";
        }
        BigDecimal parsed = new BigDecimal(str);
        // pattern such as ###,##0.00
        DecimalFormat formatter =
                new DecimalFormat("###,##0." + getDecimalPattern(str));
        return formatter.format(parsed);
    }
private static final int MAX_DECIMAL = 2;

    /**
     * Reformats the field's text after "$" signs and commas are removed. With IsDot set, the
     * amount ends in its first dot and goes through formatDecimal so that the dot can stay, and
     * the flag is cleared for the next change.
     */
    private static void SetDollarData(EditText editText)
    {
        if(IsDot){
            IsDot=false;
            String Amount=editText.getText().toString().replaceAll("[$]","").replaceAll(",","");
            String cleanString =formatDecimal(Amount);
            editText.setText(cleanString);

        }
        else {
            if(editText.getText().toString().equals("$")){
                editText.setText("");
            }
            else {
                String Amount=editText.getText().toString().replaceAll("[$]","").replaceAll(",","");
                if(Amount.length()>0) {
                    String CurrentString = "" + Amount.charAt(Amount.length() - 1);
                    // IsDot is always false in this branch, so a trailing dot is dropped here:
                    // "5.2." becomes "5.2" and is then formatted as a decimal.
                    if (CurrentString.equals(".") && !IsDot) {
                        Amount = Amount.substring(0, Amount.length() - 1);
                    }
                    if (Amount.contains(".")) {
                        String cleanString = formatDecimal(Amount);
                        editText.setText(cleanString);
                    } else {
                        // Whole numbers go through the shared decimalFormat, so "1234567" becomes
                        // "1,234,567"; the amount must parse as a double.
                        double parse = Double.parseDouble(Amount);
                        String cleanString = decimalFormat.format(parse);
                        editText.setText(cleanString);
                    }
                }
            }
        }
    }


    /**
     * Attaches the percent watcher. All rewriting runs in onTextChanged with the watcher detached,
     * and afterTextChanged does nothing.
     */
    public static void SetValidDataWithPercentNew(final EditText Percentage)
    {

        Percentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Percentage.removeTextChangedListener(this);
                String Value=Percentage.getText().toString();
                // Any of these empty or zero-like texts resets the field to "0.00%" with the
                // cursor at the end.
                if(Value.equals("0.00")||Value.equals("")||Value.equals("0")||Value.equals("0.0")||Value.equals("0.00%")){
                    Percentage.setText("0.00%");
                    Percentage.setSelection(Percentage.length());
                }
                else {
                    if (Value.length() > 5) {
                        String Data = Value.substring(0, 5);
                        // A digit typed after a leading "0.00%" becomes hundredths of a percent:
                        // "0.00%5" keeps "5", and 5 / 100 as a float prints as "0.05%".
                        if (Data.equals("0.00%")) {
                            String result = Value.substring(5);
                            Float percent=Float.parseFloat(result);
                            Percentage.setText(percent/100+"%");
                            Percentage.setSelection(Percentage.length());
                        } else {
                            // Longer text starting with a non-zero value, such as "0.05%3", goes
                            // to SetPercentageData together with count, the number of characters
                            // just inserted.
                            SetPercentageData(Percentage, count);
                        }
                    } else if(Value.contains("%")){

                    }
                    else {
                        SetPercentageData(Percentage, count);
                    }
                }
                Percentage.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Rebuilds the value as one digit string from the parts before and after the last dot, divides
     * it by 100 and prints two decimals. Typing shifts digits left: "0.05%3" splits into "0" and
     * "053", joins as "053", and 53 / 100 shows "0.53%". The start parameter receives the
     * inserted-character count, and the text must contain a dot with numeric parts on both sides.
     */
    private static void SetPercentageData(EditText editText,int start){
        String NewPrice=editText.getText().toString();
        String Value=NewPrice.substring(0,NewPrice.lastIndexOf("."));
        String After=NewPrice.substring(NewPrice.lastIndexOf(".")+1).replace("%","");
        int BeforeValue=Integer.parseInt(Value);
        int AfterValue=Integer.parseInt(After);
        String finalValue="";
        // For a one-digit whole part and a fraction ending in "00", e.g. "5.50%0" with After
        // "500", AfterValue becomes 0 so the whole After string is appended below: "5" + "500"
        // gives "5500", shown as "55.00%".
        if(After.substring(1).equals("00")&&Value.length()>0&&Value.length()<2){
            BeforeValue=Integer.parseInt(Value+After.substring(0,0));
            AfterValue=0;
        }


        if(AfterValue==0){
            finalValue=BeforeValue+After;
        }else {
            // Integer.parseInt drops zeros that lead the fraction, so the branches below put one
            // back: "5.07%1" has After "071" and AfterValue 71, and the After.contains("0") branch
            // builds "5" + "0" + "71" = "5071", shown as "50.71%".
            finalValue=BeforeValue+""+AfterValue;
            if(BeforeValue>=10){
                if(AfterValue>0&&AfterValue<10){
                    finalValue=BeforeValue+"0"+AfterValue;
                }
                else if(AfterValue==10||AfterValue==20||AfterValue==30||AfterValue==40||AfterValue==50||AfterValue==60||AfterValue==70||AfterValue==80||AfterValue==90){
                    finalValue=BeforeValue+"0"+AfterValue;
                }
            }
            else if(BeforeValue<10&&BeforeValue>0){
                if(AfterValue>0&&AfterValue<10){
                    finalValue=BeforeValue+"0"+AfterValue;
                }
                else {
                    if(AfterValue==10||AfterValue==20||AfterValue==30||AfterValue==40||AfterValue==50||AfterValue==60||AfterValue==70||AfterValue==80||AfterValue==90){
                        finalValue=BeforeValue+"0"+AfterValue;
                    }
                    else {
                        if(AfterValue<10&&BeforeValue<10){
                            finalValue=BeforeValue+"0"+AfterValue;
                        }
                        else if(BeforeValue<10){
                            if(After.contains("0")){
                                finalValue=BeforeValue+"0"+AfterValue;
                            }
                        }

                    }
                }
            }
        }
        // A count of zero means a deletion, so the last digit is dropped and the digits shift
        // right: deleting the "%" of "5.37%" leaves "5.37", which joins as "537", trims to "53"
        // and shows "0.53%".
        if(start==0){
            if (finalValue.length()>0){
                finalValue=finalValue.substring(0,finalValue.length()-1);
            }
        }

        Double percent=Double.parseDouble(finalValue);
        percent=percent/100;
        // A result over 100 is rejected by removing the last character of the current text:
        // "99.99%5" builds 999.95 and returns to "99.99%".
        if(percent>100){
            editText.setText(editText.getText().toString().substring(0,editText.length()-1));
        }else {
            // Locale.US keeps a dot as the decimal separator, so the next change can still split
            // the text on lastIndexOf(".").
            editText.setText(String.format(Locale.US, "%.2f", percent)+"%");
        }

        editText.setSelection(editText.length());
    }
}
