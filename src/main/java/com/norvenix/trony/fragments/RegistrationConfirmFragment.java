/*
 * Shows a registration confirmation screen whose button logs in with the ContactCredentials
 * already stored in the shared AppSession. Login runs asynchronously through LoginCallback, and
 * this fragment learns of success only through a LoginSuccessfulEvent from the default EventBus.
 * It subscribes with priority 1 between onCreate or onStart and onStop. On that event it starts
 * DownloadService with a login flag, sends a LOGIN_APP bonus consume-action request using the
 * session's token credentials, and replaces the task with MainActivity.
 */
package com.norvenix.trony.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.busevents.mht.LoginSuccessfulEvent;
import com.norvenix.trony.models.ActionService;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.networking.callbacks.ConsumeActionCallback;
import com.norvenix.trony.networking.callbacks.LoginCallback;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.ConsumeActionRequest;
import com.norvenix.trony.services.DownloadService;

import de.greenrobot.event.EventBus;

public class RegistrationConfirmFragment extends Fragment {

    private Environment environment;
    private Button okLoginButton;
    private MhtConnector mht;
    private SharedPreferences sharedPreferences;
    private AppSession appSession;

    public static RegistrationConfirmFragment newInstance() {
        return new RegistrationConfirmFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers with priority 1 so this subscriber can receive LoginSuccessfulEvent.
        EventBus.getDefault().register(this, 1);
    }

    @Override
    public void onStart() {
        super.onStart();

        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameRegistrationConfirmed));

        // onCreate has already registered before the first start, so this check avoids registering
        // twice. After an onStop it re-registers the fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, LoginSuccessfulEvent is not delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.environment = (Environment) activity.getApplication();
        this.mht = this.environment.getMhtConnector();
        this.sharedPreferences = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        this.appSession = this.environment.getAppSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_registration_confirm, container, false);

        okLoginButton = (Button) v.findViewById(R.id.btnLoginButton);
        okLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doLogin();
            }
        });

        return v;
    }

    private void doLogin() {
        ((BaseActivity) getActivity()).showProgress();

        // Uses the credentials that the registration screen persisted in the session; the progress
        // shown above is not hidden in this class.
        this.mht.login(
                this.appSession.getContactCredentials(),
                new LoginCallback(getActivity(), this.appSession, getResources())
        );
    }

    public void onEvent(LoginSuccessfulEvent e) {
        Intent downloadIntent = new Intent(getActivity(), DownloadService.class);
        // The "login" extra is set to true for DownloadService.
        downloadIntent.putExtra("login", true);
        getActivity().startService(downloadIntent);

        // The bonus request is sent before switching activities, with the current activity passed
        // to its callback.
        doConsumeAction();

        //load homepage
        Intent loadHomePageIntent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the registration screens from the back stack,
        // so Back does not return to them.
        loadHomePageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loadHomePageIntent);
    }

    private void doConsumeAction() {
        ActionService actionService = new ActionService("LOGIN_APP", "BONUS");
        // Authenticates with getTokenCredentials, which differs from the contact credentials used
        // for login.
        ConsumeActionRequest consumeActionRequest = new ConsumeActionRequest(actionService, this.appSession.getTokenCredentials());
        this.mht.consumeAction(consumeActionRequest, new ConsumeActionCallback(getActivity(), this.appSession, this.getResources()));
    }

}
