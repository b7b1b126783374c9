/*
 * Form for editing a photo's attributes in eight text fields. onViewCreated binds the views before
 * attaching listeners, because the listeners and the validation read those fields. The save button
 * runs IsValidData, which stops at the first empty field with an error alert, and calls
 * SaveDataToServer only when every field has text. The back button removes this fragment through
 * the activity's support fragment manager.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormetro.R;
import com.tormetro.utils.AlertUtils;

@SuppressLint("ValidFragment")
public class ImagesAttributesFragment extends Fragment {
    ImageView Back_btn;
    ImageView BtnSave;
    Button BtnMetaDataDisplay;
    EditText EtSubComponent, EtComponent, EtPhotoType, EtProject, EtDescription, EtNote, EtDateTaken, EtLocationTaken;

    public ImagesAttributesFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.images_attributes_fragment_activity, container, false);
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        // setClickable(false) comes after setOnClickListener, since setting even a null click
        // listener makes the view clickable.
        view.setClickable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        ClickListener();
    }

    private void ClickListener() {
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsValidData shows its own alert on failure, so this handler has nothing else to
                // do when the check fails.
                if (IsValidData()) {
                    SaveDataToServer();
                }
            }
        });

        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                fragmentTransaction.remove(ImagesAttributesFragment.this);
                // commitAllowingStateLoss allows the removal after state has been saved, but then
                // the change may not survive a restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    private void SaveDataToServer() {
    }

    /**
     * Fields are checked in a fixed order: SubComponent, Project, Description, PhotoType,
     * Component, DateTaken, LocationTaken, Note. Only the first empty one raises an alert, so with
     * Project and Note both empty just the Project check fires. length() counts every character,
     * so a field holding only spaces passes.
     */
    private boolean IsValidData() {
        if (EtSubComponent.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Assign to " + " missing.");
            return false;
        }

        if (EtProject.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error","Day worked " + " missing.");
            return false;
        }
        if (EtDescription.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Hours " + " missing.");
            return false;
        }
        if (EtPhotoType.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Activity description " + " missing.");
            return false;
        }
        if (EtComponent.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Component " + " missing.");
            return false;
        }

        if (EtDateTaken.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Sub-component " + " missing.");
            return false;
        }

        if (EtLocationTaken.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Sub-component " + " missing.");
            return false;
        }

        if (EtNote.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Sub-component " + " missing.");
            return false;
        }
        return true;
    }

    /**
     * Every field here is read later without a null check, so each id has to exist in
     * images_attributes_fragment_activity or a click will throw.
     */
    private void FindIds(View view) {
        Back_btn = view.findViewById(R.id.back_btn);
        BtnMetaDataDisplay = view.findViewById(R.id.BtnMetaDataDisplay);

        BtnSave = view.findViewById(R.id.BtnSave);
        EtDescription = view.findViewById(R.id.EtDescription);
        EtNote = view.findViewById(R.id.EtNote);
        EtDateTaken = view.findViewById(R.id.EtDateTaken);
        EtLocationTaken = view.findViewById(R.id.EtLocationTaken);
        EtComponent = view.findViewById(R.id.EtComponent);
        EtPhotoType = view.findViewById(R.id.EtPhotoType);
        EtProject = view.findViewById(R.id.EtProject);
        EtSubComponent = view.findViewById(R.id.EtSubComponent);
    }
}
