/*
 * Calls LocaleUtils.updateConfig for every new activity from its constructor, before any lifecycle
 * callback runs.
 */
package com.draronix.compass.ui.activity.base;

import androidx.appcompat.app.AppCompatActivity;

import com.draronix.compass.utils.LocaleUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
        LocaleUtils.updateConfig(this);
    }

}
