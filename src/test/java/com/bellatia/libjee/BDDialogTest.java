/*
 * Robolectric tests that drive BDDialog's static show methods against a plain activity. Each
 * listener callback is recorded as a short string in mEvents, and each test compares the whole
 * sequence at its end, so a missing, extra or reordered callback fails. latest() and ShadowDialog
 * fetch the dialog just shown, click() presses one of its buttons and then drains the main looper,
 * and find() digs widgets out of custom layouts. Started activities are read back from the
 * activity's shadow, so link, share and email tests check the intents without leaving the test.
 */
package com.bellatia.libjee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellatia.libjee.ui.BDDialog;
import com.bellatia.libjee.utils.BDDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BDDialogTest {
    private Activity mActivity;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can attach to a
        // live window.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Draining the main looper runs any messages posted by the click, so a callback delivered that
     * way is already recorded before the next step.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A depth-first, pre-order walk that checks the root itself first and returns the first match,
     * or null if the tree has none; used for the seek bar and edit text inside custom dialog
     * layouts.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmDialogsWithOneTwoAndThreeButtons() {
        BDDialog.showOneButtonConfirmDialog(mActivity, "Title", "Message", true, "OK", true, false, new BDDialog.OnOneConfirmListener() {
            public void onClickButton() { mEvents.add("one"); }
            public void onCancel() { mEvents.add("cancel"); }
        });
        // The positive button of the one-button dialog records "one".
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        BDDialog.showTwoButtonConfirmDialog(mActivity, "Title", "Message", true, "Yes", "No", true, new BDDialog.OnTwoConfirmListener() {
            public void onClickPositiveButton() { mEvents.add("yes"); }
            public void onClickNegativeButton() { mEvents.add("no"); }
            public void onCancel() { mEvents.add("cancel"); }
        });
        // The plain message lands in the platform's standard message view.
        assertEquals("Message", ((TextView) latest().findViewById(android.R.id.message)).getText().toString());
        click(latest(), AlertDialog.BUTTON_NEGATIVE);
        BDDialog.showThreeButtonConfirmDialog(mActivity, "Title", "Message", true, "A", "B", "C", true, new BDDialog.OnThreeConfirmListener() {
            public void onClickPositiveButton() { mEvents.add("a"); }
            public void onClickNeutralButton() { mEvents.add("b"); }
            public void onClickNegativeButton() { mEvents.add("c"); }
            public void onCancel() { mEvents.add("cancel"); }
        });
        click(latest(), AlertDialog.BUTTON_NEUTRAL);
        // Cancelling the three-button dialog records "cancel" after "b"; the expected list shows
        // each interaction fired exactly one callback, with no cancel after a button press.
        latest().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("one", "no", "b", "cancel"), mEvents);

        // a tap on a link in a linked message opens it
        SpannableString link = new SpannableString("Read the help");
        // The span covers the whole text, so a touch anywhere on the first characters falls on the
        // link.
        link.setSpan(new URLSpan("https://example.com/help"), 0, link.length(), 0);
        // Same call as the first dialog, but with the flag before the listener set to true and no
        // listener; only the link behaviour is checked.
        BDDialog.showOneButtonConfirmDialog(mActivity, "Title", link, true, "OK", true, true, null);
        // Lets anything the dialog set up through posted messages after showing be in place before
        // the touch.
        ShadowLooper.idleMainLooper();
        TextView message = latest().findViewById(android.R.id.message);
        // Two pixels inside the text's padding lands on the first character of the first line.
        float x = message.getTotalPaddingLeft() + 2, y = message.getTotalPaddingTop() + 2;
        // A down and an up at the same point 10 ms apart make a tap.
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        message.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The started activity's data is the span's URL.
        assertEquals("https://example.com/help", shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void listRadioAndMultiChoice() {
        CharSequence[] items = {"North", "East", "South"};
        // with a message the rows still show below it
        BDDialog.showListSingleChoiceDialog(mActivity, "Pick", "Which way?", items, true, false, new BDDialog.OnListSingleChoiceListener() {
            public void onListSingleChoice(int which) { mEvents.add("list " + which); }
            public void onCancel() { }
        });
        // The rows stay visible even though a message is also given.
        assertTrue(latest().getListView().isShown());
        // Tapping row 2 records "list 2".
        shadowOf(latest()).clickOnItem(2);
        // Starts with row 0 checked; tapping row 1 records "radio 1", and OK then reports 1 as the
        // checked row.
        BDDialog.showRadioListSingleChoiceDialog(mActivity, "Pick", items, 0, "OK", null, "Cancel", true, new BDDialog.OnRadioListSingleChoiceListener() {
            public void onRadioItemSelected(int which) { mEvents.add("radio " + which); }
            public void onPositiveButtonClick(int checkedItem) { mEvents.add("radio ok " + checkedItem); }
            public void onNegativeButtonClick() { }
            public void onNeturalButtonClick() { }
            public void onCancel() { }
        });
        shadowOf(latest()).clickOnItem(1);
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        // Id 0 starts ticked; tapping row 2 adds it, so OK reports [0, 2] in ascending order.
        BDDialog.showCheckListMultipleChoiceDialog(mActivity, "Pick", items, new long[]{0}, "OK", null, "Cancel", true, new BDDialog.OnCheckListMultipleChoiceListener() {
            public int onCheckItemSelected(int which) { return 0; }
            public void onPositiveButtonClick(long[] ids) { mEvents.add("multi " + java.util.Arrays.toString(ids)); }
            public void onNegativeButtonClick() { }
            public void onNeturalButtonClick(long[] ids) { }
        });
        shadowOf(latest()).clickOnItem(2);
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        // The adapter variant with a message: starts at 0, tapping row 2 and pressing OK reports
        // 2.
        BDDialog.showRadioListAdapterSingleChoiceDialog(mActivity, "Pick", "Which way?", new ArrayAdapter<>(mActivity,
                android.R.layout.simple_list_item_single_choice, items), 0, "OK", "Cancel", true, new BDDialog.OnRadioListSingleChoiceListener() {
            public void onRadioItemSelected(int which) { }
            public void onPositiveButtonClick(int checkedItem) { mEvents.add("adapter ok " + checkedItem); }
            public void onNegativeButtonClick() { }
            public void onNeturalButtonClick() { }
            public void onCancel() { }
        });
        assertTrue(latest().getListView().isShown());
        shadowOf(latest()).clickOnItem(2);
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        // rows ticked beyond those drawn count too
        CharSequence[] rows = new CharSequence[30];
        java.util.Arrays.fill(rows, "row");
        // No row is tapped here, so OK must report exactly the starting ids 1 and 27.
        BDDialog.showCheckListMultipleChoiceDialog(mActivity, "Pick", rows, new long[]{1, 27}, "OK", null, "Cancel", true, new BDDialog.OnCheckListMultipleChoiceListener() {
            public int onCheckItemSelected(int which) { return 0; }
            public void onPositiveButtonClick(long[] ids) { mEvents.add("long " + java.util.Arrays.toString(ids)); }
            public void onNegativeButtonClick() { }
            public void onNeturalButtonClick(long[] ids) { }
        });
        // Lets the list lay out before the button is pressed.
        ShadowLooper.idleMainLooper();
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("list 2", "radio 1", "radio ok 1", "multi [0, 2]", "adapter ok 2", "long [1, 27]"), mEvents);
    }

    @Test
    public void seekBarCustomViewAndTextInput() {
        // Starts at 3 with a maximum of 10.
        BDDialog.showVolumeDialog(mActivity, "Volume", null, 3, 10, "OK", "Cancel", true, new BDDialog.OnSelectVolumeListener() {
            public void onVolumeChanged(int value, int maxValue) { mEvents.add("changed " + value); }
            public void onSelectVolume(int value, int maxValue) { mEvents.add("volume " + value + "/" + maxValue); }
            public void onCancel() { }
        });
        // Moving the first seek bar found to 7 records "changed 7"; OK then reports the value
        // together with its maximum, "volume 7/10".
        find(latest().getWindow().getDecorView(), SeekBar.class).setProgress(7);
        click(latest(), AlertDialog.BUTTON_POSITIVE);

        final TextView custom = new TextView(mActivity);
        BDDialog.showCustomDialog(mActivity, null, "Custom", custom, "OK", "Cancel", true, false, false, new BDDialog.OnCustomListener() {
            // "custom true" shows the positive button hands back the very view instance that was
            // passed in.
            public void onClickPositiveButton(View view) { mEvents.add("custom " + (view == custom)); }
            public void onClickNegativeButton() { }
            public void onCancel() { }
        });
        click(latest(), AlertDialog.BUTTON_POSITIVE);

        // Starts with "old" in the field; with 5 in this position, the 8 characters of "Compass2"
        // come back as their first 5, "Compa".
        BDDialog.showInputDialog(mActivity, "Name", null, "old", null, 5, InputType.TYPE_CLASS_TEXT, true, "OK", "Cancel", true, new BDDialog.OnInputListener() {
            public void onInput(String text) { mEvents.add("input " + text); }
            public void onCancel() { }
        });
        EditText input = find(latest().getWindow().getDecorView(), EditText.class);
        assertEquals("old", input.getText().toString());
        input.setText("Compass2");
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("changed 7", "volume 7/10", "custom true", "input Compa"), mEvents);
    }

    @Test
    public void dateAndTimePickersAndProgress() {
        // A BDDate built with month 5 comes back as month 4, the picker's 0-based month.
        BDDialog.showDatePickerDialog(mActivity, "Date", new BDDate(2024, 5, 17), null, false, "OK", "Cancel", true, new BDDialog.OnPickDate() {
            public void onDateSet(int year, int month, int day) { mEvents.add("date " + year + "-" + month + "-" + day); }
            public void onCancel() { }
        });
        // the month comes 0-based, as the platform picker reports it
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        click(date, DatePickerDialog.BUTTON_POSITIVE);
        // Pressing OK without edits reports 13:45 unchanged.
        BDDialog.showTimePickerDialog(mActivity, "Time", new BDDate(2024, 5, 17, 13, 45, 0), true, "OK", "Cancel", true, new BDDialog.OnPickTime() {
            public void onTimeSet(int hour, int minute) { mEvents.add("time " + hour + ":" + minute); }
            public void onCancel() { }
        });
        click((TimePickerDialog) ShadowDialog.getLatestDialog(), TimePickerDialog.BUTTON_POSITIVE);
        assertEquals(List.of("date 2024-4-17", "time 13:45"), mEvents);

        // Show and hide take no dialog handle; the test checks that hide clears what
        // isProgressDialogShowing reports.
        BDDialog.showProgressDialog(mActivity, "Wait", "Loading", true, false, null);
        assertTrue(BDDialog.isProgressDialogShowing());
        BDDialog.hideProgressDialog();
        assertFalse(BDDialog.isProgressDialogShowing());
    }

    @Test
    public void shareAndEmailIntents() {
        BDDialog.shareTextVia(mActivity, "Share", "37.5, 127.0");
        // The started activity wraps the real ACTION_SEND intent in EXTRA_INTENT, so the test
        // unwraps it before checking the text.
        Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("37.5, 127.0", send.getStringExtra(Intent.EXTRA_TEXT));

        BDDialog.sendEmailVia(mActivity, "Mail", "me@mail.example", "Subject", "Body");
        // Each getNextStartedActivity call takes the next started intent, so this one is the
        // email's; the recipient arrives as the first entry of an array.
        Intent email = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("me@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Subject", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
