/*
 * Shows a toolbar screen whose container holds a preference fragment built from the settings XML.
 * The fragment listens to its SharedPreferences from onCreate to onDestroy. When the language key
 * changes, it applies the chosen locale to the application's resources, sets
 * Application.sNeedToRestart and recreates the activity, which then gets its fragment back from
 * the fragment manager.
 */
package com.draronix.compass.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.draronix.compass.R;
import com.draronix.compass.prefs.SettingPref;
import com.draronix.compass.ui.activity.base.BaseToolbarActivity;
import com.draronix.compass.utils.Application;
import com.draronix.compass.utils.LocaleUtils;

/**
 * The settings that SettingPref reads, stored in the default SharedPreferences.
 */
public class SettingsActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initializeToolbar();
        setTitle(R.string.menu_settings);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow just closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After a recreation, including the one a language change triggers, the fragment manager
        // restores the existing fragment, so adding another here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            // Unregistering here, before super, pairs with the registration in onCreate, so a
            // destroyed fragment stops receiving changes and reaching for getActivity().
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A new language applies to the whole app; the main screen recreates itself on return.
            if (SettingPref.SETTINGS_LANGUAGE.equals(key)) {
                LocaleUtils.setLocale(getActivity().getApplicationContext());
                Application.sNeedToRestart = true;
                // Recreating reloads this screen's own strings in the new language.
                getActivity().recreate();
            }
        }
    }
}
