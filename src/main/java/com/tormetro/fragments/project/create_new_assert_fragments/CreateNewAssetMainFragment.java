/*
 * Shows a form for creating or editing an asset project, fills its pickers and fields from a chain
 * of authorised GET requests, and saves it with POST or PUT. With id above -1, getDetail runs
 * project detail, then statuses, then budget. Otherwise it runs asset types, then statuses. Each
 * step is started from the previous response inside onRequestSuccess. The shared progress dialog
 * pd stays up until the last step of either chain or a handled failure. After each step setFirst
 * snapshots the form into json1, and checkStateVar compares that snapshot with a fresh json2 from
 * setSec to tell whether anything changed.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.custom_ui.customspinnerItemSelectionHandleer;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.custome_dialog.CustomMessageThreeButtonAlertDialogue;
import com.tormetro.custome_dialog.CustomMessageTwoButtonAlertDialog;
import com.tormetro.custome_dialog.ProgressDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.fragments.project.ProjectFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Project;
import com.tormetro.models.ProjectStatus;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.DateTimeUtils;
import com.tormetro.utils.EditTextutils;
import com.tormetro.utils.NumberUtils;
import com.tormetro.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment that also serves as the listener for its own alert dialogs, the action sheet, the
 * three-button dialog and every request tagged with an APIActions value. The ValidFragment
 * suppression covers the extra constructor, which lint flags because the framework recreates
 * fragments through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class CreateNewAssetMainFragment extends Fragment implements
        CustomMessageAlertDialog.OnDialogFragmentClickListener,
        ActionSheet.ActionSheetListener,
        CustomMessageThreeButtonAlertDialogue.OnDialogFragmentClickListener,
        APIResponseListner,
        CreateUserFragment.FragmentCallBack
{


    /**
     * Declares a single reappear callback. The FragmentReAppear override further down satisfies
     * CreateUserFragment.FragmentCallBack from the implements clause, not this nested interface.
     */
    public  interface FragmentCallBack
    {
        void FragmentReAppear(boolean istrue);
    }
    /**
     * Holds the photo picked in onActivityResult, set as the view's background rather than its
     * image.
     */
    ImageView Assets_Img;
    /**
     * Snapshot of the form taken by setSec at the moment of checking or saving. checkStateVar
     * compares it with json1.
     */
    JSONObject json2;
    /**
     * Baseline snapshot rebuilt by setFirst after each load step and save. It is null until
     * onViewCreated first calls setFirst.
     */
    JSONObject json1 ;
    /**
     * One bottom picker panel shared by SetAssetType, SetStatus and InitListPicker. Each of them
     * replaces its items and click listener before sliding it open.
     */
    private PickerUI mPickerUI;
    Button Picker_Save_Btn,BtnDeleteProject;
    /**
     * Holds a status id, not a list index, despite the name. Only InitListPicker writes it, as it
     * also does with status.
     */
    private int currentPosition = -1;
    private String status = "";
    /**
     * Dates kept as yyyy-MM-dd strings for the request body, apart from the displayed MM/dd/yyyy
     * text. They stay null until a date is loaded or picked, and a null value leaves startDate or
     * completionDate out of the save body.
     */
    String StartTime,CompleteTime;
    EditText EtShortName,    EtLongName,EtDescription,EtStartDate,EtCompletionDate,EtProjectPartsMarkup,Budget_edittext;
    /**
     * Custom spinners whose selected position is used directly as an index into projectStatusList
     * and projectAssetTypesList. The adapters must therefore be built from those lists in the same
     * order.
     */
    customspinnerItemSelectionHandleer SpStatus,SpAssetType;
    /**
     * Container that the picker Save button hides.
     */
    RelativeLayout Picker;
    String SelectedStatus;
    ImageView Camera_button;
    RelativeLayout assetTypeRLT,statusRLT;
    /**
     * Request code passed with the storage and camera permission request in onOtherButtonClick.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 931;
    /**
     * Host callback set through SetBack. Deleting, saving and the back key all call it, so SetBack
     * must run before any of them.
     */
    private FragmentsCallBacks backCall;
    /**
     * Two fixed decimals with at least one integer digit, so 5 formats as "5.00" and 0.5 as
     * "0.50".
     */
    DecimalFormat df=new DecimalFormat("##0.00");

    /**
     * Statuses from the projectStatuses endpoint, in server order. Both the status spinner adapter
     * and the status picker are built from this list.
     */
    private List<ProjectStatus> projectStatusList = new ArrayList<>();
    /**
     * Asset types from the assetTypes endpoint. The getPrjAsset step adds to this list without
     * clearing it first.
     */
    private List<ProjectStatus> projectAssetTypesList = new ArrayList<>();
    /**
     * Current asset type and status sent in every save body and snapshot. Both start as empty
     * ProjectStatus objects until a load step or a selection replaces them.
     */
    ProjectStatus assetTypeObj = new ProjectStatus();
    ProjectStatus statusObj = new ProjectStatus();

    /**
     * Server copy of the project, replaced by Gson in the getPrjDetail step. Its asset,
     * primaryPhoto and assetStatus decide the shape of the asset object in the save body.
     */
    public  Project projectDetail = new Project();

    /**
     * Scratch list of display names, reused by the status steps, SetAssetType, SetStatus and
     * InitListPicker. Each of them clears it before refilling.
     */
    private List<String> options = new ArrayList<>();
    private List<String> assetTypeOptions = new ArrayList<>();
    /**
     * These flags tell the spinner listeners to treat their first onItemSelected, fired when the
     * adapter is first set, differently from a user's choice. onViewCreated resets only
     * IsFirstTime.
     */
    boolean IsFirstTime=true;
    boolean IsFirstTimeSpstatus=true;
    /**
     * With this constructor id keeps Java's default of 0.
     */
    public  CreateNewAssetMainFragment()
    {

    }

    /**
     * Set by saveData and saveDataPre. The three-button dialog callbacks and
     * dataSaveToServerListener read it to decide whether to leave the screen after the dialog or
     * the save.
     */
    boolean isBackPressed;
   /**
    * The second argument is not read.
    */
   @SuppressLint("ValidFragment")
    public CreateNewAssetMainFragment(int id,int ignored)
    {
        this.id=id;
    }
    /**
     * The project id used in every URL. Below zero means a new asset: getDetail takes the create
     * path, SaveDataToServer sends a POST, and the budget screen stays closed.
     */
    public int id;
    /**
     * Parses a status list into projectStatusList and the status spinner, and selects the
     * project's current status. It works like the getPrjStatusNew branch of onRequestSuccess and
     * likewise adds to the list without clearing it.
     */
    APIResponseListner projectStatuses=new APIResponseListner() {
        @Override
        public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {
            Log.d("Main Status",response);
            JSONArray jsonArray=null;
            try {

                JSONObject jsonObject=new JSONObject(response);
                jsonArray=jsonObject.getJSONArray("success");
                // Stays 0 when no status id matches, so the spinner then selects the first entry
                // while statusObj keeps its earlier value.
                int pos = 0;
                // Each element of "success" must carry an int id and a string name. A missing key
                // throws JSONException, which the catch below only logs.
                for(int i=0;i<jsonArray.length();i++){
                    projectStatusList.add( new ProjectStatus(jsonArray.getJSONObject(i).getInt("id"),jsonArray.getJSONObject(i).getString("name")));
                }
                options.clear();
                for(ProjectStatus p: projectStatusList)
                {
                    options.add(p.getName());
                }
                // Only this second pass counts: it rebuilds options in list order and, in the same
                // loop, finds the index whose id equals the project's status id.
                options.clear();
                for (int i = 0; i < projectStatusList.size(); i++) {
                    options.add(projectStatusList.get(i).getName());
                    if(projectDetail != null)
                    {
                        if(projectDetail.projectStatus != null)
                        {
                            if(projectStatusList.get(i).getId() == projectDetail.projectStatus.id)
                            {
                                statusObj = projectStatusList.get(i);
                                pos = i;
                            }
                        }
                    }
                }
                // The adapter is set before the selection so that pos points into the new items.
                SpStatus.SetAdapter(options);
                if(projectDetail != null)
                {
                    if(projectDetail.projectStatus != null)
                    {
                        SpStatus.spinner.setSelection(pos);
                    }
                }
                // Re-baselines json1 so the loaded status does not count as a user change.
                setFirst();

            }
            catch(IndexOutOfBoundsException | JSONException exception)
            {
                // Logs parse and index errors only, and leaves the spinner as it was.
                Log.e("TAG", "onRequestSuccess: ",exception );
            }

        }

        @Override
        public void onRequestError(String response, APIActions.ApiActions apiActions) {
            // Only logs; nothing in the form changes.
            Log.d("ProjectStatusError",response);
        }
    };

   /**
    * GET projects/{id}. The response comes back to this fragment's onRequestSuccess under
    * getPrjDetail, which begins the edit chain.
    */
   void getProjectDetail()
   {
       VollyAPICall vollyAPICall = new VollyAPICall(getContext(), false, URL.baseurl+"projects/"+id, new JSONObject(), Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.GET, this, APIActions.ApiActions.getPrjDetail);
   }

   /**
    * GET projects/{id}/budget, tagged getPrjBudget. It is the last step of the edit chain and
    * closes pd.
    */
   void getBudgetData()
   {
       VollyAPICall vollyAPICall = new VollyAPICall(getContext(), false, URL.baseurl+"projects/"+ id +"/budget", new JSONObject(), Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.GET, this, APIActions.ApiActions.getPrjBudget);
   }
    /**
     * Status list for the edit chain. Its getPrjStatus step clears the list before refilling it
     * and then requests the budget.
     */
    void getProjectStatus()
    {
        VollyAPICall vollyAPICall = new VollyAPICall(getContext(), false, URL.baseurl+"projectStatuses", new JSONObject(), Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.GET, this, APIActions.ApiActions.getPrjStatus);
    }

    /**
     * Asset types for a new asset, tagged getPrjAsset. It is the first step of the create chain.
     */
    void getProjectAsset()
    {
        VollyAPICall vollyAPICall = new VollyAPICall(getActivity(), false, URL.baseurl+"assetTypes", new JSONObject(), Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.GET, this, APIActions.ApiActions.getPrjAsset);
    }

    /**
     * Same endpoint as getProjectStatus, but tagged getPrjStatusNew so the response ends the
     * create chain and closes pd instead of requesting a budget.
     */
    void getProjectStatusNew()
    {
        VollyAPICall vollyAPICall = new VollyAPICall(getActivity(), false, URL.baseurl+"projectStatuses", new JSONObject(), Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), Request.Method.GET, this, APIActions.ApiActions.getPrjStatusNew);
    }
    /**
     * Budget handler with the same formatting as the getPrjBudget branch, but it neither closes pd
     * nor shows anything on a JSON error.
     */
    private APIResponseListner budgetListener = new APIResponseListner() {
        @Override
        public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {
            Log.d("onRequestSuccess: ",response);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                Log.d("total: ",String.valueOf(jsonObject.getInt("total")));
                // Only a positive total is formatted. Zero, negatives and the default all show
                // "$0.00".
                if(jsonObject.getDouble("total") > 0) {
                    Budget_edittext.setText("$" + String.valueOf(jsonObject.getDouble("total")));

                    // Grouped with two decimals, so a total of 1234.5 becomes "1,234.50" and the
                    // field then reads "$1,234.50".
                    DecimalFormat f = new DecimalFormat("###,##0.00");
                    String tt = f.format(jsonObject.getDouble("total"));
                    // The ".00" suffix is added only when the formatted text holds no decimal
                    // separator of the current locale.
                    if (tt.indexOf(f.getDecimalFormatSymbols().getDecimalSeparator()) >= 0)
                        Budget_edittext.setText("$" + tt);
                    else
                        Budget_edittext.setText("$" + tt + ".00");
                }
                else
                    Budget_edittext.setText("$0.00");
                // The budget text is part of no snapshot, but setFirst re-reads the other fields
                // and so keeps the baseline current.
                setFirst();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestError(String response, APIActions.ApiActions apiActions) {
            Log.d("onRequestError: ",response);
            // Shows the server's error text in an alert with no title.
            AlertUtils.ShowAlert(getFragmentManager(), "", response);

        }
    };

    /**
     * Asset type handler matching the getPrjAsset branch, minus the follow-up status request and
     * the pd handling.
     */
    private APIResponseListner projectAssetType=new APIResponseListner() {
        @Override
        public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {
            JSONArray jsonArray=null;
            try {
                JSONObject jsonObject=new JSONObject(response);
                jsonArray=jsonObject.getJSONArray("success");

                // Entries are appended, so calling this twice lists each type twice.
                for(int i=0;i<jsonArray.length();i++){
                    projectAssetTypesList.add( new ProjectStatus(jsonArray.getJSONObject(i).getInt("id"),jsonArray.getJSONObject(i).getString("name")));
                }
                assetTypeOptions.clear();
                for(ProjectStatus p: projectAssetTypesList)
                {
                    assetTypeOptions.add(p.getName());
                }
                // Names are added in list order, so a spinner position also indexes
                // projectAssetTypesList.
                SpAssetType.SetAdapter(assetTypeOptions);

                setFirst();
            }
            catch(IndexOutOfBoundsException | JSONException e)
            {
                Log.e("TAG", "onRequestSuccess: ",e );
            }
        }

        @Override
        public void onRequestError(String response, APIActions.ApiActions apiActions) {
            Log.d("onRequestError: ",response);
            AlertUtils.ShowAlert(getFragmentManager(), "", response);

        }
    };

    /**
     * Dispatches on the action tag given to each VollyAPICall. getPrjDetail leads to getPrjStatus,
     * then getPrjBudget for an existing project. getPrjAsset leads to getPrjStatusNew for a new
     * one. Each branch requests the next step only after its own parsing succeeds.
     */
    @Override
    public void onRequestSuccess(String response, APIActions.ApiActions actions) {
       // Final edit-chain step: shows the budget total, re-baselines and closes pd.
       if(actions == APIActions.ApiActions.getPrjBudget)
       {
           Log.d("onRequestSuccess: ",response);
           JSONObject jsonObject = null;
           try {
               jsonObject = new JSONObject(response);
               // Reading "total" with getInt only serves the log. If the key is missing, the
               // JSONException raised here skips the formatting and the catch below closes pd.
               Log.d("total: ",String.valueOf(jsonObject.getInt("total")));
               if(jsonObject.getDouble("total") > 0) {
                   Budget_edittext.setText("$" + String.valueOf(jsonObject.getDouble("total")));

                   // For example, a total of 250 formats as "250.00", which holds a separator, so
                   // the field reads "$250.00".
                   DecimalFormat f = new DecimalFormat("###,##0.00");
                   String tt = f.format(jsonObject.getDouble("total"));
                   if (tt.indexOf(f.getDecimalFormatSymbols().getDecimalSeparator()) >= 0)
                       Budget_edittext.setText("$" + tt);
                   else
                       Budget_edittext.setText("$" + tt + ".00");
               }
               else
                   Budget_edittext.setText("$0.00");
               setFirst();
               // pd is closed only after the text is set, so the dialog covers the whole edit
               // chain.
               pd.dismiss();
           } catch (JSONException e) {
               pd.dismiss();
               e.printStackTrace();
           }

       }else  if(actions == APIActions.ApiActions.getPrjDetail)
        {
            // Loads the project, fills the form, then asks for the status list.
            JSONObject jsonObject=null;
            try {
                jsonObject = new JSONObject(response);
                Gson gson = new Gson();
                // Gson maps the whole response onto Project. The asset is mapped again on the next
                // line from its own sub-object into an Asset.
                projectDetail = gson.fromJson(jsonObject.toString(), Project.class);
                projectDetail.asset = gson.fromJson(jsonObject.getJSONObject("asset").toString(), Asset.class);

                // Fresh objects are built from the nested JSON rather than taken from the list, so
                // a save sends the server's names and ids even before the status and type lists
                // arrive.
                assetTypeObj = new ProjectStatus();
                assetTypeObj.setName(jsonObject.getJSONObject("asset").getJSONObject("assetType").getString("name"));
                assetTypeObj.setId(jsonObject.getJSONObject("asset").getJSONObject("assetType").getInt("id"));

                statusObj = new ProjectStatus();
                statusObj.setName(jsonObject.getJSONObject("projectStatus").getString("name"));
                statusObj.setId(jsonObject.getJSONObject("projectStatus").getInt("id"));

                EtShortName.setText(projectDetail.shortName);
                // Shows the type name directly. The asset type picker is locked in getDetail for
                // existing projects.
                SpAssetType.SetValue(projectDetail.asset.assetType.name);
                if(projectDetail.completionDate != null)
                {
                    // completionDate arrives as epoch milliseconds in a string. TimeUtils.getTime
                    // turns it into display text, which is read as MM/dd/yyyy and rewritten as
                    // yyyy-MM-dd for the request body.
                    CompleteTime =  DateTimeUtils.GetDateTimeWithFormatWithDefaultZ("MM/dd/yyyy", "yyyy-MM-dd",TimeUtils.getTime(Long.parseLong(projectDetail.completionDate)));
                    EtCompletionDate.setText(TimeUtils.getTime(Long.parseLong(projectDetail.completionDate)));
                }
                else
                {
                    // A project switched to keeps no completion date of the one shown before.
                    CompleteTime = null;
                    EtCompletionDate.setText("");
                }


                EtDescription.setText(projectDetail.description);
                EtLongName.setText(projectDetail.longName);
                // Markup is shown only when it is above zero, formatted with "##0.00", so 12.5
                // becomes "12.50%". Otherwise the field shows "0.00%", as FindIds sets it.
                if(projectDetail.partsMarkup > 0) {
                    if(projectDetail.partsMarkup > 10)
                        EtProjectPartsMarkup.setText(df.format(projectDetail.partsMarkup)+"%");
                    else
                        EtProjectPartsMarkup.setText( df.format(projectDetail.partsMarkup)+"%");
                }
                else
                    EtProjectPartsMarkup.setText("0.00%");

                // Unlike the completion date, a missing start date leaves the StartTime and field
                // text from any earlier load in place.
                if(projectDetail.startDate != null)
                {
                    EtStartDate.setText(TimeUtils.getTime(Long.parseLong(projectDetail.startDate)));
                    StartTime =  DateTimeUtils.GetDateTimeWithFormatWithDefaultZ("MM/dd/yyyy", "yyyy-MM-dd",TimeUtils.getTime(Long.parseLong(projectDetail.startDate)));
                }
                // Starts at -1 so that no selection is made when nothing matches. On the first
                // load projectStatusList is still empty here, and the getPrjStatus step refills
                // the spinner.
                int pos = -1;
                options.clear();
                for (int i = 0; i < projectStatusList.size(); i++) {
                    options.add(projectStatusList.get(i).getName());
                    if(projectDetail.projectStatus.id == projectStatusList.get(i).getId())
                    {
                        pos = i;
                    }
                }
                SpStatus.SetAdapter(options);
                if(projectDetail != null)
                {
                    if(projectDetail.projectStatus != null)
                    {
                        // Selecting only on a match keeps an index of -1 away from the spinner.
                        if(pos != -1)
                        {
                            SpStatus.spinner.setSelection(pos);
                        }

                    }
                }
                setFirst();
                // Next step of the edit chain. It is requested only after the detail parsed, and
                // pd stays shown.
                getProjectStatus();

            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            }

        }else if(actions == APIActions.ApiActions.getPrjStatus)
        {
            Log.d("Main Status",response);
            JSONArray jsonArray=null;
            try {

                // Middle step of the edit chain: rebuilds the status list and selection, then
                // requests the budget.
                JSONObject jsonObject=new JSONObject(response);
                jsonArray=jsonObject.getJSONArray("success");
                int pos = 0;
                // Clearing first keeps reloads through FragmentReAppear from duplicating statuses,
                // unlike the getPrjStatusNew branch below.
                projectStatusList.clear();
                for(int i=0;i<jsonArray.length();i++){
                    projectStatusList.add( new ProjectStatus(jsonArray.getJSONObject(i).getInt("id"),jsonArray.getJSONObject(i).getString("name")));
                }
                options.clear();
                for(ProjectStatus p: projectStatusList)
                {
                    options.add(p.getName());
                }
                // Rebuilds options and finds the index of the project's status in a single pass.
                // pos stays 0 if no id matches.
                options.clear();
                for (int i = 0; i < projectStatusList.size(); i++) {
                    options.add(projectStatusList.get(i).getName());
                    if(projectDetail != null)
                    {
                        if(projectDetail.projectStatus != null)
                        {
                            if(projectStatusList.get(i).getId() == projectDetail.projectStatus.id)
                            {
                                statusObj = projectStatusList.get(i);
                                pos = i;
                            }
                        }
                    }
                }
                SpStatus.SetAdapter(options);
                if(projectDetail != null)
                {
                    if(projectDetail.projectStatus != null)
                    {
                        // When the detail carried a status, statusObj is now the list's own
                        // instance with the same id.
                        SpStatus.spinner.setSelection(pos);
                    }
                }
                setFirst();
                 // The budget is requested only after a successful status parse. On a parse
                 // failure pd is closed in the catch and the chain stops.
                 getBudgetData();
            }
            catch(IndexOutOfBoundsException | JSONException exception)
            {
                Log.e("TAG", "onRequestSuccess: ",exception );
                pd.dismiss();

            }

        }else if(actions == APIActions.ApiActions.getPrjAsset)
        {
            // First step of the create chain: fills the asset type spinner, then requests
            // statuses.
            JSONArray jsonArray=null;
            try {
                JSONObject jsonObject=new JSONObject(response);
                    jsonArray=jsonObject.getJSONArray("success");

                    // Appends without clearing, so the list holds each type once only as long as
                    // this step runs once per view.
                    for(int i=0;i<jsonArray.length();i++){
                        projectAssetTypesList.add( new ProjectStatus(jsonArray.getJSONObject(i).getInt("id"),jsonArray.getJSONObject(i).getString("name")));
                    }
                    assetTypeOptions.clear();
                    for(ProjectStatus p: projectAssetTypesList)
                    {
                        assetTypeOptions.add(p.getName());
                    }
                    SpAssetType.SetAdapter(assetTypeOptions);

                    setFirst();
                // The chain continues only on success. The catch closes pd instead.
                getProjectStatusNew();

            }
            catch(IndexOutOfBoundsException | JSONException e)
            {
                Log.e("TAG", "onRequestSuccess: ",e );
                pd.dismiss();

            }
        }else if(actions == APIActions.ApiActions.getPrjStatusNew)
        {
            // Last step of the create chain: fills and selects statuses, then closes pd.
            Log.d("Main Status",response);
            JSONArray jsonArray=null;
            try {

                JSONObject jsonObject=new JSONObject(response);
                jsonArray=jsonObject.getJSONArray("success");
                int pos = 0;
                // Appends to projectStatusList without clearing it.
                for(int i=0;i<jsonArray.length();i++){
                    projectStatusList.add( new ProjectStatus(jsonArray.getJSONObject(i).getInt("id"),jsonArray.getJSONObject(i).getString("name")));
                }
                options.clear();
                for(ProjectStatus p: projectStatusList)
                {
                    options.add(p.getName());
                }
                options.clear();
                for (int i = 0; i < projectStatusList.size(); i++) {
                    options.add(projectStatusList.get(i).getName());
                    if(projectDetail != null)
                    {
                        if(projectDetail.projectStatus != null)
                        {
                            if(projectStatusList.get(i).getId() == projectDetail.projectStatus.id)
                            {
                                statusObj = projectStatusList.get(i);
                                pos = i;
                            }
                        }
                    }
                }
                SpStatus.SetAdapter(options);
                if(projectDetail != null)
                {
                    if(projectDetail.projectStatus != null)
                    {
                        SpStatus.spinner.setSelection(pos);
                    }
                }
                setFirst();
                // The create chain ends here, so pd is closed in both the success and the failure
                // path.
                pd.dismiss();

            }
            catch(IndexOutOfBoundsException | JSONException exception)
            {
                Log.e("TAG", "onRequestSuccess: ",exception );
                pd.dismiss();

            }

        }

        else if(APIActions.ApiActions.testAPI == APIActions.ApiActions.testAPI)
        {
            // any other action returns to the project list
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The removal and replacement are committed with commitAllowingStateLoss, so the swap
            // goes ahead even after the host activity has saved its state.
            fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
            fragmentTransaction.remove(CreateNewAssetMainFragment.this);
            fragmentTransaction.replace(R.id.home_fragment, new ProjectFragment(getActivity()));
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onRequestError(String response, APIActions.ApiActions actions) {
        // Any failed request in either chain closes pd and replaces this screen with the project
        // list, which must not reopen the project.
        pd.dismiss();
        HomeActivity.project_item_id = -1;
        // testAPI is compared with itself, so this block runs for every error.
        if(APIActions.ApiActions.testAPI == APIActions.ApiActions.testAPI)
        {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
            fragmentTransaction.remove(CreateNewAssetMainFragment.this);
            fragmentTransaction.replace(R.id.home_fragment, new ProjectFragment(getActivity()));
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * One dialog instance per fragment, created with the fragment. getDetail shows it and each
     * chain's last step or failure closes it.
     */
    final ProgressDialog pd= ProgressDialog.newInstance();
    /**
     * Starts whichever load chain fits id and sets up the asset type and delete controls to match.
     * FragmentReAppear calls it again, which shows pd and reruns the whole edit chain.
     */
    public void getDetail()
    {
        // Zero and above count as an existing project. This differs from the spinner listeners,
        // which treat only ids above zero as existing.
        if(id > -1)
        {
            pd.show(getFragmentManager(), "");
            if(getContext() != null){
                getProjectDetail();
                // An existing project's asset type is locked: the row gets the disabled background
                // and its text no longer opens the picker.
                assetTypeRLT.setBackgroundResource(R.drawable.inner_edit_text_disable_bg);
                SpAssetType.TvShowSpinner.setClickable(false);
                SpAssetType.TvShowSpinner.setVisibility(View.VISIBLE);
                BtnDeleteProject.setVisibility(View.VISIBLE);

            }


        }else
        {
            // Create path: the asset type stays choosable and there is nothing to delete yet.
            pd.show(getFragmentManager(), "");
            SpAssetType.TvShowSpinner.setClickable(true);
            SpAssetType.TvShowSpinner.setVisibility(View.VISIBLE);
            SpAssetType.setVisibility(View.VISIBLE);

            BtnDeleteProject.setVisibility(View.GONE);
            // Statuses follow from the getPrjAsset response.
            getProjectAsset();
        }

    }


    /**
     * Inflates the form and wires the budget button. The other views are looked up later in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.creat_new_assert_main_fragment, container, false);
        LoadProjectComponet(view);
        // Clearing the root view's listeners and clickability leaves its touches unhandled here.
        view.setOnClickListener(null);

        view.setOnTouchListener(null);

        view.setClickable(false);


        return view;
    }


    /**
     * Fills the shared picker with asset type names and slides it open half a second later if it
     * is not already shown.
     */
    private void SetAssetType() {
            options.clear();
            for (int i = 0; i < assetTypeOptions.size(); i++) {
                options.add(assetTypeOptions.get(i));
            }

            // The picker position indexes projectAssetTypesList, which is valid because the names
            // were copied from assetTypeOptions, built from that list in order.
            mPickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
                @Override
                public void onItemClickPickerUI(int which, int position, String value) {
                    Log.d("onItemClickPickerUI: ",assetTypeOptions.get(position));
                    Log.d("onOptionsSelect: ", projectAssetTypesList.get(position).getName());
                    assetTypeObj = projectAssetTypesList.get(position);
                }
            });

            // Items are not clickable and the panel does not dismiss itself. The separate Save
            // button hides the Picker container.
            PickerUISettings pickerUISettings = new PickerUISettings.Builder()
                    .withItems(options)
                    .withAutoDismiss(false)
                    .withItemsClickables(false)
                    .withUseBlur(false)
                    .withColorTextCenter(R.color.black)
                    .withLinesColor(R.color.transparent)
                    .withColorTextNoCenter(Color.parseColor("#A7A7A7"))
                    .build();

            mPickerUI.setSettings(pickerUISettings);

            // The slide is posted 500 ms later on a Handler of the current thread, and is skipped
            // if the panel is already open by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mPickerUI.isPanelShown()) {
                        mPickerUI.slide();
                    }
                }
            },500);

    }

    /**
     * Status counterpart of SetAssetType. It rebuilds options from projectStatusList so that
     * picker positions and list indexes agree.
     */
    private void SetStatus() {
            options.clear();
            for (int i = 0; i < projectStatusList.size(); i++) {
                options.add(projectStatusList.get(i).getName());
            }
            mPickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
                @Override
                public void onItemClickPickerUI(int which, int position, String value) {
                    Log.d("onOptionsSelect: ", projectStatusList.get(position).getName());
                    // Replaces statusObj, so the next save and setSec carry this status.
                    statusObj =  projectStatusList.get(position);
                    Log.d("onOptionsSelect: ", statusObj.toString());
                }
            });

            PickerUISettings pickerUISettings = new PickerUISettings.Builder()
                    .withItems(options)
                    .withAutoDismiss(false)
                    .withItemsClickables(false)
                    .withUseBlur(false)
                    .withColorTextCenter(R.color.black)
                    .withLinesColor(R.color.transparent)
                    .withColorTextNoCenter(Color.parseColor("#A7A7A7"))
                    .build();

            mPickerUI.setSettings(pickerUISettings);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mPickerUI.isPanelShown()) {
                        mPickerUI.slide();
                    }
                }
            },500);


    }

    /**
     * The order matters: views must be found before listeners and the load chain use them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the asset type first-selection flag for the new view, so the adapter's first
        // selection is again treated as the initial one.
        IsFirstTime=true;
        FindIds(view);
        ClickListener();
        getDetail();
        // Takes a baseline of the empty form at once, so checkStateVar has a json1 even before any
        // response arrives.
        setFirst();

    }

    /**
     * Looks up every view and sets the defaults that the snapshots and validation read.
     */
    private void FindIds(View view) {
        SpStatus=(customspinnerItemSelectionHandleer)view.findViewById(R.id.SpStatus);
        SpAssetType=(customspinnerItemSelectionHandleer)view.findViewById(R.id.SpAssetType);

        Budget_edittext = (EditText)view.findViewById(R.id.budget_editext);
        assetTypeRLT = (RelativeLayout)view.findViewById(R.id.assetTypeRL);
        statusRLT = (RelativeLayout)view.findViewById(R.id.statusRLT);

        Camera_button=(ImageView)view.findViewById(R.id.camera_button);
        Assets_Img=(ImageView)view.findViewById(R.id.assets_image);
        EtShortName=(EditText)view.findViewById(R.id.EtProjectShortName);
        EtLongName=(EditText)view.findViewById(R.id.EtProjectLongName);
        EtDescription=(EditText)view.findViewById(R.id.EtDescription);
        EtStartDate =(EditText)view.findViewById(R.id.EtStartDate);
        EtCompletionDate =(EditText)view.findViewById(R.id.EtCompletionDate);
        EtProjectPartsMarkup =(EditText)view.findViewById(R.id.EtProjectPartsMarkup);
        BtnDeleteProject=(Button)view.findViewById(R.id.BtnDeleteProject);

        Picker_Save_Btn=(Button)view.findViewById(R.id.picker_save_btn);
        mPickerUI = (PickerUI)view.findViewById(R.id.picker_ui_view);
        Picker = (RelativeLayout)view.findViewById(R.id.picker);

        // These defaults keep IsValidData from rejecting an untouched markup field. The budget
        // field is only ever filled from the server.
        Budget_edittext.setText("$0.00");
        EtProjectPartsMarkup.setText("0.00%");
        EditTextutils.DollarCurrencyTextValidation(Budget_edittext);

        // These four fields get the back-key handling in setNulltokeyListener, so pressing back
        // while typing in them goes to the host callback.
        setNulltokeyListener(EtDescription,EtShortName,EtLongName,EtProjectPartsMarkup);
    }
    /**
     * Opens the shared picker at once with whatever options currently holds. A tap stores the
     * status id and name in currentPosition and status.
     */
    public void InitListPicker()
    {

        mPickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String value) {
                // position is used against projectStatusList, so options must have been built from
                // that list in the same order.
                currentPosition = projectStatusList.get(position).getId();
                status = projectStatusList.get(position).getName();
                Log.d("onItemClickPickerUI: ", projectStatusList.get(position).getName());
            }
        });

        PickerUISettings pickerUISettings = new PickerUISettings.Builder()
                .withItems(options)
                .withAutoDismiss(false)
                .withItemsClickables(false)
                .withUseBlur(false)
                .withColorTextCenter(R.color.black)
                .withLinesColor(R.color.black)
                .withColorTextNoCenter(Color.parseColor("#A7A7A7"))
                .build();

        mPickerUI.setSettings(pickerUISettings);

        // Slides only when the panel is closed, so a second call does not close it.
        if (!mPickerUI.isPanelShown()) {
            mPickerUI.slide();
        }

    }

    /**
     * Wires markup formatting, the two spinners, the picker Save button, delete and the two date
     * pickers.
     */
    private void ClickListener() {
        EtProjectPartsMarkup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    // The field is reformatted through EditTextutils each time it gains focus.
                    EditTextutils.SetValidDataWithPercentNew(EtProjectPartsMarkup);
                }

            }
        });

        // The status spinner reports its first selection, fired when the adapter is set, as well
        // as the user's later choices.
        SpStatus.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // On that first call a new asset (id 0 or below) does not take the spinner's
                // default into statusObj. An existing one does, and json1 is re-baselined either
                // way.
                if(IsFirstTimeSpstatus)
                {
                    if(CreateNewAssetMainFragment.this.id > 0)
                    {
                        SpStatus.SetValue();
                        statusObj = projectStatusList.get(position);
                    }
                    setFirst();
                    IsFirstTimeSpstatus=false;
                }
                else
                {
                    SpStatus.SetValue();
                    // position indexes projectStatusList because the adapter names were built from
                    // it in order.
                    statusObj = projectStatusList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpAssetType.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same first-selection handling as the status spinner. The only difference is that
                // IsFirstTime is cleared before setFirst runs.
                if(IsFirstTime)
                {
                    if(CreateNewAssetMainFragment.this.id > 0)
                    {
                        SpAssetType.SetValue();
                        assetTypeObj = projectAssetTypesList.get(position);
                    }

                    IsFirstTime=false;
                    setFirst();
                }
                else
                {
                    SpAssetType.SetValue();
                    assetTypeObj = projectAssetTypesList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only hides the container. The picker's click listeners have already written any choice.
        Picker_Save_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picker.setVisibility(View.GONE);
            }
        });

        BtnDeleteProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProject();
            }
        });

        // The date dialog opens on today's date each time, not on the date already shown.
        EtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                DatePickerDialog date = new DatePickerDialog(getContext(),R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so January arrives as 0 and becomes "01".
                        // NumberUtils.GetTwoDigits pads day and month to two digits.
                        String date = year + "-" + NumberUtils.GetTwoDigits((monthOfYear + 1)) + "-" + NumberUtils.GetTwoDigits(dayOfMonth);
                        // The same yyyy-MM-dd text is passed through DateTimeUtils to make the
                        // stored form. The field shows it as MM/dd/yyyy.
                        StartTime =  DateTimeUtils.GetDateTimeWithFormatWithDefaultZ("yyyy-MM-dd", "yyyy-MM-dd", date);
                        EtStartDate.setText(DateTimeUtils.GetDateTimeWithFormat("yyyy-MM-dd", "MM/dd/yyyy", date));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                date.show();
            }
        });
        // Completion date counterpart of the start date picker. It writes CompleteTime and the
        // field.
        EtCompletionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog date = new DatePickerDialog(getContext(),R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String date = year + "-" + NumberUtils.GetTwoDigits((monthOfYear + 1)) + "-" + NumberUtils.GetTwoDigits(dayOfMonth);

                        CompleteTime =  DateTimeUtils.GetDateTimeWithFormatWithDefaultZ("yyyy-MM-dd", "yyyy-MM-dd", date);
                        EtCompletionDate.setText(DateTimeUtils.GetDateTimeWithFormat("yyyy-MM-dd", "MM/dd/yyyy", date));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                date.show();
            }
        });

    }

    /**
     * Asks for confirmation in a two-button dialog and sends DELETE projects/{id}. The request
     * runs from onCancelClicked, while onOkClicked only closes the dialog.
     */
    private void deleteProject() {
        CustomMessageTwoButtonAlertDialog.newInstance("","Are you sure you want to delete this Asset? This action CANNOT be undone.","Go Back","Delete","#057DFF","#FF0400", new CustomMessageTwoButtonAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageTwoButtonAlertDialog input) {
                input.dismiss();
            }

            @Override
            public void onCancelClicked(CustomMessageTwoButtonAlertDialog newInstanse) {
                // VollyStringAPICAll is given a null body for the DELETE. Success and failure both
                // come back to the anonymous listener below.
                VollyStringAPICAll vollyAPICall = new VollyStringAPICAll(getActivity(), true, URL.baseurl+"projects/"+id, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), null, Request.Method.DELETE,new APIResponseListner() {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {
                        // After a delete the host is told to go back. backCall must have been set
                        // through SetBack.
                        CreateNewAssetForCollectionFragment.backString = "backPressed";
                        backCall.OnCallBack(true,"back");
                    }

                    @Override
                    public void onRequestError(String response, APIActions.ApiActions apiActions) {
                        Log.d("MYTAG","Failure");
                        AlertUtils.ShowAlert(getFragmentManager(), "", response);
                    }
                });
                // The dialog closes straight after the request is built, without waiting for the
                // reply.
                newInstanse.dismiss();

            }
        }).show(getFragmentManager(),"dialog");
        JSONObject jsonObject = new JSONObject();

    }

    /**
     * Validates, builds the project body from the fields and the selected type and status, then
     * POSTs a new project or PUTs an existing one. The reply goes to dataSaveToServerListener.
     */
    public void SaveDataToServer() {
        if (IsValidData()) {
            try {
                JSONObject jsonObject = new JSONObject();

                // Type and status are sent as small {name, id} objects built from assetTypeObj
                // and, inside the asset object, from the loaded asset status.
                HashMap<String, Object> assetTypeHashMap = new HashMap<>();
                HashMap<String, Object> assetStatusHashMap = new HashMap<>();
                assetTypeHashMap.put("name", assetTypeObj.getName());
                assetTypeHashMap.put("id", assetTypeObj.getId());

                // The nested asset object takes one of four shapes: with or without primaryPhoto,
                // each with or without assetStatus, when a loaded asset exists. Without one it
                // carries only type, description and names.
                if(projectDetail != null)
                {
                    if(projectDetail.asset != null)
                    {
                        // The photo is sent by id with blank text fields and a dateTaken of the
                        // current date and time, ending in a fixed fractional-second suffix and Z.
                        JSONObject primaryPhoto = new JSONObject();
                        if(projectDetail.asset.primaryPhoto != null)
                        {
                            String currentTime = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
                            primaryPhoto.put("description", "");
                            primaryPhoto.put("photoMetadata","");
                            primaryPhoto.put("note","" );
                            primaryPhoto.put("dateTaken",DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd")+"T"+currentTime+".756Z");
                            primaryPhoto.put("locationTaken","");
                            primaryPhoto.put("id",projectDetail.asset.primaryPhoto.id);

                            if(projectDetail.asset.assetStatus != null) {
                                assetStatusHashMap.put("name", projectDetail.asset.assetStatus.name);
                                assetStatusHashMap.put("id", projectDetail.asset.assetStatus.id);

                                // The asset id comes from the loaded detail, so the update names
                                // the existing asset rather than creating one.
                                jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("assetStatus", new JSONObject(assetStatusHashMap)).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()).put("id", projectDetail.asset.id).put("description", EtDescription.getText().toString()).put("primaryPhoto", primaryPhoto));

                            }
                            else
                            {
                                jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()).put("id", projectDetail.asset.id).put("description", EtDescription.getText().toString()).put("primaryPhoto", primaryPhoto));

                            }

                        }else
                        {
                            if(projectDetail.asset.assetStatus != null) {
                                assetStatusHashMap.put("name", projectDetail.asset.assetStatus.name);
                                assetStatusHashMap.put("id", projectDetail.asset.assetStatus.id);

                                jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("assetStatus", new JSONObject(assetStatusHashMap)).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()).put("id", projectDetail.asset.id).put("description", EtDescription.getText().toString()));

                            }
                            else
                            {
                                jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()).put("id", projectDetail.asset.id).put("description", EtDescription.getText().toString()));

                            }


                        }

                    }else
                    {
                        jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("description",EtDescription.getText().toString()).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()));

                    }

                }else
                {
                    jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("description",EtDescription.getText().toString()).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()));

                }

                // The type is sent both inside asset and at the top level, matching the snapshots
                // built by setFirst and setSec.
                jsonObject.put("assetType", new JSONObject(assetTypeHashMap));
                // Dates are added only when set. An empty or null value leaves the key out, so the
                // server is not sent a blank date.
                if(StartTime != null && StartTime.length() > 0)
                jsonObject.put("startDate", StartTime);
                if(CompleteTime != null && CompleteTime.length() > 0)
                    jsonObject.put("completionDate", CompleteTime);

                // The percent sign is stripped and the value is sent as text, so "12.50%" goes out
                // as "12.50".
                jsonObject.put("partsMarkup", EtProjectPartsMarkup.getText().toString().replaceAll("%",""));
                jsonObject.put("shortName", EtShortName.getText().toString());
                jsonObject.put("longName", EtLongName.getText().toString());
                jsonObject.put("description", EtDescription.getText().toString());

                HashMap<String, Object> statusHashMap = new HashMap<>();
                statusHashMap.put("name", statusObj.getName());
                statusHashMap.put("id", statusObj.getId());

                // Status comes from statusObj, which the loaders and the status spinner set.
                jsonObject.put("projectStatus", new JSONObject(statusHashMap));

                jsonObject.put("description", EtDescription.getText().toString());

                // A new project is POSTed to the collection. An existing one is PUT to its own URL
                // with id also placed in the body.
                if (id < 0) {
                    VollyAPICall vollyAPICall = new VollyAPICall(getActivity(), true, URL.baseurl+"projects", jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), Request.Method.POST, dataSaveToServerListener);
                } else {
                    jsonObject.put("id", id);
                    VollyAPICall vollyAPICall = new VollyAPICall(getActivity(), true, URL.baseurl+"projects/" + id, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), Request.Method.PUT, dataSaveToServerListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Handles the save reply. It may send the host back, re-baselines the snapshot, and on success
     * confirms with a dialog.
     */
    private APIResponseListner dataSaveToServerListener = new APIResponseListner() {
        @Override
        public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {

           UIModification.HideKeyboard(getActivity());
            CreateNewAssetForCollectionFragment.backString = "backPressed";

            // previousStatus is the status at the last setFirst. If the spinner now shows a
            // different name (case ignored), the host is sent back. Otherwise the host is sent
            // back only if the save began from a back press.
            if(previousStatus != null && !previousStatus.equalsIgnoreCase(SpStatus.GetSelectedValue()))
            {
                backCall.OnCallBack(true,"back");
            }
            else if(isBackPressed)
            {
                backCall.OnCallBack(true,"back");

            }
            // Re-baselining after the save makes checkStateVar report no changes until the user
            // edits again.
            setFirst();
            CustomMessageAlertDialog.newInstance("", "Asset saved successfully", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog input) {
                    input.dismiss();
                }
            }).show(getFragmentManager(), "dialog");
        }

        @Override
        public void onRequestError(String response, APIActions.ApiActions apiActions) {
            // On failure the error is shown, and the host is sent back only when the status
            // changed, not merely because back was pressed.
            UIModification.HideKeyboard(getActivity());
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            AlertUtils.ShowAlert(getFragmentManager(), "", response);

            if(previousStatus != null && !previousStatus.equalsIgnoreCase(SpStatus.GetSelectedValue()))
            {
                Log.d("onRequestError: ",response);
                backCall.OnCallBack(true,"back");
            }
            setFirst();
        }
    };

    /**
     * Checks the required fields in a fixed order and stops at the first empty one, showing its
     * message. Completion date and description are optional.
     */
    private boolean IsValidData() {
        if (EtShortName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Short Name missing.");
            return false;
        }else if (EtLongName.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Long Name missing.");
            return false;
        }else if (SpAssetType.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "AssetType name missing.");
            return false;
        }else if (SpStatus.GetSelectedValue().length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Project Status name missing.");
            return false;
        }else  if (EtStartDate.length() == 0) {
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Start Date missing.");
            return false;
        }

        else if (EtProjectPartsMarkup.length() == 0) {
            // The field defaults to "0.00%", so this fails only if the user cleared it.
            AlertUtils.ShowAlert(getFragmentManager(), "Error", "Part Markup missing.");
            return false;
        }
        return true;
    }

    /**
     * Used by the "create first" dialog from ShowCreatProjectFirstDialog. It only closes the
     * dialog.
     */
    @Override
    public void onOkClicked(CustomMessageAlertDialog dialog) {


        dialog.dismiss();
    }

    /**
     * Any dismissal of the action sheet, cancelled or not, just closes it.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle)
    {
        actionSheet.dismiss();

    }
    /**
     * Only the sheet button at index 1 does anything: it opens the image picker, after checking
     * permissions on newer API levels.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index)
    {
        if(index==1)
        {
            // API levels above 15 check each permission at run time. Older ones go straight to the
            // picker.
            if (Build.VERSION.SDK_INT > 15) {

                final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };

                final List<String> missingPermissions = new ArrayList<String>();
                // check all required dynamic permissions
                for (final String permission : REQUIRED_SDK_PERMISSIONS) {
                    // Collects only the permissions not yet granted, so the request asks for just
                    // those.
                    final int result = ContextCompat.checkSelfPermission(getContext(), permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(permission);
                    }
                }
                if (!missingPermissions.isEmpty()) {
                    final String[] permissions = missingPermissions
                            .toArray(new String[missingPermissions.size()]);
                    // The request goes through the activity, so the grant result arrives there.
                    // This method opens no picker after asking, and the user has to choose the
                    // option again.
                    ActivityCompat.requestPermissions(getActivity(),permissions ,REQUEST_CAMERA_PERMISSIONS );

                } else {
                    Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction(Intent.ACTION_PICK);

                    startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 7676);
                }
            }
            else
            {
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_PICK);

                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 7676);

            }
        }

    }

    /**
     * setBackground(Drawable), used below, exists from API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7676) {
                // Only a successful pick with code 7676 is handled. Other results and
                // cancellations are ignored.
                Uri returnUri = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column of the first row.
                Cursor cursor = getActivity().getContentResolver().query(returnUri,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // A file that cannot be decoded leaves the current image untouched.
                Bitmap b = BitmapFactory.decodeFile(picturePath);
                if (b == null) {
                    return;
                }
                Drawable d = null;
                int nh = 300;
                int nw = 300;
                // Scales to exactly 300 by 300 without filtering, so the aspect ratio of the
                // source is not kept.
                Bitmap scaled = Bitmap.createScaledBitmap(b, nw, nh, false);
                // Corner radius uses integer division: a width of 300 gives 300 / 100 * 4 = 12.
                Bitmap rounded = ImageHelper.getRoundedCornerBitmap(scaled, ((scaled.getWidth() / 100) * 4));

                d = new BitmapDrawable(getResources(), rounded);

                // The image drawable is cleared so that only the rounded bitmap set as background
                // shows.
                Assets_Img.setImageDrawable(null);
                Assets_Img.setBackground(d);
            }
        }

    }


    /**
     * Wires the budget component button. For a saved project it opens
     * LoadEditBudgetComponentFragmnt over this screen; for a new one it asks the user to create
     * the asset first.
     */
    public void LoadProjectComponet(View view){

        ImageView loadProjectComponet= (ImageView) view.findViewById(R.id.load_project_component_fragment);
        loadProjectComponet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The budget screen needs a server id, so id -1 or below shows the "create first"
                // dialog instead.
                if(id > -1){
                    LoadEditBudgetComponentFragmnt loadEditBudgetComponentFragmnt=new LoadEditBudgetComponentFragmnt(id);
                    // Registering this fragment lets the budget screen call FragmentReAppear,
                    // which reloads detail, statuses and budget through getDetail.
                    loadEditBudgetComponentFragmnt.SetReAppear(CreateNewAssetMainFragment.this);
                    FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.right_in,R.anim.attatch_fragment_left_to_right);
                    // Added over this fragment rather than replacing it, so the form and its state
                    // remain underneath.
                    fragmentTransaction.add(R.id.assert_fullscreen_fragment,loadEditBudgetComponentFragmnt);
                    fragmentTransaction.commitAllowingStateLoss();
                }else
                {
                    ShowCreatProjectFirstDialog();
                }

            }
        });
    }

    /**
     * The dialog reports back to this fragment's onOkClicked, which only dismisses it.
     */
    public void ShowCreatProjectFirstDialog(){
        CustomMessageAlertDialog.newInstance("Error", "Please CREATE asset before\nproceeding.", this).show(getFragmentManager(), "dialog");
    }

    /**
     * Only logs. No state is set on attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("onAttach: ","her come");

    }

    /**
     * Called back from the budget screen. It reruns the whole load chain so a changed budget is
     * shown.
     */
    @Override
    public void FragmentReAppear(boolean istrue) {
        getDetail();
    }

    /**
     * Three-button dialog callback that leaves without saving, but only when the dialog was opened
     * from a back press.
     */
    @Override
    public void onOkClicked(CustomMessageThreeButtonAlertDialogue newInstanse) {
        newInstanse.dismiss();

        if(isBackPressed){
            CreateNewAssetForCollectionFragment.backString = "backPressed";
            backCall.OnCallBack(true,"back");
        }
    }

    /**
     * Closes the dialog and stays on the form. backString is still set to "backPressed".
     */
    @Override
    public void onCancelClicked(CustomMessageThreeButtonAlertDialogue newInstanse) {
        newInstanse.dismiss();
        CreateNewAssetForCollectionFragment.backString = "backPressed";

    }

    /**
     * Saves through SaveDataToServer. Its listener decides from isBackPressed and the status
     * change whether to leave after saving.
     */
    @Override
    public void onSaveClicked(CustomMessageThreeButtonAlertDialogue newInstanse) {
        SaveDataToServer();
        newInstanse.dismiss();
    }
    /**
     * Must be called before any delete, save, dialog or back-key path that calls backCall.
     */
    public void SetBack(FragmentsCallBacks backCall)
    {
        this.backCall=backCall;
    }

    /**
     * Validates and saves with the same body as SaveDataToServer. It neither leaves the screen nor
     * shows a confirmation; on success it only re-baselines the snapshot.
     */
    public void SaveDataToServerNoViewResponse ()
    {
        if (IsValidData()) {
            try {
                JSONObject jsonObject = new JSONObject();

                HashMap<String, Object> assetTypeHashMap = new HashMap<>();
                HashMap<String, Object> assetStatusHashMap = new HashMap<>();
                assetTypeHashMap.put("name", assetTypeObj.getName());
                assetTypeHashMap.put("id", assetTypeObj.getId());

                if(projectDetail != null)
                {
                    if(projectDetail.asset != null)
                    {
                        JSONObject primaryPhoto = new JSONObject();
                        if(projectDetail.asset.primaryPhoto != null)
                        {
                            String currentTime = DateTimeUtils.GetCurrentDateTime("HH:mm:ss");
                            primaryPhoto.put("description", "");
                            primaryPhoto.put("photoMetadata","");
                            primaryPhoto.put("note","" );
                            primaryPhoto.put("dateTaken",DateTimeUtils.GetCurrentDateTime("yyyy-MM-dd")+"T"+currentTime+".756Z");
                            primaryPhoto.put("locationTaken","");
                            primaryPhoto.put("id",projectDetail.asset.primaryPhoto.id);

                            if(projectDetail.asset.assetStatus != null) {
                                assetStatusHashMap.put("name", projectDetail.asset.assetStatus.name);
                                assetStatusHashMap.put("id", projectDetail.asset.assetStatus.id);

                                jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("assetStatus", new JSONObject(assetStatusHashMap)).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()).put("id", projectDetail.asset.id).put("description", EtDescription.getText().toString()).put("primaryPhoto", primaryPhoto));

                            }
                            else
                            {
                                jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()).put("id", projectDetail.asset.id).put("description", EtDescription.getText().toString()).put("primaryPhoto", primaryPhoto));

                            }

                        }else
                        {
                            if(projectDetail.asset.assetStatus != null) {
                                assetStatusHashMap.put("name", projectDetail.asset.assetStatus.name);
                                assetStatusHashMap.put("id", projectDetail.asset.assetStatus.id);

                                jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("assetStatus", new JSONObject(assetStatusHashMap)).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()).put("id", projectDetail.asset.id).put("description", EtDescription.getText().toString()));

                            }
                            else
                            {
                                jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()).put("id", projectDetail.asset.id).put("description", EtDescription.getText().toString()));

                            }


                        }

                    }else
                    {
                        jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("description",EtDescription.getText().toString()).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()));

                    }

                }else
                {
                    jsonObject.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)).put("description",EtDescription.getText().toString()).put("shortName", EtShortName.getText().toString()).put("longName", EtLongName.getText().toString()));

                }

                jsonObject.put("assetType", new JSONObject(assetTypeHashMap));
                if(StartTime != null && StartTime.length() > 0)
                    jsonObject.put("startDate", StartTime);
                if(CompleteTime != null && CompleteTime.length() > 0)
                    jsonObject.put("completionDate", CompleteTime);

                jsonObject.put("partsMarkup", EtProjectPartsMarkup.getText().toString().replaceAll("%",""));
                jsonObject.put("shortName", EtShortName.getText().toString());
                jsonObject.put("longName", EtLongName.getText().toString());
                jsonObject.put("description", EtDescription.getText().toString());

                HashMap<String, Object> statusHashMap = new HashMap<>();
                statusHashMap.put("name", statusObj.getName());
                statusHashMap.put("id", statusObj.getId());

                jsonObject.put("projectStatus", new JSONObject(statusHashMap));

                jsonObject.put("description", EtDescription.getText().toString());

                // POST for a new project, PUT with id for an existing one, as in SaveDataToServer.
                if (id < 0) {
                    Log.d("SaveDataToServer: ",jsonObject.toString());
                    VollyAPICall vollyAPICall = new VollyAPICall(getActivity(), true, URL.baseurl+"projects", jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), Request.Method.POST, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                            Log.d("saved: ",response);
                            // After the save the current form becomes the baseline, so
                            // checkStateVar reports no changes.
                            setFirst();

                        }

                        @Override
                        public void onRequestError(String response, APIActions.ApiActions actions) {
                            Log.d("onRequestError: ",response);
                            // The alert is shown only while the fragment still has a
                            // FragmentManager, since the reply can arrive after it has been
                            // detached.
                            if(getFragmentManager() != null)
                            {
                                AlertUtils.ShowAlert(getFragmentManager(), "", response);
                            }

                        }
                    });
                } else {
                    jsonObject.put("id", id);
                    Log.d("SaveDataToServer: ",jsonObject.toString());
                    VollyAPICall vollyAPICall = new VollyAPICall(getActivity(), true, URL.baseurl+"projects/" + id, jsonObject, Prefs.getString(staticObjects.AUTHORIZATION_KEY,""), Request.Method.PUT, new APIResponseListner() {
                        @Override
                        public void onRequestSuccess(String response, APIActions.ApiActions actions) {
                            Log.d("saved: ",response);
                            setFirst();

                        }

                        @Override
                        public void onRequestError(String response, APIActions.ApiActions actions) {
                            Log.d("onRequestError: ",response);
                            if(getFragmentManager() != null) {
                                AlertUtils.ShowAlert(getFragmentManager(), "", response);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Logged on every call, whether or not validation passed.
        Log.d("SaveDataToServer: ","yep");
    }

    /**
     * Snapshots the current form into json2 and records isBackPressed. From a back press it asks
     * for confirmation, warning that the asset type is fixed after saving; otherwise it saves at
     * once.
     */
    public void saveData(boolean isBackPressed)
    {
        // json2 is taken before any dialog appears, so it reflects the form as it was when saving
        // was requested.
        setSec();
        this.isBackPressed=isBackPressed;

        // The three-button dialog reports to onOkClicked, onCancelClicked or onSaveClicked on this
        // fragment.
        if(isBackPressed) {
            CustomMessageThreeButtonAlertDialogue.newInstance("","Are you sure this is the correct Asset Type? the Asset type cannot be changed after this save","Don't Save","Cancel","Save","#057DFF","#057DFF","#057DFF",this).show(getFragmentManager(),"dialog");
        }
        else
        {
            SaveDataToServer();
        }

    }

    /**
     * Status name at the last setFirst. The save listeners compare it with the spinner to see
     * whether the status changed.
     */
    String previousStatus;

    public  void previousValue()
    {
    }
    /**
     * Rebuilds json1 from the current type, status, dates and text fields, and records
     * previousStatus. It runs after each load step and each save so that later changes can be
     * measured against it.
     */
    void setFirst()
    {
        try {
            json1 =  new JSONObject();
            HashMap<String, Object> assetTypeHashMap = new HashMap<>();
            assetTypeHashMap.put("name", assetTypeObj.getName());
            assetTypeHashMap.put("id", assetTypeObj.getId());

            json1.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)));

            json1.put("assetType", new JSONObject(assetTypeHashMap));
            // A null StartTime or CompleteTime leaves its key out, the same way in json1 and
            // json2, so an unset date on both sides still compares equal.
            json1.put("startDate", StartTime);
            json1.put("completionDate", CompleteTime);
            json1.put("partsMarkup", EtProjectPartsMarkup.getText().toString().replaceAll("%",""));
            Log.d("partMk: ", EtProjectPartsMarkup.getText().toString());
            Log.d("partMk: ", EtProjectPartsMarkup.getText().toString().replaceAll("%",""));
            json1.put("shortName", EtShortName.getText().toString());
            json1.put("longName", EtLongName.getText().toString());
            json1.put("description", EtDescription.getText().toString());

            HashMap<String, Object> statusHashMap = new HashMap<>();
            statusHashMap.put("name", statusObj.getName());
            statusHashMap.put("id", statusObj.getId());

            json1.put("projectStatus", new JSONObject(statusHashMap));

            json1.put("description", EtDescription.getText().toString());
            // Taken from statusObj, not the spinner, so it matches what the last snapshot
            // contained.
            previousStatus=statusObj.getName();

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds json2 with the same keys in the same order as setFirst, but without updating
     * previousStatus. Comparing the two strings therefore compares the field values.
     */
    void setSec() {

        try {
            json2 =  new JSONObject();
            HashMap<String, Object> assetTypeHashMap = new HashMap<>();
            assetTypeHashMap.put("name", assetTypeObj.getName());
            assetTypeHashMap.put("id", assetTypeObj.getId());

            json2.put("asset", new JSONObject().put("assetType", new JSONObject(assetTypeHashMap)));

            json2.put("assetType", new JSONObject(assetTypeHashMap));
            json2.put("startDate", StartTime);
            json2.put("completionDate", CompleteTime);
            json2.put("partsMarkup", EtProjectPartsMarkup.getText().toString().replaceAll("%",""));
            json2.put("shortName", EtShortName.getText().toString());
            json2.put("longName", EtLongName.getText().toString());
            json2.put("description", EtDescription.getText().toString());

            HashMap<String, Object> statusHashMap = new HashMap<>();
            statusHashMap.put("name", statusObj.getName());
            statusHashMap.put("id", statusObj.getId());

            json2.put("projectStatus", new JSONObject(statusHashMap));

            json2.put("description", EtDescription.getText().toString());

        }catch (JSONException e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Gives each field a key listener that turns the hardware back key into a host callback
     * instead of the default back action.
     */
    void setNulltokeyListener(EditText ... e)
    {
        for(EditText ed:e)
        {
            ed.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Any back-key event hides the keyboard. Only the key-up, and only while
                    // backString does not read "null" in any case, reaches the host.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIModification.HideKeyboard(getActivity());
                        // The false flag with "backPressed" differs from the (true, "back") sent
                        // after deleting or saving.
                        if(event.getAction() == KeyEvent.ACTION_UP && !CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null")) {
                            CreateNewAssetForCollectionFragment.backString = "backPressed";
                            backCall.OnCallBack(false,"backPressed");
                        }
                        // Returning true consumes both the down and the up event, so the default
                        // back handling never runs for these fields.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Takes a fresh json2 and reports true when its text differs from json1, meaning the form has
     * unsaved changes. It returns false if either snapshot is missing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean checkStateVar(){
        setSec();

        // json1 exists once onViewCreated has run setFirst. Before that the method reports no
        // changes.
        if(json1 != null && json2 != null)
        {
            if (Objects.equals(json1.toString(), json2.toString()))
                return false;
            else
                return true;
        }
        else return false;

    }
    /**
     * Like saveData but without taking json2 first, and with a general "save changes?" prompt in
     * place of the asset type warning.
     */
    public void saveDataPre(boolean isBackPressed)
    {
        this.isBackPressed=isBackPressed;
        callChoices(isBackPressed);

    }

    /**
     * From a back press it shows the three-button dialog handled by onOkClicked, onCancelClicked
     * and onSaveClicked; otherwise it saves at once through SaveDataToServer.
     */
    public void callChoices(boolean isBackPressed){
        if(isBackPressed) {
            CustomMessageThreeButtonAlertDialogue.newInstance("","Would you like to save changes?","Don't Save","Cancel","Save","#057DFF","#057DFF","#057DFF",this).show(getFragmentManager(),"dialog");
        }
        else
        {
            SaveDataToServer();
        }
    }

}
