/*
 * Shows a form for creating or editing one maintenance activity of an asset in a collection, and
 * saves it with POST for a new activity or PUT for an existing one. onViewCreated fills the form
 * from the activity passed in the arguments, if any, then fetches the maintenance periods; the
 * starting snapshot json1 is taken only once they arrive. Changing the last performed date,
 * interval or cycle recomputes the planned date through setNextDate. Leaving compares json1 with a
 * fresh snapshot json2 and asks whether to save, discard or stay. GoBack resets static state on
 * HomeActivity and CreateNewAssetForCollectionFragment, removes the fragment and notifies the
 * SetReaper callback.
 */
package com.tormetro.fragments.collection_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.Maintenance;
import com.tormetro.models.MaintenancePeriod;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.ArraysUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.EmailValidate;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the activity form and also receives the three-button save prompt's callbacks, since
 * callChoices passes this fragment in as the listener.
 */
@SuppressLint("ValidFragment")
public class AddNewActivityFragment extends Fragment implements CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener
{
    ImageView back_btn,BtnSave;
    EditText EtActivityName,EtDescription,EtMaintenanceCycle,EtMaintenanceInterval,EtLastPerformedDate,EtPlannedDate,EtActivityNotes;
    /**
     * Captured once when the fragment is created in HH:mm:ss form. Every timestamp sent or
     * snapshotted shares it as "T" + Time + ".756Z" after the date reformatted from MM/dd/yyyy to
     * yyyy-MM-dd.
     */
    String Time=DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
    /**
     * Periods fetched from the maintenancePeriods endpoint. The spinner's position is used as an
     * index into this list, so this relies on the spinner entries and the fetched periods sharing
     * the same order.
     */
    List<MaintenancePeriod> periodsList=new ArrayList<>();
    RelativeLayout trl;
    Context context;
    private CreateUserFragment.FragmentCallBack fragmentCallBack;
    int Method=1;
    Maintenance SelectedMaintenance;
    Collection SelectedCollection;
    Asset SelectedAsset;
    /**
     * True when an existing activity came in the arguments; SaveDataToServer then sends PUT to
     * that activity's own URL instead of POST to the asset's activity list.
     */
    boolean isNotNull;
    /**
     * Period sent with the activity. It starts as the one stored on the passed activity, is
     * replaced by the name-matched fetched period in getApiCall, and later follows the spinner
     * selection.
     */
    MaintenancePeriod SelectedPeriod;
    Button BtnDelete;
    /**
     * URL of the latest save request, set by SaveDataToServer just before sending.
     */
    String Url;
    customspinnerItemSelectionHandleer SpMaintenanceStyle;
    /**
     * The no-argument constructor lets the system recreate the fragment; context then stays null
     * until onViewCreated falls back to the host activity.
     */
    public AddNewActivityFragment(){}
    @SuppressLint("ValidFragment")
    public AddNewActivityFragment(Context context)
    {
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_add_new_activity,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Needed when the fragment was built with the no-argument constructor or recreated by the
        // system.
        if(context==null)context=getActivity();
        FindIds(view);
        Bundle bundle=getArguments();

        if(bundle!=null)
        {
            // The asset and collection ids build every request URL, so both are expected in the
            // arguments whenever the form saves or deletes.
            SelectedAsset= bundle.getParcelable("SelectedAsset");
            SelectedCollection= bundle.getParcelable("SelectedCollection");
            SelectedMaintenance= bundle.getParcelable("SelectedMaintenance");
            // Edit mode: prefill the form from the stored activity and show the delete button.
            if(SelectedMaintenance!=null)
            {
                isNotNull=true;
                EtActivityName.setText(SelectedMaintenance.name);
                EtDescription.setText(SelectedMaintenance.description);
                EtMaintenanceInterval.setText(SelectedMaintenance.amount+"");
                // Stored dates arrive as numeric strings, parsed as longs and formatted by
                // TimeUtils.getTime; a missing date leaves its field empty.
                if(SelectedMaintenance.lastPerformed!=null)EtLastPerformedDate.setText(TimeUtils.getTime(Long.parseLong(SelectedMaintenance.lastPerformed)));

                if(SelectedMaintenance.dueDate!=null)EtPlannedDate.setText(TimeUtils.getTime(Long.parseLong(SelectedMaintenance.dueDate)));
                EtActivityNotes.setText(SelectedMaintenance.notes);
                if(SelectedMaintenance.maintenancePeriod!=null)
                {
                    SelectedPeriod=SelectedMaintenance.maintenancePeriod;
                }
                BtnDelete.setVisibility(View.VISIBLE);
            }
            else isNotNull=false;
        }
        // Listeners are attached before the period request, so the spinner's selection listener is
        // already in place when getApiCall sets the adapter and the starting selection.
        ClickListener();
        getApiCall();
        // The cast needs context to be an Activity; the getActivity fallback always is one.
        Activity activity=(Activity)context;
        UIModification.HideKeyboard(activity);
        // Back on the focused view follows the back button's path while this fragment is visible,
        // and passes through when it is not. Every other key returns false and passes through.
        if(activity.getWindow().getCurrentFocus()!=null)activity.getWindow().getCurrentFocus().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (AddNewActivityFragment.this.isVisible()) {
                        // handle back button
                        if(!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null"))
                        {

                            CreateNewAssetForCollectionFragment.backString= "backPressed";
                            back_btn.performClick();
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
    }

    /**
     * Looks up every view, makes the background area recompute the planned date when tapped, and
     * installs back-key handling on the free-text fields.
     */
    private void FindIds(View view) {
        SpMaintenanceStyle=view.findViewById(R.id.SpMaintenanceStyle);
        back_btn=view.findViewById(R.id.back_btn);
        BtnSave=view.findViewById(R.id.BtnSave);
        EtActivityName=view.findViewById(R.id.EtActivityName);
        EtDescription=view.findViewById(R.id.EtDescription);
        EtMaintenanceCycle=view.findViewById(R.id.EtMaintenanceCycle);
        EtMaintenanceInterval=view.findViewById(R.id.EtMaintenanceInterval);
        // Applies the helper's input rules to the interval field; commas in its text are stripped
        // later before the value is parsed or sent.
        EmailValidate.ValuesWithOutDecimalAndWithComma(EtMaintenanceInterval);
        EtLastPerformedDate=view.findViewById(R.id.EtLastPerformedDate);
        EtPlannedDate=view.findViewById(R.id.EtPlannedDate);
        EtActivityNotes=view.findViewById(R.id.EtActivityNotes);
        trl=view.findViewById(R.id.back_trl);
        BtnDelete=view.findViewById(R.id.BtnDelete);

        trl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The planned date is recomputed only when both an interval and a last performed
                // date are present; a cycle outside the five time units leaves the planned date as
                // it is.
                if (EtMaintenanceInterval.length() > 0 && EtLastPerformedDate.length() > 0) {
                    if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours")) {
                        setNextDate();
                    } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days")) {
                        setNextDate();
                    } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks")) {
                        setNextDate();
                    } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months")) {
                        setNextDate();
                    } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years")) {
                        setNextDate();
                    }
                }
            }
        });
        // Only the four free-text fields get this handling; the date fields and the spinner do
        // not.
        setNulltokeyListener(EtActivityName,EtDescription,EtMaintenanceInterval,EtActivityNotes);



    }

    /**
     * Makes the back key on each given field hide the keyboard and act like the back button unless
     * backString is "null". The back key is consumed in both cases; other keys pass through.
     */
    void setNulltokeyListener(EditText ... editTexts)
    {
        for(EditText et:editTexts)
        {
            et.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        UIModification.HideKeyboard(getActivity());
                        if(!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null"))
                        {


                            CreateNewAssetForCollectionFragment.backString= "backPressed";
                            back_btn.performClick();
                        }
                        return true;
                    }

                    return false;
                }
            });
        }
    }
    /**
     * Removes the key listeners installed by setNulltokeyListener so they stop reacting once the
     * fragment is leaving.
     */
    void setNulltokeyListenerNUll(EditText ... editTexts)
    {
        for(EditText et:editTexts)
        {
            et.setOnKeyListener(null);
        }
    }
    /**
     * Asks for confirmation before deleting the edited activity. The URL is built up front from
     * SelectedMaintenance, which is only set in edit mode, where onViewCreated shows the delete
     * button.
     */
    private void DeleteActivity() {

        String Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/maintenanceActivities/" + SelectedMaintenance.id;

        CustomMessageTwoButtonAlertDialog.newInstance("", "Are you sure you want to delete this activity? This action CANNOT be undone.", "Go Back", "Delete", "#057DFF", "#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            // This callback only closes the prompt and leaves the activity in place.
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog dialog)
            {
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog dialog)
            {
                // Method 3 is Volley's DELETE. Success and failure both leave through
                // GoBack(true), so the caller is told of a change in either case.
                new VollyStringAPICAll(context, true, Url, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), null, 3, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String Data, APIActions.ApiActions apiActions) {
                        GoBack(true);
                    }

                    @Override
                    public void onRequestError(String messsage, APIActions.ApiActions apiActions) {
                        Log.d("MYTAG", "Failure");
                        GoBack(true);
                    }
                });
                dialog.dismiss();
            }
        }).show(getFragmentManager(), "dialog");



    }
    /**
     * Wires the buttons, both date fields and the cycle spinner.
     */
    private void ClickListener()
    {
        BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteActivity();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            // Leaves the form, first checking for unsaved edits: json2 is taken now and its text
            // compared with json1 from load time.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                setSec();
                // json1 is built only after the period list has loaded; back pressed before that
                // compares against an empty object, which any json2 with a name key differs from,
                // so the prompt appears.
                if(json1==null)json1=new JSONObject();
                // Set to "null" so back-key presses during the save prompt do not click back_btn
                // again. GoBack, or cancelling or saving the prompt, restores "backPressed".
                CreateNewAssetForCollectionFragment.backString= "null";
                // Whether the activity is new, stored with a positive id or stored without one,
                // the same steps follow: recompute the planned date when possible, then prompt on
                // a difference or leave with GoBack(false) when nothing changed.
                if (SelectedMaintenance != null)
                {
                    if (SelectedMaintenance.id > 0)
                    {
                        if (!Objects.equals(json1.toString(), json2.toString()))
                        {
                            if (EtMaintenanceInterval.length() > 0 && EtLastPerformedDate.length() > 0) {
                                if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours")) {
                                    setNextDate();
                                } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days")) {
                                    setNextDate();
                                } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks")) {
                                    setNextDate();
                                } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months")) {
                                    setNextDate();
                                } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years")) {
                                    setNextDate();
                                }
                            }
                            callChoices(true);
                        }
                        else
                        {
                            GoBack(false);
                        }
                    }
                    else
                    {
                        if (!Objects.equals(json1.toString(), json2.toString())) {
                            if (EtMaintenanceInterval.length() > 0 && EtLastPerformedDate.length() > 0) {
                                if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours")) {
                                    setNextDate();
                                } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days")) {
                                    setNextDate();
                                } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks")) {
                                    setNextDate();
                                } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months")) {
                                    setNextDate();
                                } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years")) {
                                    setNextDate();
                                }
                            }
                            callChoices(true);
                        }
                        else
                        {
                            GoBack(false);
                        }
                    }
                }
                else
                {
                    if (!Objects.equals(json1.toString(), json2.toString())) {
                        if (EtMaintenanceInterval.length() > 0 && EtLastPerformedDate.length() > 0) {
                            if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours")) {
                                setNextDate();
                            } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days")) {
                                setNextDate();
                            } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks")) {
                                setNextDate();
                            } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months")) {
                                setNextDate();
                            } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years")) {
                                setNextDate();
                            }
                        }
                        callChoices(true);
                    }
                    else
                    {
                        GoBack(false);
                    }
                }
            }
        });
        // Save recomputes the planned date from the current interval and cycle first, so the
        // dueDate sent matches them, then validates and sends.
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                if(getActivity()!=null)
                {
                    UIModification.HideKeyboard(getActivity());
                }
                if(EtMaintenanceInterval.length()>0&&EtLastPerformedDate.length()>0)
                {
                    if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours"))
                    {
                        setNextDate();
                    }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days"))
                    {
                        setNextDate();
                    }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks"))
                    {
                        setNextDate();
                    }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months"))
                    {
                        setNextDate();
                    }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years"))
                    {
                        setNextDate();
                    }
                }
                SaveDataToServer();
            }
        });
        // With one of the five units chosen, a tap recomputes the planned date instead of opening
        // the picker; with any other cycle, or none, the user picks the date directly.
        EtPlannedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SpMaintenanceStyle.GetSelectedValue().length() > 0) {
                    if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours")) {
                        setNextDate();
                    } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days")) {
                        setNextDate();
                    } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks")) {
                        setNextDate();
                    } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months")) {
                        setNextDate();
                    } else if (SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years")) {
                        setNextDate();
                    } else {
                        TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                            @Override
                            public void OnDateSelection(int _year, int month, int day)
                            {
                                // Written as MM/dd/yyyy, the form every parser in this class
                                // expects.
                                EtPlannedDate.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(day) + "/" + _year);
                            }
                        });
                    }
                } else {
                    TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection() {
                        @Override
                        public void OnDateSelection(int _year, int month, int day) {
                            EtPlannedDate.setText(NumberUtils.GetTwoDigits(month) + "/" + NumberUtils.GetTwoDigits(day) + "/" + _year);
                        }
                    });
                }
            }
        });
        // Opens the picker and at once recomputes from the date already in the field; the picker
        // callback recomputes again once a new date is chosen.
        EtLastPerformedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                TimeUtils.ShowDatePicker(getActivity(), new TimeUtils.DateSelection()
                {
                    @Override
                    public void OnDateSelection(int _year, int month, int day)
                    {
                        EtLastPerformedDate.setText(NumberUtils.GetTwoDigits(month)+"/"+NumberUtils.GetTwoDigits(day)+"/"+_year);
                        if(EtMaintenanceInterval.length()>0&&EtLastPerformedDate.length()>0)
                        {
                            if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours"))
                            {
                                setNextDate();
                            }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days"))
                            {
                                setNextDate();
                            }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks"))
                            {
                                setNextDate();
                            }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months"))
                            {
                                setNextDate();
                            }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years"))
                            {
                                setNextDate();
                            }
                        }
                    }
                });
                // Runs right after the picker is shown, before any choice, so it uses the field's
                // existing date.
                if(EtMaintenanceInterval.length()>0&&EtLastPerformedDate.length()>0)
                {
                    if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours"))
                    {
                        setNextDate();
                    }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days"))
                    {
                        setNextDate();
                    }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks"))
                    {
                        setNextDate();
                    }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months"))
                    {
                        setNextDate();
                    }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years"))
                    {
                        setNextDate();
                    }
                }
            }
        });
        // Selections update SelectedPeriod and the planned date. The first callback, caused by
        // getApiCall setting the adapter and starting selection, changes SelectedPeriod only if
        // one already exists, so a new activity keeps no period until the user picks one.
        SpMaintenanceStyle.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(isFirstTime)
                {
                    if(SelectedPeriod != null)
                    {
                        SpMaintenanceStyle.SetValue();
                        SelectedPeriod=periodsList.get(position);
                        if(EtMaintenanceInterval.length()>0&&EtLastPerformedDate.length()>0)
                        {
                            if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours"))
                            {
                                setNextDate();
                            }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days"))
                            {
                                setNextDate();
                            }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks"))
                            {
                                setNextDate();
                            }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months"))
                            {
                                setNextDate();
                            }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years"))
                            {
                                setNextDate();
                            }
                        }

                    }
                    isFirstTime=false;
                }
                else
                {
                    SpMaintenanceStyle.SetValue();
                    SelectedPeriod=periodsList.get(position);
                    if(EtMaintenanceInterval.length()>0&&EtLastPerformedDate.length()>0)
                    {
                        if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours"))
                        {
                            setNextDate();
                        }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days"))
                        {
                            setNextDate();
                        }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks"))
                        {
                            setNextDate();
                        }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months"))
                        {
                            setNextDate();
                        }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years"))
                        {
                            setNextDate();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

    }

    /**
     * Sets the planned date to the last performed date plus the interval in the chosen unit, as
     * MM/dd/yyyy. Commas are removed first, so 1,200 days adds 1200. Weeks add seven days each, so
     * 3 weeks adds 21 days. Hours go onto a midnight time and only the date is shown, so 30 hours
     * moves one day ahead. Months and years use Calendar.add, which moves day 31 to the last day
     * of a shorter month. Any other cycle leaves the field unchanged.
     */
    void setNextDate()
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        // If the text does not parse, the calendar keeps the current time and the interval is
        // added to now.
        try {
            c.setTime(inputFormat.parse(EtLastPerformedDate.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Hours"))
        {
            c.add(Calendar.HOUR, Integer.parseInt(EtMaintenanceInterval.getText().toString().replace(",","")));
            String outputText = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
            EtPlannedDate.setText(outputText);
        }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Days"))
        {
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(EtMaintenanceInterval.getText().toString().replace(",","")));
            String outputText = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
            EtPlannedDate.setText(outputText);
        }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Weeks"))
        {
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(EtMaintenanceInterval.getText().toString().replace(",","")) * 7);
            String outputText = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
            EtPlannedDate.setText(outputText);
        }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Months"))
        {
            c.add(Calendar.MONTH, Integer.parseInt(EtMaintenanceInterval.getText().toString().replace(",","")));
            String outputText = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
            EtPlannedDate.setText(outputText);
        }else if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Years"))
        {
            c.add(Calendar.YEAR, Integer.parseInt(EtMaintenanceInterval.getText().toString().replace(",","")));
            String outputText = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
            EtPlannedDate.setText(outputText);
        }
    }

    /**
     * Validates, then builds the body from the form and sends it. An edited activity goes with PUT
     * to its own URL with its id in the body; a new one goes with POST to the asset's activity
     * list. Success leaves through GoBack(true); on error the message is shown and the form stays
     * open.
     */
    private void SaveDataToServer() {
        try
        {
            if (IsValidData())
            {
                JSONObject jsonObject = new JSONObject();
                int method;
                if (isNotNull)
                {
                    Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/maintenanceActivities/" + SelectedMaintenance.id;

                    method = Request.Method.PUT;
                    jsonObject.put("id", SelectedMaintenance.id);
                } else
                {
                    Url = URL.baseurl + "collections/" + SelectedCollection.id + "/assets/" + SelectedAsset.id + "/maintenanceActivities";
                    method = Request.Method.POST;
                }
                jsonObject.put("name", EtActivityName.getText().toString());
                jsonObject.put("notes", EtActivityNotes.getText().toString());
                jsonObject.put("description", EtDescription.getText().toString());
                // Sent as a string with commas removed, so 1,200 goes out as 1200.
                jsonObject.put("amount", EtMaintenanceInterval.getText().toString().replace(",",""));

                Map<String, Object> map1 = new HashMap<>();
                // Without a period, the key is left out of the body.
                if (SelectedPeriod != null)
                {
                    map1.put("id", SelectedPeriod.id);
                    map1.put("name", SelectedPeriod.name);
                    jsonObject.put("maintenancePeriod", new JSONObject(map1));
                }
                // Each date turns from MM/dd/yyyy into yyyy-MM-dd joined with the shared Time, so
                // with Time 14:03:09 the value ends in T14:03:09.756Z. With both dates filled,
                // dateCertain repeats dueDate.
                if (EtLastPerformedDate.length() > 0 && EtPlannedDate.length() > 0)
                {
                    jsonObject.put("dueDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtPlannedDate.getText().toString()) + "T" + Time + ".756Z");
                    jsonObject.put("lastPerformed", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtLastPerformedDate.getText().toString()) + "T" + Time + ".756Z");
                    jsonObject.put("dateCertain", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtPlannedDate.getText().toString()) + "T" + Time + ".756Z");

                }
                else
                {
                    // With one date or neither, a missing lastPerformed or dueDate goes out as an
                    // empty string, and dateCertain is sent only when a planned date exists.
                    if (EtLastPerformedDate.length() > 0)
                    {
                        jsonObject.put("lastPerformed", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtLastPerformedDate.getText().toString()) + "T" + Time + ".756Z");
                    }
                    else
                    {
                        jsonObject.put("lastPerformed", "");
                    }
                    if (EtPlannedDate.length() > 0)
                    {
                        jsonObject.put("dueDate", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtPlannedDate.getText().toString()) + "T" + Time + ".756Z");
                        jsonObject.put("dateCertain", DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy", "yyyy-MM-dd", EtPlannedDate.getText().toString()) + "T" + Time + ".756Z");
                    }
                    else
                    {
                        jsonObject.put("dueDate", "");
                    }
                }

                // Sent with the stored authorization value, or an empty string when none is saved.
                new VollyAPICall(context, true, Url, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), method, new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String Data, APIActions.ApiActions apiActions)
                    {
                        Log.d("saved: ", Data);
                        GoBack(true);
                    }

                    @Override
                    public void onRequestError(String messsage, APIActions.ApiActions apiActions) {
                        Log.d("onRequestError: ", messsage);
                        AlertUtils.ShowAlert(getFragmentManager(), "", messsage);

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void SetMaintenanceStyleSpinner()
    {

    }

    /**
     * Exit after a save, delete or discard: restores backString, drops every back-key listener so
     * none fires after removal, clears the HomeActivity state of whichever entry route is set,
     * removes the fragment and tells the caller whether data changed.
     */
    private void GoBack(boolean isChanged)
    {
        CreateNewAssetForCollectionFragment.backString="backPressed";
        setNulltokeyListenerNUll(EtActivityName,EtDescription,EtMaintenanceInterval,EtActivityNotes);
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(null);
        // A value other than -1 marks the add route; otherwise the list-item route is reset, which
        // also clears the stored maintenance.
        if(HomeActivity.collection_maintiness_add_new_Activity!=-1)
        {
            HomeActivity.collection_maintiness_add_new_Activity=-1;
            HomeActivity.collection_maintiness_add_new_Activity_updateAsset=null;
            HomeActivity.collection_maintiness_add_new_Activity_selectedCol=null;
        }
        else
        {
            HomeActivity.collection_maintiness_list_item_click=-1;
            HomeActivity.collection_maintiness_add_new_Activity_updateAsset=null;
            HomeActivity.collection_maintiness_add_new_Activity_selectedCol=null;
            HomeActivity.collection_maintiness_add_new_Activity_Maintenance=null;
        }
        FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations( R.anim.detach_fragment, R.anim.detach_fragment);
        transaction.remove(this);
        // commitAllowingStateLoss lets the removal go through even when it runs from a network
        // callback after the activity's state was saved.
        transaction.commitAllowingStateLoss();
        if(fragmentCallBack!=null)
        {
            fragmentCallBack.FragmentReAppear(isChanged);
        }
    }
    /**
     * Registers the callback that GoBack notifies after removing this fragment.
     */
    public void SetReaper(CreateUserFragment.FragmentCallBack mfragmentCallBack){
        this.fragmentCallBack =mfragmentCallBack;
    }


    /**
     * Checks name, cycle and interval in that order and reports only the first one missing; dates
     * and notes are optional.
     */
    private boolean IsValidData()
    {


        if(EtActivityName.length()==0)
        {
            AlertUtils.ShowAlert(getFragmentManager(),"Error","Activity name missing.");
            return false;
        }

        else if(SpMaintenanceStyle.GetSelectedValue().length()==0)
        {
            AlertUtils.ShowAlert(getFragmentManager(),"Error","Maintenance cycle missing.");
            return false;
        }
        else if(EtMaintenanceInterval.length()==0)
        {
            AlertUtils.ShowAlert(getFragmentManager(),"Error","Maintenance interval missing.");
            return false;
        }
        return true;

    }
    /**
     * Removes the fragment only, without the state resets and callback that GoBack performs.
     */
    private void CloseCollection()
    {
        FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations( R.anim.detach_fragment, R.anim.detach_fragment);
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Marks the first spinner callback, which comes from getApiCall setting the adapter rather
     * than from the user.
     */
    boolean isFirstTime=true;
    /**
     * GETs the maintenance periods (method 0). On success it rebuilds the list, matches the stored
     * activity's period by name ignoring case with the last match winning, sets the spinner
     * adapter and starting selection, and takes json1. A response without a success key changes
     * nothing and json1 stays unset.
     */
    void getApiCall()
    {
        new VollyAPICall(context, true, URL.baseurl+"maintenancePeriods", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String Data, APIActions.ApiActions apiActions) {
                try {
                    JSONObject msg=new JSONObject(Data);
                    Log.d("onRequestSuccess: ",Data);
                    if(msg.has("success"))
                    {
                        // Cleared first so a repeated call does not append duplicates.
                        periodsList.clear();
                        JSONArray array=msg.getJSONArray("success");
                        int k=-1;
                        Gson gson=new Gson();
                        List<MaintenancePeriod> AssetsData=new ArrayList<>();
                        AssetsData= Arrays.asList(gson.fromJson(array.toString(),MaintenancePeriod[].class));
                        periodsList.addAll(AssetsData);
                        for(int i=0;i<periodsList.size();i++)
                        {
                            if(SelectedMaintenance!=null&&SelectedMaintenance.maintenancePeriod!=null)
                            {
                                if(periodsList.get(i).name.equalsIgnoreCase(SelectedMaintenance.maintenancePeriod.name))
                                {

                                    SelectedPeriod=periodsList.get(i);
                                    k=i;
                                }
                            }
                        }
                        List<String> l= Arrays.asList(ArraysUtils.MaintenanceStyle);
                        SpMaintenanceStyle.SetAdapter(l);
                        // With no match the spinner keeps its default selection.
                        if(k!=-1)
                        {
                            if(SelectedMaintenance!=null&&SelectedMaintenance.maintenancePeriod!=null)
                            {
                                SpMaintenanceStyle.spinner.setSelection(k);
                            }
                        }

                        Log.d("onRequestSuccess: ",AssetsData.toString());
                        // Taken last, once the spinner and SelectedPeriod are settled, so loading
                        // itself does not count as a change.
                        setFirst();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestError(String messsage, APIActions.ApiActions apiActions) {
                Log.d("onRequestError: ",messsage);
                AlertUtils.ShowAlert(getFragmentManager(),"",messsage);
            }
        });
    }
    // Snapshot of the form when loaded; compared with json2 to detect unsaved changes
    JSONObject json1;
    /**
     * Built from the same fields in the same way as setSec, so the two text forms match when
     * nothing was edited; amount keeps its commas on both sides. dateCertain is added only when
     * the cycle is Date Certain.
     */
    void setFirst()
    {
        try {
            json1=new JSONObject();
            json1.put("name", EtActivityName.getText().toString());
            json1.put("notes", EtActivityNotes.getText().toString());
            json1.put("description", EtDescription.getText().toString());
            json1.put("amount", EtMaintenanceInterval.getText().toString());
            Map<String, Object> map1=new HashMap<>();
            if(SelectedPeriod!=null)
            {
                map1.put("id",SelectedPeriod.id);
                map1.put("name",SelectedPeriod.name);
                json1.put("maintenancePeriod",new JSONObject(map1));
            }
            json1.put("lastPerformed",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtLastPerformedDate.getText().toString())+"T"+Time+".756Z");
            if(EtPlannedDate.length()>0)
            {
                json1.put("dueDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtPlannedDate.getText().toString())+"T"+Time+".756Z");

            }
            if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Date Certain"))
            {
                json1.put("dateCertain",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtPlannedDate.getText().toString())+"T"+Time+".756Z");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // Snapshot of the form when leaving
    JSONObject json2;
    /**
     * Must stay in step with setFirst, since any key added or formatted differently on one side
     * makes every exit show the save prompt.
     */
    void setSec()
    {
        try {
            json2=new JSONObject();
            json2.put("name", EtActivityName.getText().toString());
            json2.put("notes", EtActivityNotes.getText().toString());
            json2.put("description", EtDescription.getText().toString());
            json2.put("amount", EtMaintenanceInterval.getText().toString());
            Map<String, Object> map1=new HashMap<>();
            if(SelectedPeriod!=null)
            {
                map1.put("id",SelectedPeriod.id);
                map1.put("name",SelectedPeriod.name);
                json2.put("maintenancePeriod",new JSONObject(map1));
            }
            json2.put("lastPerformed",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtLastPerformedDate.getText().toString())+"T"+Time+".756Z");
            if(EtPlannedDate.length()>0)
            {
                json2.put("dueDate",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtPlannedDate.getText().toString())+"T"+Time+".756Z");

            }
            if( SpMaintenanceStyle.GetSelectedValue().equalsIgnoreCase("Date Certain"))
            {
                json2.put("dateCertain",DateTimeUtils.GetDateTimeWithFormat("MM/dd/yyyy","yyyy-MM-dd",EtPlannedDate.getText().toString())+"T"+Time+".756Z");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * With changes, shows the prompt whose buttons land in the three callbacks below; without, it
     * saves at once.
     */
    public void callChoices(boolean isChanged)
    {
        if(getActivity()!=null)
        {
            UIModification.HideKeyboard(getActivity());
        }
        if(isChanged)
        {
            CustomMessageThreeButtonAlertDialogue.newInstance("", "Would you like to save changes?", "Don't Save", "Cancel", "Save", "#057DFF", "#057DFF", "#057DFF", this).show(getFragmentManager(), "dialog");
        }
        else
        {
            SaveDataToServer();
        }
    }

    /**
     * Discards the edits and leaves without reporting a change.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        GoBack(false);
    }

    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString= "backPressed";
    }

    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue dialog) {
        dialog.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        BtnSave.performClick();
    }
}
