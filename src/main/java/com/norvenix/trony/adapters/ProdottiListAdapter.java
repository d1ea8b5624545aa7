/*
 * Shows Prodotto rows with a category, a name, a ReevooWebView fed with the product's ecat code, a
 * thumbnail, a voucher badge and a wishlist icon. The constructor loads all vouchers from the
 * DaoSession once. getView compares each product's ecat against the vouchers' products to decide
 * whether the badge shows and what it reads. Row taps and ReevooWebView events are forwarded to
 * the hosting context. Each row's tag is a CustomTagObject pairing the cached ViewHolder with the
 * product currently bound, so the view handed to gotoProductDetail carries its product.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.gui.ReevooWebView;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.Prodotto;
import com.norvenix.trony.models.Product;
import com.norvenix.trony.models.Voucher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProdottiListAdapter extends ArrayAdapter<Prodotto> {

    private List<Prodotto> productsList;
    private Context context;
    DaoSession daoSession;
    Environment environment;
    private List<Voucher> voucherList;
    private List<String> voucherProductList;

    /**
     * Callbacks the hosting context must implement. The adapter casts the context to this
     * interface when an event fires, so a context that does not implement it fails with
     * ClassCastException on the first tap or event.
     */
    public interface IProductListener {
        void gotoProductDetail(View v);
        void gotoProductReevo(String productCode);
    }

    /**
     * The list passed here backs both ArrayAdapter and productsList. Vouchers are read from the
     * database only here, so vouchers stored later appear only in a new adapter.
     */
    public ProdottiListAdapter(Context context, int textViewResourceId, List<Prodotto> productList) {
        super(context, textViewResourceId, productList);
        this.context = context;
        environment = (Environment) getContext().getApplicationContext();
        daoSession = environment.getDaoSession();
        productsList = productList;
        getVoucherProduct();
    }

    /**
     * Replaces only productsList, which drives getCount, getItem and getPosition. It does not call
     * notifyDataSetChanged, so the caller must.
     */
    public void setProductList(List<Prodotto> prodList) {
        productsList = prodList;
    }

    /**
     * Returns the stored context, the same one that is cast to IProductListener.
     */
    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public int getCount() {
        return productsList.size();
    }

    @Override
    public Prodotto getItem(int index) {
        return productsList.get(index);
    }

    @Override
    public int getPosition(Prodotto cat)
    {
        return productsList.indexOf(cat);
    }

    /**
     * Loads every voucher into voucherList, which getView uses for the badge. voucherProductList
     * is created only when at least one voucher exists and stays null otherwise.
     */
    private void getVoucherProduct() {
        voucherList = daoSession.getVoucherDao().loadAll();
        if(!voucherList.isEmpty()) {
            voucherProductList = new ArrayList<String>();
            for(Voucher v : voucherList) {
                if(!v.getProductList().isEmpty()){
                    for (int i = 0; i <= v.getProductList().size(); i++) {
                        Log.d("Y_", "ProdottiListAdapter -> " + v.getProductList().get(0).getEan());
                        voucherProductList.add(v.getProductList().get(0).getEan());
                    }
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Prodotto curProdotto = this.getItem(position);
        CustomTagObject customTagObject = new CustomTagObject();
        ViewHolder viewHolder;

        // A new row inflates the layout, caches its views, enables JavaScript in the web view and
        // wires both listeners once. The listeners use the context, not the position, so they stay
        // valid when the row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.product_list_item, null);
            viewHolder=new ViewHolder();
            viewHolder.categoriaTextView = (TextView) convertView.findViewById(R.id.categoria_textview);
            viewHolder.prodottoTextView = (TextView) convertView.findViewById(R.id.title_product_textview);
            viewHolder.reevooWebView = (ReevooWebView) convertView.findViewById(R.id.reevoo_webview);
            viewHolder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.thumbnail_product);
            viewHolder.wishlistImageButton = (ImageButton) convertView.findViewById(R.id.wishlist_imagebutton);
            viewHolder.voucherImageLayout = (LinearLayout) convertView.findViewById(R.id.bollo_voucher_layout);
            viewHolder.voucherImageView = (ImageView) convertView.findViewById(R.id.voucher_imageview);
            viewHolder.voucherValueTextView = (TextView) convertView.findViewById(R.id.valore_voucher_textview);
            viewHolder.reevooWebView.getSettings().setJavaScriptEnabled(true);
            viewHolder.reevooWebView.setReevooWebViewClient();
            viewHolder.reevooWebView.setEventListener(new ReevooWebView.IReevooEventListener() {
                @Override
                public void onEventAccured(String code) {
                    ((IProductListener) context).gotoProductReevo(code);
                }
            }
            );
            customTagObject.viewHolder = viewHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IProductListener) context).gotoProductDetail(v);
                }
            });
        }
        else {
            // A recycled row brings back its CustomTagObject, and only its product field is then
            // replaced.
            customTagObject = (CustomTagObject) convertView.getTag();
            viewHolder = customTagObject.viewHolder;
        }

        customTagObject.product = curProdotto;

        // Cookies are accepted before the web view loads. The ecat code is then passed as the page
        // content with a fixed base URL.
        CookieManager.getInstance().setAcceptCookie(true);
        viewHolder.reevooWebView.loadDataWithBaseURL("http://localhost/", customTagObject.product.getEcat_cd(), "text/html", "utf-8", null);
        viewHolder.categoriaTextView.setText(customTagObject.product.getCategoria());
        viewHolder.prodottoTextView.setText(customTagObject.product.getProdotto());
        // The thumbnail URL is built from the ecat code, and generic_placeholder shows while it
        // loads.
        Picasso.with(getContext())
                .load("http://immagini.example/wsimmagini?socio=ECOMMERCE&ecat=" + customTagObject.product.getEcat_cd() + "&w=170&aspect=1")
                .placeholder(R.drawable.generic_placeholder)
                .fit()
                .centerCrop()
                .into(viewHolder.thumbnailImageView);

        // Looks for a voucher product whose ecat equals this product's. A discount is truncated to
        // a whole percent, so "15.5" shows "15%"; otherwise the amount is shown followed by a euro
        // sign. When no voucher matches, the badge layout and image are hidden.
        if (voucherList != null && !voucherList.isEmpty()) {
            boolean isVoucher = false;
            for (Voucher voucher: voucherList) {
                for(Product product : voucher.getProductList()) {
                    if (product.getEcat().equals(customTagObject.product.getEcat_cd())) {
                        if (voucher.getDiscount() != null) {
                            int discount = (int) Float.parseFloat(voucher.getDiscount());
                            viewHolder.voucherValueTextView.setText(discount + "%");
                        }
                        else {
                            viewHolder.voucherValueTextView.setText(voucher.getAmount() + "€");
                        }
                        viewHolder.voucherImageLayout.setVisibility(View.VISIBLE);
                        viewHolder.voucherImageView.setVisibility(View.VISIBLE);
                        isVoucher = true;
                        break;
                    }
                }
            }
            if (!isVoucher) {
                viewHolder.voucherImageLayout.setVisibility(View.GONE);
                viewHolder.voucherImageView.setVisibility(View.GONE);
            }
        }

        // The wishlist button carries the product as its tag. Its icon is wish_off when
        // getWishlist is false and wish_on otherwise.
        viewHolder.wishlistImageButton.setTag(customTagObject.product);
        if (customTagObject.product.getWishlist() == false) {
            viewHolder.wishlistImageButton.setImageResource(R.drawable.wish_off);
        }
        else {
            viewHolder.wishlistImageButton.setImageResource(R.drawable.wish_on);
        }

        // Setting the tag on every call lets the recycled branch recover both the holder and the
        // bound product.
        convertView.setTag(customTagObject);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    private static class ViewHolder {
        TextView categoriaTextView;
        TextView prodottoTextView;
        ReevooWebView reevooWebView;
        ImageView thumbnailImageView;
        ImageButton wishlistImageButton;
        LinearLayout voucherImageLayout;
        ImageView voucherImageView;
        TextView voucherValueTextView;
    }

    /**
     * Row tag pairing the cached views with the product currently bound to that row.
     */
    public class CustomTagObject {
        public ViewHolder viewHolder;
        public Prodotto product;
    }

    /**
     * Pairs a product with an integer on/off status.
     */
    public class WishtagObject {
        public int onOff;
        public Prodotto prodotto;
        public WishtagObject(Prodotto prod, int status) {
            prodotto = prod;
            onOff = status;
        }
    }

}
