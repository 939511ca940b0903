/*
 * Extends the ad base with a Toolbar from the layout's toolbar id, set as the support action bar
 * with the white_smoke title colour and ic_more_vert_white_24dp overflow icon. initializeToolbar
 * must run after the layout is set and before any setTitle call, because both setTitle overloads
 * write to mToolbar and would otherwise fail on null.
 */
package com.draronix.compass.ui.activity.base;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.draronix.compass.R;

public abstract class AdBaseToolbarActivity extends AdBaseActivity {
    private static final String TAG = "AdBaseToolbarActivity";

    protected boolean mToolbarInitialized;
    protected Toolbar mToolbar;

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mToolbar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mToolbar.setTitle(titleId);
    }

    protected void initializeToolbar() {
        mToolbar = this.findViewById(R.id.toolbar);
        if (mToolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id 'toolbar'");
        }

        setSupportActionBar(mToolbar);

        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_smoke));
        mToolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white_24dp));
        mToolbarInitialized = true;
    }
}
