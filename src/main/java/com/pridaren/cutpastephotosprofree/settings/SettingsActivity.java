/*
 * Runs the settings screen. Each of the six rows maps an icon, a chevron and a label to one action
 * in onClick. The help row opens a bottom dialog that createDialog builds once in onCreate. The
 * dialog's buttons register the same listener, so onClick handles ids from both the screen and the
 * dialog. The dialog's suggestion and ask buttons both lead to sendEmail. onDestroy dismisses the
 * dialog.
 */
package com.pridaren.cutpastephotosprofree.settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaren.cutpastephotosprofree.R;
import com.pridaren.cutpastephotosprofree.WebViewActivity;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built once in createDialog. It is shown by the help row and dismissed by each dialog button
     * and in onDestroy.
     */
    Dialog dialog;
    ImageView imgAbout, imgChevAbout;
    ImageView imgFAQ, imgChevFAQ;
    ImageView imgRestorePurchase, imgChevRestore;
    ImageView imgShare, imgChevShare;
    ImageView imgRate, imgChevRate;
    ImageView imgHelp, imgChevNeed;
    TextView txtAbout, txtFAQ, txtPurchase, txtShare, txtRate, txtHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initViews();
        createDialog();

        imgChevAbout.setOnClickListener(this);
        imgAbout.setOnClickListener(this);
        txtAbout.setOnClickListener(this);

        imgChevFAQ.setOnClickListener(this);
        imgFAQ.setOnClickListener(this);
        txtFAQ.setOnClickListener(this);

        imgChevRestore.setOnClickListener(this);
        imgRestorePurchase.setOnClickListener(this);
        txtPurchase.setOnClickListener(this);

        imgChevShare.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        txtShare.setOnClickListener(this);

        imgRate.setOnClickListener(this);
        imgChevRate.setOnClickListener(this);
        txtRate.setOnClickListener(this);

        imgHelp.setOnClickListener(this);
        imgChevNeed.setOnClickListener(this);
        txtHelp.setOnClickListener(this);

    }

    /**
     * A transparent window background lets the layout's own background show. Bottom gravity with
     * full width and wrapped height places the dialog along the lower edge. The three buttons use
     * this activity as listener, so their ids arrive in onClick beside the screen's ids.
     */
    private void createDialog() {
        //Dialog need Help
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.need_help_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.PauseDialogAnimation);

        Button suggestion = dialog.findViewById(R.id.btnSuggestion);
        Button ask = dialog.findViewById(R.id.btnAsk);
        Button cancel = dialog.findViewById(R.id.btnCancel);

        suggestion.setOnClickListener(this);
        ask.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initViews() {
        imgAbout = findViewById(R.id.imgAbout);
        imgChevAbout = findViewById(R.id.imgChevAbout);
        txtAbout = findViewById(R.id.txtAbout);

        imgFAQ = findViewById(R.id.imgFAQ);
        imgChevFAQ = findViewById(R.id.imgChevFaq);
        txtFAQ = findViewById(R.id.txtFAQ);

        imgRestorePurchase = findViewById(R.id.imgRestorePurchase);
        imgChevRestore = findViewById(R.id.imgChevRestore);
        txtPurchase = findViewById(R.id.txtPurchase);

        imgShare = findViewById(R.id.imgShare);
        imgChevShare = findViewById(R.id.imgChevShare);
        txtShare = findViewById(R.id.txtShare);

        imgRate = findViewById(R.id.imgRate);
        imgChevRate = findViewById(R.id.imgChevRate);
        txtRate = findViewById(R.id.txtRate);

        imgHelp = findViewById(R.id.imgHelp);
        imgChevNeed = findViewById(R.id.imgChevNeed);
        txtHelp = findViewById(R.id.txtHelp);
    }

    /**
     * The public signature with a View parameter is the form a layout's onClick attribute
     * requires.
     */
    public void finishActivity(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Dismissing the dialog before the activity is destroyed keeps its window from outliving the
     * activity.
     */
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    private void navigateToAboutActivity() {
        startActivity(new Intent(this, AboutActivity.class));
        overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
    }

    /**
     * Opens the FAQ page with the same resource-named header and url extras that AboutActivity
     * uses for its pages.
     */
    private void navigateToWebActivity() {
        Intent faqIntent = new Intent(this, WebViewActivity.class);
        faqIntent.putExtra(getString(R.string.header), getString(R.string.faq));
        faqIntent.putExtra(getString(R.string.url), "https://photoapps.example/apps/faqs-photoapps");
        startActivity(faqIntent);
        overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgAbout:
            case R.id.imgChevAbout:
            case R.id.txtAbout:
                navigateToAboutActivity();
                break;

            case R.id.imgFAQ:
            case R.id.imgChevFaq:
            case R.id.txtFAQ:
                navigateToWebActivity();
                break;

            case R.id.imgRestorePurchase:
            case R.id.imgChevRestore:
            case R.id.txtPurchase:
                // Restore purchase and rate both only show this toast.
                Toast.makeText(this, "Not Yet Implemented Will be Available Soon", Toast.LENGTH_SHORT).show();
                break;

            case R.id.imgShare:
            case R.id.imgChevShare:
            case R.id.txtShare:
                // The empty catch swallows any failure to start the chooser, leaving the screen as
                // it was with no message.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Cut Paste");
                    String shareText = "\nLet me recommend you this application\n\n";
                    // The shared text is "\nLet me recommend you this application\n\nApp ID ="
                    // followed by the id and two newlines.
                    shareText = shareText + "App ID =" + "com.example.cutpastephotosprofree" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
                break;

            case R.id.imgRate:
            case R.id.imgChevRate:
            case R.id.txtRate:
                Toast.makeText(this, "Not Yet Implemented Will be Available Soon", Toast.LENGTH_SHORT).show();
                break;

            case R.id.imgHelp:
            case R.id.imgChevNeed:
            case R.id.txtHelp:
                dialog.show();
                break;

            // Suggestion and ask send the same feedback email. Every dialog button dismisses the
            // dialog.
            case R.id.btnSuggestion:
            case R.id.btnAsk:
                sendEmail();
                dialog.dismiss();
                break;

            case R.id.btnCancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * The feedback body is followed by device details: manufacturer, a fixed app version of 5, the
     * default locale's display language and the SDK level (for example "OS Version: 33"), then the
     * model. setType after setData clears the mailto data, so the chooser lists apps for
     * message/rfc822.
     */
    protected void sendEmail() {
        String[] TO = {"support@photoapps.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please type your feedback here " +
                "\n\n\n\nDevice: " + Build.MANUFACTURER +
                "\nApp Version: 5" +
                "\nLanguage: " + Locale.getDefault().getDisplayLanguage() +
                "\nSystem Name: Android" +
                "\nOS Version: " + Build.VERSION.SDK_INT + "\n Device Model: " + Build.MODEL);

        emailIntent.setType("message/rfc822");

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }

    }
}
