/*
 * Shows one photo full size, fetched from the server by the id in the "photoId" argument, or a
 * default placeholder when no positive id is given. onViewCreated binds the views first, because
 * SetImage and ClickListener both use them, then loads the image and wires the buttons. The back
 * button removes this fragment, sets a shared static flag on CreateNewAssetForCollectionFragment
 * and notifies the optional callback from setBackAppear. The attributes button stacks an
 * ImagesAttributesFragment on top, and the hardware back key is routed to the same back button
 * while this fragment is visible.
 */
package com.tormetro.fragments.project.create_new_assert_fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.R;
import com.tormetro.custom_ui.TouchImageView;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.singleton_objects.URL;
import com.tormetro.utils.ImageUtils;

@SuppressLint("ValidFragment")
public class ImageViewFragment extends Fragment {
    Button Attributes_button;
    ImageView Back_btn;
    RelativeLayout DefaultImageContainer;
    TouchImageView IvPic;
    /**
     * A value of 0 or below means there is no photo, so SetImage shows the placeholder.
     */
    int photoId = 0;
    private FragmentsCallBacks callBackA;
    public ImageViewFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_view_fragment_layout, container, false);
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        // setClickable(false) has to come after setOnClickListener, because setting a click
        // listener marks the view clickable even when the listener is null.
        view.setClickable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        Bundle extras = getArguments();
        if (extras != null) {
            // getInt returns 0 when the key is absent, so arguments without "photoId" behave like
            // no arguments at all.
            photoId = extras.getInt("photoId");
        } else {
            photoId = 0;
        }

        SetImage();
        ClickListener();


        // Only the view that has focus at this moment gets the key listener; if nothing is
        // focused, the back key is not intercepted here.
        View focused = getActivity().getWindow().getCurrentFocus();
        if (focused != null) {
            focused.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Other keys, and any key while the fragment is hidden, return false so normal
                    // handling goes on. Back is consumed on both down and up but clicks only on
                    // ACTION_UP, so one press closes once.
                    if (keyCode != KeyEvent.KEYCODE_BACK || !ImageViewFragment.this.isVisible())
                        return false;
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        Back_btn.performClick();
                    return true;
                }
            });
        }
    }

    private void ClickListener() {
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewAssetForCollectionFragment.backString ="backPressed";
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
                fragmentTransaction.remove(ImageViewFragment.this);
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, at the cost of that change not surviving a restore.
                fragmentTransaction.commitAllowingStateLoss();
                // The callback is set only through setBackAppear, so it is skipped when that was
                // never called.
                if (callBackA != null) {
                    callBackA.OnCallBack(false,"abc");
                }
            }
        });


        Attributes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                // add, not replace, keeps this fragment in place beneath the attributes form in
                // the same container.
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, new ImagesAttributesFragment());
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    private void FindIds(View view) {
        DefaultImageContainer = view.findViewById(R.id.DefaultImageContainer);
        IvPic = view.findViewById(R.id.IvPic);
        Back_btn = view.findViewById(R.id.back_btn);
        Attributes_button = view.findViewById(R.id.attribute_btn);
    }

    private void SetImage() {
        // With photoId 42 the URL is URL.baseurl + "photos/42/download?thumbnail=false" and the
        // full-size image loads into IvPic; with 0 or a negative id IvPic is hidden and
        // DefaultImageContainer shown.
        if (photoId>0){
            IvPic.setVisibility(View.VISIBLE);
            DefaultImageContainer.setVisibility(View.GONE);
            if (photoId>0) {
                String imageUrl = URL.baseurl + "photos/" + photoId + "/download?thumbnail=false";
                ImageUtils.SetImageSingleLarge(getContext(), imageUrl, IvPic);
            }
            else{
                IvPic.setVisibility(View.GONE);
                DefaultImageContainer.setVisibility(View.VISIBLE);
            }
        }else {
            IvPic.setVisibility(View.VISIBLE);
            DefaultImageContainer.setVisibility(View.GONE);
            if (photoId>0) {
                String imageUrl = URL.baseurl + "photos/" + photoId + "/download?thumbnail=false";
                ImageUtils.SetImageSingleLarge(getContext(), imageUrl, IvPic);
            }
            else{
                IvPic.setVisibility(View.GONE);
                DefaultImageContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives outside code the same closing path as a tap on back, including the static flag and the
     * callback.
     */
    public void callBack(){
        Back_btn.performClick();
    }

    public void setBackAppear(FragmentsCallBacks callBackA){
        this.callBackA = callBackA;
    }
}
