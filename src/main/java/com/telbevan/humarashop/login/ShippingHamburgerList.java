/*
 * Drawer fragment for the shipping screens. onCreateView loads the saved profile picture from the
 * app's files directory, or a default drawable, scales it to 100 by 100 and crops it to a circle,
 * then shows it with the session user name. It builds a menu holding one help and support entry
 * through ShippingHamburgerAdapter; tapping it closes the host activity's drawer_layout_nbs drawer
 * and opens CompanyInfoActivity. The store online and offline labels are always hidden here.
 */
package com.telbevan.humarashop.login;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamMedium;
import com.telbevan.humarashop.home.CategoryPojo;
import com.telbevan.humarashop.mobile.CompanyInfoActivity;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment to show Hamburger list
 */

public class ShippingHamburgerList extends Fragment {

    ListView categoryList;
    ArrayList<CategoryPojo> categories;
    View rootView;
    LinearLayout userInfoLayout;
    TextView userName;
    Bitmap profileBitmap;
    ShippingHamburgerAdapter adapter;
    CategoryPojo supportCategory;
    TextViewGothamMedium onlineText, offlineText;
    ImageView userPhoto;

    /**
     * Get bitmap round shaped image
     *
     * @param bitmap bitmap
     * @returns bitmap round bitmap
     */
    public Bitmap getRoundedBitmap(Bitmap bitmap) {

        // Stays null if allocation or drawing fails; both exceptions and OutOfMemoryError are
        // caught, so a null result reaches the caller.
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Any opaque color works for the mask, since under SRC_IN only where the oval is drawn
            // matters.
            final int color = 0xFF424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent, so everything outside the oval stays
            // see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawOval(rectF, paint);
            // SRC_IN keeps source pixels only where the oval was painted, cutting the picture to
            // an ellipse inscribed in its bounds.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            // The input is recycled, so it cannot be drawn after this call.
            bitmap.recycle();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }

        return output;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        categoryList = (ListView) rootView.findViewById(R.id.productCategory);
        userInfoLayout = (LinearLayout) rootView.findViewById(R.id.UserinfoLayout);
        userName = (TextView) rootView.findViewById(R.id.userName);
        userPhoto = (ImageView) rootView.findViewById(R.id.userPhotoanonymous);
        onlineText = (TextViewGothamMedium) rootView.findViewById(R.id.txtstoreOnline);
        offlineText = (TextViewGothamMedium) rootView.findViewById(R.id.txtstoreOffline);

        onlineText.setVisibility(View.GONE);
        offlineText.setVisibility(View.GONE);

        ContextWrapper cw = new ContextWrapper(getActivity());
        File directory = cw.getFilesDir();
        // The picture path is the files directory plus HumaraShop and the session's picture file
        // name with a jpg extension.
        File file = new File(directory + "/HumaraShop/" + UserSession.profilePicFileName + ".jpg");

        if (file.exists()) {
            profileBitmap = BitmapFactory.decodeFile(directory + "/HumaraShop/" + UserSession.profilePicFileName + ".jpg");
        } else {
            profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_black);
        }

        // Scaling to 100 by 100 pixels ignores aspect ratio, so a non-square picture is stretched
        // before it is rounded; the scaled copy is the one recycled.
        profileBitmap = getRoundedBitmap(Bitmap.createScaledBitmap(profileBitmap, 100, 100, true));

            userPhoto.setVisibility(View.VISIBLE);
            // Without a saved file the view shows the user drawable instead of the rounded default
            // icon.
            if (file.exists()) {
                userPhoto.setImageBitmap(profileBitmap);
            } else {
                userPhoto.setImageResource(R.drawable.user);
            }

            userName.setText(UserSession.userName);

        categories = new ArrayList<CategoryPojo>();

        supportCategory = new CategoryPojo();
        supportCategory.desc = getString(R.string.help_supports);
        supportCategory.categorylength = 0;

        // The support entry must stay at position 0, since both the adapter's icon and the click
        // handler key on that position.
        categories.add(supportCategory);

        adapter = new ShippingHamburgerAdapter(getActivity(), categories);
        categoryList.setAdapter(adapter);

        final DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout_nbs);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the new activity starts.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }

                if (position == 0) {
                    Intent supportIntent = new Intent(getActivity(), CompanyInfoActivity.class);
                    startActivity(supportIntent);
                }
            }
        });

        return rootView;
    }
}
