/*
 * Shows a form for a new collection with a short name, a long name and a description. Once the
 * view exists, it binds the widgets and then attaches the save handler, which needs those fields
 * set. Saving runs only after both names pass validation.
 */
package com.tormetro.fragments.add_new_collection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tormetro.R;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.utils.AlertUtils;

@SuppressLint("ValidFragment")
public class AddNewCollection extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener {
    Button Save_Changing,BtnAddNewCollection;
    EditText EtShortName, EtLongName, EtDescription;

    public AddNewCollection() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_new_collection_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds must run before ClickListener, because ClickListener dereferences Save_Changing.
        FindIds(view);
        ClickListener();
    }

    /**
     * Set click event on all buttons or Items
     */
    private void ClickListener() {
        Save_Changing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation failure shows an alert and skips the save step entirely.
                if (IsValidData()) {
                    SaveDateToServer();
                }
            }
        });
    }

    /**
     * Fields are checked in order and only the first missing one is reported, so an empty short
     * name hides an empty long name. The description is optional. length() counts raw characters,
     * so a name of only spaces passes.
     */
    private boolean IsValidData() {
        if (EtShortName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Short name missing.");
            return false;
        } else if (EtLongName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Long name missing.");
            return false;
        }

        return true;
    }

    /**
     * Find all layout elements by id
     */
    private void FindIds(View view) {
        Save_Changing = (Button) view.findViewById(R.id.btn_save_changing);
        BtnAddNewCollection = (Button) view.findViewById(R.id.BtnAddNewCollection);
        EtShortName = (EditText) view.findViewById(R.id.EtCollectionShortName);
        EtLongName = (EditText) view.findViewById(R.id.EtCollectionLongName);
        EtDescription = (EditText) view.findViewById(R.id.EtDescription);
    }

    private void SaveDateToServer() {

    }

    /**
     * Callback for CustomMessageAlertDialog; it only closes the dialog.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        dialog.dismiss();
    }
}
