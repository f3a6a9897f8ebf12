/*
 * Shows a photo full-screen from raw image bytes. newInstance stores the bytes in the arguments
 * under "photo", onCreate reads them back, and onViewCreated decodes them into a bitmap for the
 * image view. Tapping the image does the same as pressing back.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.utils.ParamsBuilder;

public class PhotoFragment extends BaseFragment {

    private byte[] photoBytes;

    public static PhotoFragment newInstance(byte[] photoBytes) {
        PhotoFragment fragment = new PhotoFragment();
        ParamsBuilder params = new ParamsBuilder();
        params.putByteArray("photo", photoBytes);
        fragment.setArguments(params.getParams().toBundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, photoBytes stays null.
        if (getArguments() != null) {
            photoBytes = getArguments().getByteArray("photo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.f_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView image = view.findViewById(R.id.image_photo);
        // Decodes the whole array. BitmapFactory returns null for data it cannot decode, and
        // setImageBitmap(null) leaves the view empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(v -> {
            getBaseActivity().onBackPressed();
        });
    }
}
