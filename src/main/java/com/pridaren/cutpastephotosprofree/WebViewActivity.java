package com.pridaren.cutpastephotosprofree;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a web page with its title in a top bar; the extras are keyed by R.string.header and
 * R.string.url.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(getIntent().getStringExtra(getString(R.string.header)));
        findViewById(R.id.txtBack).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webView);
        // Links open in this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(getString(R.string.url)));
    }
}
