/*
 * Provides the form for adding a new award to an asset in a collection, or for editing or deleting
 * an existing one. onViewCreated reads the asset, the collection and an optional award from the
 * arguments. With an award it fills the form, picks PUT on that award's URL and shows Delete.
 * Without one it picks POST on the asset's awards URL and fills in today's date. setFirst takes a
 * JSON snapshot of the form when it opens, and the Back handler takes a second one with setSec; if
 * the two differ, a three-button prompt appears whose callbacks this class implements. The static
 * CreateNewAssetForCollectionFragment.backString is shared state that gates the back-key
 * listeners, and closing clears flags on HomeActivity before removing the fragment.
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
import com.tormetro.models.Asset;
import com.tormetro.models.AwardListModel;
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
public class AddNewAwardFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {

    /**
     * Set only by the one-argument constructor, yet onViewCreated casts it to Activity and both
     * API calls use it, so that constructor must be the one used.
     */
    Context context;
    EditText EtAwardReceived, EtAwardClass, EtEvent, EtLocation, EtAwardDate;
    /**
     * Captured once, when the fragment object is created, and reused as the time part of every
     * awardDate. That keeps json1, json2 and the saved body from differing just because the clock
     * moved.
     */
    String Url="", Time = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    Asset SelectedAsset;
    Collection SelectedCollection;
    /**
     * Replaced by PUT or POST in onViewCreated when arguments are present; without arguments it
     * and the empty Url are never changed.
     */
    int Method = 1;
    Button BtnDelete;
    ImageView Back_btn, BtnSave;
    FragmentsCallBacks fragmentsCallBacks;
    AwardListModel SelectedAward;
    /**
     * json1 is the form as it first appeared and json2 the form at Back; their strings are
     * compared to decide whether to prompt about unsaved changes.
     */
    JSONObject json1, json2;
    /**
     * The window's focused view at setup, which gets a back-key listener; onDestroyView removes
     * that listener so it does not outlive the fragment.
     */
    View focusedView;

    public AddNewAwardFragment() {
    }

    // pass context from Activity
    @SuppressLint("ValidFragment")
    public AddNewAwardFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_award, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        FindIds(view);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            SelectedAsset = bundle.getParcelable("SelectedAsset");
            SelectedCollection = bundle.getParcelable("SelectedCollection");
            SelectedAward = bundle.getParcelable("SelectedAward");

            // A non-null award means edit mode; both branches dereference SelectedCollection and
            // SelectedAsset, so those arguments must be present.
            if (SelectedAward != null) {
                EtAwardReceived.setText(SelectedAward.getAwardReceived());
                EtAwardClass.setText(SelectedAward.getAwardClass());
                EtEvent.setText(SelectedAward.getEvent());
                EtLocation.setText(SelectedAward.getLocation());
                if (SelectedAward.getAwardDate() != null) {
                    // Shown as MM/dd/yyyy, the same pattern the date picker writes and the save
                    // code parses.
                    EtAwardDate.setText(TimeUtils.getTime(SelectedAward.getAwardDate(), new SimpleDateFormat("MM/dd/yyyy")));
                }

                // For example, collection 5, asset 9 and award 3 give baseurl +
                // "collections/5/assets/9/awards/3".
                Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/awards/" + SelectedAward.getId();
                Method = Request.Method.PUT;

                BtnDelete.setVisibility(View.VISIBLE);
            } else {

                // New awards default to today's date, so the first snapshot already holds an
                // awardDate and opening then leaving without edits counts as unchanged.
                EtAwardDate.setText(DateTimeUtils.GetCurrentDateTime("MM/dd/yyyy"));

                BtnDelete.setVisibility(View.GONE);
                Method = Request.Method.POST;
                Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/awards";
            }

        }
        // Must run after the fields are filled, or the prefilled values of an existing award would
        // look like user changes at Back.
        setFirst();
        // setOnClickListener makes a view clickable even when given null, so setClickable(false)
        // afterwards leaves the root view not consuming clicks itself.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        ClickListener();

        focusedView = ((Activity) context).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // BACK is consumed on both down and up, but Back_btn fires only on ACTION_UP and
                // only while backString is not "null", so one press acts once and is ignored while
                // the save prompt is open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        Back_btn.performClick();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });


    }

    @Override
    public void onDestroyView() {
        if (focusedView != null)
            focusedView.setOnKeyListener(null);
        super.onDestroyView();
    }


    private void FindIds(View view) {

        BtnDelete = view.findViewById(R.id.BtnDelete);
        Back_btn = view.findViewById(R.id.back_btn);
        BtnSave = view.findViewById(R.id.BtnSave);

        EtAwardReceived = view.findViewById(R.id.EtAwardReceived);
        EtAwardClass = view.findViewById(R.id.EtAwardClass);
        EtEvent = view.findViewById(R.id.EtEvent);
        EtLocation = view.findViewById(R.id.EtLocation);
        EtAwardDate = view.findViewById(R.id.EtAwardDate);
        setNulltokeyListener(EtAwardReceived, EtAwardClass, EtEvent, EtLocation);

    }

    /**
     * Gives each listed field a back-key handler that hides the keyboard and then triggers
     * Back_btn. Unlike the listener in onViewCreated it does not check the key action, so it
     * relies on the backString gate alone. EtAwardDate is not included because it opens a picker
     * on click.
     */
    void setNulltokeyListener(EditText... ets) {
        for (EditText et : ets) {
            et.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            Back_btn.performClick();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    private void ClickListener() {

        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteAward();
            }
        });

        Back_btn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Snapshot of the current form, taken before the comparison below.
                setSec();
                // While the save prompt is open, "null" stops the back-key listeners from clicking
                // Back_btn again. CloseFragment, onCancelClicked and onSaveClicked reset it.
                CreateNewAssetForCollectionFragment.backString = "null";
                // All three branches behave the same: a differing snapshot opens the save prompt;
                // otherwise the fragment closes and the callback is notified.
                if (SelectedAward != null) {
                    if (SelectedAward.getId() > 0) {
                        // Both snapshots are built with the same keys in the same order, so
                        // comparing their strings works. For example, changing only Event alters
                        // the "event" value and makes the strings differ.
                        if (!Objects.equals(json1.toString(), json2.toString())) {
                            callChoices(true);
                        } else {
                            CloseFragment(false);
                        }
                    } else {
                        if (!Objects.equals(json1.toString(), json2.toString())) {
                            callChoices(true);
                        } else {
                            CloseFragment(false);
                        }
                    }
                } else {
                    if (!Objects.equals(json1.toString(), json2.toString())) {
                        callChoices(true);
                    } else {
                        CloseFragment(false);
                    }
                }
            }
        });

        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    UIModification.HideKeyboard(getActivity());
                }
                // Only a non-empty Award Received is required; the other fields may be blank.
                if (IsValidData()) {
                    SaveDataToServer();
                }
            }
        });


        EtAwardDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                    @Override
                    public void OnDateSelection(int year, int month, int day) {
                        // Writes the same MM/dd/yyyy text that the save code parses back into
                        // yyyy-MM-dd.
                        EtAwardDate.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(day) + "/" + year);
                    }
                });
            }
        });
    }

    private void SaveDataToServer() {

        // Any exception while building the body or starting the call is caught and ignored, so
        // nothing is sent and no message appears.
        try {
            JSONObject jsonObject = new JSONObject();
            // awardId is sent only when editing an existing award.
            if (SelectedAward != null) {
                jsonObject.put("awardId", SelectedAward.getId());
            }
            jsonObject.put("awardClass", EtAwardClass.getText().toString());

            if (EtAwardDate.getText().toString().length() > 0) {
                // The picker text MM/dd/yyyy becomes yyyy-MM-dd, followed by the fixed time and
                // fraction. For example, Time 09:41:07 gives "<date>T09:41:07.756Z". Time uses HH,
                // so the hour is on a 24-hour clock.
                jsonObject.put("awardDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtAwardDate.getText().toString()) + "T" + Time + ".756Z");
            }

            jsonObject.put("awardReceived", EtAwardReceived.getText().toString());
            jsonObject.put("event", EtEvent.getText().toString());
            jsonObject.put("location", EtLocation.getText().toString());

            // Uses the Url and Method chosen in onViewCreated (PUT for an edit, POST for a new
            // award), with the stored authorization key, or an empty string if none is stored.
            VollyAPICall API = new VollyAPICall(context, true, Url, jsonObject,
                    Prefs.getString(staticObjects.AUTHORIZATION_KEY, "")
                    , Method,
                    new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String Response, APIActions.ApiActions actions) {


                            // The fragment closes only after the user taps OK on the success
                            // dialog; on error it stays open with the form intact.
                            CustomMessageAlertDialog.newInstance("", "Information saved successfully.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                @Override
                                public void onOkClicked(CustomMessageAlertDialog dialog) {
                                    dialog.dismiss();
                                    CloseFragment(false);
                                }
                            }).show(getFragmentManager(), "dialog");

                        }

                        @Override
                        public void onRequestError(String Response, APIActions.ApiActions actions) {
                            AlertUtils.ShowAlert(getFragmentManager(), "Failure", Response);
                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Only reachable through BtnDelete, which is visible only in edit mode, so SelectedAward is
     * non-null here.
     */
    private void DeleteAward() {
        final String Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/awards/" + SelectedAward.getId();
        // In this dialog onOkClicked only dismisses, while onCancelClicked performs the delete.
        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this award? This action CANNOT be undone.", "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog) {
                // Sends DELETE with no body to the same award URL that an edit would PUT to.
                VollyStringAPICAll API = new VollyStringAPICAll(context, true, Url,
                        Prefs.getString(staticObjects.AUTHORIZATION_KEY, "")
                        , null, Request.Method.DELETE
                        , new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String Response, APIActions.ApiActions actions) {
                        CustomMessageAlertDialog.newInstance("", "Award deleted.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                            @Override
                            public void onOkClicked(CustomMessageAlertDialog dialog) {
                                dialog.dismiss();
                                CloseFragment(false);
                            }
                        }).show(getFragmentManager(), "dialog");

                    }

                    @Override
                    public void onRequestError(String Response, APIActions.ApiActions actions) {
                        Log.d("MYTAG", "Failure");
                        AlertUtils.ShowAlert(getFragmentManager(), "", Response);
                    }

                });
                // The confirmation dialog is dismissed right away; the result is shown later by
                // the response callbacks.
                dialog.dismiss();
            }
        }).show(getFragmentManager(), "dialog");


    }

    private boolean IsValidData() {
        // Checks only the text length, so a value made of spaces passes.
        if (EtAwardReceived.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Award received missing.");
            return false;
        }
        return true;
    }

    public void SetFragmentCallback(FragmentsCallBacks fragmentsCallBacks) {
        this.fragmentsCallBacks = fragmentsCallBacks;
    }

    /**
     * Every caller in this class passes false, so the parent callback always fires; true would
     * only skip that callback.
     */
    private void CloseFragment(boolean Back) {
        // Reopens the back-key gate that the Back handler closed with "null".
        CreateNewAssetForCollectionFragment.backString="backPressed";
        // The item-click flag is checked first, so at most one of the two flag sets is reset per
        // close.
        if (HomeActivity.collection_award_fragment_item_click == 1) {
            HomeActivity.collection_award_fragment_item_click = -1;
            HomeActivity.collection_award_fragment_AwardList = null;
            HomeActivity.collection_award_fragment_SelectedCollection = null;
            HomeActivity.collection_award_fragment_SelectedAsset = null;
        } else if (HomeActivity.collection_award_fragment_add_new_award == 1) {
            HomeActivity.collection_award_fragment_add_new_award = -1;
            HomeActivity.collection_award_fragment_AwardList = null;
            HomeActivity.collection_award_fragment_SelectedCollection = null;
            HomeActivity.collection_award_fragment_SelectedAsset = null;
        }


        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        transaction.remove(this);
        // Allows the removal even if the activity state was already saved, as can happen when
        // closing from a network response dialog.
        transaction.commitAllowingStateLoss();

        if (!Back) {
            if (fragmentsCallBacks != null) {
                fragmentsCallBacks.OnCallBack(true, "AwardFragment");
            }
        }
    }

    /**
     * Builds the same keys, in the same order and format, as SaveDataToServer and setSec, so the
     * string comparison reflects only what the user changed.
     */
    void setFirst() {
        try {
            json1 = new JSONObject();
            if (SelectedAward != null) {
                json1.put("awardId", SelectedAward.getId());
            }
            json1.put("awardClass", EtAwardClass.getText().toString());

            if (EtAwardDate.getText().toString().length() > 0) {
                json1.put("awardDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtAwardDate.getText().toString()) + "T" + Time + ".756Z");
            }

            json1.put("awardReceived", EtAwardReceived.getText().toString());
            json1.put("event", EtEvent.getText().toString());
            json1.put("location", EtLocation.getText().toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void setSec() {
        try {
            json2 = new JSONObject();
            if (SelectedAward != null) {
                json2.put("awardId", SelectedAward.getId());
            }
            json2.put("awardClass", EtAwardClass.getText().toString());

            if (EtAwardDate.getText().toString().length() > 0) {
                json2.put("awardDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtAwardDate.getText().toString()) + "T" + Time + ".756Z");
            }

            json2.put("awardReceived", EtAwardReceived.getText().toString());
            json2.put("event", EtEvent.getText().toString());
            json2.put("location", EtLocation.getText().toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With change false it calls SaveDataToServer directly, without the IsValidData check that
     * BtnSave applies.
     */
    public void callChoices(boolean change) {
        if (getActivity() != null) {
            UIModification.HideKeyboard(getActivity());
        }
        if (change) {
            String title = "";
            CustomMessageThreeButtonAlertDialogue.newInstance(title, "Would you like to save changes?",
                    "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", AddNewAwardFragment.this).show(getFragmentManager(), "dialog");
        } else {
            SaveDataToServer();
        }
    }


    /**
     * Closes without saving and still notifies the parent callback.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CloseFragment(false);
    }

    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString="backPressed";
    }

    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // Goes through BtnSave so validation runs; if it fails, the form stays open with the gate
        // already reopened.
        BtnSave.performClick();
    }

}
