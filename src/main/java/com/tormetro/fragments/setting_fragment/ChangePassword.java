/*
 * Shows a change-password form, checks the entries on the device, and sends the new password to
 * the server; the fragment closes itself from its back arrow or the hardware back key.
 * onViewCreated wires everything up: FindIds binds the form fields, ClickListener attaches the
 * validation chain to the submit button, and a key listener on the focused view forwards back
 * presses to the back button. ChangePassword posts the request with this fragment as the listener,
 * so the outcome arrives in onRequestSuccess or onRequestError, and both show a dialog. Success
 * also stores the new password for the next local check and clears the fields.
 */
package com.tormetro.fragments.setting_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.RestoConstants;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChangePassword extends Fragment implements APIResponseListner {

    EditText EtCurrentPassword, EtNewPassword, EtRePassword;
    Button BtnChangePassword;
    ImageView Back;
    /**
     * Set through SetBack and null until then. It is told only about the back action, after this
     * fragment has been removed.
     */
    private FragmentsCallBacks callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password_layout, container, false);

        // setOnClickListener makes a view clickable even when the listener is null, so
        // setClickable(false) has to come after it. The root then consumes no taps itself.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds has to run before ClickListener, because ClickListener dereferences
        // BtnChangePassword and the text fields.
        FindIds(view);
        ClickListener();
        // Only the view that holds focus when the view is created gets this listener. If no view
        // is focused, the hardware back key is not intercepted here.
        View focused = getActivity().getWindow().getCurrentFocus();
        if (focused != null) focused.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //You can identify which key pressed buy checking keyCode value with KeyEvent.KEYCODE_
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // While the fragment is visible, the listener returns true for both the down
                    // and the up event of BACK, so nothing else sees the key. The back button
                    // fires only on ACTION_UP, which gives one close per press. When the fragment
                    // is hidden, the listener returns false and the key passes on.
                    if (isVisible()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // Back is assigned below. This body runs only on a later key event,
                            // and by then the field holds the button.
                            Back.performClick();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        Back = view.findViewById(R.id.back_btn);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                trans.remove(ChangePassword.this);
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where commit would throw.
                trans.commitAllowingStateLoss();
                if (callBack != null) {
                    callBack.OnCallBack(true,"back");
                }
            }
        });
    }

    private void ClickListener() {
        BtnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and stop at the first failure, each with its own
                // dialog: length, then the saved current password, then the match, then
                // connectivity. length() counts characters, so a current password of 8 characters
                // and a new one of 7 fail here with the length message. The retyped entry has no
                // length test of its own and only has to equal the new one.
                if (EtNewPassword.length() >= 8 && EtCurrentPassword.length() >= 8) {
                    if (staticObjects.IsSavedPassword(EtCurrentPassword.getText().toString())) {
                        if (EtNewPassword.getText().toString().equals(EtRePassword.getText().toString())) {
                            // The network is consulted only after every local check passes. When
                            // offline, the request is not sent and a dialog says so.
                            if (RestoConstants.isOnline(getContext())) {
                                ChangePassword();
                            } else {
                                CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                    @Override
                                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show(getFragmentManager(), "dialog");

                            }
                        } else {
                            ShowAlert("Error", "Passwords do not match.");
                        }
                    } else {
                        ShowAlert("Error", "Old password does not match.");
                    }

                } else {
                    ShowAlert("Error", "Password must be 8 characters long.");
                }
            }
        });
    }

    private void ChangePassword() {
        JSONObject object = new JSONObject();

        try {
            // The body carries only the new password, under "value". The current password is
            // checked on the device and is not sent.
            object.put("value", EtNewPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The stored authorization value is read with "" as the default when none is saved. The
        // call reports back through this fragment's APIResponseListner methods.
        new VollyAPICall(getActivity(), true, URL.baseurl + "updatePassword", object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, this);
    }

    private void FindIds(View view) {
        EtCurrentPassword = view.findViewById(R.id.EtCurrentPassword);
        EtNewPassword = view.findViewById(R.id.EtNewPassword);
        EtRePassword = view.findViewById(R.id.EtRe_typ_password);
        BtnChangePassword = view.findViewById(R.id.BtnChangePassword);
    }

    private void ShowAlert(String title, String message) {
        CustomMessageAlertDialog.newInstance(title, message, new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageAlertDialog dialog) {
                dialog.dismiss();
            }
        }).show(getFragmentManager(), "dialog");
    }

    @Override
    public void onRequestSuccess(String response, APIActions.ApiActions apiAction) {
        Log.d("TAG", "Success Change");
        ShowAlert("", "Password has been successfully updated.");
        // This reads EtNewPassword before the fields are cleared below. The saved value becomes
        // what IsSavedPassword compares the next current-password entry against.
        staticObjects.SavePassword(EtNewPassword.getText().toString());
        EtNewPassword.setText("");
        EtCurrentPassword.setText("");
        EtRePassword.setText("");
    }

    @Override
    public void onRequestError(String error, APIActions.ApiActions apiAction) {
        Log.d("TAG", "failure Change");
        // The server's error text is shown as it is, under an empty title.
        ShowAlert("", error);
    }

    /**
     * Registers the listener that is told when the user backs out. If it is never set, the back
     * action closes the fragment without notifying anyone.
     */
    public void SetBack(FragmentsCallBacks callBack){
        this.callBack=callBack;
    }
}
