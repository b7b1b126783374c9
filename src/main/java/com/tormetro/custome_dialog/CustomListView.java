/*
 * Shows a single picker of strings supplied by the caller, in a dialog that cannot be cancelled.
 * newInstance copies the options into the field and also into the arguments bundle. onCreateDialog
 * prefers the bundle copy, so a recreated dialog keeps its items. Each pick passes only its
 * position to the listener, and a tap on the picker layout dismisses the dialog without notifying
 * anyone.
 */
package com.tormetro.custome_dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.tormetro.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListView extends BaseDialogFragment<CustomListView.OnDialogFragmentClickListener> {

    /**
     * Each instance holds the listener passed to its own newInstance call. A dialog the system
     * has recreated has none, and OK then only dismisses it.
     */
    OnDialogFragmentClickListener Listener;
    /**
     * Items the picker shows. newInstance fills it, and onCreateDialog replaces it from the
     * arguments when they hold a list.
     */
    List<String> PickerOptions = new ArrayList<String>();

    /**
     * onPositionItem receives only an index, so the caller maps it back to its own list.
     */
    public interface OnDialogFragmentClickListener {
        void onSelectClicked(CustomListView customListView);

        void onPositionItem(CustomListView customListView, int position);

    }

    /**
     * The options are copied twice, so later changes to the caller's list do not reach the dialog.
     * PickerOptions must be non-null because addAll and the ArrayList copy both read it. An empty
     * list gives an empty picker.
     */
    public static CustomListView newInstance(List<String> PickerOptions, OnDialogFragmentClickListener listener) {
        CustomListView fragment = new CustomListView();
        Bundle args = new Bundle();

        fragment.PickerOptions.clear();
        fragment.PickerOptions.addAll(PickerOptions);
        args.putStringArrayList("PickerOptions", new ArrayList<String>(PickerOptions));

        fragment.setArguments(args);
        fragment.Listener = listener;


        return fragment;
    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_list_view, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;


        dialog.setView(view);

        RelativeLayout Picker = (RelativeLayout) view.findViewById(R.id.picker);
        PickerUI pickerUI = (PickerUI) view.findViewById(R.id.picker_ui_view);
        Button ok = (Button) view.findViewById(R.id.picker_save_btn);

        pickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                if (Listener != null) Listener.onPositionItem(CustomListView.this, position);
            }
        });

        // getArguments is null only for an instance built without newInstance. In that case the
        // field list is used as it is.
        ArrayList<String> savedOptions = getArguments() != null ? getArguments().getStringArrayList("PickerOptions") : null;
        if (savedOptions != null) {
            PickerOptions.clear();
            PickerOptions.addAll(savedOptions);
        }
        // Items are given to the picker directly, because the settings built below have no
        // withItems.
        pickerUI.setItems(getContext(), PickerOptions, 0, 0);

        // The centre row is black, the other rows are grey and the lines are transparent.
        PickerUISettings pickerUISettings = new PickerUISettings.Builder()
                .withAutoDismiss(false)
                .withItemsClickables(false)
                .withUseBlur(false)
                .withColorTextCenter(R.color.black)
                .withLinesColor(R.color.transparent)
                .withColorTextNoCenter(Color.parseColor("#A7A7A7"))
                .build();

        pickerUI.setSettings(pickerUISettings);
        pickerUI.slide();

        ok.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // Hides the picker but leaves the dialog open. After OK,
                                      // dismissal is left to the listener, if there is one.
                                      Picker.setVisibility(View.GONE);
                                      if (Listener != null) Listener.onSelectClicked(CustomListView.this);
                                      else dismiss();
                                  }
                              }

        );

        // Tapping the picker layout closes the dialog without notifying the listener.
        Picker.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          dialog.dismiss();
                                      }
                                  }

        );


        return dialog;
    }


}
