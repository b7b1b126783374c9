/*
 * Shows a form for creating or editing one accreditation of an asset within a collection and sends
 * it to the server. onViewCreated reads the asset, the collection and an optional existing
 * accreditation from the arguments, then fills the fields. It chooses a PUT to the item URL when
 * editing, or a POST to the list URL when creating. A JSON snapshot taken right after filling is
 * compared with a fresh one when Back is pressed, and a three-button dialog asks whether to save
 * if they differ. Save, delete and close paths end in CloseFragment, which resets static state in
 * HomeActivity and CreateNewAssetForCollectionFragment, removes the fragment and notifies the
 * registered callback.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.AccreditationListModel;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddNewAccreditation extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    

    ImageView Back_btn,BtnSave;
    Button BtnDelete;
    EditText EtAccreditationReceived,EtAccreditationAgency,EtAccreditationDate,EtDescription;
    Asset SelectedAsset;
    /**
     * Time of day captured once, when the fragment is created. Every effectiveDate built here
     * reuses it, so the two change-detection snapshots differ only when the visible fields differ,
     * never because the clock moved.
     */
    String Time= DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    Collection SelectedCollection;
    /**
     * Non-null only in edit mode. Its presence decides the URL, the HTTP method and whether Delete
     * is shown.
     */
    AccreditationListModel SelectedAccreditation;
    /**
     * Endpoint and Volley method set in onViewCreated and used by SaveDataToServer.
     */
    String Url;
    int Method=1;
    FragmentsCallBacks fragmentsCallBacks;
    Context context;
    /**
     * View that held window focus when the view was created. It gets a back-key listener that
     * onDestroyView removes again.
     */
    View focus;

    /**
     * json1 is the snapshot of the fields after they are first filled, and json2 is taken when
     * Back is pressed. Comparing their string forms tells whether the user changed anything.
     */
    JSONObject json1,json2;
    public AddNewAccreditation()
    {

    }
    @SuppressLint("ValidFragment")
    public AddNewAccreditation(Context context)
    {
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_accreditation, container, false);

    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        FindIds(v);
        if(getArguments()!=null) {
            SelectedAsset= (Asset) getArguments().getParcelable("SelectedAsset");
            SelectedCollection= (Collection) getArguments().getParcelable("SelectedCollection");
            SelectedAccreditation=getArguments().getParcelable("SelectedAccreditation");

            if (SelectedAccreditation!=null)
            {
                EtAccreditationReceived.setText(SelectedAccreditation.accreditation);
                EtAccreditationAgency.setText(SelectedAccreditation.agency);
                EtDescription.setText(SelectedAccreditation.description);
                if (SelectedAccreditation.effectiveDate!=null)
                {
                    // The stored effectiveDate is parsed as a number of milliseconds and shown as
                    // MM/dd/yyyy. A non-numeric value would throw NumberFormatException here.
                    EtAccreditationDate.setText(TimeUtils.getTime(Long.parseLong(SelectedAccreditation.effectiveDate),new SimpleDateFormat("MM/dd/yyyy")));
                }
                // Edit mode: the item URL ends with the accreditation id and the save is a PUT.
                Url=URL.baseurl+"collections/"+SelectedCollection.id+"/assets/"+SelectedAsset.id+"/accreditations/"+SelectedAccreditation.id;
                Method=Request.Method.PUT;
                BtnDelete.setVisibility(View.VISIBLE);
            }
            else {
                // Create mode starts with the current date, in the same MM/dd/yyyy form that the
                // save path and the snapshots convert.
                EtAccreditationDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));
                BtnDelete.setVisibility(View.GONE);
                Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/accreditations";
                Method = Request.Method.POST;
            }
        }

        // Must run after the fields are filled above. Otherwise the snapshot would hold empty
        // values and any preset data would count as a change.
        setFirst();
        // The root view is left with no listeners and is not clickable, so it does not consume
        // touches itself.
        v.setOnClickListener(null);
        v.setOnTouchListener(null);
        v.setClickable(false);

        ClickListener();

        focus = getActivity() != null ? getActivity().getWindow().getCurrentFocus() : null;
        if (focus != null) focus.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back is consumed on both key down and key up, but the back button is clicked
                // only on ACTION_UP, so one press gives one click. The backString guard skips the
                // click while it is "null", the value the back button sets while its own flow is
                // in progress.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        Back_btn.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The focused view belongs to the activity window and can outlive this view, so its
        // listener is cleared to stop it calling into a destroyed fragment.
        if (focus != null)
            focus.setOnKeyListener(null);
        super.onDestroyView();
    }

    private void FindIds(View v) {
        BtnDelete=v.findViewById(R.id.BtnDelete);
        Back_btn=v.findViewById(R.id.back_btn);
        BtnSave=v.findViewById(R.id.BtnSave);
        EtAccreditationReceived=v.findViewById(R.id.EtAccreditationReceived);
        EtAccreditationAgency=v.findViewById(R.id.EtAccreditationAgency);
        EtAccreditationDate=v.findViewById(R.id.EtAccreditationDate);
        EtDescription=v.findViewById(R.id.EtDescription);
        setNulltokeyListener(EtAccreditationReceived,EtAccreditationAgency,EtDescription);
    }

    /**
     * Gives each field a back-key handler that hides the keyboard and routes the press to the back
     * button, using the same backString guard as the window-focus listener. Unlike that listener,
     * it does not check the key action.
     */
    void setNulltokeyListener(EditText...e)
    {
        for (EditText ed:e      )
        {
            ed.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            Back_btn.performClick();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void ClickListener() {

        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteAccreditation();
            }
        });
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Takes the second snapshot now, so it reflects the fields at the moment of
                // leaving.
                setSec();
                // Marks the back flow as in progress. CloseFragment, onCancelClicked and
                // onSaveClicked set it back to "backPressed", which re-enables the back-key
                // listeners.
                CreateNewAssetForCollectionFragment.backString = "null";
                // Each branch applies the same test: unsaved differences open the save prompt,
                // otherwise the fragment closes without a prompt.
                if (SelectedAccreditation!=null) {
                    if (SelectedAccreditation.id > 0) {

                        if (!Objects.equals(json1.toString(), json2.toString()))
                            callChoices(true);

                        else
                            CloseFragment(false);

                    } else {

                        if (!Objects.equals(json1.toString(), json2.toString()))
                            callChoices(true);

                        else
                            CloseFragment(false);
                    }
                }

                else
                {
                    if (!Objects.equals(json1.toString(), json2.toString()))
                        callChoices(true);

                    else
                        CloseFragment(false);
                }

            }
        });
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    UIModification.HideKeyboard(getActivity());
                }
                // Only the two required fields are checked. On failure an alert is shown and no
                // request is sent.
                if (IsValidData()) {
                    SaveDataToServer();
                }
            }
        });
        EtAccreditationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int day) {

                        // The picked date is written as month/day/year to match the MM/dd/yyyy
                        // pattern that SaveDataToServer and the snapshots parse.
                        EtAccreditationDate.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(day) + "/" + year);
                    }
                });
            }
        });
    }

    private void SaveDataToServer() {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("accreditation",EtAccreditationReceived.getText().toString());
            jsonObject.put("agency",EtAccreditationAgency.getText().toString());
            jsonObject.put("description",EtDescription.getText().toString());
            // The MM/dd/yyyy text is reformatted to yyyy-MM-dd, then joined with "T", the captured
            // time and a fixed ".756Z" suffix to form an ISO-8601 style timestamp.
            jsonObject.put("effectiveDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtAccreditationDate.getText().toString())+"T"+Time+".756Z");
            // Uses the Url and Method chosen in onViewCreated, so the same code creates (POST) or
            // updates (PUT). It sends the stored authorization value, or an empty string when none
            // is saved.
            new VollyAPICall(context, true, Url, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), Method, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions api) {

                    // The fragment closes only after the user acknowledges success, and that close
                    // also fires the callback so the caller can refresh.
                    CustomMessageAlertDialog.newInstance("", "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                        @Override
                        public void onOkClicked(CustomMessageAlertDialog dialogFragment) {
                            dialogFragment.dismiss();
                            CloseFragment(false);
                        }
                    }).show(getFragmentManager(), "dialog");

                }

                @Override
                public void onRequestError(String error, APIActions.ApiActions api) {
                    // On error the form stays open with its entered data, so the user can retry.
                    AlertUtils.ShowAlert(getFragmentManager(),"Failure",error);
                }
            });

        }catch (Exception e)
        {

        }
    }

    private void DeleteAccreditation() {
        // Built from the edit-mode ids, so this is reached only while SelectedAccreditation is
        // set, the only case in which the Delete button is visible.
        final String Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/accreditations/" + SelectedAccreditation.id;
        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this accreditation? This action CANNOT be undone.", "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog dialogFragment) {
                // onOkClicked only dismisses the confirmation; the DELETE request is sent from
                // onCancelClicked.
                dialogFragment.dismiss();
            }

            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialogFragment) {
                // Sent with the same stored authorization value as saves.
                new VollyStringAPICAll(context, true, Url, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, Request.Method.DELETE, new APIResponseListner() {

                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions api) {

                        CustomMessageAlertDialog.newInstance("", "accreditation delete successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialogFragment) {
                                dialogFragment.dismiss();
                                // As with saving, closing waits for the user to dismiss the
                                // success message.
                                CloseFragment(false);
                            }
                        }).show(getFragmentManager(), "dialog");

                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions api) {
                        Log.d("MYTAG", "Failure");
                        AlertUtils.ShowAlert(getFragmentManager(), "", error);
                    }
                });

                // Dismisses the confirmation right after starting the request. The result arrives
                // later through the listener above.
                dialogFragment.dismiss();
            }
        }).show(getFragmentManager(), "dialog");


    }

    private boolean IsValidData() {

        // length() counts characters, so input made only of spaces passes this check.
        if (EtAccreditationReceived.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Accreditation received missing.");
            return false;

        } else if (EtAccreditationAgency.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Accreditation agency missing.");
            return false;
        }

        return true;
    }

    public void SetFragmentCallback(FragmentsCallBacks fragmentsCallBacks)
    {
        this.fragmentsCallBacks=fragmentsCallBacks;
    }

    /**
     * Shared by every exit path. click true skips the callback, though every call here passes
     * false.
     */
    private void CloseFragment(boolean click) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // The two HomeActivity flags record how this screen was reached. Only the first one equal
        // to 1 is reset to -1, and in either case the cached accreditation list, collection and
        // asset are cleared so they are not reused.
        if (HomeActivity.collection_accreditationlistmodel_add_new == 1) {
            HomeActivity.collection_accreditationlistmodel_add_new = -1;
            HomeActivity.collection_award_fragment_AccreditationList = null;
            HomeActivity.collection_award_fragment_SelectedCollection = null;
            HomeActivity.collection_award_fragment_SelectedAsset = null;
        } else if (HomeActivity.collection_accreditationlistmodel_item_click == 1) {
            HomeActivity.collection_accreditationlistmodel_item_click = -1;
            HomeActivity.collection_award_fragment_AccreditationList = null;
            HomeActivity.collection_award_fragment_SelectedCollection = null;
            HomeActivity.collection_award_fragment_SelectedAsset = null;
        }
        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.detach_fragment,R.anim.detach_fragment);
        transaction.remove(this);
        // commitAllowingStateLoss lets the removal run from dialog and network callbacks even
        // after the activity has saved its state.
        transaction.commitAllowingStateLoss();

        if (!click) {
            if (fragmentsCallBacks != null) {
                // Tells the listener that the accreditation screen has closed.
                fragmentsCallBacks.OnCallBack(true, "AccreditationFragment");
            }
        }
    }
    /*
    Set Data for check before change data on fragment and after change data
*/
    void setFirst() {
        try {

            json1 = new JSONObject();
            json1.put("accreditation", EtAccreditationReceived.getText().toString());
            json1.put("agency", EtAccreditationAgency.getText().toString());
            json1.put("description",EtDescription.getText().toString());
            json1.put("effectiveDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtAccreditationDate.getText().toString())+"T"+Time+".756Z");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same fields, order and formatting as setFirst, so equal field values give equal
     * JSON strings. Any change to one method must be mirrored in the other.
     */
    void setSec() {
        try {

            json2 = new JSONObject();
            json2.put("accreditation", EtAccreditationReceived.getText().toString());
            json2.put("agency", EtAccreditationAgency.getText().toString());
            json2.put("description",EtDescription.getText().toString());
            json2.put("effectiveDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtAccreditationDate.getText().toString())+"T"+Time+".756Z");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With click true the user is asked to save, discard or stay. With false the data is saved
     * directly, without validation.
     */
    public void callChoices(boolean click) {
        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }
        if (click) {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", this).show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();

        }
    }

    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        dialogFragment.dismiss();
        // Discard path: closes without sending anything.
        CloseFragment(false);

    }

    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        dialogFragment.dismiss();
        // Stay path: re-enables the back-key listeners and leaves the edits in place.
        CreateNewAssetForCollectionFragment.backString = "backPressed";
    }

    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogFragment) {
        dialogFragment.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // Routes through the save button so validation runs before any request. If validation
        // fails, the user stays on the form.
        BtnSave.performClick();
    }
}
