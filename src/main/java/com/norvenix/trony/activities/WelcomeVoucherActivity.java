/*
 * Shows a welcome screen in voucher or points mode, chosen by the "isVoucher" extra, which
 * defaults to voucher mode, with a title taken from the "title" extra. The mode is stored as the
 * button's tag, and doGoToPage reads it to open either the vouchers screen or the points screen.
 * It then finishes, so back does not return here.
 */
package com.norvenix.trony.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.networking.callbacks.GetVouchersCallback;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;

public class WelcomeVoucherActivity extends BaseActivity {

    private MiddlewareConnector middleware;
    private AppSession appSession;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private Button gotoButton;
    private ImageView imagePromoVoucher;

    Environment environment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_voucher);

        Intent intent = getIntent();
        environment = (Environment) getApplication();
        middleware = environment.getMiddlewareConnector();
        appSession = environment.getAppSession();

        titleTextView = (TextView) findViewById(R.id.title_voucher);
        titleTextView.setText(intent.getStringExtra("title"));

        gotoButton = (Button) findViewById(R.id.btnGoToButton);

        imagePromoVoucher = (ImageView) findViewById(R.id.welcome_voucher_welcome);

        if(intent.getBooleanExtra("isVoucher", true)){
            gotoButton.setText(getString(R.string.welcome_voucher_goto_button));
            // The tag carries the mode to doGoToPage; its cast there relies on this Boolean having
            // been set.
            gotoButton.setTag(true);
            imagePromoVoucher.setImageResource(R.drawable.slide2);

        }else{
            gotoButton.setText(getString(R.string.welcome_punti_goto_button));
            gotoButton.setTag(false);
            imagePromoVoucher.setImageResource(R.drawable.welcome_punti_bonus);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        addAnalyticsTracker(getString(R.string.kScreenNameBonus));
    }

    public void doGoToPage(View view){

        Intent intent ;

        intent = (Boolean) view.getTag() ? new Intent(this, VouchersActivity.class) : new Intent(this, CartafanActivity.class);

        startActivity(intent);
        // Finishing takes the welcome screen out of the task, so back from the opened screen skips
        // it.
        finish();

    }

    private void doGetVouchers(){
        // Without a session or token credentials, no request is sent.
        if (appSession == null || appSession.getTokenCredentials() == null)
            return;

        String authorization = appSession.getTokenCredentials().getTokenId();
        middleware.getVouchers(authorization, new GetVouchersCallback(this, appSession, getResources(), environment));

    }
}
