/*
 * Runs the about screen: privacy and terms rows open WebViewActivity with a header and a page
 * address, and the back row closes the screen. onCreate binds the views in initViews before
 * attaching this activity as the listener, so every row ends in onClick. Both web rows finish this
 * activity after starting the page.
 */
package com.pridaren.cutpastephotosprofree.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaren.cutpastephotosprofree.R;
import com.pridaren.cutpastephotosprofree.WebViewActivity;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each row has an icon, a label and, for terms and privacy, a chevron, and all views in a row
     * act the same in onClick.
     */
    ImageView imgBack, imgTerms, imgChevTerms, imgPrivacy, imgChevPrivacy;
    TextView txtBack, txtTermsOfUse, txtPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initViews();

        imgBack.setOnClickListener(this);
        txtBack.setOnClickListener(this);

        imgTerms.setOnClickListener(this);
        txtTermsOfUse.setOnClickListener(this);
        imgChevTerms.setOnClickListener(this);

        imgPrivacy.setOnClickListener(this);
        txtPrivacy.setOnClickListener(this);
        imgChevPrivacy.setOnClickListener(this);
    }

    private void initViews() {
        imgBack = findViewById(R.id.imgBack);
        txtBack = findViewById(R.id.txtBackToSettings);

        imgTerms = findViewById(R.id.imgTerms);
        txtTermsOfUse = findViewById(R.id.txtTermsOfUse);
        imgChevTerms = findViewById(R.id.imgChevTerms);

        imgPrivacy = findViewById(R.id.imgPrivacy);
        txtPrivacy = findViewById(R.id.txtPrivacy);
        imgChevPrivacy = findViewById(R.id.imgChevPrivacy);
    }

    private void backToSettings() {
        finish();
    }

    /**
     * Only calls super. The web-page cases and backToSettings all close the screen through here.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgChevPrivacy:
            case R.id.imgPrivacy:
            case R.id.txtPrivacy:
                // The extra keys are the text of R.string.header and R.string.url rather than
                // fixed literals, so whatever reads them must resolve the same resources.
                Intent privacyIntent = new Intent(this, WebViewActivity.class);
                privacyIntent.putExtra(getString(R.string.header), getString(R.string.privacy_policy));
                privacyIntent.putExtra(getString(R.string.url), "http://www.photoapps.example/cutpastephotopro/privacy_policy.html");
                startActivity(privacyIntent);
                // Called right after startActivity, so the slide_up animation applies to that
                // transition.
                overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
                // Finishing this activity means going back from the page skips the about screen.
                finish();
                break;

            case R.id.imgTerms:
            case R.id.txtTermsOfUse:
            case R.id.imgChevTerms:
                Intent termsIntent = new Intent(this, WebViewActivity.class);
                termsIntent.putExtra(getString(R.string.header), getString(R.string.terms_of_use));
                termsIntent.putExtra(getString(R.string.url), "http://www.photoapps.example/cutpastephotopro/terms_of_use.html");
                startActivity(termsIntent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
                finish();
                break;

            case R.id.imgBack:
            case R.id.txtBackToSettings:
                backToSettings();
                break;

        }
    }
}
