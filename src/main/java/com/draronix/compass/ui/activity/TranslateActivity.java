/*
 * Invites the user to join volunteer translation. onCreate picks an English or a localized
 * description depending on the current language string, and it wires the participate button to
 * this activity's onClick. onClick composes an email whose subject carries the app name plus the
 * user's language and country details, and whose body names the locale's language in English.
 * Analytics are told when the screen starts and stops.
 */
package com.draronix.compass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.draronix.compass.R;
import com.draronix.compass.common.BDLog;
import com.draronix.compass.ui.activity.base.BaseToolbarActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.bellatia.libjee.ui.BDDialog;
import com.bellatia.libjee.utils.BDSystem;

import java.util.Locale;

public class TranslateActivity extends BaseToolbarActivity implements View.OnClickListener {

    private static final String TAG = "TranslateActivity";
    private String mAppName;

    public TranslateActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);

        initializeToolbar();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The app name is read once here and reused in the email subject.
        mAppName = getApplicationContext().getString(R.string.app_name);

        final View participateBtn = findViewById(R.id.participate_button);
        participateBtn.setOnClickListener(this);

        final TextView descTv = findViewById(R.id.translation_desc_textview);

        final String lang = BDSystem.getCurrentLang();
        // This is a substring match, so any language string containing "en" selects the English
        // description.
        if (lang.contains("en")) {
            descTv.setText(getApplicationContext().getString(R.string.join_translation_popup_msg_en));
        } else {
            descTv.setText(getApplicationContext().getString(R.string.join_translation_popup_msg));
        }
    }

    @Override
    protected void onStart() {
        BDLog.i(TAG, "onStart");

        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        BDLog.i(TAG, "onStop");

        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.participate_button) {
            // Three different views of the user's setting: the language string from BDSystem, the
            // default locale's language name in its own display form, and the country from the app
            // context.
            final String lang = BDSystem.getCurrentLang();
            final String language = Locale.getDefault().getDisplayLanguage();
            final String country = BDSystem.getUserCountry(getApplicationContext());
            // The body names the current locale's language in English, so a German locale gives
            // "German" whatever the UI language is.
            final String msg = "I want to participate in the volunteer translation program."
                    + "\nI am familiar with English and "
                    + BDSystem.getCurrentLocale().getDisplayLanguage(Locale.ENGLISH)
                    + ".\n";
            // The subject joins the app name, language string, display language and country. The
            // recipient list argument is null, and the sending itself is handled by BDDialog.
            BDDialog.sendEmailVia(TranslateActivity.this, null, "translations@mail.example",
                    "[Compass Translation][" + mAppName + "] " + lang + ", " + language + ", " + country,
                    msg);
        }
    }
}
