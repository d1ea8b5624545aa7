/*
 * Handles the result of the MHT customer-update call. When MHT accepts the update it only posts an
 * UpdateCustomerSuccessfulEvent on the default EventBus. When MHT rejects it, or the HTTP call
 * itself fails, it shows an alert dialog and then posts an UpdateCustomerFailedEvent. For a
 * rejection, the string error id from the response is parsed to an int and matched against
 * MhtConnector's error constants to pick the dialog message; a transport failure always gets the
 * generic message.
 */
package com.norvenix.trony.networking.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.norvenix.trony.R;
import com.norvenix.trony.busevents.mht.UpdateCustomerFailedEvent;
import com.norvenix.trony.busevents.mht.UpdateCustomerSuccessfulEvent;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.responses.ResultBooleanResponse;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passed as the Callback to MhtConnector.updateCustomer, whose response type is
 * ResultBooleanResponse.
 */
public class UpdateCustomerCallback extends BaseCallback implements Callback<ResultBooleanResponse>
{

    /**
     * The activity and resources used to build and show the dialogs below are the ones handed to
     * BaseCallback here.
     */
    public UpdateCustomerCallback(final Activity activity, AppSession activitySession, Resources resources)
    {
        super(activity, activitySession, resources);
    }

    @Override
    public void success(ResultBooleanResponse resultBooleanResponse, Response response)
    {
        Log.d("Y_","UpdateCustomerCallback: Communication succesful");

        // Reaching success only means the call completed and the body was converted; isOutcome
        // tells whether MHT actually applied the update.
        if (resultBooleanResponse.isOutcome())
        {
            Log.d("Y_", "Update Customer Personal Info - > Update Successful");
            EventBus.getDefault().post(new UpdateCustomerSuccessfulEvent());
        }
        else
        {
            /**
             * La chiamata è andata a buon fine, ma MHT ha respinto l'operazione:
             * mostra il messaggio di errore ritornato da MHT.
             */
            Log.d("Y_", "Update Customer Personal Info - > Update Failed!");
            // String concatenation turns a null error into the text "null", so this log line
            // cannot throw; a missing error object is dealt with in the catch blocks below.
            Log.d("Y_", "Update Customer Personal Info = > " + resultBooleanResponse.getError());

            AlertDialog.Builder builder;
            // The Material light alert theme only exists from API 21, so older devices fall back
            // to the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            else
            {
                builder = new AlertDialog.Builder(activity);
            }

            // A null listener means the OK button just dismisses the dialog.
            builder.setPositiveButton(resources.getString(R.string.ok), null);
            String errorTitle = resources.getString(R.string.POPUP_TRONY_MESSAGE);
            String errorMessage;

            int errorCode = -1;
            try
            {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric id, and
                // a null error object throws NullPointerException; both end in the generic
                // message. For example, id "125" parses to 125 and selects ERROR_125's text.
                errorCode = Integer.parseInt(resultBooleanResponse.getError().getId());
                Log.d("Y_", "Update Customer Personal Info ERROR -> " + errorCode);

                // Case labels must be compile-time constants. Any code not listed here, such as 10
                // or 300, falls to default and gets the generic text.
                switch (errorCode)
                {
                    case MhtConnector.ERROR_00:
                        errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_GENERIC);
                        Log.d("Y_", "Vedere stack trace: " + resultBooleanResponse.getError().getMessage() + "\n" + resultBooleanResponse.getError().getStackTrace());
                        break;
                    case MhtConnector.ERROR_01:
                        errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_01);
                        break;
                    case MhtConnector.ERROR_02:
                        errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_02);
                        break;
                    case MhtConnector.ERROR_125:
                        errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_125);
                        break;
                    case MhtConnector.ERROR_200:
                        errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_200);
                        break;
                    case MhtConnector.ERROR_400:
                        errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_400);
                        break;
                    case MhtConnector.ERROR_500:
                        errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_500);
                        break;
                    default:
                        errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_GENERIC);
                        break;
                }
            }
            catch (NullPointerException npe1)
            {
                // Reached when getError() returns null, so no code can be read.
                errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_GENERIC);
                Log.d("Y_", "Create Customer: Dati ricevuti da MHT non sono validi o nulli o vuoti");
            }
            catch (NumberFormatException nfe1)
            {
                // Reached when the id is null, empty or not a decimal integer, for example "E12".
                errorMessage = resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_GENERIC);
                Log.d("Y_", "Create Customer: Dati ricevuti da MHT non sono validi o nulli o vuoti");
            }

            // errorMessage is assigned on every path through the switch and the catches, so the
            // compiler accepts its use here.
            builder.setTitle(errorTitle);
            builder.setMessage(errorMessage);
            builder.show();

            // The same event as for a transport failure, so subscribers need not tell a rejection
            // from a network error.
            EventBus.getDefault().post(new UpdateCustomerFailedEvent());
        }
    }

    @Override
    public void failure(RetrofitError error)
    {
        // RetrofitError covers network, HTTP-status and conversion failures; none of them carries
        // an MHT error id, so only the generic message is possible.
        Log.d("Y_", "UpdateCustomerCallback: Communication FAILED!");

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }
        else
        {
            builder = new AlertDialog.Builder(activity);
        }

        builder.setPositiveButton(resources.getString(R.string.ok), null);

        builder.setTitle(resources.getString(R.string.POPUP_TRONY_MESSAGE));
        builder.setMessage(resources.getString(R.string.WS_UPDATE_CUSTOMER_ERROR_GENERIC));
        builder.show();

        // Posted after the dialog, just as in the rejected-update branch of success.
        EventBus.getDefault().post(new UpdateCustomerFailedEvent());
    }
}
