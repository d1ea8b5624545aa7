/*
 * Receives the voucher list and rewrites each amount to at most two decimals. A background
 * AsyncTask then clears and refills the voucher and product tables, using the Environment's
 * DaoSession. The fetch success event is posted as soon as the task starts, and the persisting
 * event follows from the worker thread once the writes end. Error replies, a null list and
 * transport failures post the fetch-failed and generic download-failed events, except a 401 while
 * retriesCount is 1, which posts only the unauthorized event.
 */
package com.norvenix.trony.networking.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.norvenix.trony.Environment;
import com.norvenix.trony.busevents.download.GenericDownloadFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingVouchersFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingVouchersSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareUnauthorizedEvent;
import com.norvenix.trony.busevents.middleware.PersistingVoucherSuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.Product;
import com.norvenix.trony.models.Voucher;
import com.norvenix.trony.networking.callbacks.markers.PersistingCallback;
import com.norvenix.trony.networking.responses.GetVouchersResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetVouchersCallback extends BaseCallback implements Callback<GetVouchersResponse>, PersistingCallback {
    /**
     * Set in success just before the task starts, and read by the task.
     */
    private DaoSession daoSession;
    private Environment environment = null;
    /**
     * Stays 1 unless a caller changes it; a 401 posts the unauthorized event only while it is 1.
     */
    private  int retriesCount = 1;

    protected GetVouchersCallback(Activity activity, AppSession appSession, Resources resources) {
        super(activity, appSession, resources);
    }

    /**
     * The public constructors take the Environment that success uses to get the DaoSession.
     */
    public GetVouchersCallback(Activity activity, AppSession appSession, Resources resources, Environment environment) {
        super(activity, appSession, resources);
        this.environment = environment;
    }

    protected GetVouchersCallback(Context context, AppSession appSession) {
        super(context, appSession);
    }

    public GetVouchersCallback(Context context, AppSession appSession, Environment environment) {
        super(context, appSession);
        this.environment = environment;
    }

    @Override
    public void success(GetVouchersResponse getVouchersResponse, Response response) {
        //Called when a request succedded, so store the voucher list in Sqlite DB
        Log.d("Y_", "Get Vouchers - > Communication Ok");
        ErrorMessage error = getVouchersResponse.getError();
        // A missing error object, a null id or an empty id all mean the reply is good.
        if (error == null || error.getId() == null || error.getId().isEmpty()) {
            List<Voucher> vouchers = getVouchersResponse.getVouchers();
            // A null voucher list counts as a failed download.
            if (vouchers != null) {
                Log.d("Y_", "Vouchers - > " + vouchers.toString());

                //Modifica buono per portare la stampa degli importi a due decimali
                for (Voucher v: vouchers) {
                     String importo = v.getAmount();
                     // Either separator becomes a dot before the split: 12,50 stays 12,50, 12.5
                     // becomes 12,50 by padding, 12.345 becomes 12,34 by cutting, and 12.00
                     // becomes 12 because the decimals parse to zero. Amounts without a separator
                     // are left unchanged.
                     if (importo.contains(",") || importo.contains(".")) {
                         String [] importi = importo.replace(",",".").split("\\.");
                         if (Integer.parseInt(importi[1]) == 0) {
                             v.setAmount(importi[0]);
                         } else {
                             v.setAmount(""+importi[0]+","+(importi[1] + "0").substring(0,2));
                         }
                     }
                }

                daoSession = environment.getDaoSession();
                new PersistVoucherTask().execute(vouchers);
                // Posted once the task is queued, before the rows are written;
                // PersistingVoucherSuccessfulEvent marks the end of the writes.
                EventBus.getDefault().post(new FetchingVouchersSuccessfulEvent());
                return;
            }
        } else {
            Log.d("Y_", "Get Vouchers - > Cannot get vouchers: " + error.toString());
        }
        EventBus.getDefault().post(new FetchingVouchersFailedEvent());
        EventBus.getDefault().post(new GenericDownloadFailedEvent());
    }

    @Override
    public void failure(RetrofitError error) {
        //If it fails, trigger an event so the activity knows and can manage that
        Log.d("Y_", error.toString());
        // Other statuses, a missing response, or a 401 when retriesCount isn't 1 all fall through
        // to both failure events.
        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
            if (retriesCount == 1) {
                EventBus.getDefault().post(new MiddlewareUnauthorizedEvent());
                return;
            }
        }
        EventBus.getDefault().post(new FetchingVouchersFailedEvent());
        EventBus.getDefault().post(new GenericDownloadFailedEvent());
    }

    //Manages the persistence to dB. the persistence is performed asynchronously
    private class PersistVoucherTask extends AsyncTask<List<Voucher>, Void, Void> {
        @Override
        protected Void doInBackground(List<Voucher>... params) {
            List<Voucher> vouchers = params[0];

            // The tables are cleared first so the stored vouchers match the response exactly.
            daoSession.getVoucherDao().deleteAll();
            daoSession.getProductDao().deleteAll();
            daoSession.getVoucherDao().insertOrReplaceInTx(vouchers);


            for (Voucher v : vouchers) {
                // Each product gets its voucher's dbId, linking it to that voucher, before the
                // product list is written.
                for (Product p : v.getProductList()) {
                    p.setDbId(v.getDbId());
                }
                daoSession.getProductDao().insertOrReplaceInTx(v.getProductList());
            }

            // Posted from the worker thread after all writes end.
            EventBus.getDefault().post(new PersistingVoucherSuccessfulEvent());

            return null;
        }
    }

    public int getRetriesCount() {
        return retriesCount;
    }

    public void setRetriesCount(int retriesCount) {
        this.retriesCount = retriesCount;
    }
}
