package com.tormetro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Reformats the field as a grouped number and places the prefix text after the digits through the
 * DecimalFormat pattern. The prefix is quoted in the pattern, so its characters appear literally
 * and do not change the value.
 */
public class PercentageTextWatcher implements TextWatcher {

    private static final int MAX_DECIMAL = 2;
    private static final int MAX_LENGTH = 2;

    private final EditText mEditText;
    private String prevString;
    private String prefix="";

    public PercentageTextWatcher(EditText editText, String prefix) {
        mEditText = editText;
        this.prefix=prefix;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // Deleting into the prefix restores the bare prefix and puts the cursor after it.
        if (str.length() < prefix.length()) {
            mEditText.setText(prefix);
            mEditText.setSelection(prefix.length());
            return;
        }
        if (str.equals(prefix)) {
            return;
        }
        // remove the prefix and the grouping commas
        String cleanString = str.replace(prefix, "").replaceAll("[,]", "");
        // for prevent afterTextChanged recursive call
        if (cleanString.equals(prevString) || cleanString.isEmpty()) {
            return;
        }
        prevString = cleanString;


        String formattedString;
        if (cleanString.contains(".")) {
            formattedString = formatDecimal(cleanString);
        } else {
            formattedString = formatInteger(cleanString);
        }

        // The listener is detached around setText so this watcher is not re-entered by its own
        // edit.
        mEditText.removeTextChangedListener(this); // Remove listener
        mEditText.setText(formattedString);
        // For text of up to two characters the cursor goes to the end; otherwise it goes just before
        // the trailing prefix. For example, "12%" puts it after "12".
        if (formattedString.length()<=MAX_LENGTH){
            mEditText.setSelection(formattedString.length()); // Set cursor end
        }
        else {
            mEditText.setSelection(formattedString.endsWith(prefix)
                    ? formattedString.length() - prefix.length() : formattedString.length());
        }
        mEditText.addTextChangedListener(this); // Re-add listener
    }

    private String formatInteger(String str) {
        BigDecimal parsed = new BigDecimal(str);
        DecimalFormat formatter =
                new DecimalFormat("#,###"+quotedPrefix());
        return formatter.format(parsed);
    }

    private String formatDecimal(String str) {
        // A lone "." is kept as typed, since BigDecimal cannot parse it.
        if (str.equals(".")) {
            return prefix + ".";
        }
        BigDecimal parsed = new BigDecimal(str);
        // pattern such as #,###.00 followed by the prefix
        DecimalFormat formatter =
                new DecimalFormat("#,###." + getDecimalPattern(str)+quotedPrefix());
        return formatter.format(parsed);
    }

    private String quotedPrefix() {
        return prefix.isEmpty() ? "" : "'" + prefix.replace("'", "''") + "'";
    }

    private String getDecimalPattern(String str) {
        // The number of typed fraction digits, capped at MAX_DECIMAL: "3.456" gives 3, so the
        // pattern is "00".
        int decimalCount = str.length() - str.indexOf(".") - 1;

        StringBuilder decimalPattern = new StringBuilder();
        for (int i = 0; i < decimalCount && i < MAX_DECIMAL; i++) {
            decimalPattern.append("0");
        }
        return decimalPattern.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
