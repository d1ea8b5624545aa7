/*
 * Turns a consume-action reply into EventBus events chosen by requestType, which is fixed at
 * construction: null for the promo bonus, LOGIN, QR_CODE or "PROMO". An error with a non-empty id
 * leads to a failed event, or for the null type to one carrying a localized message. Otherwise a
 * success event carries the reply's message list and error. Transport failures post events only
 * for the null and QR_CODE types. Nothing is returned; every outcome reaches subscribers through
 * the bus.
 */
package com.norvenix.trony.networking.callbacks;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.norvenix.trony.R;
import com.norvenix.trony.busevents.mht.ConsumeActionBonusFailedEvent;
import com.norvenix.trony.busevents.mht.ConsumeActionBonusSuccessfulEvent;
import com.norvenix.trony.busevents.mht.ConsumeActionPromoFailedEvent;
import com.norvenix.trony.busevents.mht.ConsumeActionQRCodeFailedEvent;
import com.norvenix.trony.busevents.mht.ConsumeActionQRCodeSuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.networking.responses.ResultMessageResponse;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsumeActionCallback extends BaseCallback implements Callback<ResultMessageResponse> {
    /**
     * Picks which events each outcome posts; the three-argument constructor leaves it null.
     */
    private String requestType = null;
    public static final String LOGIN = "login";
    public static final String QR_CODE = "qr_code";
    private String subType = null;

    public ConsumeActionCallback(Activity activity, AppSession appSession, Resources resources){
        super(activity, appSession, resources);
        this.requestType = null;
    }

    public ConsumeActionCallback(Activity activity, AppSession appSession, Resources resources, String requestType){
        super(activity, appSession, resources);
        this.requestType = requestType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public void success(ResultMessageResponse resultMessageResponse, Response response) {
        Log.d("Y_", "LoginAfterRegistrationSuccessful: Communication succesful");
        int stringId;
        ErrorMessage error = null;
        try {
            error = resultMessageResponse.getErrorMessage();
            // A null error or an empty id falls through to the success path below.
            if (error != null && !error.getId().isEmpty()) {
                Log.d("Y_", "MHT Error ID:" + error.getId() + " Message - " + error.getMessage());
                // Among non-null types other than LOGIN, only QR_CODE posts a failure event here;
                // the rest return silently.
                if (requestType != null && requestType != LOGIN) {
                    if (requestType == QR_CODE) {
                        EventBus.getDefault().post(new ConsumeActionQRCodeFailedEvent());
                    }
                } else {
                    try {
                        // Looks up a string named after the error id in this app's package, e.g.
                        // id 7 gives WS_CONSUME_ACTION_ERROR_7.
                        stringId = activity.getResources().getIdentifier("WS_CONSUME_ACTION_ERROR_" + error.getId().toString(), "string", activity.getPackageName());
                    } catch(Exception e) {
                        // If the lookup throws, the generic network error string is used instead.
                        stringId = activity.getResources().getIdentifier("NETWORK_ERROR", "string", activity.getPackageName());
                    }
                    // An id without its own string (getIdentifier gives 0) shows the generic one.
                    if (stringId == 0) {
                        stringId = activity.getResources().getIdentifier("NETWORK_ERROR", "string", activity.getPackageName());
                    }
                    // The LOGIN type resolves the message but posts nothing.
                    if (requestType == null) {
                        //requestType == null indica la chiamata al buonus dal promo e non dalla promo di registrazione
                        EventBus.getDefault().post(new ConsumeActionPromoFailedEvent(activity.getString(stringId)));
                    }
                }
                // Returning here keeps an error reply from also posting a success event.
                return;
            }

        } catch (NullPointerException e) {
            Log.d("Y_", "null error");
        }

        Log.d("Y_", "ConsumeAction: Result received");
        // QR_CODE posts the QR success event and PROMO posts a bonus success flagged as not a
        // voucher; other non-null, non-LOGIN types post nothing.
        if (requestType != null && requestType != LOGIN) {
            if (requestType == QR_CODE) {
                EventBus.getDefault().post(new ConsumeActionQRCodeSuccessfulEvent(resultMessageResponse.getMessageList(),resultMessageResponse.getErrorMessage()));
            } else if (requestType == "PROMO") {
                ConsumeActionBonusSuccessfulEvent successfulEvent = new ConsumeActionBonusSuccessfulEvent(resultMessageResponse.getMessageList(),resultMessageResponse.getErrorMessage());
                successfulEvent.setIsVoucher(false);
                EventBus.getDefault().post(successfulEvent);
            }
        } else {
            // The null and LOGIN types post a bonus success without setting the voucher flag.
            ConsumeActionBonusSuccessfulEvent successfulEvent = new ConsumeActionBonusSuccessfulEvent(resultMessageResponse.getMessageList(),resultMessageResponse.getErrorMessage());
            EventBus.getDefault().post(successfulEvent);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("Y_", "ConsumeAction: Communication FAILED!");
        Log.d("Y_", error.toString());
        // Only null and QR_CODE types post on transport failure. LOGIN and other types only log.
        // The null type also posts the promo-failed event, which hides the progress.
        if (requestType == null) {
            EventBus.getDefault().post(new ConsumeActionBonusFailedEvent());
            // Uses the fixed NETWORK_ERROR string, as a transport failure carries no error id.
            EventBus.getDefault().post(new ConsumeActionPromoFailedEvent(activity.getString(R.string.NETWORK_ERROR)));
        } else if (requestType == QR_CODE) {
            EventBus.getDefault().post(new ConsumeActionQRCodeFailedEvent());
        }
    }
}
