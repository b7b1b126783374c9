/*
 * Shows a project's invoices grouped under vendor-name headers with the net invoice total, and
 * opens a detail screen for a tapped invoice. onViewCreated binds the views, wires the click
 * handlers and calls getInvoiceList. getInvoiceList sends two requests: one fetches the invoices,
 * which are parsed with Gson, sorted by vendor and flattened into header and row entries for the
 * section adapter, and the other fetches the total cost, which is shown as currency. Tapping a row
 * stores the invoice id and project id in static HomeActivity fields before pushing
 * AddNewInvoiceFragment, and onViewCreated reads those fields to push that screen again when this
 * view is recreated. FragmentReAppear reloads the list when the child screen asks for it.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.support.v4.app.FragmentManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.appAdapters.InvoiceListRecyclerAdapter;
import com.tormetro.appAdapters.InvoiceSectionAdapter;
import com.tormetro.custom_ui.ActionSheet;
import com.tormetro.custom_ui.ImageHelper;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.InoiceSectionModel;
import com.tormetro.models.InvoiceModel;
import com.tormetro.models.Project;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint rule that fragments need a public no-argument constructor, because the only
 * constructor here takes the project id, the project and a context.
 */
@SuppressLint("ValidFragment")
public class InvoiceFragment extends Fragment implements ActionSheet.ActionSheetListener, InvoiceListRecyclerAdapter.ItemClickListener, CreateUserFragment.FragmentCallBack, InvoiceSectionAdapter.ItemClickListener, CustomMessageAlertDialog.OnDialogFragmentClickListener
{
    ImageView Assets_Img;
    ImageView Camera_button;
    TextView headerView;
    RelativeLayout costLayout;
    EditText EtInvoiceCost;
    /**
     * Set through setCallBack; FragmentReAppear calls it with no null check, so the creator must
     * supply it before any child screen returns.
     */
    private CreateUserFragment.FragmentCallBackWithName fragmentCall;
    RecyclerView recyclerView;
    TextView costInvoice;
    Button BtnReport;
    InvoiceListRecyclerAdapter recyler_adapter;
    InvoiceSectionAdapter section_adapter;
    /**
     * Invoices sorted by vendor name; cleared and refilled on every successful list load.
     */
    private List<InvoiceModel> dataList = new ArrayList<>();
    /**
     * Flat list of vendor headers and invoice rows in display order, shared with the section
     * adapter; click positions index into it.
     */
    private List<InoiceSectionModel> sectionModelList = new ArrayList<>();
    /**
     * Vendor names that already have a header in sectionModelList, used while grouping so each
     * name gets one header.
     */
    private List<String> section = new ArrayList<>();
    /**
     * Two fixed decimals with thousands grouping, e.g. 1234.5 formats as "1,234.50" and 0 as
     * "0.00".
     */
    DecimalFormat df = new DecimalFormat("###,##0.00");
    Project SelectedProject = null;
    /**
     * Goes into every endpoint URL and is passed to each child fragment this screen opens.
     */
    int projectId;
    Context context;
    public InvoiceFragment(int id, Project project_,Context context)
    {
        SelectedProject = project_;
        projectId = id;
        // This stored context, not getActivity(), is used for the adapters, the layout managers,
        // most requests and the permission checks.
        this.context = context;
    }
    /**
     * Builds a new section adapter over the current sectionModelList, so it must run after the
     * list is rebuilt; the cost layout is shown only when the adapter reports entries.
     */
    private void initSection()
    {
        recyclerView.setVisibility(View.VISIBLE);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        section_adapter = new InvoiceSectionAdapter(context, sectionModelList, 0);
        recyclerView.setAdapter(section_adapter);
        section_adapter.setClickListener(this);

        if (section_adapter.getItemCount() > 0)
            costLayout.setVisibility(View.VISIBLE);
        else
            costLayout.setVisibility(View.GONE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.assert_invoice_fragment_layout, container, false);
        LoadProjectComponet(view);

        // Clears the root's own click and touch handling so that taps not taken by a child view
        // are not consumed by the root.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);

        return view;
    }
    /**
     * Makes the top image push LoadEditBudgetComponentFragmnt for this project; add() rather than
     * replace() keeps this fragment alive underneath it.
     */
    public void LoadProjectComponet(View view)
    {
        ImageView loadProjectComponet = (ImageView) view.findViewById(R.id.load_project_component_fragment);
        loadProjectComponet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, new  LoadEditBudgetComponentFragmnt(projectId));
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // has saved its state, at the cost of losing it if that state is later restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // FindIds must run first because ClickListener and getInvoiceList both use the view fields
        // it fills.
        FindIds(view);
        ClickListener();
        getInvoiceList();

