/*
 * Custom share chooser limited to e-mail clients, one Twitter activity and Facebook. Callers set
 * the texts and link through setters and then call openShareDialog. That method lists the matching
 * apps and, on a tap, either starts a send intent or shows the Facebook ShareDialog. setShareImage
 * starts an asynchronous Picasso download, and its bitmap is written to a JPEG file whose Uri goes
 * into the Twitter intent. A Twitter share made before that download finishes carries a null image
 * stream. The context must be an Activity for the Facebook path.
 */
package com.norvenix.trony.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ListView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.norvenix.trony.adapters.ShareAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SocialSharing {

    private Context context = null;
    private String copyText;
    private String descriptionText;
    private String linkUrl;
    private String copyTextEmail;
    private String descriptionTextEmail;

    ShareDialog shareDialog;

    /**
     * Created on first use by getImageUri, and each loaded image is written here as a new file.
     */
    private File outputDir = new File(Environment.getExternalStorageDirectory() + "/shareapp");

    public SocialSharing(Context context){
        this.context = context;
    }

    public Uri getShareImage(){
        return shareImage;
    }

    /**
     * Returns at once, and getShareImage stays null until the bitmap arrives. It becomes null
     * again if the load fails.
     */
    public void setShareImage(String urlImage) {
        getshareImageUri(urlImage);
    }

    public String getCopyText(){
        return copyText;
    }

    public void setCopyText(String subjectText){

        this.copyText = subjectText;
    }

    public String getDescriptionText(){
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getLinkUrl(){
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCopyTextEmail(){
        return copyTextEmail;
    }

    public void setCopyTextEmail(String copyTextEmail) {
        this.copyTextEmail = copyTextEmail;
    }

    public String getDescriptionTextEmail(){
        return descriptionTextEmail;
    }

    public void setDescriptionTextEmail(String descriptionTextEmail) {
        this.descriptionTextEmail = descriptionTextEmail;
    }

    /**
     * Non-empty e-mail texts overwrite copyText and descriptionText themselves, so later shares
     * from the same instance also use the e-mail wording.
     */
    private Intent emailIntent(String packageName){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage(packageName);

        if (copyTextEmail != null && !copyTextEmail.isEmpty()){
            copyText = copyTextEmail;
        }
        if (descriptionTextEmail != null && !descriptionTextEmail.isEmpty()){
            descriptionText = descriptionTextEmail;
        }
        intent.putExtra(Intent.EXTRA_TEXT, descriptionText + " " + linkUrl);
        intent.putExtra(Intent.EXTRA_SUBJECT, copyText);
        // The type is set after the extras, and setPackage limits delivery to the chosen client.
        intent.setType("message/rfc822");

        return intent;
    }

    /**
     * Targets the exact component that was chosen. EXTRA_STREAM may be null while the image
     * download is pending.
     */
    private Intent twitterIntent(String packageName, String className ){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(packageName, className));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,  descriptionText + " " + linkUrl);
        intent.putExtra(Intent.EXTRA_STREAM, getShareImage());
        intent.setPackage(packageName);

        return intent;
    }


    private void facebookIntent(){

        // The context is cast to Activity, so any other Context throws ClassCastException here.
        shareDialog = new ShareDialog((Activity) context);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(copyText)
                .setContentDescription(descriptionText)
                .setContentUrl(Uri.parse(linkUrl))
                .build();

        shareDialog.show(content);
    }

    /**
     * Each listed app falls into one of the branches below, because they repeat the package tests
     * of getShareApp. An app that matches none of them does nothing.
     */
    public void openShareDialog(){

        List<ResolveInfo> shareApps = getShareApp();

        ListView listView = new ListView(context);
        final ShareAdapter  adapter  = new ShareAdapter(context, shareApps.toArray());
        listView.setAdapter(adapter);

        AlertDialog.Builder builder = null;
        // Lollipop and later get the material light alert theme, and older versions get the
        // default dialog theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ResolveInfo app = (ResolveInfo) adapter.getItem(which);

                // A package such as "com.facebook.katana" contains "facebook", so it uses the
                // Facebook ShareDialog rather than an intent.
                if(app.activityInfo.packageName.contains("facebook")){

                    facebookIntent();

                } else  if(app.activityInfo.packageName.contains("com.twitter.android") && app.activityInfo.name.equals("com.twitter.android.composer.ComposerActivity")){
                    Intent intent =  twitterIntent(app.activityInfo.packageName,app.activityInfo.name);
                    context.startActivity(intent);
                }  else  if(app.activityInfo.packageName.contains("android.email") || app.activityInfo.packageName.contains("android.gm") || app.activityInfo.packageName.contains("office.outlook")){
                    Intent intent =  emailIntent(app.activityInfo.packageName);
                    context.startActivity(intent);
                }


            }
        }).setTitle("Condividi").setCancelable(true).show();
    }

    // Keeps only e-mail clients, the Twitter composer and Facebook apps
    private List<ResolveInfo> getShareApp(){

        // Asks the package manager for every activity that accepts a plain-text ACTION_SEND.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        List<ResolveInfo> allApps = new ArrayList<ResolveInfo>();
        List<ResolveInfo> filteredApps = new ArrayList<ResolveInfo>();


        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Log.d("Y_", packageName);
            // Matching is by substring, so any package containing one of these fragments is
            // listed.
            if (packageName.contains("android.email") || packageName.contains("android.gm") || packageName.contains("office.outlook")) {
                filteredApps.add(ri);
            } else if(packageName.contains("com.twitter.android") && ri.activityInfo.name.equals("com.twitter.android.composer.ComposerActivity")){
                filteredApps.add(ri);
            } else if(packageName.contains("facebook")){
                filteredApps.add(ri);
            }
        }
        return filteredApps;
    }

    /**
     * Set by the Picasso callback on success and reset to null on failure.
     */
    Uri shareImage = null;
    // Picasso holds its target weakly, so the loading target is kept here until it is called.
    private Target shareImageTarget;
    private void getshareImageUri(String url){

            // A second call replaces shareImageTarget, so an earlier pending target is no longer
            // held by this field.
            Picasso.with(context).load(url).into(shareImageTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                    shareImage = getImageUri(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                    shareImage = null;
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
    }


    /**
     * Writes the bitmap as a JPEG at quality 85 to a new temporary file named "try_…jpg" in
     * outputDir. Returns null when the file cannot be created.
     */
    private Uri getImageUri( Bitmap inImage) {

        File image = null;
        try {

            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            image = File.createTempFile("try_", ".jpg", outputDir);
            OutputStream fOut = null;

            fOut = new FileOutputStream(image);

            inImage.compress(Bitmap.CompressFormat.JPEG, 85 /*ignored for PNG*/, fOut);
            fOut.flush();
            fOut.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (image == null) {
            return null;
        }
        return Uri.parse(image.getAbsolutePath());
    }

}
