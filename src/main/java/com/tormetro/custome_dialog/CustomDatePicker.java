/*
 * Shows day, month and year pickers in a dialog with no title that cannot be cancelled, and passes
 * each picked item to a listener kept in a static field. setArrays fills the month list, the four
 * Day lists and the years 1900 to 2099, and it has to run before onCreateDialog builds the
 * pickers. newInstance runs it, and onCreateDialog runs it again when the month options are empty.
 * Picking a month replaces the day picker's items with the matching Day list. While February is
 * the last month picked, picking a year rechecks the leap rule. OK hides the picker layout and
 * calls onSelectClicked, and tapping that layout dismisses the dialog.
 */
package com.tormetro.custome_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.tormetro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomDatePicker extends BaseDialogFragment<CustomDatePicker.OnDialogFragmentClickListener> {

    /**
     * pickerUI is the day picker. It is the only picker whose items change after the dialog is
     * built.
     */
    PickerUI pickerUI, pickerUIMonth, pickerUIYear;
    /**
     * Holds the day picker's settings. The month and year listeners rebuild it, and onCreateDialog
     * applies it once after attaching the listeners.
     */
    PickerUISettings pickerUISettings;
    /**
     * The field is static, so every instance shares the listener from the latest newInstance call.
     * A dialog that is still open reports to a listener set later for another instance, and a
     * recreated dialog uses whatever was stored last.
     */
    static OnDialogFragmentClickListener Listener;
    /**
     * Items the day picker currently shows. It starts as a copy of Day31 and is cleared and
     * refilled from one Day list whenever the month changes, or the year changes while February is
     * picked.
     */
    List<String> PickerOptions = new ArrayList<String>();
    List<String> PickerOptionsMonth = new ArrayList<String>();
    List<String> PickerOptionsYear = new ArrayList<String>();

    List<String> Month = new ArrayList<String>();
    List<String> Day31 = new ArrayList<String>();
    List<String> Day30 = new ArrayList<String>();
    List<String> Day29 = new ArrayList<String>();
    List<String> Day28 = new ArrayList<String>();
    /**
     * Filled by setArrays with the strings 1900 through 2099.
     */
    List<String> Year = new ArrayList<String>();
    /**
     * Year used by the February leap check. It keeps its initial value until the year picker
     * reports a pick, so choosing February before any year checks that initial value.
     */
    int year = 2017;
    /**
     * True while the last picked month is February. The year listener rebuilds the day list only
     * when this is set.
     */
    boolean february;

    /**
     * The pos and name in each callback are the index and text that the matching picker reported.
     */
    public interface OnDialogFragmentClickListener {
        void onSelectClicked(CustomDatePicker customDatePicker);

        void onPositionItem(CustomDatePicker customDatePicker, int pos, String name);

        void onPositionItemMonth(CustomDatePicker customDatePicker, int pos, String name);

        void onPositionItemYear(CustomDatePicker customDatePicker, int pos, String name);
    }


    /**
     * Reads the string arrays through the activity's resources, so the activity must be non-null.
     * The loop stops before 2100 and gives 200 year entries. The three option lists are then reset
     * to Day31, all months and all years.
     */
    void setArrays(Activity activity) {
        Month = Arrays.asList(activity.getResources().getStringArray(R.array.month));
        Day31 = Arrays.asList(activity.getResources().getStringArray(R.array.days_three_one));
        Day30 = Arrays.asList(activity.getResources().getStringArray(R.array.days_three));
        Day29 = Arrays.asList(activity.getResources().getStringArray(R.array.days_two_nine));
        Day28 = Arrays.asList(activity.getResources().getStringArray(R.array.days_two_eight));
        for (int i = 1900; i < 2100; i++) {
            Year.add(String.valueOf(i));
        }
        PickerOptions.clear();
        PickerOptions.addAll(Day31);

        PickerOptionsMonth.clear();
        PickerOptionsMonth.addAll(Month);
        PickerOptionsYear.clear();
        PickerOptionsYear.addAll(Year);
    }


    /**
     * The lists are filled on the new instance before any dialog exists. The arguments bundle
     * stays empty, so none of this state can be restored from it. Storing the listener in the
     * static field replaces the listener that every other instance uses.
     */
    public static CustomDatePicker newInstance(Activity activity, OnDialogFragmentClickListener listener) {
        CustomDatePicker fragment = new CustomDatePicker();
        Bundle args = new Bundle();
        fragment.setArrays(activity);
        fragment.setArguments(args);
        Listener = listener;
        return fragment;
    }

    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment that the system recreated never ran newInstance, so its lists are empty. This
        // reloads them from the host activity, which must be attached by this point.
        if (PickerOptionsMonth.isEmpty()) {
            setArrays(getActivity());
        }


        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_list_date_pick, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;


        dialog.setView(view);
        // Picker is the layout that holds all three pickers. OK hides it, and a tap on it
        // dismisses the dialog.
        RelativeLayout Picker = (RelativeLayout) view.findViewById(R.id.picker);
        pickerUI = (PickerUI) view.findViewById(R.id.picker_ui_view_day);
        pickerUIMonth = (PickerUI) view.findViewById(R.id.picker_ui_month);
        pickerUIYear = (PickerUI) view.findViewById(R.id.picker_ui_year);
        Button ok = (Button) view.findViewById(R.id.picker_save_btn);

        // The three settings objects differ only in their items. Later day-list changes build a
        // new settings object instead of editing this one.
        pickerUISettings = new PickerUISettings.Builder()
                .withItems(PickerOptions)
                .withAutoDismiss(false)
                .withItemsClickables(false)
                .withUseBlur(false)
                .withColorTextCenter(R.color.black)
                .withLinesColor(R.color.transparent)
                .build();
        PickerUISettings pickerUISettings2 = new PickerUISettings.Builder()
                .withItems(PickerOptionsMonth)
                .withAutoDismiss(false)
                .withItemsClickables(false)
                .withUseBlur(false)
                .withColorTextCenter(R.color.black)
                .withLinesColor(R.color.transparent)
                .build();
        PickerUISettings pickerUISettings3 = new PickerUISettings.Builder()
                .withItems(PickerOptionsYear)
                .withAutoDismiss(false)
                .withItemsClickables(false)
                .withUseBlur(false)
                .withColorTextCenter(R.color.black)
                .withLinesColor(R.color.transparent)
                .build();

        // Day picks are only forwarded to the listener and change no state here.
        pickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                Listener.onPositionItem(CustomDatePicker.this, position, valueResult);
            }
        });
        pickerUIMonth.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                // Months are matched as exact English strings, so the month resource must use
                // these spellings. Any value that is neither one of these seven names nor February
                // falls through to Day30.
                if (valueResult.equals("January") || valueResult.equals("March") || valueResult.equals("May") || valueResult.equals("July") || valueResult.equals("August") || valueResult.equals("October") || valueResult.equals("December")) {

                    PickerOptions.clear();
                    PickerOptions.addAll(Day31);
                } else if (valueResult.equals("February")) {
                    // This is the Gregorian leap rule. For example, 2024 is divisible by 4 but not
                    // by 100, so it gets Day29. 1900 is divisible by 4 and by 100 but not by 400,
                    // so it gets Day28. 2000 is divisible by 400, so it gets Day29.
                    if (year % 4 == 0) {
                        if (year % 100 == 0) {
                            if (year % 400 == 0) {
                                PickerOptions.clear();
                                PickerOptions.addAll(Day29);
                            } else {
                                PickerOptions.clear();
                                PickerOptions.addAll(Day28);
                            }
                        } else {
                            PickerOptions.clear();
                            PickerOptions.addAll(Day29);
                        }

                    } else {
                        PickerOptions.clear();
                        PickerOptions.addAll(Day28);
                    }


                } else {
                    PickerOptions.clear();
                    PickerOptions.addAll(Day30);
                }
                // Builds new settings so that the day picker shows the refilled list, which is
                // still the same list object.
                pickerUISettings = new PickerUISettings.Builder()
                        .withItems(PickerOptions)
                        .withAutoDismiss(false)
                        .withItemsClickables(false)
                        .withUseBlur(false)
                        .withColorTextCenter(R.color.black)
                        .withLinesColor(R.color.transparent)
                        .build();
                pickerUI.setSettings(pickerUISettings);
                // Shows the day panel again if it is hidden, so a month change always leaves the
                // day list on screen.
                if (!pickerUI.isPanelShown()) {
                    pickerUI.slide();
                }

                // Set after the list swap so that a later year pick knows whether February needs
                // rechecking.
                february = valueResult.equals("February");
                Listener.onPositionItemMonth(CustomDatePicker.this, position, valueResult);
            }
        });


        pickerUIYear.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                // Year items come from String.valueOf on ints, so parseInt always succeeds on
                // them.
                year = Integer.parseInt(valueResult);
                if (february) {
                    // The same leap rule as the month listener, written as one expression. For
                    // example, 1996 gives true and 1900 gives false.
                    boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                    PickerOptions.clear();
                    PickerOptions.addAll(leap ? Day29 : Day28);
                    pickerUISettings = new PickerUISettings.Builder()
                            .withItems(PickerOptions)
                            .withAutoDismiss(false)
                            .withItemsClickables(false)
                            .withUseBlur(false)
                            .withColorTextCenter(R.color.black)
                            .withLinesColor(R.color.transparent)
                            .build();
                    pickerUI.setSettings(pickerUISettings);
                }
                Listener.onPositionItemYear(CustomDatePicker.this, position, valueResult);
            }
        });
        // Settings are applied after the listeners are attached. slide is then called once on each
        // picker so that all three start out shown.
        pickerUI.setSettings(pickerUISettings);
        pickerUIMonth.setSettings(pickerUISettings2);
        pickerUIYear.setSettings(pickerUISettings3);
        pickerUI.slide();
        pickerUIMonth.slide();
        pickerUIYear.slide();
        ok.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // Hides the picker layout but does not dismiss the dialog.
                                      // Once the layout is gone its click listener cannot fire, so
                                      // closing the dialog falls to the listener.
                                      Picker.setVisibility(View.GONE);
                                      Listener.onSelectClicked(CustomDatePicker.this);
                                  }
                              }

        );

        Picker.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // Closes the dialog without calling any listener method.
                                          dialog.dismiss();
                                      }
                                  }

        );


        return dialog;
    }


}