        // Reopen the invoice that was selected before this view was recreated
        if (HomeActivity.invoice_fragment_item_clicked != -1)
        {
            // The flag is set before the push and cleared 1.5 seconds later, so a second
            // onViewCreated within that window does not push a duplicate detail screen.
            if(!HomeActivity.invoice_fragment_item_clicked_isShown)
            {
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                HomeActivity.invoice_fragment_item_clicked_isShown = true;
                // Uses the project and invoice ids saved by onItemClick, not the current ones, so
                // the same invoice is reopened.
                AddNewInvoiceFragment fragment = new AddNewInvoiceFragment(HomeActivity.invoice_fragment_item_clicked_projectId, HomeActivity.invoice_fragment_item_clicked_sectionModelList, SelectedProject);
                fragment.SetReAppear(this);
                FragmentManager manager = getFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, fragment);
                fragmentTransaction.commitAllowingStateLoss();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        HomeActivity.invoice_fragment_item_clicked_isShown = false;
                    }
                }, 1500);
            }
        }
    }
    /**
     * Shows dataList ungrouped through InvoiceListRecyclerAdapter, with this fragment receiving
     * its clicks.
     */
    private void init()
    {
        recyclerView.setVisibility(View.VISIBLE);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyler_adapter = new InvoiceListRecyclerAdapter(context, dataList, 0);

        recyclerView.setAdapter(recyler_adapter);
        recyler_adapter.setClickListener(this);
    }
    private void getInvoiceList()
    {
        // For project 42 this is URL.baseurl followed by "projects/42/invoices"; the stored
        // authorization key, or an empty string when none is saved, goes with the request.
        String url = URL.baseurl + "projects/"+ projectId+"/invoices";

        VollyAPICall apiCall = new VollyAPICall(context, true, url, null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions task)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response with a "success" key replaces the lists; any other body
                    // leaves the previous content on screen. The three lists are cleared first so
                    // that a refresh does not append duplicates.
                    if (jsonObject.has("success")) {
                        dataList.clear();
                        sectionModelList.clear();
                        section.clear();

                        JSONArray succesArray = jsonObject.getJSONArray("success");

                            Gson gson = new Gson();
                            List<InvoiceModel> vendList = new ArrayList<>();
                            // Gson parses the array into InvoiceModel[], and Arrays.asList wraps
                            // it so addAll can copy the entries into dataList.
                            vendList = Arrays.asList(gson.fromJson(succesArray.toString(), InvoiceModel[].class));
                            dataList.addAll(vendList);
                            Log.d("vendList: ",vendList.toString());

                        // Sorting keeps each vendor's invoices next to each other, which the
                        // grouping loop below relies on. Names equal when case is ignored fall
                        // back to a case-sensitive compare for a fixed order, e.g. "Acme" sorts
                        // before "acme" because 'A' (65) is less than 'a' (97).
                        Collections.sort(dataList, new Comparator<InvoiceModel>() {
                            @Override
                            public int compare(InvoiceModel invoiceModel, InvoiceModel t1) {
                                int c = invoiceModel.getVendor().name.compareToIgnoreCase(t1.getVendor().name);
                                return c != 0 ? c : invoiceModel.getVendor().name.compareTo(t1.getVendor().name);
                            }
                        });

                        // The first invoice of each vendor adds a header and then its row, and
                        // later invoices add only rows; sorted vendors Acme, Acme, Bolt give
                        // header Acme, row, row, header Bolt, row.
                        for (InvoiceModel vendor : dataList)
                        {
                            if (!section.contains(vendor.getVendor().name))
                            {
                                section.add(vendor.getVendor().name);
                                sectionModelList.add(InoiceSectionModel.createSection(vendor.getVendor().name));
                                sectionModelList.add(InoiceSectionModel.createRow(vendor));

                            } else if( section.contains(vendor.getVendor().name))
                            {
                                sectionModelList.add(InoiceSectionModel.createRow(vendor));
                            }
                        }
                        Log.d("TImeL: ",sectionModelList.toString());
                        // Runs after grouping so the new adapter and the cost layout's visibility
                        // reflect the rebuilt list.
                        initSection();
                        // The header text is shown only when the project has no invoices.
                        if (dataList.size() > 0)
                        {
                            headerView.setVisibility(View.GONE);
                        }
                        else
                        {
                            headerView.setVisibility(View.VISIBLE);
                        }

                        headerView.setTextSize(16);
                        section_adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestError(String error, APIActions.ApiActions task)
            {
                Log.d("onRequestError: ",error);
                    // Errors are shown in an alert with an empty title, and the lists keep their
                    // previous content.
                    AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });

        JSONObject jsonObject = new JSONObject();

        // Sent right after the list request without waiting for it, so the total and the list can
        // arrive in either order.
        String url_cost = URL.baseurl + "projects/"+ projectId+"/invoices/totalNetInvoiceCost";
        Log.d("totalCostNet: ",url_cost);

        VollyStringAPICAll apiCall_cost = new VollyStringAPICAll(context, true,url_cost, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),null, 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions task)
            {
                // A non-empty body is parsed as a number and formatted, e.g. "1234.5" shows as
                // "$1,234.50"; an empty body shows "$0".
                if (response.length() > 0)
                {
                    double value = Double.parseDouble(response);
                    costInvoice.setText("$"+df.format(value));
                } else
                {
                    costInvoice.setText("$"+ response +"0");
                }
            }
            @Override
            public void onRequestError(String error, APIActions.ApiActions task)
            {
                AlertUtils.ShowAlert(getFragmentManager(), "Response", error);
            }
        });
    }
    private void ClickListener()
    {
        // Tapping the asset image pushes ImageViewFragment over this screen.
        Assets_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager manager = getFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, new ImageViewFragment());
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers four options with this fragment as listener; onOtherButtonClick acts only
                // on index 1.
                ActionSheet.createBuilder(context, getFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles("Take Photo", "View Phone Gallery", "View Asset Gallery",  "Change Thumbnail")
                        .setCancelableOnTouchOutside(true).setListener(InvoiceFragment.this).show();
            }
        });
        BtnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReport();
            }
        });
    }
    /**
     * Asks the server for the project's invoice report; on success a message dialog confirms it
     * was emailed, and this fragment is its listener so that onOkClicked can dismiss it.
     */
    private void sendReport()
    {
        String url = URL.baseurl + "projects/"+ projectId+"/invoices/report";

        VollyStringAPICAll apiCall = new VollyStringAPICAll(getActivity(), true,url, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""),null, 0, new APIResponseListner() {
            @Override
            public void onRequestSuccess(String response, APIActions.ApiActions task)
            {
                CustomMessageAlertDialog messageAlertDialog = CustomMessageAlertDialog.newInstance("", "Report has been emailed to you.",InvoiceFragment.this);
                messageAlertDialog.show(getFragmentManager(), "dialog");
            }
            @Override
            public void onRequestError(String error, APIActions.ApiActions task)
            {
                Log.d("onRequestError: ",error);
                AlertUtils.ShowAlert(getFragmentManager(), "", error);
            }
        });
    }
    /**
     * Only binds fields; every method that touches these views depends on this having run for the
     * current view.
     */
    private void FindIds(View view) {
        EtInvoiceCost = (EditText) view.findViewById(R.id.EtInvoiceCost);
        BtnReport = (Button) view.findViewById(R.id.BtnReport);
        Assets_Img = (ImageView) view.findViewById(R.id.assets_image);
        Camera_button = (ImageView) view.findViewById(R.id.camera_button);
        recyclerView = (RecyclerView) view.findViewById(R.id.invoice_recycler_view);
        costInvoice = (TextView) view.findViewById(R.id.cost_invoice);
        headerView = (TextView) view.findViewById(R.id.header_text);
        costLayout = (RelativeLayout) view.findViewById(R.id.cost_layout);


    }
    /**
     * Dismissing or cancelling the sheet needs no action here.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel)
    {

    }
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index)
    {
        // Any index other than 1 is ignored.
        if (index == 1)
        {
            // On API 16 and above, camera and storage permissions are checked first; on older
            // versions the picker opens directly.
            if (Build.VERSION.SDK_INT > 15) {
                final String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                // Collects only the permissions not yet granted, so the request asks for just
                // those.
                List<String> reqPermission = new ArrayList<>();
                for (String permission : PERMISSIONS_STORAGE)
                {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        reqPermission.add(permission);
                    }
                }
                if (!reqPermission.isEmpty()) {
                    // The request goes through the activity with code 931, and the picker is not
                    // opened on this path; choosing the option again once everything is granted
                    // reaches the else branch.
                    ActivityCompat.requestPermissions(getActivity(), reqPermission.toArray(new String[reqPermission.size()]), 931);
                } else {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_PICK);
                    // Request code 7676 is the one onActivityResult matches to handle the picked
                    // image.
                    startActivityForResult(Intent.createChooser(i, "Select Picture"), 7676);
                }
            }  else {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), 7676);
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's 7676 request is handled; cancelled picks and
        // other request codes do nothing beyond the superclass call.
        if (resultCode == Activity.RESULT_OK && requestCode == 7676) {
            Uri selectedImage = data.getData();
            // Looks up the file path for the returned URI through the MediaStore DATA column,
            // reading the first row of the query.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            Bitmap  bm = BitmapFactory.decodeFile(picturePath);
            // When the path cannot be decoded, the image is read again through the content
            // resolver stream; if that also fails, the method returns without changing the image.
            if (bm == null) {
                try {
                    InputStream in = getActivity().getContentResolver().openInputStream(selectedImage);
                    if (in != null) {
                        bm = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bm == null) return;
            }
            // Scales to exactly 300 by 300 pixels regardless of the source's aspect ratio, with
            // filtering off.
            bm = Bitmap.createScaledBitmap(bm, 300, 300, false);

            // The corner radius is 4 percent of the width in integer math, so the 300-pixel image
            // gets 300 * 4 / 100 = 12.
            bm = ImageHelper.getRoundedCornerBitmap(bm, ((bm.getWidth() * 4) / 100));
            Drawable drawable = new BitmapDrawable(getResources(), bm);

            // Clears the foreground image and sets the bitmap as the background, so the view shows
            // only the new picture, stretched to its bounds.
            Assets_Img.setImageDrawable(null);
            Assets_Img.setBackground(drawable);


        }

    }
    public void setCallBack(CreateUserFragment.FragmentCallBackWithName fragmentCall)
    {
        this.fragmentCall = fragmentCall;
    }
    /**
     * The position indexes sectionModelList, and the invoice id comes from the row at that
     * position.
     */
    @Override
    public void onItemClick(View view, int position) {

        CreateNewAssetForCollectionFragment.backString = "backPressed";

        // These static fields are saved before the push so that onViewCreated can reopen the same
        // invoice if this view is recreated.
        HomeActivity.invoice_fragment_item_clicked = 1;
        HomeActivity.invoice_fragment_item_clicked_sectionModelList = sectionModelList.get(position).getRow().getId();
        HomeActivity.invoice_fragment_item_clicked_projectId = projectId;

        AddNewInvoiceFragment fragment = new AddNewInvoiceFragment(projectId, sectionModelList.get(position).getRow().getId(), SelectedProject);
        fragment.SetReAppear(this);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        fragmentTransaction.add(R.id.assert_fullscreen_fragment, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Called by the child detail screen registered through SetReAppear. The parent is always told
     * "invoice" with false, and both requests are sent again only when the child asks for a
     * refresh.
     */
    @Override
    public void FragmentReAppear(boolean isNeedToRefresh)
    {
        fragmentCall.FragmentReAppear(false, "invoice");
        if (isNeedToRefresh)
        {
            getInvoiceList();
        }

        // The keyboard is hidden only while the fragment is still attached to an activity.
        if (getActivity() != null)
            UIModification.HideKeyboard(getActivity());
    }

    @Override
    public void onOkClicked(CustomMessageAlertDialog alertDialog) {
        alertDialog.dismiss();
    }

}
