/*
 * Shows the terms and conditions or the privacy policy as HTML in a WebView, reading the markup
 * that MainActivity.loadAppInfo stored in PreferenceManager. A "tc" extra on the launching intent
 * selects terms; without it the privacy policy is shown.
 */
package com.tormevel.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormevel.app.R;
import com.tormevel.app.view.PreferenceManager;

public class PrivacyActivity extends AppCompatActivity {

    private ImageView backButton;
    private WebView webView;
    private PreferenceManager preferences;
    private TextView titleView;

    private void bindViews() {
        backButton = findViewById(R.id.back_btn);
        webView = findViewById(R.id.webview_content);
        titleView = findViewById(R.id.tv_title);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        bindViews();
        preferences = new PreferenceManager(this);
        // Only the presence of the extra matters, not its value, and only the terms branch changes
        // the title; the privacy page keeps the layout's own title.
        if (getIntent().hasExtra("tc")) {
            titleView.setText("Term & Conditions");
            // The preference holds HTML markup, not a URL, so it is loaded as data; with a base URL
            // a "#" or "%" in it stays text.
            webView.loadDataWithBaseURL(null, preferences.getString("TERM_CONDITION"), "text/html", "UTF-8", null);
        } else
            webView.loadDataWithBaseURL(null, preferences.getString("PRIVACY_POLICY"), "text/html", "UTF-8", null);

        backButton.setOnClickListener(this::onBackClicked);

    }


}
