/*
 * Binds saved addresses to RecyclerView rows for checkout, showing name, address lines, town,
 * postal code and phone and hiding any that are missing. A row counts as deliverable when its
 * serviceable area has a non-empty areaId and its areaName is a key of areaToIdMap; only such rows
 * are fully opaque, show edit and remove buttons and forward taps to the OnAddressSelected
 * listener. Binding a default address also writes id, email and phone into static fields of
 * ShippingDetails, so the last default row bound decides what those fields hold.
 */
package com.telbevan.humarashop.shippinginfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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

import java.util.ArrayList;
import java.util.HashMap;

public  class ShippingAddressDetailsAdapter  extends RecyclerView.Adapter <ShippingAddressDetailsAdapter.AddressViewHolder>{

    private LayoutInflater mInflater;
    private ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> mData ;
    private Context mContext;
    /**
     * Row handlers call this directly, so setOnAddressItemClickListener must be called before any
     * tap.
     */
    public OnAddressSelected onAddressSelected;
    /**
     * Only the keys are read, to test whether an address's area name is known.
     */
    private HashMap<String, String> areaToIdMap = new HashMap<>();

    /**
     * Keeps the caller's list itself, not a copy. A null map makes every row non-deliverable
     * because each check tests for null before the lookup.
     */
    public ShippingAddressDetailsAdapter(Context context, ArrayList<DeliveryModesResponse.UserAddressWsDTOList.Addresses> data, HomeDelivery homeDelivery, HashMap<String, String> areaToIdMap){
        mInflater=(LayoutInflater) context.getSystemService(Context. LAYOUT_INFLATER_SERVICE);
        mData=data;
        mContext = context;
        this.areaToIdMap = areaToIdMap;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.address_detail, parent, false);
        final AddressViewHolder addressViewHolder = new AddressViewHolder(view);
        return addressViewHolder;

    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {

        // Rows are recycled, so each field sets visibility in both branches; otherwise a reused
        // view could keep another address's state.
        if(mData.get(position).firstName != null){

            holder.txtfname.setVisibility(View.VISIBLE);
            holder.txtfname.setText(mData.get(position).firstName);
        }else {

            holder.txtfname.setVisibility(View.GONE);
        }

        if(mData.get(position).lastName != null){
            holder.txtlname.setVisibility(View.VISIBLE);
            holder.txtlname.setText(mData.get(position).lastName);
        }else {
            holder.txtlname.setVisibility(View.GONE);
        }

        // Example: "12 Road" and "Block C" give "12 Road, Block C", line2 alone gives "Block C",
        // and neither hides the view. line1 is used when non-null even if empty, while line2 needs
        // non-empty text.
        String address = "";
        if(mData.get(position).line1 != null){
            address = mData.get(position).line1;
        }
        if(!TextUtils.isEmpty(mData.get(position).line2)){
            address += (TextUtils.isEmpty(address) ? "" : ", ") + mData.get(position).line2;
        }
        if (TextUtils.isEmpty(address)) {
            holder.txtaddress.setVisibility(View.GONE);
        } else {
            holder.txtaddress.setVisibility(View.VISIBLE);
            holder.txtaddress.setText(address);
        }


        if(mData.get(position).town != null){
            holder.txtcity.setVisibility(View.VISIBLE);
            holder.txtcity.setText(mData.get(position).town);
        }else {
            holder.txtcity.setVisibility(View.GONE);
        }

        if(mData.get(position).postalCode != null){
            holder.txtpincode.setVisibility(View.VISIBLE);
            holder.txtpincode.setText(mData.get(position).postalCode);
        }else{
            holder.txtpincode.setVisibility(View.GONE);
        }

        if(mData.get(position).phone != null){
            holder.txtmobnum.setVisibility(View.VISIBLE);
            holder.txtmobnum.setText(mData.get(position).phone);
        }else {
            holder.txtmobnum.setVisibility(View.GONE);
        }

        // A default address outside the known areas keeps the unselected icon and sets no
        // deliveryAddressId.
        if (mData.get(position).defaultAddress && mData.get(position).serviceableArea != null
                && !TextUtils.isEmpty(mData.get(position).serviceableArea.areaId)
                && areaToIdMap != null
                && areaToIdMap.containsKey(mData.get(position).serviceableArea.areaName)) {
                holder.selectedimage.setImageResource(R.drawable.icon_selected_fillblue);
            // Example: with key "North" in the map, a default address with areaId "7" and areaName
            // "North" stores its id here. The non-empty test is on areaId, but the map lookup uses
            // areaName.
            ShippingDetails.deliveryAddressId = mData.get(position).id;
        } else {
            holder.selectedimage.setImageResource(R.drawable.unsel_checkout);
        }
        if (mData.get(position).defaultAddress) {
           // The "null" placeholder makes the contains test fail for a missing email; any email
           // whose text contains "null" is also not stored.
           String addEmailId = "null";
	   if(mData.get(position).email != null){
	   addEmailId = mData.get(position).email;
	   }
	   
            if (mData.get(position).email != null  && !addEmailId.contains("null")) {
                ShippingDetails.emailId = mData.get(position).email;
            }
            // Stored for every default address, deliverable or not, and even when the phone is
            // null.
            ShippingDetails.deliveryPhoneNo = mData.get(position).phone;
        }

        // position is the index from this bind; a tap on a non-deliverable row does nothing.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData.get(position).serviceableArea != null && !TextUtils.isEmpty(mData.get(position).serviceableArea.areaId) && areaToIdMap != null && areaToIdMap.containsKey(mData.get(position).serviceableArea.areaName)) {
                    onAddressSelected.onAddressItemSelected(position);
                }

            }
        });

        // Set on every row, but the remove and edit buttons are visible only on deliverable rows.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressSelected.onAddressItemRemoveSelected(position);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressSelected.onAddressItemEditSelected(position);
            }
        });

        // Deliverable rows get a green border, full alpha, buttons and the selection icon; others
        // fade to 0.2 alpha, get the saved background back and show the info text. Both branches
        // set every one of these properties for recycled rows.
        if (mData.get(position).serviceableArea != null && !TextUtils.isEmpty(mData.get(position).serviceableArea.areaId) && areaToIdMap != null && areaToIdMap.containsKey(mData.get(position).serviceableArea.areaName)) {
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.VISIBLE);
            holder.mParentLayout.setBackground( ContextCompat.getDrawable(mContext, R.drawable.layout_green_border));
            holder.mInfoText.setVisibility(View.GONE);
            holder.selectedimage.setVisibility(View.VISIBLE);
            holder.mParentLayout.setAlpha(1);
        } else {
            holder.removeButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.mParentLayout.setAlpha((float) .2);
            holder.mParentLayout.setBackground(holder.mDefaultBackground);
            holder.mInfoText.setVisibility(View.VISIBLE);
            holder.selectedimage.setVisibility(View.GONE);
        }

    }

    public class AddressViewHolder extends RecyclerView.ViewHolder{

        private TextViewGothamBook txtfname,txtlname,txtaddress,txtcity,txtpincode,txtmobnum;
        private ImageView selectedimage;
        private LinearLayout mainLayout;
        ButtonGothamBook removeButton;
        ButtonGothamBook editButton;
        private TextView mInfoText;
        private LinearLayout mParentLayout;
        private Drawable mDefaultBackground;


        public AddressViewHolder(View itemView) {
            super(itemView);
             txtfname = (TextViewGothamBook)itemView.findViewById(R.id.txtfirstname);
             txtlname = (TextViewGothamBook)itemView.findViewById(R.id.txtlastname);
             txtaddress = (TextViewGothamBook)itemView.findViewById(R.id.txtaddress);
             txtcity = (TextViewGothamBook)itemView.findViewById(R.id.txtcity);
             txtpincode = (TextViewGothamBook)itemView.findViewById(R.id.txtpincode);
             txtmobnum = (TextViewGothamBook)itemView.findViewById(R.id.txtmobnum);
             selectedimage =(ImageView) itemView.findViewById(R.id.imgselected);
             mainLayout = (LinearLayout)itemView.findViewById(R.id.mainview);
             removeButton = (ButtonGothamBook) itemView.findViewById(R.id.removeaddress);
             editButton = (ButtonGothamBook) itemView.findViewById(R.id.editaddress);
             mInfoText = (TextView) itemView.findViewById(R.id.infoTextView);
             mParentLayout = (LinearLayout) itemView.findViewById(R.id.parent_lyt);
             // Saved so a recycled row that had the green border can get its original background
             // back.
             mDefaultBackground = mParentLayout.getBackground();
        }
    }

    public void setOnAddressItemClickListener(OnAddressSelected onAddressSelected){
        this.onAddressSelected=onAddressSelected;
    }
    /**
     * Each callback gets the adapter position of the tapped row, for the caller to look up in its
     * own list.
     */
    public interface OnAddressSelected{
         void onAddressItemSelected(int positon);
         void onAddressItemEditSelected(int positon);
         void onAddressItemRemoveSelected(int positon);
    }
}
