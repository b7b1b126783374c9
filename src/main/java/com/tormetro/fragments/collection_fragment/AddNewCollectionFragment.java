/*
 * Lets the user create a new collection or edit an existing one, and shows and saves it through
 * the server API. The saved collections are fetched when the view is created and fill a spinner;
 * picking an entry loads its fields into the form, and Save creates or updates depending on
 * whether an id is loaded. json1 holds a snapshot of the form taken when it was last loaded or
 * cleared, and json2 one taken when the user tries to leave. If they differ, the user is asked
 * whether to save first. Closing removes the fragment and notifies an optional callback, and the
 * shared static string CreateNewAssetForCollectionFragment.backString controls how the hardware
 * back key is handled.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.MySpinner;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.Collection;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as its own listener for the collection-list request, for the report
 * confirmation dialog, and for the three-button prompt opened by the new-collection button.
 */
@SuppressLint("ValidFragment")
public class AddNewCollectionFragment extends Fragment implements CustomMessageAlertDialog.OnDialogFragmentClickListener, APIResponseListner, CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener {
    MySpinner SpCollections;
    Button BtnShowSpinner, pickerBtn, BtnCollectionReport;
    private static String sname="";
    /**
     * Both are set only after a save succeeds; checkNewSize holds the size of the list as it was
     * loaded, before the saved collection was added on the server.
     */
    public static boolean checkNew;
    public static int checkNewSize;
    EditText EtShortName, EtDescription, EtLongName;
    ImageView BtnBack;
    TextView BtnNewCollection;
    PickerUI pickerUI;
    Button BtnSave;
    RelativeLayout Picker;
    LinearLayout BtnMenu;
    TextView pre, current, post;
    List<String> PickerOptions = new ArrayList<>();
    /**
     * Entries stay in server order, and the spinner's adapter is built from this list in the same
     * order, so a spinner position indexes straight into it.
     */
    List<Collection> collectionList = new ArrayList<>();
    Collection tempCol = new Collection();
    /**
     * Set to false after the first onItemSelected, which the spinner fires by itself once the
     * adapter is set, before the user has chosen anything.
     */
    boolean isFirstTime = true;
    /**
     * Id of the collection loaded in the form; 0 means the form describes a new collection. It
     * picks create or update in SaveDataToServer and forms the report URL.
     */
    private int tempId = 0;
    /**
     * May stay null when setReAppear is never called, so every use checks for null first.
     */
    private CreateUserFragment.FragmentCallBack fragmentCallBack;
    boolean isNew;
    private boolean checkBack = false;
     Context context;
    /**
     * json1 is written by setFirst and json2 by setSecond. Each stores the three field texts under
     * keys "1", "2" and "3", so comparing their strings shows whether the user edited anything.
     */
    JSONObject json1,json2;


    public AddNewCollectionFragment() {

    }

    @SuppressLint("ValidFragment")
    public AddNewCollectionFragment(boolean isNew, Context context) {
        this.isNew = isNew;

    }

