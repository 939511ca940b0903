/*
 * Shows a one-off tooltip: showTooltip inflates the tooltip layout and fills and colours its title
 * and body. It then wraps the view in a PopupWindow dropped below the anchor and, when asked,
 * schedules its own dismissal. Nothing is kept between calls; each popup closes on a tap on
 * itself, on an outside touch when allowed, or when its timer fires.
 */
package com.bellatia.libjee.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bellatia.libjee.R;
import com.bellatia.libjee.utils.Device;

public class BDTooltip {
    private static final String TAG = "BDTooltip";

    public static void showTooltip(final Context context, final View anchorView, final String title, final String body,
                                   final int delayedDismissReservedMsecs, final boolean outSideTouchable, final int backgroundResId, final int textColorId) {
        // The context must be an Activity, since it is cast before any other use; when that
        // activity is finishing, no popup is shown.
        if (((Activity)context).isFinishing()) {
            return;
        }

        LayoutInflater mInflater = LayoutInflater.from(context);
        final View popupView = mInflater.inflate(R.layout.tooltip_view, null);
        popupView.setBackgroundResource(backgroundResId);
        // A null title hides the title view entirely; the body gets no such check and is set as
        // given.
        if (title == null) {
            popupView.findViewById(R.id.title_textview).setVisibility(View.GONE);
        } else {
            ((TextView)popupView.findViewById(R.id.title_textview)).setText(title);
            ((TextView)popupView.findViewById(R.id.title_textview)).setTextColor(ContextCompat.getColor(context, textColorId));
        }
        ((TextView)popupView.findViewById(R.id.body_textview)).setText(body);
        ((TextView)popupView.findViewById(R.id.body_textview)).setTextColor(ContextCompat.getColor(context, textColorId));

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Elevation of 4dp, converted to pixels, is applied only when Device.GTE_LOL is true.
        if (Device.GTE_LOL) {
            popupWindow.setElevation(Device.dpToPixel(4));
        }

        // Tapping the tooltip itself always closes it, whatever outSideTouchable is.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(outSideTouchable);
        // Shown below the anchor, shifted 16dp to the right, once its settings are made.
        popupWindow.showAsDropDown(anchorView, (int) Device.dpToPixel(16), 0);

        // A delay of zero or less schedules nothing, so the popup stays until it is tapped or
        // touched outside; the isShowing check keeps the timer from dismissing a popup already
        // closed by a tap.
        if (delayedDismissReservedMsecs > 0) {
            popupView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }
            }, delayedDismissReservedMsecs);
        }
    }
}
