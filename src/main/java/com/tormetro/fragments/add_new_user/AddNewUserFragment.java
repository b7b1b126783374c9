/*
 * Lists the account's secondary users, fetched from the server and sorted by last name.
 * onViewCreated binds the views, attaches the adapter over UserList, and then fetches if online;
 * otherwise it shows an error dialog. The network response refills UserList, refreshes the adapter
 * and sets the title. The add button and each list item open CreateUserFragment on top of this
 * fragment, passing this fragment as its callback. When that editor calls FragmentReAppear with
 * true, the list is fetched again.
 */
package com.tormetro.fragments.add_new_user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.tormetro.appAdapters.UserListRecylerAdapter;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.UserModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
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
public class AddNewUserFragment extends Fragment implements UserListRecylerAdapter.ItemClickListener, APIResponseListner, CreateUserFragment.FragmentCallBack {
    /**
     * Layout elements and user list
     */
    RecyclerView recyclerView;
    /**
     * Created once and refilled in place by onRequestSuccess rather than replaced; it is the same
     * list handed to the adapter in SetupuserAdapter.
     */
    List<UserModel> UserList = new ArrayList<>();
    UserListRecylerAdapter adapter;
    Button Add_User;
    TextView TvUserListTitle;

    public AddNewUserFragment() {
    }

