/*
 * Shows one asset's hours, recorded mileage and maintenance activity list within a collection, and
 * saves edits to the hours and mileage back to the server. For an existing asset it fills the two
 * fields from the asset, fetches the activity list into a RecyclerView, and rebuilds the adapter
 * on every load; saves send a PUT of the whole asset, built from the asset object plus the text of
 * the two fields. Adding or opening an activity pushes an AddNewActivityFragment on top and
 * records the asset, collection and chosen activity in static fields of HomeActivity, so
 * onViewCreated can reopen that editor after the view is recreated. Back handling is coordinated
 * through the static backString of CreateNewAssetForCollectionFragment, toggled between
 * "backPressed" and "null". The back button closes at once when nothing changed, otherwise it
 * saves first and closes on success, and closing notifies the callback registered with
 * SetReappaer.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.MaintenanceActivityAdapter;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.Maintenance;
import com.tormetro.models.MaintenanceActivityListModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.CurrencyTextWatcher;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.EmailValidate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MaintenanceFragment extends Fragment implements CreateUserFragment.FragmentCallBack, MaintenanceActivityAdapter.onItemClick {
 ImageView back_btn ;
 RecyclerView RvActivities ;
 Button BtnAddNewActivity ;
 EditText EtRecordedMileage , EtHours ;
 private Collection selectedCol ;
 static View maintView ;
 RelativeLayout rtl ;
 /**
  * Formats hours with at most one decimal place and no trailing zero, so 12.34 shows as "12.3" and
  * 5.0 as "5".
  */
 DecimalFormat df = new DecimalFormat ( "##0.#") ;
 /**
  * The same list object is handed to the adapter in LoadData, so positions passed to onItemClick
  * index straight into it.
  */
 private List<Maintenance> maintenances = new ArrayList<> () ;
 /**
  * When true, onViewCreated skips filling the two fields and loading the activity list.
  */
 boolean isFragmentUsedforaddition = false ;
 MaintenanceActivityAdapter adapter ;
 /**
  * Shared with the other screens that hold this asset; both save callbacks write the server's
  * saved hours and mileage back into it, and IsChange compares against it.
  */
 public Asset updateAsset ;
 Context context;

    @SuppressLint("ValidFragment")
    public MaintenanceFragment ( boolean isFragmentUsedforaddition ) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition ;
    }

    private FragmentsCallBacks callBack ;

    /**
     * The registered callback is invoked by CloseCollection with (true, "maintain") after this
     * fragment is removed.
     */
    public void SetReappaer ( FragmentsCallBacks callBack ) {
        this.callBack = callBack ;
    }

    @SuppressLint("ValidFragment")
    public MaintenanceFragment ( boolean isFragmentUsedforaddition, Collection selectedCol, Asset asset, Context context ) {
        this.isFragmentUsedforaddition = isFragmentUsedforaddition ;
        this.selectedCol = selectedCol ;
        this.updateAsset = asset ;
        this.context = context;
    }
 @Nullable
 @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate ( R.layout.fragment_maintenance, container, false ) ;
    }

 /* Loads the maintenance activities of the asset */
 public void getDataApi () {
        // Reads the activity list of updateAsset within selectedCol, sending the authorization
        // token stored in Prefs, or an empty string if none is stored.
        new VollyAPICall ( context, true, URL.baseurl + "collections/" + selectedCol.id + "/assets/" + updateAsset.id + "/maintenanceActivities", null, Prefs.getString ( staticObjects.AUTHORIZATION_KEY, "" ), 0, new APIResponseListner () {
            @Override
            public void onRequestSuccess ( String response, APIActions.ApiActions actions ) {
                try{
                JSONObject object = new JSONObject ( response );
                Log.d ( "onRequestSuccess: ", response );
                // A response without a "success" key leaves the current list and adapter
                // untouched.
                if ( object.has ( "success" ) ) {
                    // The list is cleared before refilling, so repeated loads replace the rows
                    // rather than append to them.
                    maintenances.clear () ;
                    final JSONArray jsonArray = object.getJSONArray ( "success" ) ;
                    Gson gson = new Gson () ;
                    final List<Maintenance> activities = new ArrayList<> () ;
                    // Gson maps the whole array into Maintenance objects in one pass; an empty
                    // array yields an empty list and an empty screen.
                    List<Maintenance>  modelList = Arrays.asList( gson.fromJson( jsonArray.toString() , Maintenance[].class ) );
                    maintenances.addAll ( modelList ) ;
                    // LoadData creates a fresh adapter over the refilled list, so adapter is never
                    // null by the time it is notified on the next line.
                    LoadData () ;
                    adapter.notifyDataSetChanged () ;
                    Log.d ( "onRequestSuccess: ", modelList.toString() ) ;
                }  } catch (JSONException e) {
                    e.printStackTrace();
                }
                }
            @Override
            public void onRequestError ( String error, APIActions.ApiActions actions ) {
                Log.d ( "onRequestError: ", error ) ;
                // The server's error text is shown in an alert with an empty title; the list keeps
                // whatever it held before.
                AlertUtils.ShowAlert ( getFragmentManager(), "", error ) ;
            }
        } ) ;
    }

 @Override
 public void onViewCreated ( final View view, @Nullable Bundle savedInstanceState ) {
     super.onViewCreated ( view, savedInstanceState ) ;
     // Views must be found before ClickListener runs, since it attaches listeners to them.
     FindIds ( view ) ;
     ClickListener () ;

     // Reopens the activity screen that was open before the view was recreated
     if ( HomeActivity.collection_maintiness_add_new_Activity != -1 ) {
         // Rebuilds the editor from the asset and collection that ClickListener stored in
         // HomeActivity, not from this fragment's own fields.
         AddNewActivityFragment maintenance = new AddNewActivityFragment ( context ) ;
         CreateNewAssetForCollectionFragment.backString = "backPressed" ;
         Bundle bundle = new Bundle () ;
         bundle.putParcelable ( "SelectedAsset", HomeActivity.collection_maintiness_add_new_Activity_updateAsset ) ;
         bundle.putParcelable ( "SelectedCollection", HomeActivity.collection_maintiness_add_new_Activity_selectedCol ) ;
         maintenance.setArguments ( bundle ) ;
         maintenance.SetReaper ( MaintenanceFragment.this ) ;
         FragmentTransaction transaction = getFragmentManager ().beginTransaction () ;
         transaction.setCustomAnimations ( R.anim.right_in, R.anim.attatch_fragment_left_to_right ) ;
         transaction.add ( R.id.assert_fullscreen_fragment, maintenance ) ;
         transaction.commitAllowingStateLoss () ;
     } else if ( HomeActivity.collection_maintiness_list_item_click != -1 ) {
         // Same as the branch above, plus the activity that onItemClick stored, so the editor
         // reopens on that activity.
         AddNewActivityFragment maintenance = new AddNewActivityFragment ( context ) ;
         CreateNewAssetForCollectionFragment.backString = "backPressed" ;
         Bundle bundle = new Bundle () ;
         bundle.putParcelable ( "SelectedAsset", HomeActivity.collection_maintiness_add_new_Activity_updateAsset ) ;
         bundle.putParcelable ( "SelectedCollection", HomeActivity.collection_maintiness_add_new_Activity_selectedCol ) ;
         bundle.putParcelable ( "SelectedMaintenance", HomeActivity.collection_maintiness_add_new_Activity_Maintenance ) ;
         maintenance.setArguments ( bundle ) ;
         maintenance.SetReaper ( MaintenanceFragment.this ) ;
         FragmentTransaction transaction = getFragmentManager ().beginTransaction () ;
         transaction.setCustomAnimations ( R.anim.right_in, R.anim.attatch_fragment_left_to_right ) ;
         transaction.add ( R.id.assert_fullscreen_fragment, maintenance ) ;
         transaction.commitAllowingStateLoss () ;
     }

     if ( !isFragmentUsedforaddition ) {
            // Zero or negative hours show as "0"; positive hours go through df, so 7.25 shows as
            // "7.2" with DecimalFormat's default half-even rounding.
            if(updateAsset.hours > 0) {
                EtHours.setText ( df.format ( updateAsset.hours ) ) ;
            }else{
                EtHours.setText ( "0" ) ;
            }
            // Mileage is shown as a plain integer without separators; IsChange and the saves strip
            // commas anyway.
            EtRecordedMileage.setText ( "" + updateAsset.recordedMileage ) ;
            getDataApi ();
        }
     // Kept in a static field, so it holds the view of the most recently created instance.
     MaintenanceFragment.maintView= view;
     View focusedView = ((Activity)context).getWindow().getCurrentFocus();
     // Only the view focused at this moment gets the listener; both the down and up events of the
     // back key are consumed, but only the up event clicks back, so one press triggers one close.
     if ( focusedView != null ) focusedView.setOnKeyListener ( new View.OnKeyListener () {
            @Override
            public boolean onKey ( View v, int keyCode, KeyEvent event ) {
                if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if ( event.getAction () == KeyEvent.ACTION_UP )
                        back_btn.performClick () ;
                    return true ;
                }
                return false ;
            }
        } ) ;
    }

 private void FindIds ( View view ) {
        back_btn = view.findViewById ( R.id.back_btn ) ;
        RvActivities = view.findViewById ( R.id.RvActivities ) ;
        BtnAddNewActivity = view.findViewById ( R.id.BtnAddNewActivity ) ;
        EtRecordedMileage = view.findViewById ( R.id.EtRecordedMileage ) ;
        EtHours = view.findViewById ( R.id.EtHours ) ;
     // Attaches the utility input handlers for each field; every read of these fields below
     // removes commas before use.
     EmailValidate.ValuesWithOutDecimalAndWithComma ( EtRecordedMileage ) ;
     CurrencyTextWatcher.ValueForOneDecimal ( EtHours ) ;
     setNulltokeyListener(EtHours,EtRecordedMileage);
     rtl = view.findViewById ( R.id.rtl_back ) ;
        // Tapping this area hides the keyboard and saves without closing, so the list reloads
        // after a successful save.
        rtl.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                UIModification.HideKeyboard ( (Activity) view.getContext () ) ;
                SaveDatatoServer () ;
            }
        } ) ;
    }

    /**
     * Gives each field the same back key handling: hide the keyboard, then click back unless
     * backString is "null".
     */
    void setNulltokeyListener(EditText... editTexts){
        for(EditText editText : editTexts){
            editText.setOnKeyListener ( new View.OnKeyListener () {
                @Override
                public boolean onKey ( View v, int keyCode, KeyEvent event ) {
                    if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                        UIModification.HideKeyboard(getActivity());
                        // The back button sets backString to "null" before saving, so a back key
                        // on a field while that save is in flight does not click again;
                        // CloseCollection later restores "backPressed".
                        if(!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")){
                            CreateNewAssetForCollectionFragment.backString = "backPressed" ;
                            back_btn.performClick();
                        }
                        // The back key is consumed even when no click happens, so it never falls
                        // through to the activity.
                        return true;
                    }else return false;
                }
            });
        }

    }

    private void ClickListener () {
        BtnAddNewActivity.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                CreateNewAssetForCollectionFragment.backString = "backPressed" ;
                // Recording the asset and collection in HomeActivity lets onViewCreated reopen
                // this editor if the view is recreated while it is open.
                HomeActivity.collection_maintiness_add_new_Activity = 1 ;
                HomeActivity.collection_maintiness_add_new_Activity_updateAsset = updateAsset ;
                HomeActivity.collection_maintiness_add_new_Activity_selectedCol = selectedCol ;
                AddNewActivityFragment maintenance = new AddNewActivityFragment ( context ) ;
                Bundle bundle = new Bundle () ;
                bundle.putParcelable ( "SelectedAsset", updateAsset ) ;
                bundle.putParcelable ( "SelectedCollection", selectedCol ) ;
                maintenance.setArguments ( bundle ) ;
                // Registers this fragment with the editor, so FragmentReAppear can be called on
                // it.
                maintenance.SetReaper ( MaintenanceFragment.this ) ;
                FragmentTransaction transaction = getFragmentManager ().beginTransaction () ;
                transaction.setCustomAnimations ( R.anim.right_in, R.anim.attatch_fragment_left_to_right ) ;
                transaction.add ( R.id.assert_fullscreen_fragment, maintenance ) ;
                transaction.commitAllowingStateLoss () ;
            }
        } ) ;
        back_btn.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                // Set first so field back keys are ignored until CloseCollection resets it.
                CreateNewAssetForCollectionFragment.backString = "null" ;
                // IsChange returns true when the fields still match the asset, so an unchanged
                // screen closes with no request; a changed one is saved and closed only on
                // success.
                if ( IsChange () ) {
                    CloseCollection () ;
                } else {
                    SaveDatatoServer ( true ) ;
                }
            }
        } ) ;

        EtHours.setOnEditorActionListener ( new TextView.OnEditorActionListener () {
            @Override
            public boolean onEditorAction ( TextView textView, int i, KeyEvent keyEvent ) {
                // Only the Done action saves; other editor actions return false and are left to
                // the system.
                if ( i == EditorInfo.IME_ACTION_DONE ) {
                    SaveDatatoServer () ;
                    return true ;
                }
                return false ;
            }
        } ) ;
        EtRecordedMileage.setOnEditorActionListener ( new TextView.OnEditorActionListener () {
            @Override
            public boolean onEditorAction ( TextView textView, int i, KeyEvent keyEvent ) {
                if ( i == EditorInfo.IME_ACTION_DONE ) {
                    SaveDatatoServer () ;
                    return true ;
                }
                return false ;
            }
        } ) ;
    }

    /* Returns true when the entered hours and mileage equal the stored asset values */
    private boolean IsChange () {
        // Commas are removed before parsing, so "1,250" becomes 1250.
        String strMileage = EtRecordedMileage.getText ().toString () ;
        strMileage = strMileage.replace ( ",", "" ) ;
        String strHours = EtHours.getText ().toString () ;
        strHours = strHours.replace ( ",", "" ) ;
        int mileage = 0 ;
        double hours = 0 ;
        // An empty field counts as 0, so with asset hours 0 and mileage 0, two empty fields
        // compare as unchanged.
        if ( strHours.length () > 0 && strMileage.length () > 0 ) {
            hours = Double.parseDouble ( strHours ) ;
            mileage = Integer.parseInt ( strMileage ) ;
        } else if ( strHours.length () > 0 ) {
            hours = Double.parseDouble ( strHours ) ;
        } else if ( strMileage.length () > 0 ) {
            mileage = Integer.parseInt ( strMileage ) ;
        }
        // Exact double comparison: asset hours 12.5 with field "12.5" match, while "12.50" also
        // parses to 12.5 and matches, but "13" does not.
        if ( updateAsset.hours == hours ) {
            if ( updateAsset.recordedMileage == mileage ) {
                return true ;
            } else {
                return false ;
            }
        } else {
            return false ;
        }
    }

    private void SaveDatatoServer () {
        // Builds the full asset body the update endpoint receives, so fields not shown on this
        // screen are resent from updateAsset unchanged.
        JSONObject jsonObject = new JSONObject () ;
        try {
            HashMap<String, Object> asstype = new HashMap<String, Object> () ;
            // assetType is read without a null check, unlike assetStatus and primaryPhoto below.
            asstype.put ( "id", updateAsset.assetType.id ) ;
            asstype.put ( "name", updateAsset.assetType.name ) ;
            jsonObject.put ( "assetType", new JSONObject ( asstype ) ) ;
            // Hours and mileage are sent as strings taken from the fields, trimmed and with commas
            // removed, not as numbers.
            jsonObject.put ( "hours", EtHours.getText ().toString ().trim ().replace ( ",", "" ) ) ;
            jsonObject.put ( "shortName", updateAsset.shortName ) ;
            jsonObject.put ( "longName", updateAsset.longName ) ;
            jsonObject.put ( "recordedMileage", EtRecordedMileage.getText ().toString ().trim ().replace ( ",", "" ) ) ;
            jsonObject.put ( "description", updateAsset.description ) ;
            // The map is reused for each nested object, so it is cleared before each refill;
            // JSONObject copies the entries when built.
            asstype.clear () ;
            if ( updateAsset.assetStatus != null ) {
                asstype.put ( "id", updateAsset.assetStatus.id ) ;
                asstype.put ( "name", updateAsset.assetStatus.name ) ;
                jsonObject.put ( "assetStatus", new JSONObject ( asstype ) ) ;}
            jsonObject.put ( "id", updateAsset.id ) ;
            jsonObject.put ( "assignedToCollection", updateAsset.assignedToCollection ) ;
            asstype.clear () ;
            // Only the collection id matters here; the name is sent as an empty string.
            asstype.put ( "id", selectedCol.id ) ;
            asstype.put ( "name", "" ) ;
            jsonObject.put ( "collection", new JSONObject ( asstype ) ) ;
            if(updateAsset.primaryPhoto!=null) {
                // The photo is identified by its id only; its text fields go out empty and
                // dateTaken is rebuilt from the current date and time with a fixed
                // fractional-seconds-and-zone suffix.
                final String currentTime = DateTimeUtils.GetCurrentDateTime ( "HH:mm:ss" ) ;
                final JSONObject photoobj = new JSONObject () ;
                photoobj.put ( "description", "" ) ;
                photoobj.put ( "photoMetadata", "" ) ;
                photoobj.put ( "note", "" ) ;
                photoobj.put ( "dateTaken", DateTimeUtils.GetCurrentDateTime ( "yyyy-MM-dd" ) + "T" + currentTime + ".756Z" ) ;
                photoobj.put ( "locationTaken", "" ) ;
                photoobj.put ( "id", updateAsset.primaryPhoto.id ) ;
                jsonObject.put ( "primaryPhoto", photoobj ) ;
            }
            // method 2 is a PUT request
            new VollyAPICall ( context, true, URL.baseurl + "collections/" + selectedCol.id + "/assets/" + updateAsset.id, jsonObject, Prefs.getString ( staticObjects.AUTHORIZATION_KEY, "" ), 2, new APIResponseListner () {
                @Override
                public void onRequestSuccess ( String response, APIActions.ApiActions actions ) {
                    Log.d("saved: ", response);
                    Gson gson = new Gson();
                    try {
                        JSONObject object = new JSONObject(response);
                        // The saved hours and mileage go into updateAsset, which the asset's other
                        // screens share, so their saves and later IsChange calls see the saved
                        // values. If the response does not parse, the old values are kept and the
                        // list is still reloaded.
                        Asset saved = gson.fromJson(object.toString(), Asset.class);
                        updateAsset.hours = saved.hours;
                        updateAsset.recordedMileage = saved.recordedMileage;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After a save the keyboard is hidden and the list is fetched again, so this
                    // screen stays open.
                    UIModification.HideKeyboard((Activity)context);
                    getDataApi();
                }
                @Override
                public void onRequestError ( String error, APIActions.ApiActions actions ) {
                    Log.d ( "onRequestError: ", error ) ;
                    // On failure the fields keep the entered text and updateAsset keeps its old
                    // values, so IsChange still reports a change.
                    AlertUtils.ShowAlert ( getFragmentManager (), "", error ) ;
                }
            } ) ;
        } catch ( JSONException e ) {
            e.printStackTrace () ;
        }
    }

    /* Saves the asset and closes this screen afterwards */
    private void SaveDatatoServer ( final boolean value ) {
        JSONObject jsonObject = new JSONObject () ;
        try {
            HashMap<String, Object> asstype = new HashMap<String, Object> () ;
            asstype.put ( "id", updateAsset.assetType.id ) ;
            asstype.put ( "name", updateAsset.assetType.name ) ;
            jsonObject.put ( "assetType", new JSONObject ( asstype ) ) ;
            jsonObject.put ( "hours", EtHours.getText ().toString ().trim ().replace ( ",", "" ) ) ;
            jsonObject.put ( "shortName", updateAsset.shortName ) ;
            jsonObject.put ( "longName", updateAsset.longName ) ;
            jsonObject.put ( "recordedMileage", EtRecordedMileage.getText ().toString ().trim ().replace ( ",", "" ) ) ;
            jsonObject.put ( "description", updateAsset.description ) ;
            asstype.clear () ;

            if ( updateAsset.assetStatus != null ) {
                asstype.put ( "id", updateAsset.assetStatus.id ) ;
                asstype.put ( "name", updateAsset.assetStatus.name ) ;
                jsonObject.put ( "assetStatus", new JSONObject ( asstype ) ) ;}
            jsonObject.put ( "id", updateAsset.id ) ;
            jsonObject.put ( "assignedToCollection", updateAsset.assignedToCollection ) ;
            asstype.clear () ;
            asstype.put ( "id", selectedCol.id ) ;
            asstype.put ( "name", "" ) ;
            jsonObject.put ( "collection", new JSONObject ( asstype ) ) ;
                if(updateAsset.primaryPhoto!=null) {
                    final String currentTime = DateTimeUtils.GetCurrentDateTime ( "HH:mm:ss" ) ;
                    final JSONObject photoobj = new JSONObject () ;
                    photoobj.put ( "description", "" ) ;
                    photoobj.put ( "photoMetadata", "" ) ;
                    photoobj.put ( "note", "" ) ;
                    photoobj.put ( "dateTaken", DateTimeUtils.GetCurrentDateTime ( "yyyy-MM-dd" ) + "T" + currentTime + ".756Z" ) ;
                    photoobj.put ( "locationTaken", "" ) ;
                    photoobj.put ( "id", updateAsset.primaryPhoto.id ) ;
                    jsonObject.put ( "primaryPhoto", photoobj ) ;
            }

            new VollyAPICall ( context, true, URL.baseurl + "collections/" + selectedCol.id + "/assets/" + updateAsset.id, jsonObject, Prefs.getString ( staticObjects.AUTHORIZATION_KEY, "" ), 2, new APIResponseListner () {
                @Override
                public void onRequestSuccess ( String response, APIActions.ApiActions actions ) {
                    Log.d ( "saved: ", response ) ;
                    Gson gson = new Gson () ;
                    try {
                        JSONObject object = new JSONObject ( response ) ;
                        // The saved values go into updateAsset here too, though the screen closes
                        // right after.
                        Asset saved = gson.fromJson ( object.toString(), Asset.class ) ;
                        updateAsset.hours = saved.hours ;
                        updateAsset.recordedMileage = saved.recordedMileage ;
                    } catch ( JSONException e ) {
                        e.printStackTrace () ;
                    }
                    // Closing happens only after the server accepts the save; an error leaves the
                    // screen open with an alert.
                    UIModification.HideKeyboard ( (Activity) context ) ;
                    CloseCollection () ;
                }
                @Override
                public void onRequestError ( String error, APIActions.ApiActions actions ) {
                    Log.d ( "onRequestError: ", error ) ;
                    AlertUtils.ShowAlert ( getFragmentManager (), "", error ) ;
                }
            } ) ;
        } catch ( JSONException e ) {
            e.printStackTrace () ;
        }
    }

    /**
     * Called on every successful load, so a new layout manager and adapter replace the old ones
     * each time.
     */
    private void LoadData () {
        RvActivities.setLayoutManager ( new LinearLayoutManager ( context ) ) ;
        adapter = new MaintenanceActivityAdapter ( context, maintenances ) ;
        // Routes row taps back to onItemClick on this fragment.
        adapter.SetClickListener ( MaintenanceFragment.this ) ;
        RvActivities.setAdapter ( adapter ) ;
    }

    /* Sample data set */
    public static List<MaintenanceActivityListModel> MaintenanceActivity_Collection_text_Data () {
        // Returns 40 entries: four names repeated ten times, all with the same date string.
        List<MaintenanceActivityListModel> list = new ArrayList<> () ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Fuel Refresh", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Battery Charge", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Tire Rotation", "09/19/2018" ) ) ;
        list.add ( new MaintenanceActivityListModel ( "Activity", "09/19/2018" ) ) ;
        return list ;
    }

    /* Re-attaches the back key handling to the currently focused view */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    void getFocus(){
        // The context is cast to Activity, so the four-argument constructor must be given an
        // Activity.
        final Activity activity = (Activity) context;
        activity.getWindow().setLocalFocus(true, true);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // The listener is installed on whichever view has focus 100 ms after
                        // setLocalFocus, not on a fixed view. Nothing is installed if no view has
                        // focus at that moment.
                        View focusedView = activity.getWindow().getCurrentFocus();
                        // Back key events are handled without checking the action, so one press
                        // gives two calls: with backString "backPressed", the down event sets it
                        // to "null" and is consumed, and the up event sets it back to
                        // "backPressed" and clicks back.
                        if ( focusedView != null ) focusedView.setOnKeyListener ( new View.OnKeyListener () {
                            @Override
                            public boolean onKey ( View v, int keyCode, KeyEvent event ) {
                                if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                                    if ( !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase ( "null" ) )
                                        CreateNewAssetForCollectionFragment.backString = "null" ;
                                    else {
                                        CreateNewAssetForCollectionFragment.backString = "backPressed" ;
                                        // If this fragment is no longer visible, the listener on
                                        // the focused view is removed and the key is passed on
                                        // instead of closing this screen.
                                        if(!MaintenanceFragment.this.isVisible()){
                                            ((Activity)v.getContext()).getWindow().getCurrentFocus().setOnKeyListener(null);
                                            return false;
                                        }
                                        back_btn.performClick () ;
                                    }
                                    return true ;
                                }
                                return false ;
                            }
                        } ) ;
                    }
                }, 100);
        // Whatever state the toggle above reached, backString is forced back to "backPressed" one
        // second after getFocus runs.
        new Handler().postDelayed ( new Runnable () {
            @Override
            public void run () {
                CreateNewAssetForCollectionFragment.backString = "backPressed" ;
            }
        }, 1000 ) ;
    }

    private void CloseCollection () {
        // Resets the toggle and the HomeActivity flags tied to this screen before removal, so
        // later back keys and view recreation do not act on a closed screen.
        CreateNewAssetForCollectionFragment.backString = "backPressed" ;
        HomeActivity.collection_assets_fragment_maintiness_button_click = -1 ;
        HomeActivity.collection_assets_fragment_maintiness_button_isFragmentUsedforaddition = false ;
        // Removal goes through the activity's support fragment manager rather than
        // getFragmentManager, so it works whichever manager added this fragment.
        FragmentTransaction transaction = ( (AppCompatActivity) context ).getSupportFragmentManager ().beginTransaction () ;
        transaction.setCustomAnimations ( R.anim.detach_fragment, R.anim.detach_fragment ) ;
        transaction.remove ( MaintenanceFragment.this ) ;
        transaction.commitAllowingStateLoss () ;
        UIModification.HideKeyboard ( (Activity) context ) ;
        // The callback is optional; with none registered the screen just closes.
        if ( callBack != null ) {
            callBack.OnCallBack ( true, "maintain" ) ;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void FragmentReAppear ( boolean value ) {
        // Called when the editor on top returns; focus and back handling are rebuilt, and the list
        // is reloaded only when value is true.
        getFocus () ;
        if ( value )
            getDataApi () ;
        if ( getActivity () != null ) {
            UIModification.HideKeyboard ( getActivity () ) ;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResume () {
        super.onResume () ;
        // Back handling is re-attached on each resume, because the focused view may have changed
        // while paused.
        getFocus () ;
    }

    @Override
    public void onItemClick ( final int position ) {
        CreateNewAssetForCollectionFragment.backString = "backPressed" ;
        // Marks that an existing activity is open, so onViewCreated reopens the editor on it after
        // recreation.
        HomeActivity.collection_maintiness_list_item_click = 1 ;
        HomeActivity.collection_maintiness_add_new_Activity_updateAsset = updateAsset ;
        HomeActivity.collection_maintiness_add_new_Activity_selectedCol = selectedCol ;
        // The activity at the tapped position is stored in HomeActivity and also passed in the
        // bundle.
        HomeActivity.collection_maintiness_add_new_Activity_Maintenance = maintenances.get ( position ) ;
        AddNewActivityFragment maintenance = new AddNewActivityFragment ( context ) ;
        Bundle bundle = new Bundle () ;
        bundle.putParcelable ( "SelectedAsset", updateAsset ) ;
        bundle.putParcelable ( "SelectedCollection", selectedCol ) ;
        bundle.putParcelable ( "SelectedMaintenance", maintenances.get ( position ) ) ;
        maintenance.setArguments ( bundle ) ;
        maintenance.SetReaper ( MaintenanceFragment.this ) ;
        // The editor is added over this screen rather than replacing it, so this fragment stays
        // attached and FragmentReAppear can refresh it.
        FragmentTransaction transaction = getFragmentManager ().beginTransaction () ;
        transaction.setCustomAnimations ( R.anim.right_in, R.anim.attatch_fragment_left_to_right ) ;
        transaction.add ( R.id.assert_fullscreen_fragment, maintenance ) ;
        transaction.commitAllowingStateLoss () ;
    }
}
