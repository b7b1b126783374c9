/*
 * Shows a list of vendors fetched from the server and opens an editor fragment to create or edit a
 * vendor. onViewCreated binds the views, wires the add button, attaches an adapter to VendorList
 * and then requests the vendor list. The response callback refills that same list in place, sorts
 * it by name, notifies the adapter and updates the title. The editor is handed this fragment
 * through SetReAppear, so it can call FragmentReAppear when it closes, which reloads the list when
 * its flag is true.
 */
package com.tormetro.fragments.add_new_vonder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.appAdapters.VonderListRecylerAdapter;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.add_new_user.CreateUserFragment;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.VendorModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.RestoConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddNewVonderFragment extends Fragment implements VonderListRecylerAdapter.ItemClickListener ,CreateUserFragment.FragmentCallBack{

    Button Add_Vonder ;
    VonderListRecylerAdapter adapter;
    RecyclerView recyclerView;
    TextView TvVendorListTitle;
    /**
     * Owned by this fragment and given to the adapter once in SetAdapter; the fetch refills this
     * same list object rather than assigning a new one, so the adapter's notifyDataSetChanged
     * reflects the new rows.
     */
    List<VendorModel> VendorList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_new_vonder_fragment_activity, container, false);


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FindIds must come first because the later steps use its views, and SetAdapter must run
        // before the fetch so the success callback has an adapter to notify.
        FindIds(view);
        ClickListener();
        SetAdapter();
        GetAllVendorsFromServer();
    }

    private void FindIds(View view) {
        Add_Vonder = view.findViewById(R.id.add_vonder);
        TvVendorListTitle = view.findViewById(R.id.TvVendorListTitle);
        recyclerView = view.findViewById(R.id.recyler_view);
    }

    private void ClickListener() {


        Add_Vonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes a static field on another fragment class, so the value is shared by every
                // screen that reads it.
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                CreateVonderFragment createVonderFragment = new CreateVonderFragment();
                // Gives the editor a reference back to this fragment so it can call
                // FragmentReAppear when it is dismissed.
                createVonderFragment.SetReAppear(AddNewVonderFragment.this);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);

                // add() stacks the editor on top of the home_fragment container without removing
                // this list, and commitAllowingStateLoss lets the commit go through even after
                // state has been saved, at the cost of the transaction possibly not being
                // restored.
                fragmentTransaction.add(R.id.home_fragment, createVonderFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Called after a fetch attempt; it picks the text from the current size of VendorList, so with
     * zero vendors it shows the centered empty message.
     */
    private void ShowTitle() {
        TvVendorListTitle.setVisibility(View.VISIBLE);
        if (VendorList.size() > 0) {
            TvVendorListTitle.setText("Vendors Listing");
            TvVendorListTitle.setGravity(Gravity.LEFT);
        } else {
            TvVendorListTitle.setText("No Record Found");
            // The black text color is applied only in the empty branch; the listing branch leaves
            // whatever color the view already has.
            TvVendorListTitle.setTextColor(TvVendorListTitle.getResources().getColor(R.color.black));
            TvVendorListTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }

    }


    private void SetAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        adapter = new VonderListRecylerAdapter(getContext(), VendorList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(AddNewVonderFragment.this);
    }


    private void GetAllVendorsFromServer() {

        // When offline, no request is made, the list keeps its current rows and ShowTitle is not
        // called, so the title keeps its previous state.
        if (RestoConstants.isOnline(getContext())) {


            // The request carries the saved authorization token, read with an empty string as the
            // default when none is stored.
            VollyAPICall vollyAPICall = new VollyAPICall(getActivity(), true, URL.baseurl + "vendors", null, Prefs.getString(staticObjects.AUTHORIZATION_KEY, ""), 0, new APIResponseListner() {
                @Override
                public void onRequestSuccess(String response, APIActions.ApiActions apiActions) {


                    try {
                        JSONObject responseOBj = new JSONObject(response);

                        // A response without a "success" key changes nothing: the list, adapter
                        // and title all stay as they were.
                        if (responseOBj.has("success")) {
                            // The list is cleared before parsing, so if getJSONArray or Gson fails
                            // after this point the catch block calls ShowTitle on an empty list
                            // and shows "No Record Found".
                            VendorList.clear();
                            JSONArray jsonArray = responseOBj.getJSONArray("success");
                            Gson gson = new Gson();
                         List<VendorModel> tempList = new ArrayList<>();
                             // Arrays.asList gives a fixed-size view over the Gson array, which is
                             // why its items are copied into VendorList rather than the list being
                             // used directly.
                             tempList  = Arrays.asList(gson.fromJson(jsonArray.toString(), VendorModel[].class));

                            VendorList.addAll(tempList);

                            Collections.sort(VendorList,new Comparator<VendorModel>() {
                                @Override
                                public int compare(VendorModel vendor1, VendorModel vendor2) {
                                    // Case-insensitive order puts "acme" and "Acme" together,
                                    // ahead of "Beta"; each vendor needs a non-null name for this
                                    // comparison.
                                    return vendor1.name.compareToIgnoreCase(vendor2.name);
                                }
                            });


                            adapter.notifyDataSetChanged();
                            ShowTitle();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowTitle();
                    }

                }

                @Override
                public void onRequestError(String response, APIActions.ApiActions apiActions) {

                    // The server's error text is shown as the alert body with an empty title, and
                    // the title then reflects whatever rows the list still holds.
                    AlertUtils.ShowAlert(getFragmentManager(), "", response);
                    ShowTitle();
                }
            });

        } else {
            CustomMessageAlertDialog
                    .newInstance("Error", "No internet connection",
                            new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                                @Override
                                public void onOkClicked(CustomMessageAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                    .show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Callback from list adapter; opens the selected vendor for editing.
     */
    @Override
    public void onItemClick(View view, int position) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        Bundle args = new Bundle();
        // The position comes from the adapter and indexes VendorList directly, which holds only
        // while the adapter shows the list in the same order.
        VendorModel vendorModel = VendorList.get(position);
        // The numeric id is passed as a string, like every other field in this bundle.
        args.putString("SelectedVendorId", String.valueOf(vendorModel.id));
        args.putString("email", vendorModel.email);
        args.putString("name", vendorModel.name);
        args.putString("address1", vendorModel.address1);
        args.putString("discountRate", vendorModel.discountRate);
        args.putString("salesTaxRate", vendorModel.salesTaxRate);
        args.putString("state", vendorModel.state);
        args.putString("city", vendorModel.city);
        args.putString("country", vendorModel.country);
        // Separators are stripped before editing: a zip of "12345-6789" becomes "123456789" and a
        // phone of "555.123.4567" becomes "5551234567"; these four fields must be non-null for
        // replace to run.
        args.putString("zip", vendorModel.zip.replace("-",""));
        args.putString("phoneNumber", vendorModel.phoneNumber.replace(".",""));
        args.putString("tollFreeNumber", vendorModel.tollFreeNumber.replace(".",""));
        args.putString("contactNumber", vendorModel.contactNumber.replace(".",""));
        args.putString("website", vendorModel.website);
        args.putString("accountNumber", vendorModel.accountNumber);
        args.putString("accountPassword", vendorModel.accountPassword);
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = new CreateVonderFragment();
        fragment.setArguments(args);
        ((CreateVonderFragment) fragment).SetReAppear(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        transaction.add(R.id.home_fragment, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void FragmentReAppear(boolean IsAppear) {
        // The key listener is set on the focused view in the activity window, if there is one.
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both branches return false, so no key is consumed by this listener, the back key
                // included.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return false;
            }
        });
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // Only a true flag triggers a new request; with false the list is left as loaded, but the
        // back marker is still reset and the keyboard is still hidden.
        if (IsAppear) {
            GetAllVendorsFromServer();
        }
        UIModification.HideKeyboard(getActivity());

    }
}
