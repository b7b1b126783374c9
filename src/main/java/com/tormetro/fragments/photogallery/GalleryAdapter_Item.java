/*
 * Shows one image as a page. The view is inflated, IvImage is found, and the image at the URL
 * passed under the "Url" argument is loaded into it through ImageUtils.SetImageAsSrc. With no
 * arguments the image view stays as the layout defines it.
 */
package com.tormetro.fragments.photogallery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormetro.Interfaces.DialogItemSelectedListener;
import com.tormetro.R;
import com.tormetro.utils.ImageUtils;

@SuppressLint("ValidFragment")
public class GalleryAdapter_Item extends Fragment implements DialogItemSelectedListener {

    /**
     * Public so code that holds the fragment can reach the image; null until onViewCreated runs
     * FindIds.
     */
    public ImageView IvImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.gallery_adapter_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        FindIds(view);

        Bundle bundle = getArguments();
        if(bundle != null)
        {
            String Url = bundle.getString("Url");
            ImageUtils.SetImageAsSrc(getContext(), Url, IvImage);
        }
    }

    private void FindIds(View view)
    {
        IvImage = (ImageView) view.findViewById(R.id.IvImage);
    }

    @Override
    public void OnItemSelected(int position)
    {
    }
}