    /**
     * The fragment itself is passed as listener with the getCollection action, and
     * onRequestSuccess uses that action to tell this response apart.
     */
    private void getAllCollectionApi() {
        JSONObject object = new JSONObject();

        new VollyAPICall(getActivity(), true, URL.baseurl + "collections", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, this, APIActions.ApiActions.getCollection);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_collection, container, false);
    }

    /**
     * FindIds must run before ClickListener because the listeners are attached to the views it
     * finds. The list request returns later, so setFirst here takes the baseline snapshot of the
     * still-empty form.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets a shared flag on HomeActivity each time this view is created.
        HomeActivity.FLAGFORNEWCOLLECTION = 0;
        FindIds(view);
        ClickListener();
        getAllCollectionApi();
        setFirst();
      // Keys other than back return false, so this listener does not consume them on whichever
      // view held focus when the view was created.
      View focusedView = getActivity(). getWindow ( ). getCurrentFocus ( );
      if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener () {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // When the fragment is not visible, the key is not consumed and back handling
                    // goes on elsewhere.
                    if(isVisible ()) {
                        // backString is "null" while the save prompt opened by BtnBack is pending,
                        // so a second back press is consumed without opening another prompt.
                        if(!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase ( "null" )){
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            BtnBack.performClick ( );
                        }
                        return true;
                    }
                    else return false;
                } else
                    return false;
            }
        });

    }

    /**
     * Wires every button and the spinner; all of them read or write the shared form state: tempId,
     * tempCol and the json1 baseline.
     */
    private void ClickListener() {
        BtnShowSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpCollections.performClick();
                // A spinner does not report a selection of the entry that is already selected, so
                // with a single collection that entry is loaded here directly.
                if (collectionList.size() == 1) {
                    tempCol = collectionList.get(0);
                    current.setText(tempCol.shortName);
                    tempId = tempCol.id;
                    EtShortName.setText(tempCol.shortName);
                    EtDescription.setText(tempCol.description);
                    EtLongName.setText(tempCol.longName);
                    // Re-takes the baseline so that loading a collection does not count as an
                    // unsaved edit.
                    setFirst();
                }

            }
        });

        SpCollections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       final int position, long id) {
                // The automatic first callback normally fills only the neighbour labels and the
                // button text, leaving the form empty until the user picks an entry.
                if (isFirstTime) {
                    // tempId is already positive only if a collection was loaded before this first
                    // callback, for example by the single-entry path above; that entry's fields
                    // are then shown.
                    if (tempId > 0) {
                        tempCol = collectionList.get(position);
                        current.setText(collectionList.get(position).shortName);
                        tempId = collectionList.get(position).id;
                        EtShortName.setText(collectionList.get(position).shortName);
                        EtDescription.setText(collectionList.get(position).description);
                        EtLongName.setText(collectionList.get(position).longName);
                        try {

                            // Neighbour labels wrap around the list. With 3 entries, position 0
                            // shows entry 2 before it and entry 1 after it, and position 2 shows
                            // entry 1 before and entry 0 after.
                            if (position == 0) {
                                pre.setText(collectionList.get(collectionList.size() - 1).shortName);
                            } else pre.setText(collectionList.get(position - 1).shortName);
                            if (position == collectionList.size() || position == collectionList.size() - 1) {
                                post.setText(collectionList.get(0).shortName);
                            } else post.setText(collectionList.get(position + 1).shortName);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("Err", "onItemClickPickerUI: ", e);
                        }
                        BtnShowSpinner.setText(SpCollections.getSelectedItem().toString());
                    }
                    // With no collections nothing is shown; otherwise the button shows the first
                    // name even though no collection is loaded and tempId stays 0.
                    if (collectionList.size() > 0) {


                        try {

                            if (position == 0) {
                                pre.setText(collectionList.get(collectionList.size() - 1).shortName);
                            } else pre.setText(collectionList.get(position - 1).shortName);
                            if (position == collectionList.size() || position == collectionList.size() - 1) {
                                post.setText(collectionList.get(0).shortName);
                            } else post.setText(collectionList.get(position + 1).shortName);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("Err", "onItemClickPickerUI: ", e);
                        }
                        BtnShowSpinner.setText(collectionList.get(0).shortName);
                    }
                    isFirstTime = false;
                } else {
                    // A real user selection loads the chosen collection into the form and makes it
                    // the target of Save and of the report.
                    tempCol = collectionList.get(position);
                    current.setText(collectionList.get(position).shortName);
                    tempId = collectionList.get(position).id;
                    EtShortName.setText(collectionList.get(position).shortName);
                    EtDescription.setText(collectionList.get(position).description);
                    EtLongName.setText(collectionList.get(position).longName);
                    try {

                        if (position == 0) {
                            pre.setText(collectionList.get(collectionList.size() - 1).shortName);
                        } else pre.setText(collectionList.get(position - 1).shortName);
                        if (position == collectionList.size() || position == collectionList.size() - 1) {
                            post.setText(collectionList.get(0).shortName);
                        } else post.setText(collectionList.get(position + 1).shortName);
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("Err", "onItemClickPickerUI: ", e);
                    }
                    BtnShowSpinner.setText(SpCollections.getSelectedItem().toString());
                }

                // Runs on every path through this callback, so the baseline always matches the
                // form as it is after the selection.
                setFirst();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        pickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the picker overlay; the pickerUI view found in FindIds is not read
                // here.
                Picker.setVisibility(View.GONE);

            }
        });
        BtnCollectionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();

            }
        });
        BtnBack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The snapshot of the current form must be taken before the comparison below,
                // which would otherwise compare against an older json2.
                setSecond();
                // Marks the back flow as in progress so the key listeners ignore further back
                // presses until the prompt is answered or the screen closes.
                CreateNewAssetForCollectionFragment.backString = "null";
                if(getActivity () != null )UIModification.HideKeyboard(getActivity () );

                // Equal strings mean the form still matches the last loaded or cleared state, so
                // the screen closes without asking.
                if (Objects.equals(json1.toString(), json2.toString())) {
                    CloseCollection();
                    tempId = 0;
                } else {
                    CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", new CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener() {
                        @Override
                        public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
                            dialogue.dismiss();
                            CloseCollection();
                        }

                        @Override
                        public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
                            dialogue.dismiss();
                            // Restores the marker so the hardware back key can open the prompt
                            // again.
                            CreateNewAssetForCollectionFragment.backString = "backPressed";


                        }

                        @Override
                        public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
                            dialogue.dismiss();
                            // The close happens only if the save request succeeds; failed
                            // validation or a server error leaves the screen open.
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            BtnSave.performClick();

                        }
                    }).show(getFragmentManager(), "");


                }
            }
        });
        BtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button opens the same collection picker as the spinner button.
                BtnShowSpinner.performClick();

            }
        });
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity () != null )UIModification.HideKeyboard(getActivity () );

                // A failed check shows its own alert and sends no request.
                if (IsValidData())
                    SaveDataToServer();

            }
        });
        BtnNewCollection.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Snapshot of the current form taken before the comparison, as in the back button
                // handler.
                setSecond();
                if(getActivity() != null)UIModification.HideKeyboard(getActivity());

                // The fragment itself answers this prompt: its onOkClicked clears the form, and
                // its onSaveClicked saves the edits without clearing.
                if (!Objects.equals(json1.toString(), json2.toString())) {
                    CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", AddNewCollectionFragment.this).show(getFragmentManager(), "");

                } else {
                    // Clearing the fields and resetting tempId to 0 makes the next save create a
                    // new collection instead of updating the old one.
                    EtDescription.setText("");
                    EtShortName.setText("");
                    EtLongName.setText("");
                    tempId = 0;
                    setFirst();

                }
            }
        });


    }

    /**
     * Asks the server to e-mail a report for the collection whose id is in tempId; with nothing
     * loaded, the path uses id 0.
     */
    private void sendReport() {
        new VollyStringAPICAll(getActivity(), true, URL.baseurl + "collections/" + tempId + "/report", Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                // The fragment's onOkClicked(CustomMessageAlertDialog) only dismisses this
                // confirmation.
                CustomMessageAlertDialog.newInstance("", "Report has been emailed to you.", AddNewCollectionFragment.this).show(getFragmentManager(), "dialog");


            }

            @Override
            public void onRequestError(String error, APIActions.ApiActions actions) {
                Log.d("onRequestError: ", error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });

    }

    /**
     * Builds the body from the three fields and includes "id" only for an existing collection. On
     * success either request closes the screen the same way CloseCollection does, and also sets
     * checkNew.
     */
    private void SaveDataToServer() {
        JSONObject object = new JSONObject();
        try {
            if (tempId > 0) {
                object.put("id", tempId);
            }
            object.put("shortName", EtShortName.getText().toString());
            object.put("longName", EtLongName.getText().toString());
            object.put("description", EtDescription.getText().toString());
            // tempId below 1 goes to the collections endpoint with mode 1; otherwise the id is
            // added to the path and mode 2 is used.
            if (tempId < 1) {
                new VollyAPICall(getActivity(), true, URL.baseurl + "collections", object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 1, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                        Log.d("saved: ", response);

                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        HomeActivity.collection_add_new_collection = -1;
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                        ft.remove(AddNewCollectionFragment.this);
                        ft.commitAllowingStateLoss();
                        // The static fields keep their values after this fragment is removed, so
                        // other screens can still read them.
                        checkNew = true;
                        checkNewSize = collectionList.size();
                        if (fragmentCallBack != null)
                            fragmentCallBack.FragmentReAppear(true);

                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions actions) {
                        Log.d("onRequestError: ", error);
                        AlertUtils.ShowAlert(getFragmentManager(), "", error);
                    }

                });
            } else {

                new VollyAPICall(getActivity(), true, URL.baseurl + "collections" + "/" + tempId, object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 2, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                        Log.d("saved: ", response);

                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        HomeActivity.collection_add_new_collection = -1;
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                        ft.remove(AddNewCollectionFragment.this);
                        ft.commitAllowingStateLoss();
                        checkNew = true;
                        checkNewSize = collectionList.size();
                        if (fragmentCallBack != null)
                            fragmentCallBack.FragmentReAppear(true);

                    }

                    @Override
                    public void onRequestError(String error, APIActions.ApiActions actions) {
                        Log.d("onRequestError: ", error);
                        AlertUtils.ShowAlert(getFragmentManager(), "", error);
                    }

                });
            }


        } catch (JSONException e) {
            // Putting strings and an int into a fresh JSONObject does not normally throw, so this
            // path only logs and sends nothing.
            e.printStackTrace();
        }
    }

    /**
     * Only the short and long names are required; the description may be empty. Length counts
     * characters, so text made only of spaces passes.
     */
    private boolean IsValidData() {
        if (EtShortName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Short Name missing.");
            return false;
        }
        if (EtLongName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Long Name missing.");
            return false;
        }

        return true;
    }


    /**
     * Order matters: backString and the HomeActivity flag are reset before the fragment is
     * removed, and the callback is notified last. commitAllowingStateLoss lets the removal go
     * through even after the activity state has been saved.
     */
    private void CloseCollection() {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        HomeActivity.collection_add_new_collection = -1;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        ft.remove(this);
        ft.commitAllowingStateLoss();
        if (fragmentCallBack != null)
            fragmentCallBack.FragmentReAppear(true);

    }

    /**
     * Binds the layout views to the fields; it must run before any listener or snapshot code
     * touches them.
     */
    private void FindIds(View view) {
        SpCollections = view.findViewById (R.id.SpCollections );
        BtnShowSpinner = view.findViewById (R.id.BtnShowSpinner );
        EtShortName = view.findViewById (R.id.EtCollectionName );
        EtLongName = view.findViewById (R.id.EtCollectionLongName );
        EtDescription = view.findViewById (R.id.EtCollectionDescription );
        BtnBack = view.findViewById (R.id.back_btn );
        BtnNewCollection = view.findViewById (R.id.BtnAddNewCollection );
        BtnSave = view.findViewById (R.id.BtnSaveNewCollection );
        BtnCollectionReport = view.findViewById (R.id.BtnCollectionReport );
        BtnMenu = view.findViewById (R.id.menu_btn );
        Picker = view.findViewById (R.id.picker );

        pickerUI = view.findViewById (R.id.picker_ui_view );
        pre = view.findViewById (R.id.cycle_name_pre );
        current = view.findViewById (R.id.cycle_name );
        post = view.findViewById (R.id.cycle_name_post );
        pickerBtn = view.findViewById (R.id.picker_save_btn );
        // The three text fields receive key events while typing, so they need their own back key
        // handling as well as the one set in onViewCreated.
        setNulltokeyListener ( EtShortName,EtLongName,EtDescription );



    }
    /**
     * Unlike the handler in onViewCreated, this one hides the keyboard first and does not check
     * visibility. Back is always consumed, and any other key returns false so typing is
     * unaffected.
     */
    void setNulltokeyListener(EditText... editText){
        for(EditText e:editText){
            e.setOnKeyListener ( new View.OnKeyListener () {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                UIModification.HideKeyboard (getActivity () );
                                if(!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase ( "null" )){
                                    CreateNewAssetForCollectionFragment.backString = "backPressed";
                                    BtnBack.performClick ( );

                                }
                                return true;
                            } else
                                return false;
                        }
            });
    }
    }


    /**
     * Dismisses the report confirmation dialog shown by sendReport.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Registers the callback told by CloseCollection and by a successful save that the screen
     * beneath should reappear.
     */
    public void setReAppear(CreateUserFragment.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * Only the getCollection response is handled here; other actions are ignored. A body without a
     * "success" key leaves the list and the spinner unchanged.
     */
    @Override
    public void onRequestSuccess(String response, APIActions.ApiActions actions) {
        if (actions == APIActions.ApiActions.getCollection) {
            try {
                JSONObject object = new JSONObject(response);
                Log.d("onRequestSuccess: ", response);
                if (object.has("success")) {

                    // The list is cleared before refilling, so repeating the request replaces
                    // entries instead of duplicating them.
                    collectionList.clear();
                    JSONArray jsonArray = object.getJSONArray("success");
                    Gson gson = new Gson();
                    List<Collection> collections = new ArrayList<>();
                    // Gson maps each array element to a Collection by field name, giving a
                    // fixed-size list that is copied into collectionList.
                    collections = Arrays.asList(gson.fromJson(jsonArray.toString(), Collection[].class));
                    collectionList.addAll(collections);
                    List<String> manufacturer_names = new ArrayList<>();
                    for (Collection c : collectionList) {
                        manufacturer_names.add(c.shortName);
                    }
                    // Setting the adapter makes the spinner fire its first automatic
                    // onItemSelected, which the isFirstTime branch handles.
                    ArrayAdapter<String> types = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, manufacturer_names);
                    types.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    SpCollections.setAdapter(types);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the list request and any other request that uses the fragment itself as listener:
     * it logs the error and shows it in an alert.
     */
    @Override
    public void onRequestError(String error, APIActions.ApiActions actions) {
        Log.d("onRequestError: ", error);
        AlertUtils.ShowAlert(getFragmentManager(), "", error);
    }
    /**
     * Baseline snapshot; it is called after load, clear or selection so that later edits can be
     * told apart from loaded values.
     */
    void setFirst(){
        try {
            json1  =new JSONObject();
            json1.put ("1",EtShortName.getText ().toString ()) ;
            json1.put ("2",EtLongName.getText ().toString ()) ;
            json1.put ("3",EtDescription.getText ().toString ()) ;
        } catch (JSONException e) {
            e.printStackTrace ( );
        }
    }
    /**
     * Same keys and order as setFirst, so the two JSON strings match exactly when the three texts
     * match.
     */
    void setSecond(){
        try {
            json2  =new JSONObject();
            json2.put ("1",EtShortName.getText ().toString ()) ;
            json2.put ("2",EtLongName.getText ().toString ()) ;
            json2.put ("3",EtDescription.getText ().toString ()) ;
        } catch (JSONException e) {
            e.printStackTrace ( );
        }
    }

    /**
     * The "Don't Save" answer to the prompt from the new-collection button: edits are discarded
     * and the form is reset to an empty new collection with a fresh baseline.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        EtDescription.setText("");
        EtShortName.setText("");
        EtLongName.setText("");
        tempId = 0;
        setFirst();
        dialogue.dismiss();
    }

    /**
     * Leaves the form and its edits as they are.
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
    }

    /**
     * Saves the current edits through the normal validation and request path; a successful save
     * closes the screen instead of starting a new collection.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialogue) {
        dialogue.dismiss();
        BtnSave.performClick();
    }
}
