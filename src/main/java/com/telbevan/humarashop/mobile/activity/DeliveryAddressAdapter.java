package com.telbevan.humarashop.mobile.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.ButtonGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.shippinginfo.DeliveryModesResponse;
import com.telbevan.humarashop.shippinginfo.ShippingAddressDetailsAdapter;

import java.util.ArrayList;

/**
 * Lists the user's saved addresses on the profile "Delivery address" screen, in the same row as
 * the checkout list (ShippingAddressDetailsAdapter). Unlike checkout, every address can be chosen,
 * edited or removed, and binding changes no checkout state. The tapped address is marked; until
 * then the default address is.
 */
public class DeliveryAddressAdapter extends RecyclerView.Adapter<DeliveryAddressAdapter.AddressViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> mData;
    public OnAddressSelected onAddressSelected;
    /**
     * -1 until an address is tapped.
     */
    private int selectedPosition = -1;

    /**
     * The list is kept by reference, so changes the caller makes show after notifyDataSetChanged.
     */
    public DeliveryAddressAdapter(Context context, ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> data) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.address_detail, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        DeliveryModesResponse.UserAddressWsDTOList.Addresses address = mData.get(position);

        // Rows are recycled, so each field is shown again before it may be hidden.
        setTextOrHide(holder.txtfname, address.firstName);
        setTextOrHide(holder.txtlname, address.lastName);
        // For example, line1 "12 Main St" and line2 "Sector 4" give "12 Main St, Sector 4".
        String line = "";
        if (address.line1 != null) {
            line = address.line1;
        }
        if (!TextUtils.isEmpty(address.line2)) {
            line += (TextUtils.isEmpty(line) ? "" : ", ") + address.line2;
        }
        setTextOrHide(holder.txtaddress, TextUtils.isEmpty(line) ? null : line);
        setTextOrHide(holder.txtcity, address.town);
        setTextOrHide(holder.txtpincode, address.postalCode);
        setTextOrHide(holder.txtmobnum, address.phone);

        boolean isSelected = (selectedPosition == -1) ? address.defaultAddress : (selectedPosition == position);
        holder.selectedimage.setImageResource(isSelected ? R.drawable.icon_selected_fillblue : R.drawable.unsel_checkout);
        holder.selectedimage.setVisibility(View.VISIBLE);
        holder.removeButton.setVisibility(View.VISIBLE);
        holder.editButton.setVisibility(View.VISIBLE);
        holder.mInfoText.setVisibility(View.GONE);
        holder.mParentLayout.setAlpha(1);

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                onAddressSelected.onAddressItemSelected(position);
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows below move up, so the mark goes back to the default address.
                selectedPosition = -1;
                onAddressSelected.onAddressItemRemoveSelected(position);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressSelected.onAddressItemEditSelected(position);
            }
        });
    }

    private void setTextOrHide(TextView view, String text) {
        if (text != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {

        private TextViewGothamBook txtfname, txtlname, txtaddress, txtcity, txtpincode, txtmobnum;
        private ImageView selectedimage;
        private LinearLayout mainLayout;
        ButtonGothamBook removeButton;
        ButtonGothamBook editButton;
        private TextView mInfoText;
        private LinearLayout mParentLayout;

        public AddressViewHolder(View itemView) {
            super(itemView);
            txtfname = (TextViewGothamBook) itemView.findViewById(R.id.txtfirstname);
            txtlname = (TextViewGothamBook) itemView.findViewById(R.id.txtlastname);
            txtaddress = (TextViewGothamBook) itemView.findViewById(R.id.txtaddress);
            txtcity = (TextViewGothamBook) itemView.findViewById(R.id.txtcity);
            txtpincode = (TextViewGothamBook) itemView.findViewById(R.id.txtpincode);
            txtmobnum = (TextViewGothamBook) itemView.findViewById(R.id.txtmobnum);
            selectedimage = (ImageView) itemView.findViewById(R.id.imgselected);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainview);
            removeButton = (ButtonGothamBook) itemView.findViewById(R.id.removeaddress);
            editButton = (ButtonGothamBook) itemView.findViewById(R.id.editaddress);
            mInfoText = (TextView) itemView.findViewById(R.id.infoTextView);
            mParentLayout = (LinearLayout) itemView.findViewById(R.id.parent_lyt);
        }
    }

    public void setOnAddressItemClickListener(OnAddressSelected onAddressSelected) {
        this.onAddressSelected = onAddressSelected;
    }

    /**
     * The checkout list's listener: each callback receives an index into the adapter's list.
     */
    public interface OnAddressSelected extends ShippingAddressDetailsAdapter.OnAddressSelected {
    }
}
