/*
 * Renders each Voucher in the list as a row showing its description, brand logo, validity range,
 * discount and product thumbnail. getView inflates a row only when there is none to recycle and
 * keeps its child views in a ViewHolder stored as the view tag, so reused rows skip the lookups
 * but have their fields set again on every call. Images load asynchronously through Picasso. The
 * thumbnail opens ProductActivity only when the voucher lists exactly one product.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.ProductActivity;
import com.norvenix.trony.models.Voucher;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class VouchersAdapter extends ArrayAdapter<Voucher> {
    /**
     * Attributes
     */
    List<Voucher> voucherList;
    Button usaIlVoucherButton;

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<Voucher> voucherList) {
        this.voucherList = voucherList;
    }

    /**
     * Constructor
     * @param context
     * @param resource
     * @param objects
     */
    public VouchersAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        // Keeps the same list reference that the superclass reads items from, so getVoucherList
        // reflects the adapter's items until setVoucherList swaps only this field.
        voucherList = objects;
    }

    @Override
    public View getView(final int position, View floatingView, ViewGroup parent) {
        final Voucher singleVoucher = getItem(position);
        View listItemView;
        final ViewHolder viewHolder;
        // A null floatingView means there is no row to recycle, so one is inflated with
        // attachToRoot false, since the list attaches the row itself, and its child views are
        // cached in the tag.
        if (null == floatingView) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItemView = inflater.inflate(R.layout.fragment_vouchers_list, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.descriptionTextView = (TextView) listItemView.findViewById(R.id.description_product_voucher);
            viewHolder.discountTextView = (TextView) listItemView.findViewById(R.id.discount_voucher);
            viewHolder.validityTextView = (TextView) listItemView.findViewById(R.id.validity_voucher);
            viewHolder.thumbnailImageView = (ImageView) listItemView.findViewById(R.id.thumbnail_voucher);
            viewHolder.brandImageView = (ImageView) listItemView.findViewById(R.id.thumbnail_brand);
            listItemView.setTag(viewHolder);
        } else {
            listItemView = floatingView;
            viewHolder = (ViewHolder) listItemView.getTag();
        }

        /** Product description */
        viewHolder.descriptionTextView.setText(singleVoucher.getDescription() + "");
        // The logo value is appended to a fixed host, so it is loaded only when it is non-null and
        // non-empty; otherwise the brand image view is left as it is.
        if (null != singleVoucher.getLogoBrand() && !singleVoucher.getLogoBrand().isEmpty()) {
            Picasso.with(getContext()).load("https://api.retailer.example" + singleVoucher.getLogoBrand())
                    .placeholder(R.drawable.generic_placeholder)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.brandImageView);
        }

        /** Voucher validity */
        StringBuffer validityVoucher = new StringBuffer();
        // Dates use the day, the full month name and the year in Italian, and the same pattern
        // serves both for display and for the same-day check below.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.ITALY);

        Date activeFrom = singleVoucher.getActiveFrom();
        Date activeTo = singleVoucher.getActiveTo();
        Date todayDate = new Date();

        String validFrom = getContext().getResources().getString(R.string.valid_from);
        String validTo = getContext().getResources().getString(R.string.valid_to);
        String validity = getContext().getResources().getString(R.string.validity_voucher);
        Calendar calendarFrom = new GregorianCalendar(Locale.ITALY);
        Calendar calendarTo = new GregorianCalendar(Locale.ITALY);
        calendarTo.setTime(activeTo);
        calendarFrom.setTime(activeFrom);
        // Comparing formatted strings checks the calendar day only. If activeFrom falls on today,
        // the text is the validity label plus the end date. On any other day, earlier or later, it
        // is the valid-from label with the start date, followed by the end date.
        if(!formatter.format(activeFrom).equals(formatter.format(todayDate))){
            validityVoucher.append(validFrom + " "+formatter.format(calendarFrom.getTime()) + " ");
        }else{
            validityVoucher.append(validity + " ");
        }
        validityVoucher.append(validTo + " " +formatter.format(calendarTo.getTime()));
        viewHolder.validityTextView.setText(validityVoucher.toString());

        /** Voucher discount */
        if(singleVoucher.getDiscount() != null)
        {
            // The discount string is parsed as a float and truncated toward zero, so "15.9" shows
            // as "15%". A non-numeric string throws here. Without a discount, the fixed amount is
            // shown with a euro sign.
            int discount = (int) Float.parseFloat(singleVoucher.getDiscount());

            viewHolder.discountTextView.setText(discount + "%");
        }else{
            viewHolder.discountTextView.setText("€"+singleVoucher.getAmount());
        }
        viewHolder.usaIlVoucherButton=(Button) listItemView.findViewById(R.id.use_voucher_button);
        Picasso.with(getContext()).load(singleVoucher.getImageUrl())
                .placeholder(R.drawable.generic_placeholder)
                .fit()
                .centerCrop()
                .into(viewHolder.thumbnailImageView);

        Log.d("Y_", "VouchersAdapter - > " + singleVoucher.getCode() + " product size:" + singleVoucher.getProductList().size());
        // Exactly one product makes the thumbnail open that product's page by its EAN. With zero
        // or several products the listener is cleared, so a recycled row does not keep another
        // voucher's click target.
        if (singleVoucher.getProductList().size() == 1) {
            viewHolder.thumbnailImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent activityValue = new Intent(getContext(), ProductActivity.class);
                    activityValue.putExtra("ean_id", singleVoucher.getProductList().get(0).getEan());
                    activityValue.putExtra("finish_activity_on_back", true);
                    getContext().startActivity(activityValue);
                }
            });
        } else {
            viewHolder.thumbnailImageView.setOnClickListener(null);
        }
        listItemView.setTag(viewHolder);
        return listItemView;
    }

    /**
     * Private class for items rendering
     */
    private static class ViewHolder {
        TextView descriptionTextView;
        TextView discountTextView;
        TextView validityTextView;
        ImageView thumbnailImageView;
        Button usaIlVoucherButton;
        ImageView brandImageView;
    }
}
