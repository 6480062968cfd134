/*
 * Shows the privacy string in the shared activity_text body view, which AboutActivity and
 * TermsActivity fill with their own text.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.norroza.liflet.R;

/**
 * Shows the privacy text.
 */
public class PrivacyActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.activity_text_body)).setText(R.string.text_privacy);
    }
}
