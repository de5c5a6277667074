/*
 * Shows one product image, loaded from the "url" argument, in a dialog fragment without a title
 * bar. The image is loaded through the app's shared Volley image loader and zooms in when shown.
 * The close icon pops the activity's fragment back stack immediately instead of dismissing the
 * dialog.
 */
package com.telbevan.humarashop.mobile.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;

public class ProductImageFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here because window features must be requested before the
        // dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enlarge_product_image_layout, null);
        NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.imageView);
        ImageView closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStackImmediate();
            }
        });
        String url = getArguments().getString("url");
        // With no url, no image is requested, but the layout and close button are still shown.
        if (url != null) {
            imageView.setImageUrl(url, AppController.getInstance().getImageLoader(), false);
            imageView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin));
        }
        return view;
    }
}
