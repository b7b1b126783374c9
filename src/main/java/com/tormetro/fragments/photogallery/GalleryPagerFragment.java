/*
 * Shows one full-size photo from the shared AssetImageGalleryFragment.PhotoList, indexed by
 * SelectedPosition, and lets the user step through the photos, share, delete or open an attributes
 * panel. onViewCreated reads the selected asset, project, collection and position from the
 * arguments, loads the image and routes the focused view's back key to the back button. Tapping
 * the image, or lifting a pointer from it, toggles both menus through one shared counter. Each
 * close path removes the fragment and reports to the FragmentsCallBacks given to
 * SetCallbackListener, so that must be set first.
 */
package com.tormetro.fragments.photogallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormetro.Interfaces.FragmentsCallBacks;
import com.tormetro.Interfaces.ImageActionPointerUpListner;
import com.tormetro.R;
import com.tormetro.custom_ui.TouchImageView;
import com.tormetro.data_structure.APIActions;
import com.tormetro.fragments.collection_fragment.CreateNewAssetForCollectionFragment;
import com.tormetro.models.Asset;
import com.tormetro.models.Collection;
import com.tormetro.models.Photos;
import com.tormetro.models.Project;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class GalleryPagerFragment extends Fragment implements ImageActionPointerUpListner, FragmentsCallBacks
{
    /**
     * Static so the delayed runnables in getFocus can reach the activity window through it; holds
     * the view from the latest onViewCreated.
     */
    static private View viewMain;
    /**
     * Set to the photo id when delete is tapped, before the request is sent, so it keeps that id
     * whether the request succeeds or fails.
     */
    public static int Deleted_Image_ID;
    ViewPager viewPager;
    GalleryPagerAdapter pagerAdapter;
    ImageView BtnPrevious, BtnNext, BtnDelete;
    ImageView BtnBackPagerAdapter;
    Button BtnShare, BtnAttributes;
    TouchImageView SelectedImage;
    LinearLayout Menu_Top_Content;
    LinearLayout bottom_buttons;
    ArrayList<Photos> photosBundle = new ArrayList<>();
    /**
     * SelectedPosition is an index into PhotoList. image_touch_click_count only moves between 0
     * (menus shown) and 1 (menus hidden).
     */
    int SelectedPosition, image_touch_click_count = 0;
    Asset SelectedAsset;
    Project SelectedProject;
    Collection Selected_Collection;
    FragmentsCallBacks fragmentsCallBacks;
    /**
     * The view that holds this fragment's key listener, kept so onDestroyView can detach it.
     */
    View focusedView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_gallery_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);
        ClickListener();

        // "Position" must be a valid index into PhotoList, or the get below throws.
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            SelectedAsset = bundle.getParcelable("SelectedAsset");
            SelectedPosition = bundle.getInt("Position");
            SelectedProject = bundle.getParcelable("SelectedProject");
            Selected_Collection = bundle.getParcelable("Selected_Collection");

            // For photo id 42 this builds baseurl + "photos/42/download?thumbnail=false", which
            // asks for the full image and not the thumbnail.
            String Url = URL.baseurl + "photos/" + AssetImageGalleryFragment.PhotoList.get(SelectedPosition).id + "/download?thumbnail=false";
            ImageUtils.SetImageSingleLarge(getContext(), Url, SelectedImage);
        }


        // Only the view that has focus at this moment gets the listener; if nothing has focus, the
        // back key is not intercepted here.
        focusedView = ((Activity) view.getContext()).getWindow().getCurrentFocus();
        if (focusedView != null) focusedView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event )
            {
                // Back is routed through the back button so closing has one path. Other keys
                // return false, so the focused view still handles them.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
                {
                    BtnBackPagerAdapter.performClick();
                    return true;
                }
                return false;
            }
        });
        // Stored for getFocus, which re-arms the back-key listener later.
        viewMain = view;
    }

    @Override
    public void onDestroyView()
    {
        // The focused view can outlive this fragment, so the listener is removed to stop a later
        // back press from clicking this fragment's button.
        if (focusedView != null)
            focusedView.setOnKeyListener(null);
        super.onDestroyView();
    }

    private void FindIds(View view)
    {
        SelectedImage = (TouchImageView) view.findViewById(R.id.SelectedImage);
        // Registers this fragment so OnActionPointerUp gets pointer-up events from the zoomable
        // image.
        SelectedImage.setImagePointerListner(this);

        BtnNext = (ImageView) view.findViewById(R.id.BtnNext);
        BtnPrevious = (ImageView) view.findViewById(R.id.BtnPrevious);
        BtnShare = (Button) view.findViewById(R.id.BtnShare);
        BtnDelete = (ImageView) view.findViewById(R.id.BtnDelete);
        BtnBackPagerAdapter = (ImageView) view.findViewById(R.id.BtnBackPagerAdapter);
        viewPager = (ViewPager) view.findViewById(R.id.VpGallery);
        BtnAttributes = (Button) view.findViewById(R.id.btn_photo_attributes);
        Menu_Top_Content = (LinearLayout) view.findViewById(R.id.menu_top_content);
        bottom_buttons = (LinearLayout) view.findViewById(R.id.bottom_buttons);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void ClickListener()
    {
        // Same toggle as OnActionPointerUp on the shared counter. The first tap hides both menus
        // (count 1), the next shows them again (count back to 0).
        SelectedImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                image_touch_click_count++;
                if(image_touch_click_count==1)
                {
                    Menu_Top_Content.setVisibility(View.GONE);
                    bottom_buttons.setVisibility(View.GONE);
                }
                else
                {
                    image_touch_click_count=0;
                    Menu_Top_Content.setVisibility(View.VISIBLE);
                    bottom_buttons.setVisibility(View.VISIBLE);
                }

            }
        });
        BtnAttributes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                // Setting the flag to "backPressed" means the next back key event the re-armed
                // listener sees only resets the flag instead of closing the gallery.
                CreateNewAssetForCollectionFragment.backString= "backPressed";
                PhotoAttributeFragment photoAttributeFragment = new PhotoAttributeFragment();
                // Registers this fragment as the panel's callback; its OnCallBack re-arms back-key
                // handling.
                photoAttributeFragment.SetCallBack(GalleryPagerFragment.this);
                Bundle bundle = new Bundle();
                bundle.putParcelable("SelectedAsset", SelectedAsset);
                bundle.putParcelable("SelectedProject", SelectedProject);
                bundle.putParcelable("Selected_Collection", Selected_Collection);
                bundle.putInt("position", SelectedPosition);

                photoAttributeFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.attatch_fragment_left_to_right);
                // The panel is added on top rather than replacing this fragment, so the gallery
                // stays beneath it. commitAllowingStateLoss lets the commit go through even after
                // the activity's state has been saved.
                fragmentTransaction.add(R.id.assert_fullscreen_fragment, photoAttributeFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        BtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // On API 16 and up, storage permissions are checked at runtime. If any is missing,
                // only the missing ones are requested with code 1000, and nothing is shared on
                // this tap.
                if (Build.VERSION.SDK_INT > 15)
                {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };

                    List<String> ungrantedPermission = new ArrayList<>();
                    for (String permission : permissions)
                    {
                        if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED)
                            ungrantedPermission.add(permission);
                    }

                    if (!ungrantedPermission.isEmpty())
                    {
                        ActivityCompat.requestPermissions(getActivity(), ungrantedPermission.toArray(new String[ungrantedPermission.size()]), 1000);
                    } else
                    {
                        // The drawing cache holds what the view currently draws, including zoom
                        // and pan, so the shared bitmap shows the visible image rather than the
                        // downloaded file.
                        SelectedImage.buildDrawingCache(true);
                        Bitmap bmp = SelectedImage.getDrawingCache(true);
                        SelectedImage.setImageBitmap(Bitmap.createBitmap(bmp));
                        Bitmap b = Bitmap.createBitmap(SelectedImage.getDrawingCache(true));
                        ImageUtils.shareBitmap(getContext(), b, "test");
                    }
                }
                else
                {
                    // Below API 16 the permissions are not requested at runtime and sharing goes
                    // ahead directly.
                    SelectedImage.buildDrawingCache(true);
                    Bitmap bmp = SelectedImage.getDrawingCache(true);
                    SelectedImage.setImageBitmap(Bitmap.createBitmap(bmp));
                    Bitmap b = Bitmap.createBitmap(SelectedImage.getDrawingCache(true));
                    ImageUtils.shareBitmap(getContext(), b, "test");
                }
            }
        });
        BtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last photo: with 5 photos and position 4, the tap does nothing.
                if (SelectedPosition < AssetImageGalleryFragment.PhotoList.size() - 1)
                {
                    SelectedPosition++;
                    String Url = URL.baseurl + "photos/" + AssetImageGalleryFragment.PhotoList.get(SelectedPosition).id + "/download?thumbnail=false";
                    ImageUtils.SetImageSingleLarge(getContext(), Url, SelectedImage);
                }
            }
        });
        BtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first photo: at position 0 the tap does nothing.
                if (SelectedPosition > 0)
                {
                    SelectedPosition--;
                    String Url = URL.baseurl + "photos/" + AssetImageGalleryFragment.PhotoList.get(SelectedPosition).id + "/download?thumbnail=false";
                    ImageUtils.SetImageSingleLarge(getContext(), Url, SelectedImage);
                }
            }
        });
        BtnDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Deleted_Image_ID = AssetImageGalleryFragment.PhotoList.get(SelectedPosition).id;
                String Url_Delete = URL.baseurl + "photos/" + AssetImageGalleryFragment.PhotoList.get(SelectedPosition).id;
                // The token comes from staticObjects.GetToken(); the listener below gets the
                // outcome.
                new VollyStringAPICAll(getContext(), true, Url_Delete, staticObjects.GetToken(), null, 3, new APIResponseListner()
                {
                    @Override
                    public void onRequestSuccess(String response, APIActions.ApiActions action)
                    {
                        // On success the asset photo whose id matches PhotoList at
                        // SelectedPosition is removed, and PhotoList loses that entry too. Both
                        // removals happen only when a match is found.
                        for(int i=0; i<AssetImageGalleryFragment.SelectedAsset.photos.size(); i++)
                        {
                            if(AssetImageGalleryFragment.SelectedAsset.photos.get(i).id == AssetImageGalleryFragment.PhotoList.get(SelectedPosition).id)
                            {
                                AssetImageGalleryFragment.SelectedAsset.photos.remove(i);
                                AssetImageGalleryFragment.PhotoList.remove(SelectedPosition);
                                break;
                            }
                        }
                        // Passing false means the host is told through OnCallBack(true,
                        // "GALLERY").
                        CloseFragment(false);
                    }

                    @Override
                    public void onRequestError(String response, APIActions.ApiActions action)
                    {
                        // The alert shows the delete URL and the response body.
                        AlertUtils.ShowAlert(getFragmentManager(), "Failure " + Url_Delete, response);
                    }
                });
            }
        });
        BtnBackPagerAdapter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CloseFragment(false);
            }
        });
    }

    /**
     * Must be called before any close path runs, since CloseFragment calls the callback with no
     * null check.
     */
    public void SetCallbackListener(FragmentsCallBacks fragmentslistener)
    {
        fragmentsCallBacks = fragmentslistener;
    }

    /**
     * When b is true, the host callback is skipped. Every call in this class passes false.
     */
    private  void CloseFragment(boolean b)
    {
        // Removes this fragment through the activity's support fragment manager, with the detach
        // animation for both enter and exit.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.detach_fragment, R.anim.detach_fragment);
        fragmentTransaction.remove(this);
        fragmentTransaction.commitAllowingStateLoss();
        if(!b)
        {
            fragmentsCallBacks.OnCallBack(true, "GALLERY");
        }
    }

    @Override
    public void OnActionPointerUp() {
        image_touch_click_count++;
        if(image_touch_click_count==1)
        {
            Menu_Top_Content.setVisibility(View.GONE);
            bottom_buttons.setVisibility(View.GONE);
        }
        else
        {
            image_touch_click_count=0;
            Menu_Top_Content.setVisibility(View.VISIBLE);
            bottom_buttons.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnCallBack(boolean Status, String Tag)
    {
        // Runs whatever Status and Tag are, so back handling is re-armed each time a child
        // fragment reports back.
        getFocus();
        if (Status)
        {
            if (Tag.equals("PhotoAttribute"))
            {

            }
        }
    }


    /**
     * After 50 ms, once focus has settled on the window again, the current focused view gets a new
     * back-key listener. After 500 ms the flag is set to "backPressed", so the two-step handling
     * below starts from a known state.
     */
    void getFocus()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes through viewMain because this runs later from a Handler, and only needs the
                // activity window's focus at that time.
                focusedView = ((AppCompatActivity) viewMain.getContext()).getWindow().getCurrentFocus();
                if (focusedView != null) focusedView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        // The action is not checked, so one back press sends ACTION_DOWN and then
                        // ACTION_UP. With the flag at "backPressed", DOWN sets it to "null" and UP
                        // closes the gallery. Both events are consumed.
                        if( keyCode == KeyEvent.KEYCODE_BACK )
                        {
                            // A back press only resets the flag unless it is already "null"; then the gallery closes
                            if (!CreateNewAssetForCollectionFragment.backString.equalsIgnoreCase("null"))
                            {
                                CreateNewAssetForCollectionFragment.backString = "null";
                            }
                            else
                            {
                                CreateNewAssetForCollectionFragment.backString = "backPressed";
                                BtnBackPagerAdapter.performClick();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        },50);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                CreateNewAssetForCollectionFragment.backString = "backPressed";
            }
        },500);
    }


    /**
     * Builds one GalleryAdapter_Item per photo, passing its full-size URL under "Url". The page
     * count follows PhotoList's size at each call.
     */
    class GalleryPagerAdapter extends FragmentStatePagerAdapter
    {
        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            GalleryAdapter_Item galleryAdapter_item = new GalleryAdapter_Item();
            Bundle bundle = new Bundle();
            // Same URL form as in onViewCreated, e.g. id 7 gives baseurl +
            // "photos/7/download?thumbnail=false".
            String Url = URL.baseurl + "photos/" + AssetImageGalleryFragment.PhotoList.get(position).id + "/download?thumbnail=false";
            bundle.putString("Url", Url);
            galleryAdapter_item.setArguments(bundle);
            return galleryAdapter_item;
        }

        @Override
        public int getCount() {
            return AssetImageGalleryFragment.PhotoList.size();
        }
    }

}
