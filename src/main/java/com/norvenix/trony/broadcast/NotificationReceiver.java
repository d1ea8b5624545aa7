/*
 * Turns incoming GCM data messages into a system notification whose tap opens SplashScreen.
 * onReceive passes on only messages of type MESSAGE with non-empty extras. sendNotification parses
 * the JSON in the payloadBody extra into a PushNotification with Gson and builds the notification.
 * manageNotificationAction then maps the push type to intent extras.
 */
package com.norvenix.trony.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.SplashScreen;
import com.norvenix.trony.models.PushNotification;

/* This BroadcastReceiver should only receive actions
 * from the GCM SDK.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        Bundle extras = intent.getExtras();
        String messageType = gcm.getMessageType(intent);

        // Other GCM message types produce no notification.
        if (!extras.isEmpty() && // has effect of unparcelling Bundle
                GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            sendNotification(context, extras);
        }
    }

    private void sendNotification(Context ctx, Bundle extras) {
        mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        String pushNotificationPayload = extras.getString("payloadBody");
        Gson gson = new Gson();
        // A missing payloadBody yields a null model from Gson, and then nothing is posted;
        // malformed JSON throws from fromJson instead.
        PushNotification pushNotificationModel = gson.fromJson(pushNotificationPayload, PushNotification.class);
        if(null!=pushNotificationModel){
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setColor(ContextCompat.getColor(ctx, R.color.trony_blue))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(pushNotificationModel.getTitle());
            notificationBuilder.setContentIntent(manageNotificationAction(ctx,pushNotificationModel));
            // Every post reuses NOTIFICATION_ID, so a new push replaces the notification already
            // on screen rather than adding another.
            mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    private PendingIntent manageNotificationAction(Context context, PushNotification pushModel){
        Intent resultIntent = new Intent(context,SplashScreen.class);

        // Each type is compared with string resources. A type that matches none of them adds no
        // routing extras and gets only the common extras set below.
        if(pushModel.getType() != null){
            if(pushModel.getType().equals(context.getResources().getString(R.string.kPushNotificationLeaflet))){
                if(null!=pushModel.getUrl())
                    resultIntent.putExtra("url",pushModel.getUrl());
                if(null!=pushModel.getUrlShare())
                    resultIntent.putExtra("urlShare",pushModel.getUrlShare());
                if(null!=pushModel.getCodPdv())
                    resultIntent.putExtra("pdvCode",pushModel.getCodPdv());
            }

            // Store, voucher, news and promo pushes all put the entity id under the same "id" key,
            // so they differ only by the "type" extra added later.
            if(pushModel.getType().equals(context.getResources().getString(R.string.kPushNotificationStore))){
                if(null!=pushModel.getIdEntity()){
                    resultIntent.putExtra("id",pushModel.getIdEntity());
                }
            }

            if(pushModel.getType().equals(context.getResources().getString(R.string.kPushNotificationVoucher))){
                if(null!=pushModel.getIdEntity()){
                    resultIntent.putExtra("id",pushModel.getIdEntity());
                }
            }

            if(pushModel.getType().equals(context.getResources().getString(R.string.kPushNotificationNews))){
                if(null!=pushModel.getIdEntity()){
                    resultIntent.putExtra("id",pushModel.getIdEntity());
                }
            }

            if(pushModel.getType().equals(context.getResources().getString(R.string.kPushNotificationPromo))) {
                if (null != pushModel.getIdEntity()) {
                    resultIntent.putExtra("id", pushModel.getIdEntity());
                }
            }

            if(pushModel.getType().equals(context.getResources().getString(R.string.kPushNotificationGeneric))){
                //se il tipo di notifica e' generic, ridirigo alla splash screen passando l'url presente in pushModel
                if(null!=pushModel.getUrl()){
                    // A generic push starts from a fresh intent carrying only the url, and it is
                    // built only when a url is present.
                    resultIntent = new Intent(context,SplashScreen.class);
                    resultIntent.putExtra("url",pushModel.getUrl());
                }
            }
        }

        if(null!=pushModel.getType())
            resultIntent.putExtra("type",pushModel.getType());
        resultIntent.putExtra("notification",true);
        if(null!=pushModel.getPushId())
            resultIntent.putExtra("pushId",pushModel.getPushId());
        // SINGLE_TOP together with CLEAR_TOP brings an existing SplashScreen to the front and
        // hands it this intent instead of stacking a new instance.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent made here, so
        // a tap delivers the latest push's extras.
        return PendingIntent.getActivity(context,0,resultIntent,PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
