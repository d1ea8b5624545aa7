/*
 * Handles the card-summary reply. When the reply's error id is empty, the card goes into the
 * AppSession, the session is persisted and a success event is posted on the EventBus. An error id,
 * a missing field or a transport failure each post the failed event instead. Subscribers learn the
 * outcome only through these events.
 */
package com.norvenix.trony.networking.callbacks;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.norvenix.trony.busevents.mht.GetCardSummaryFailedEvent;
import com.norvenix.trony.busevents.mht.GetCardSummarySuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.FanCard;
import com.norvenix.trony.networking.responses.GetCardSummaryResponse;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CardSummaryCallback extends BaseCallback implements Callback<GetCardSummaryResponse> {

    public CardSummaryCallback(Activity activity, AppSession appSession, Resources resources) {
        super(activity, appSession, resources);
    }

    @Override
    public void success(GetCardSummaryResponse getCardSummaryResponse, Response response) {
        //Called when a request succedded, so store the fan card in the AppSession

        Log.d("Y_", "GetCardSummary - > Communication: Ok");
        ErrorMessage errorMessage;
        FanCard fanCard;
        try {
            errorMessage = getCardSummaryResponse.getError();
            // An empty id means no error; a null error object or id throws here and lands in the
            // catch, so it also counts as a failure.
            if (errorMessage.getId().isEmpty()) {
                fanCard = getCardSummaryResponse.getCard();
                appSession.setFanCard(fanCard);
                // Persisted before the success event is posted, so subscribers can read the stored
                // card.
                appSession.persist();
                Log.d("Y_", "CARD SUMMARY - > " + fanCard);
                EventBus.getDefault().post(new GetCardSummarySuccessfulEvent());
            } else {
                Log.d("Y_", "" + errorMessage.getId() );
                EventBus.getDefault().post(new GetCardSummaryFailedEvent());
            }
        } catch (NullPointerException e) {
            Log.d("Y_", "GetCardSummary - > Communication: NullPointerException");
            EventBus.getDefault().post(new GetCardSummaryFailedEvent());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        //Notify subscribers that the request failed
        Log.d("Y_", "GetCardSummary - > Communication: FAILED!");
        // The event carries no data; subscribers only learn that the request failed.
        EventBus.getDefault().post(new GetCardSummaryFailedEvent());
    }
}
