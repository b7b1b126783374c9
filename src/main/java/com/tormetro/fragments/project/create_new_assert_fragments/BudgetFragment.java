/*
 * Shows one project's budget: labour, parts and total amounts, a list of components fetched from
 * the server, and an asset image that can be replaced with a gallery picture. After the view is
 * inflated, onViewCreated binds the views, wires the click handlers and starts getBudget, whose
 * listener parses the JSON and hands the component list to the adapter. Each detail or list screen
 * is added on top of this fragment in assert_fullscreen_fragment rather than replacing it. The
 * clicked component is kept in static HomeActivity fields, so a recreated fragment can show its
 * sub-component editor again. When that child closes, it calls FragmentReAppear, which shows the
 * list again and can reload it.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.BudgetListComponentRecylerAdapter;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.ComponentModel;
import com.tormetro.models.SubComponentModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.test_data.BudgetCommponentTestData;
import com.tormetro.utils.AlertUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the action sheet, the adapter's item clicks, the report dialog's OK
 * button and the child editor's close callback.
 */
@SuppressLint("ValidFragment")
public class BudgetFragment extends Fragment implements ActionSheet.ActionSheetListener, BudgetListComponentRecylerAdapter.ItemClickListener, APIResponseListner,CustomMessageAlertDialog.OnDialogFragmentClickListener, CreateUserFragment.FragmentCallBack
    {
        /**
         * Set only by the two-argument constructor; the empty constructor leaves it null, yet the
         * layout manager, getBudget and the action sheet all pass it on.
         */
        Context context;
        ImageView Camera_button,Assets_Img;
        RecyclerView Component_Recyler_view;
        BudgetListComponentRecylerAdapter recyler_adapter;
        Button List_Component;
        EditText EtActualLabour;
        EditText EtActualParts;
        EditText EtBudgetTotal;
        EditText EtDescription;
        Button BtnReport;
        TextView budgetTotal;
        /**
         * Built into both server URLs; stays 0 when the empty constructor is used.
         */
        int projectId;

        /**
         * Must be set through setCallBack before FragmentReAppear runs, since that method calls it
         * without a null check.
         */
        private CreateUserFragment.FragmentCallBackWithName fragmentCall;
        /**
         * Filled by budgetListener and searched by onItemClick; it is the same list object that is
         * handed to the adapter.
         */
        private List<ComponentModel> dataList= new ArrayList<>();
        /**
         * A single instance for the fragment's whole life: onItemClick copies the chosen component
         * into it and also stores the same reference in HomeActivity.
         */
        private ComponentModel objSent = new ComponentModel();


        //Empty Constructor
        public BudgetFragment(){
        }


        // Main Constructor
        public BudgetFragment(int projectId, Context context){
            this.projectId = projectId;
            this.context = context;
        }

        /**
         * LoadProjectComponet is wired here, before FindIds runs in onViewCreated, because it
         * finds its own image view in the freshly inflated layout.
         */
        public View onCreateView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstanceState){
            View view= LayoutInflater.inflate(R.layout.assert_budget_fragment_layout,container,false);
            LoadProjectComponet(view);
            // setOnClickListener turns clickable on, even with a null listener, so
            // setClickable(false) has to come after it to take effect.
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
            view.setClickable(false);
            return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            FindIds(view);
            ClickListener();
            SetupAdapter();

            // A value other than -1 means a component was opened earlier, so the edit screen is
            // rebuilt from the id, project and object that onItemClick stored in HomeActivity.
            if (HomeActivity.budget_fragment_item_clicked != -1)
            {
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                LoadEditBudgetSubComponentFragmnt load_fragment = new LoadEditBudgetSubComponentFragmnt(1, HomeActivity.budget_fragment_item_projectId, HomeActivity.budget_fragment_item_objSent_id, objSent.getSubComponents(), true, HomeActivity.budget_fragment_item_objSent);
                // This guard and the two-second reset below stop the editor from being added twice
                // when onViewCreated runs again soon after.
                if (HomeActivity.budget_fragment_item_clicked_isShown == false) {
                    HomeActivity.budget_fragment_item_clicked_isShown = true;
                    load_fragment.SetReAppear(this);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                    transaction.add(R.id.assert_fullscreen_fragment, load_fragment);
                    transaction.commitAllowingStateLoss();

                    // hiding current fragment views
                    Component_Recyler_view.setVisibility(View.GONE);
                    // The child is added over this fragment, not in place of it, so the list and
                    // the options menu are hidden until FragmentReAppear restores them.
                    setMenuVisibility(false);

                    // Clears the guard after 2000 ms; a rebuild after that can add the editor
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.budget_fragment_item_clicked_isShown = false;
                        }
                    }, 2000);
                }
            }
        }


        // click listner on views
        private void ClickListener() {

            // Opens ImageViewFragment full screen on top of this fragment.
            Assets_Img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction= getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.right_in,R.anim.attatch_fragment_left_to_right);
                    transaction.add(R.id.assert_fullscreen_fragment,new ImageViewFragment());
                    transaction.commitAllowingStateLoss();
                }
            });

            Camera_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Button indices start at 0 with "Take Photo", so "View Phone Gallery" arrives
                    // in onOtherButtonClick as index 1.
                    ActionSheet.createBuilder(context,getFragmentManager())
                            .setCancelButtonTitle("Cancel")
                            .setOtherButtonTitles("Take Photo", "View Phone Gallery", "View Asset Gallery","Change Thumbnail")
                            .setCancelableOnTouchOutside(true).setListener(BudgetFragment.this).show();
                }
            });

            List_Component.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the activity's fragment manager, and BudgetListSubComponentFragment
                    // removes itself through that same manager when its back button is pressed.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.right_in,R.anim.attatch_fragment_left_to_right);
                    transaction.add(R.id.assert_fullscreen_fragment,new BudgetListSubComponentFragment());
                    transaction.commitAllowingStateLoss();
                }
            });

            BtnReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBudgetReport();
                }
            });

        }
        //API Call for Budget Report
        private void sendBudgetReport() {

            // Sends the stored authorization token, or "" when none is saved. Success shows a
            // confirmation dialog whose OK button goes to onOkClicked; an error shows the server
            // message.
            new VollyStringAPICAll(getActivity(),true, URL.baseurl +"projects/"+projectId+"/budget/report", Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), null, 0, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String res, APIActions.ApiActions action) {
                    CustomMessageAlertDialog dialog=  CustomMessageAlertDialog.newInstance("","Report has been emailed to you.",BudgetFragment.this);
                    dialog.show(getFragmentManager(),"dialog");
                }

                @Override
                public void onRequestError(String message, APIActions.ApiActions action) {
                    Log.d("onRequestError: ",message);
                    AlertUtils.ShowAlert(getFragmentManager(), "", message);
                }
            });

        }

        // finding view by id
        private void FindIds(View view) {
            Component_Recyler_view=(RecyclerView)view.findViewById(R.id.component_recyler_view);
            Camera_button=(ImageView)view.findViewById(R.id.camera_button);
            Assets_Img=(ImageView)view.findViewById(R.id.assets_image);
            List_Component=(Button)view.findViewById(R.id.btn_list_sub_component);
            EtActualLabour=(EditText)view.findViewById(R.id.EtActualLabour);
            EtActualParts=(EditText)view.findViewById(R.id.EtActualParts);
            EtBudgetTotal=(EditText)view.findViewById(R.id.EtBudgetTotal);
            EtDescription=(EditText)view.findViewById(R.id.EtDescription);
            BtnReport=(Button)view.findViewById(R.id.BtnReport);
            budgetTotal = view.findViewById(R.id.total_budget);
        }

            // setting adapter and call  updated api
        private void SetupAdapter(){
            LinearLayoutManager  layoutManager = new LinearLayoutManager(context);
            Component_Recyler_view.setLayoutManager(layoutManager);
            // The BudgetCommponentTestData rows are never shown: the adapter draws only what
            // getBudget's response gives setDatalist, so a failed load leaves the list empty.
            recyler_adapter = new BudgetListComponentRecylerAdapter(context, BudgetCommponentTestData.budget_component_text_Data());
            Component_Recyler_view.setAdapter(recyler_adapter);
            recyler_adapter.setClickListener(this);

            // updated budget from api
            getBudget();
        }

        // api call
        private void getBudget(){
            // The request carries an empty JSON body; the project is picked only by the URL.
            JSONObject object = new JSONObject();
            String url = URL.baseurl + "projects/" + projectId + "/budget";
            // The response arrives in budgetListener; this method runs again from FragmentReAppear
            // when a reload is asked for.
            new VollyAPICall(context,true, url , object, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, budgetListener);
        }





        private APIResponseListner budgetListener = new APIResponseListner() {
            @Override
            public void onRequestSuccess(String respnse, APIActions.ApiActions action) {
                Log.d("onRequestSuccess: ",respnse);
                // Cleared first so a reload replaces the components rather than adding to them.
                dataList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(respnse);
                    // The pattern always gives two decimals with grouping. With "." as the decimal
                    // separator, 1234.5 becomes "1,234.50" and is shown as "$1,234.50".
                    DecimalFormat df = new DecimalFormat("###,##0.00");
                    // total, labor, part
                    String totalString = df.format(jsonObject.getDouble("total"));
                    String laborString = df.format(jsonObject.getDouble("actualLabor"));
                    String partString = df.format(jsonObject.getDouble("actualParts"));

                    if (totalString.contains(".")){
                        budgetTotal.setText("$"+totalString);
                    } else {
                        // Used when the formatted text has no "." (for example a locale that
                        // writes "12,50"). It then rebuilds the text from the raw double: 12.5
                        // becomes "12.5", then "$12.50".
                        totalString = "$" + String.valueOf(jsonObject.getDouble("total")) + "0";
                        budgetTotal.setText(totalString);
                    }

                    if (laborString.contains(".")){
                        EtActualLabour.setText("$"+laborString);
                    } else {
                        laborString = "$" + String.valueOf(jsonObject.getDouble("actualLabor")) + "0";
                        EtActualLabour.setText(laborString);
                    }

                    if (partString.contains(".")){
                        EtActualParts.setText("$"+partString);
                    } else {
                        partString = "$" + String.valueOf(jsonObject.getDouble("actualParts")) + "0";
                        EtActualParts.setText(partString);
                    }

                    // componets data
                    JSONArray array = jsonObject.getJSONArray("components");
                    // The response needs id, name, cost and subComponents on every component and
                    // cost, id and name on every sub-component; a missing key throws and ends the
                    // parse.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        JSONArray subArray =  object.getJSONArray("subComponents");

                        ComponentModel cModel;
                        // description is optional and picks between the two constructors; the
                        // other keys are required.
                        if (object.has("description")){
                            cModel = new ComponentModel(object.getInt("id"),object.getString("name"),object.getDouble("cost"),object.getString("description"));
                        } else {
                            cModel = new ComponentModel(object.getInt("id"),object.getString("name"),object.getDouble("cost"));
                        }

                        // sub componets data
                        for (int j = 0; j < subArray.length(); j ++){
                            JSONObject sub = subArray.getJSONObject(j);
                            cModel.getSubComponents().add(new SubComponentModel(sub.getDouble("cost"), sub.getInt("id"), sub.getString("name")));
                        }

                        dataList.add(cModel);

                    }

                    // The adapter only gets the list once every component has parsed, so a
                    // malformed response leaves the earlier rows on screen.
                    recyler_adapter.setDatalist(dataList);

                } catch (JSONException e) {
                    // By now the labels may already show new amounts and dataList may hold some
                    // components, while the adapter keeps its previous data.
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestError(String message, APIActions.ApiActions action) {
                Log.d("onRequestError: ",message);
                // The server message is shown in an alert, and the list and amounts keep what they
                // showed before.
                AlertUtils.ShowAlert(getFragmentManager(), "", message);
            }
        };

        // attatching component load project fragment to assets active fragment
        public void LoadProjectComponet(View view){
            // Opens LoadEditBudgetComponentFragmnt for this project on top of this fragment.
            ImageView imageView=(ImageView)view.findViewById(R.id.load_project_component_fragment);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction= getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.right_in,R.anim.attatch_fragment_left_to_right);
                    transaction.add(R.id.assert_fullscreen_fragment,new LoadEditBudgetComponentFragmnt(projectId));
                    transaction.commitAllowingStateLoss();
                }
            });
        }



        // action sheet lister for open phone gallary
        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // Only "View Phone Gallery" is handled; the other buttons do nothing here.
            if (index==1)
            {
                if (Build.VERSION.SDK_INT > 15) {
                    final String[] PERMISSIONS = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    final List<String> permissionsToRequest = new ArrayList<>();
                    for (String permission : PERMISSIONS) {
                        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                            permissionsToRequest.add(permission);
                        }
                    }
                    if (!permissionsToRequest.isEmpty()) {
                        // The request goes through the activity, and this method does not open the
                        // picker when any permission is missing. Once all three are granted,
                        // choosing the button again opens it.
                        ActivityCompat.requestPermissions(getActivity(), permissionsToRequest.toArray(new String[0]), 931);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        // 7676 is the code onActivityResult checks before it reads the picked
                        // image.
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7676);
                }
            }
        }
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
                // -1 is Activity.RESULT_OK; a cancelled pick or any other request code is ignored.
                if (resultCode == -1 && requestCode == 7676) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Turns the picked content URI into a file path through the MediaStore DATA
                // column, then decodes the file from that path.
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap loaded_bitmap = BitmapFactory.decodeFile(picturePath);
                // Returns when the path cannot be decoded into a bitmap, and the current image
                // stays.
                if (loaded_bitmap == null) {
                    return;
                }
                // Scaled to exactly 300 by 300 without keeping the aspect ratio, so a non-square
                // photo is stretched.
                Bitmap b=Bitmap.createScaledBitmap(loaded_bitmap, 300, 300, false);
                // The corner radius is 4% of the width: 300 * 4 / 100 = 12 pixels.
                Bitmap rounded_bitmap_image= ImageHelper.getRoundedCornerBitmap(b,b.getWidth()*4/100);
                BitmapDrawable background = new BitmapDrawable(getResources(),rounded_bitmap_image);
                // The image is cleared so the rounded bitmap set as background is not covered by
                // the old picture.
                Assets_Img.setImageDrawable(null);
                Assets_Img.setBackground(background);
            }
        }
        @Override
        public void onItemClick(View view, int position) {
            CreateNewAssetForCollectionFragment.backString="backPressed";
            // Matches the adapter's position against each component's id, not its index. If
            // nothing matches, objSent keeps whatever it held before.
            for (ComponentModel obj : dataList) {
                if (position == obj.getId()) {
                    objSent.setId(obj.getId());
                    objSent.setName(obj.getName());
                    objSent.setCost(obj.getCost());
                    objSent.setDescription(obj.getDescription());
                    objSent.setSubComponents(obj.getSubComponents());
                    break;
                }
            }
        // These statics outlive the fragment; onViewCreated reads them to reopen this same editor
        // when the view is rebuilt.
        HomeActivity.budget_fragment_item_clicked=1;
        HomeActivity.budget_fragment_item_projectId=projectId;
        HomeActivity.budget_fragment_item_objSent_id=objSent.getId();
        HomeActivity.budget_fragment_item_objSent=objSent;
        // The editor receives the shared objSent and its sub-component list, and calls back to
        // FragmentReAppear through SetReAppear.
        LoadEditBudgetSubComponentFragmnt load_fragment=new LoadEditBudgetSubComponentFragmnt(1,projectId,objSent.getId(),objSent.getSubComponents(),true,objSent);
        load_fragment.SetReAppear(this);
        FragmentTransaction transaction= getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_in,R.anim.attatch_fragment_left_to_right);
        transaction.add(R.id.assert_fullscreen_fragment,load_fragment);
        transaction.commitAllowingStateLoss();

        // hiding current fragment views
        Component_Recyler_view.setVisibility(View.GONE);
        // Matches the hiding in onViewCreated; FragmentReAppear undoes both.
        setMenuVisibility(false);

        }
        // api response oon success for create report

        @Override
        public void onRequestSuccess(String res, APIActions.ApiActions action) {
            // The condition compares a constant with itself, so the confirmation dialog is shown
            // for every response and action.
            if (APIActions.ApiActions.testAPI == APIActions.ApiActions.testAPI){
                Log.d("res: ","here is");
                CustomMessageAlertDialog dialog=  CustomMessageAlertDialog.newInstance("","Report has been emailed to you.",BudgetFragment.this);
                dialog.show(getFragmentManager(),"dialog");
            }
        }

        public void setCallBack(CreateUserFragment.FragmentCallBackWithName fragmentCall) {
            this.fragmentCall = fragmentCall;
        }

        @Override
        public void onRequestError(String message, APIActions.ApiActions action) {
            if (APIActions.ApiActions.testAPI == APIActions.ApiActions.testAPI) {
                Log.d("res: ","here is not");
                CustomMessageAlertDialog dialog=  CustomMessageAlertDialog.newInstance("","Report has been emailed to you.",BudgetFragment.this);
                dialog.show(getFragmentManager(),"dialog");
            }
        }

        @Override
        public void onOkClicked(CustomMessageAlertDialog dialog) {
            // The dialog only needs closing; nothing else changes after the report confirmation.
            dialog.dismiss();
        }

        @Override
        public void FragmentReAppear(boolean isFilterClicked) {
            // Tells the holder of fragmentCall that the "budget" page is visible again.
            fragmentCall.FragmentReAppear(false,"budget");

            if (isFilterClicked){
                getBudget();
            }

            Component_Recyler_view.setVisibility(View.VISIBLE);
            setMenuVisibility(true);
            // The activity can be gone by the time the child closes, so the keyboard is only
            // hidden while one is attached.
            if (getActivity()!=null)
            {
            UIModification.HideKeyboard(getActivity());
            }
        }

    }