    //===================================================================================================================
    //--------------------------------------Default Methods--------------------------------------------------------------
    //===================================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_new_user_fragment_activity, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        ClickListener();
        // The adapter has to exist before the fetch, because onRequestSuccess calls
        // adapter.notifyDataSetChanged().
        SetupuserAdapter();
        if (RestoConstants.isOnline(getContext())) {
            GetAllUserFromServer();
        } else {
            CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                @Override
                public void onOkClicked(CustomMessageAlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "dialog");
        }
        UIModification.HideKeyboard(getActivity());
    }

    //===================================================================================================================
    //--------------------------------------Design Methods---------------------------------------------------------------
    //===================================================================================================================

    /**
     * Find all layout elements by id
     */
    private void FindIds(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyler_view);
        TvUserListTitle = (TextView) view.findViewById(R.id.TvUserListTitle);
        Add_User = (Button) view.findViewById(R.id.add_user);
    }

    /**
     * Set click event on all buttons or Items
     */
    private void ClickListener() {
        Add_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared static flag on CreateNewAssetForCollectionFragment before the
                // editor opens, as onItemClick and FragmentReAppear also do.
                CreateNewAssetForCollectionFragment.backString = "backPressed";
                // This is another fragment
                CreateUserFragment createUserFragment = new CreateUserFragment();
                // Registers this fragment as the editor's FragmentCallBack so the editor can call
                // FragmentReAppear later.
                createUserFragment.SetReAppear(AddNewUserFragment.this);
                FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                fragTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                // add, not replace, keeps this fragment and its list alive underneath the editor.
                fragTransaction.add(R.id.home_fragment, createUserFragment);
                // commitAllowingStateLoss commits even after the activity has saved its state; the
                // transaction may then be lost if the state is restored.
                fragTransaction.commitAllowingStateLoss();

            }
        });

    }

    //===================================================================================================================
    //--------------------------------------Helper Methods---------------------------------------------------------------
    //===================================================================================================================

    /**
     * Setup User Adapter here
     *
     * @ Add Layout Manager to Recylerview
     */
    private void SetupuserAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new UserListRecylerAdapter(getContext(), UserList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    //===================================================================================================================
    //--------------------------------------Data Server Methods----------------------------------------------------------
    //===================================================================================================================

    /**
     * Method will connect with Server API to get all secondary users
     */
    private void GetAllUserFromServer() {
        // The stored authorization key is sent as the request header; if none is saved, an empty
        // string is sent.
        String header = Prefs.getString(staticObjects.AUTHORIZATION_KEY, "");
        // This fragment is passed as the listener, so the result comes back through
        // onRequestSuccess or onRequestError.
        VollyAPICall volly = new VollyAPICall(getActivity(), true, URL.baseurl + "secondaryUsers", null, header, 0, this);
    }

    /**
     * Opens the user editor filled with the clicked user's data
     */
    @Override
    public void onItemClick(View view, int position) {
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        CreateUserFragment addNewAssetForCollectionFragment = new CreateUserFragment();
        Bundle b = new Bundle();
        // position indexes UserList directly, which matches the adapter rows because the list is
        // sorted before the adapter is notified.
        UserModel selectedFromList = UserList.get(position);
        b.putString("SelectedUserId", selectedFromList.id);
        b.putString("Prefix", selectedFromList.prefix);
        b.putString("FirstName", selectedFromList.firstName);
        b.putString("MiddleName", selectedFromList.middleName);
        b.putString("LastName", selectedFromList.lastName);
        b.putString("Suffix", selectedFromList.suffix);
        b.putString("NickName", selectedFromList.nickname);
        b.putString("Email", selectedFromList.email);
        // Dots are stripped from the phone numbers, e.g. "555.123.4567" becomes "5551234567";
        // phoneMobile, phoneHome and zip must be non-null for replace to work.
        b.putString("Number", selectedFromList.phoneMobile.replace(".", ""));
        b.putString("LandLineNumber", selectedFromList.phoneHome.replace(".", ""));
        b.putString("Notification", selectedFromList.notificationFrequency);
        b.putString("Address", selectedFromList.address1);
        // Hyphens are removed from the zip, e.g. "12345-6789" becomes "123456789".
        b.putString("ZipCode", selectedFromList.zip.replace("-", ""));
        b.putString("State", selectedFromList.state);
        b.putString("Country", selectedFromList.country);
        b.putString("City", selectedFromList.city);
        // billRate and costRate arrive as strings; parseDouble throws NumberFormatException unless
        // each is numeric text, and NullPointerException if it is null.
        b.putDouble("BillRate", Double.parseDouble(selectedFromList.billRate));
        b.putDouble("CostRate", Double.parseDouble(selectedFromList.costRate));
        b.putString("Birthdate", selectedFromList.birthDate);
        // The whole model is also passed as a Parcelable, next to the separate fields above.
        b.putParcelable("secondryUser", selectedFromList);
        addNewAssetForCollectionFragment.setArguments(b);
        addNewAssetForCollectionFragment.SetReAppear(this);
        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
        fragTransaction.add(R.id.home_fragment, addNewAssetForCollectionFragment);
        fragTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onRequestSuccess(String result, APIActions.ApiActions API_ACTION) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The list and title change only when the response has a "success" key; any other body
            // leaves the current list shown.
            if (jsonObject.has("success")) {
                // Clearing first means a refetch after FragmentReAppear replaces the rows instead
                // of appending duplicates.
                UserList.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("success");
                Gson gson = new Gson();
                List<UserModel> list = new ArrayList<>();
                // Gson maps the JSON array onto UserModel[]; Arrays.asList gives a fixed-size
                // view, which addAll copies into the mutable UserList.
                UserModel[] modelslist = gson.fromJson(jsonArray.toString(), UserModel[].class);
                list = Arrays.asList(modelslist);
                UserList.addAll(list);
                // Sorts by last name, ignoring case, so "adams" comes before "Baker"; every user
                // must have a non-null lastName or compare throws.
                Collections.sort(UserList, new Comparator<UserModel>() {
                    @Override
                    public int compare(UserModel o1, UserModel o2) {
                        return o1.lastName.compareToIgnoreCase(o2.lastName);
                    }
                });
                Log.d("MyTAG", "" + UserList.size());
                Log.d("MyTAG", "" + UserList.size());
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(adapter.getItemCount());
                UIModification.HideKeyboard(getActivity());
                ShowTitle();
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    @Override
    public void onRequestError(String result, APIActions.ApiActions API_ACTION) {
        Log.d("MYTAG", "Fail");
        // The title reflects whatever UserList already holds: "No Record Found" after a failed
        // first load, or the earlier list after a failed refetch.
        ShowTitle();

    }

    private void ShowTitle() {
        // Shows the title, which stays hidden until the first response or error arrives.
        TvUserListTitle.setVisibility(View.VISIBLE);
        // A non-empty list gets a left-aligned "Users Listing" header; an empty one gets a centred
        // "No Record Found" in black.
        if (UserList.size() > 0) {
            TvUserListTitle.setText("Users Listing");
            TvUserListTitle.setGravity(Gravity.LEFT);
        } else {
            TvUserListTitle.setText("No Record Found");
            TvUserListTitle.setTextColor(TvUserListTitle.getResources().getColor(R.color.black));
            TvUserListTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void FragmentReAppear(boolean reAppear) {
        // Called by CreateUserFragment through the FragmentCallBack. If a view has focus, it gets
        // a key listener that returns false for every key, so no key event is consumed there.
        View currentFocus = getActivity().getWindow().getCurrentFocus();
        if (currentFocus != null) currentFocus.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return false;
            }
        });
        CreateNewAssetForCollectionFragment.backString = "backPressed";
        // A refetch happens only when the editor reports true; the keyboard is hidden either way.
        if (reAppear) {
            if (RestoConstants.isOnline(getContext())) {
                GetAllUserFromServer();
            } else {
                CustomMessageAlertDialog.newInstance("Error", "No internet connection", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
                    @Override
                    public void onOkClicked(CustomMessageAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), "dialog");
            }
        }
        UIModification.HideKeyboard(getActivity());
    }
}
