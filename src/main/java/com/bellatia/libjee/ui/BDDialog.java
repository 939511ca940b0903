/*
 * Static helpers that build and show framework AlertDialogs, a ProgressDialog, and date and time
 * pickers on an Activity, and that launch chooser intents to share images, text, files or an
 * email. Most dialog methods come in layers. Resource-id overloads resolve text with
 * Context.getText or getTextArray and forward to CharSequence overloads, which fill in defaults
 * and end in one full method that builds, configures and shows the dialog. Every AlertDialog-based
 * full method stores its dialog in the shared static field ad, replacing the earlier reference,
 * and the progress dialog lives in pd; destroyAlertDialog and hideProgressDialog act only on those
 * two references. User actions come back through small listener interfaces, and every callback is
 * skipped when its listener is null.
 */
package com.bellatia.libjee.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.widget.TextViewCompat;

import com.bellatia.libjee.utils.BDDate;
import com.bellatia.libjee.utils.BDFile;
import com.bellatia.libjee.utils.BDLog;
import com.bellatia.libjee.utils.Device;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds no instance state; everything is static, so only one AlertDialog and one ProgressDialog
 * reference are tracked for the whole process. A later show call overwrites ad without dismissing
 * the dialog it held before.
 */
@SuppressWarnings({"WeakerAccess", "unused", "deprecation", "RedundantSuppression"})
public class BDDialog {
    // Tag passed to BDLog.i for the share and checkbox-list log lines.
    private static final String TAG = "BDDialog";

    // Most recent AlertDialog created by any full show method; destroyAlertDialog is its only
    // reader. Being static, it keeps that dialog, and the Activity it was built on, reachable
    // until it is replaced or cleared.
    private static AlertDialog ad;
    // The single progress dialog. It is set by showProgressDialog and reset to null only by a
    // hideProgressDialog call whose dismiss succeeds.
    private static ProgressDialog pd;

    // True only while pd exists and is on screen. A progress dialog the user cancelled leaves pd
    // set but makes this return false.
    public static boolean isProgressDialogShowing() {
        return pd != null && pd.isShowing();
    }

    // Shows at most one spinner dialog: a call while pd is showing returns at once and keeps the
    // old title and message, so updateProgressDialog is the way to change them.
    // ProgressDialog.show creates and displays the dialog, and the style, maximum of 100 and
    // outside-touch rule are applied to it afterwards. ondc runs only when the dialog is
    // cancelled. Any exception, including the ClassCastException when c is not an Activity, is
    // printed and swallowed, so the caller gets no signal that nothing appeared.
    public static void showProgressDialog(Context c, CharSequence title, CharSequence message,
                                          boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener ondc) {
        try {
            if (pd != null && pd.isShowing()) {
                return;
            }
            // A finishing Activity gets no dialog; returning here leaves pd as it was.
            if (((Activity) c).isFinishing()) {
                return;
            }

            pd = ProgressDialog.show(c, title, message, indeterminate, cancelable, ondc);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMax(100);
            // Outside touches never cancel this dialog; the cancelable argument still decides
            // whether the back key cancels it and reaches ondc.
            pd.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Changes the text of the current progress dialog in place. pd is used directly, so this must
    // be called while pd is set by showProgressDialog. A null title or message leaves that part
    // unchanged, so passing null for both does nothing.
    public static void updateProgressDialog(CharSequence title, CharSequence message) {
        if (title != null) {
            pd.setTitle(title);
        }
        if (message != null) {
            pd.setMessage(message);
        }
    }

    // Dismisses and forgets the progress dialog. pd is cleared only after dismiss returns, so if
    // dismiss throws, the reference stays and the exception is dropped. When pd exists but is no
    // longer showing, nothing happens and pd stays set.
    public static void hideProgressDialog() {
        if (pd != null && pd.isShowing()) {
            try {
                pd.dismiss();
                pd = null;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // Closes whichever AlertDialog a show method last stored in ad. Dialogs shown before that one,
    // and the date and time pickers, which are never stored in ad, are not reached. As with
    // hideProgressDialog, ad is cleared only when a showing dialog is dismissed without an
    // exception.
    public static void destroyAlertDialog() {
        if (ad != null && ad.isShowing()) {
            try {
                ad.dismiss();
                ad = null;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // Callbacks for the radio-list dialogs that have buttons. onRadioItemSelected gets each tapped
    // row index, but only from the CharSequence[] dialog; the ListAdapter dialog never calls it.
    // onPositiveButtonClick gets the list's checked position when the positive button is pressed.
    // onCancel fires for back or outside-touch cancels, never for a button press.
    public interface OnRadioListSingleChoiceListener {
        void onRadioItemSelected(int which);
        void onPositiveButtonClick(int checkedItem);
        void onNegativeButtonClick();
        void onNeturalButtonClick();
        void onCancel();
    }

    // Resolves the title, the string-array resource of rows and both button labels, then forwards
    // with no neutral button. getText and getTextArray throw Resources.NotFoundException for an id
    // that does not exist, so none of these int arguments can be 0 to mean absent.
    public static void showRadioListSingleChoiceDialog(final Context c,
                                                       int title, int items,
                                                       int checkedItem,
                                                       int positiveButtonText, int negativeButtonText,
                                                       boolean cancelable,
                                                       final OnRadioListSingleChoiceListener onRadioListSingleChoiceListener) {
        showRadioListSingleChoiceDialog(c, c.getText(title), c.getResources().getTextArray(items),
                checkedItem, c.getText(positiveButtonText), c.getText(negativeButtonText),
                cancelable, onRadioListSingleChoiceListener);
    }

    // Same as the overload above, with a neutral button label resource as well.
    public static void showRadioListSingleChoiceDialog(final Context c,
                                                       int title, int items,
                                                       int checkedItem,
                                                       int positiveButtonText, int neutralButtonText, int negativeButtonText,
                                                       boolean cancelable,
                                                       final OnRadioListSingleChoiceListener onRadioListSingleChoiceListener) {
        showRadioListSingleChoiceDialog(c, c.getText(title), c.getResources().getTextArray(items),
                checkedItem, c.getText(positiveButtonText), c.getText(neutralButtonText), c.getText(negativeButtonText),
                cancelable, onRadioListSingleChoiceListener);
    }

    // Forwards a null neutral label, which makes the full method leave the neutral button out.
    public static void showRadioListSingleChoiceDialog(final Context c,
                                                       CharSequence title, CharSequence[] items,
                                                       int checkedItem,
                                                       CharSequence positiveButtonText, CharSequence negativeButtonText,
                                                       boolean cancelable,
                                                       final OnRadioListSingleChoiceListener onRadioListSingleChoiceListener) {
        showRadioListSingleChoiceDialog(c, title, items, checkedItem, positiveButtonText, null, negativeButtonText, cancelable, onRadioListSingleChoiceListener);
    }

    // Builds a single-choice radio list whose row checkedItem starts checked, where -1 leaves
    // every row unchecked. Row taps only report the index; the dialog stays open until a button,
    // back or an outside touch. The negative button is always added, and the positive and neutral
    // buttons only when their labels are non-null.
    public static void showRadioListSingleChoiceDialog(final Context c,
                                                       CharSequence title, CharSequence[] items,
                                                       int checkedItem,
                                                       CharSequence positiveButtonText, CharSequence neutralButtonText, CharSequence negativeButtonText,
                                                       boolean cancelable,
                                                       final OnRadioListSingleChoiceListener onRadioListSingleChoiceListener) {
        // c must be an Activity; the cast throws ClassCastException otherwise. A finishing
        // Activity gets no dialog and no listener call, and ad keeps its previous value.
        if (((Activity) c).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onRadioListSingleChoiceListener != null) {
                            onRadioListSingleChoiceListener.onRadioItemSelected(which);
                        }
                    }
                })
                .setTitle(title)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onRadioListSingleChoiceListener != null) {
                            onRadioListSingleChoiceListener.onCancel();
                        }
                    }
                })
                .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onRadioListSingleChoiceListener != null) {
                            onRadioListSingleChoiceListener.onNegativeButtonClick();
                        }
                    }
                });

        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Read from the dialog's ListView rather than from the taps reported above, so
                    // the value is the row checked at the moment of the press, or
                    // ListView.INVALID_POSITION (-1) when no row was ever checked.
                    int checkedItemPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    if (onRadioListSingleChoiceListener != null) {
                        onRadioListSingleChoiceListener.onPositiveButtonClick(checkedItemPosition);
                    }
                }
            });
        }
        if (neutralButtonText != null) {
            builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (onRadioListSingleChoiceListener != null) {
                        onRadioListSingleChoiceListener.onNeturalButtonClick();
                    }
                }
            });
        }
        // The dialog is created, stored in ad, given its outside-touch rule and then shown;
        // setCanceledOnTouchOutside is called on the created dialog because AlertDialog.Builder
        // has no such setting.
        ad = builder.create();
        ad.setCanceledOnTouchOutside(cancelable);
        ad.show();
    }

    // Resource version of the adapter-backed radio dialog. The message id is resolved too, so a
    // valid message resource is required here.
    public static void showRadioListAdapterSingleChoiceDialog(final Context c,
                                                              int title, int message,
                                                              ListAdapter listAdapter,
                                                              int checkedItem,
                                                              int positiveButtonText, int negativeButtonText,
                                                              boolean cancelable,
                                                              final OnRadioListSingleChoiceListener onRadioListSingleChoiceListener) {
        showRadioListAdapterSingleChoiceDialog(c, c.getText(title), c.getText(message), listAdapter,
                checkedItem, c.getText(positiveButtonText), c.getText(negativeButtonText),
                cancelable, onRadioListSingleChoiceListener);
    }

    // Same as above, with a neutral button label resource added.
    public static void showRadioListAdapterSingleChoiceDialog(final Context c,
                                                              int title, int message,
                                                              ListAdapter listAdapter,
                                                              int checkedItem,
                                                              int positiveButtonText, int neutralButtonText, int negativeButtonText,
                                                              boolean cancelable,
                                                              final OnRadioListSingleChoiceListener onRadioListSingleChoiceListener) {
        showRadioListAdapterSingleChoiceDialog(c, c.getText(title), c.getText(message), listAdapter,
                checkedItem, c.getText(positiveButtonText), c.getText(neutralButtonText), c.getText(negativeButtonText),
                cancelable, onRadioListSingleChoiceListener);
    }

    // Forwards a null neutral label, so only the positive and negative buttons appear.
    public static void showRadioListAdapterSingleChoiceDialog(final Context c,
                                                              CharSequence title, CharSequence message,
                                                              ListAdapter listAdapter,
                                                              int checkedItem,
                                                              CharSequence positiveButtonText, CharSequence negativeButtonText,
                                                              boolean cancelable,
                                                              final OnRadioListSingleChoiceListener onRadioListSingleChoiceListener) {
        showRadioListAdapterSingleChoiceDialog(c, title, message, listAdapter, checkedItem, positiveButtonText, null, negativeButtonText, cancelable, onRadioListSingleChoiceListener);
    }

    // Radio list backed by the caller's ListAdapter, with an optional message above it. Unlike the
    // array version, taps report nothing, and the positive and negative buttons are always added.
    // The only result is the row that is checked when the positive button is pressed, or -1 when
    // none is.
    public static void showRadioListAdapterSingleChoiceDialog(final Context c,
                                                              CharSequence title, CharSequence message,
                                                              ListAdapter listAdapter,
                                                              int checkedItem,
                                                              CharSequence positiveButtonText, CharSequence neutralButtonText, CharSequence negativeButtonText,
                                                              boolean cancelable,
                                                              final OnRadioListSingleChoiceListener onRadioListSingleChoiceListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onRadioListSingleChoiceListener != null) {
                            onRadioListSingleChoiceListener.onCancel();
                        }
                    }
                })
                .setSingleChoiceItems(listAdapter, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onRadioListSingleChoiceListener != null) {
                            onRadioListSingleChoiceListener.onNegativeButtonClick();
                        }
                    }
                })
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onRadioListSingleChoiceListener != null) {
                            // The item-click handler above is empty; the list view keeps the chosen row.
                            onRadioListSingleChoiceListener.onPositiveButtonClick(((AlertDialog) dialog).getListView().getCheckedItemPosition());
                        }
                    }
                });
        if (neutralButtonText != null) {
            builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (onRadioListSingleChoiceListener != null) {
                        onRadioListSingleChoiceListener.onNeturalButtonClick();
                    }
                }
            });
        }

        ad = builder.create();
        // A message takes the content area, so the list then shows below it as the dialog's view.
        if (message != null)
            ad.setView(ad.getListView());
        ad.setCanceledOnTouchOutside(cancelable);
        ad.show();
    }

    // Callbacks for the checkbox dialog. onCheckItemSelected runs on each toggle with the row
    // index, and its return value is a command: 1 closes the dialog at once, any other value keeps
    // it open. The positive and neutral callbacks get the checked row indexes as longs in
    // ascending order; the handlers below show how each treats an empty selection.
    public interface OnCheckListMultipleChoiceListener {
        int onCheckItemSelected(int which);
        void onPositiveButtonClick(long[] checkedItemIds);
        void onNegativeButtonClick();
        void onNeturalButtonClick(long[] checkedItemIds);
    }

    // Resolves the title, the string-array of rows and both labels, then forwards with no neutral
    // button.
    public static void showCheckListMultipleChoiceDialog(final Context c,
                                                         int title, int items,
                                                         long[] checkedItemIds,
                                                         int positiveButtonText, int negativeButtonText,
                                                         boolean cancelable,
                                                         final OnCheckListMultipleChoiceListener onCheckListMultipleChoiceListener) {
        showCheckListMultipleChoiceDialog(c, c.getText(title), c.getResources().getTextArray(items),
                checkedItemIds, c.getText(positiveButtonText), c.getText(negativeButtonText),
                cancelable, onCheckListMultipleChoiceListener);
    }

    // Same as above, with a neutral button label resource added.
    public static void showCheckListMultipleChoiceDialog(final Context c,
                                                         int title, int items,
                                                         long[] checkedItemIds,
                                                         int positiveButtonText, int neutralButtonText, int negativeButtonText,
                                                         boolean cancelable,
                                                         final OnCheckListMultipleChoiceListener onCheckListMultipleChoiceListener) {
        showCheckListMultipleChoiceDialog(c, c.getText(title), c.getResources().getTextArray(items),
                checkedItemIds, c.getText(positiveButtonText), c.getText(neutralButtonText), c.getText(negativeButtonText),
                cancelable, onCheckListMultipleChoiceListener);
    }

    // Forwards a null neutral label, so only the positive and negative buttons appear.
    public static void showCheckListMultipleChoiceDialog(final Context c,
                                                         CharSequence title, CharSequence[] items,
                                                         long[] checkedItemIds,
                                                         CharSequence positiveButtonText, CharSequence negativeButtonText,
                                                         boolean cancelable,
                                                         final OnCheckListMultipleChoiceListener onCheckListMultipleChoiceListener) {
        showCheckListMultipleChoiceDialog(c, title, items, checkedItemIds, positiveButtonText, null, negativeButtonText, cancelable, onCheckListMultipleChoiceListener);
    }

    // Shows a checkbox list over items, with the rows named in checkedItemIds ticked at the start.
    // The boolean array built here is handed to the builder, which flips its entries as the user
    // toggles rows. The button handlers therefore read the live selection from that array rather
    // than from the ListView.
    public static void showCheckListMultipleChoiceDialog(final Context c,
                                                         CharSequence title, CharSequence[] items,
                                                         long[] checkedItemIds,
                                                         CharSequence positiveButtonText, CharSequence neutralButtonText, CharSequence negativeButtonText,
                                                         boolean cancelable,
                                                         final OnCheckListMultipleChoiceListener onCheckListMultipleChoiceListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        // One flag per row, all false at first. Each entry of checkedItemIds is a row index; -1
        // entries are skipped and null means nothing starts checked. Example: four items with ids
        // {1, -1, 3} give {false, true, false, true}. An id of 4 or more, or below -1, falls
        // outside the array and throws ArrayIndexOutOfBoundsException.
        final boolean[] checkedItems = new boolean[items.length];
        if (checkedItemIds != null) {
            for (long checkedItemId : checkedItemIds) {
                if (checkedItemId != -1)
                    checkedItems[(int) checkedItemId] = true;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean checked) {
                        if (onCheckListMultipleChoiceListener != null) {
                            int ret = onCheckListMultipleChoiceListener.onCheckItemSelected(which);
                            // A return of 1 closes the dialog through dismiss, not cancel, so no
                            // button callback follows. Any other return leaves it open.
                            if (ret == 1) {
                                dialogInterface.dismiss();
                            }
                        }
                    }
                })
                .setTitle(title)
                .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (onCheckListMultipleChoiceListener != null) {
                            onCheckListMultipleChoiceListener.onNegativeButtonClick();
                        }
                    }
                })
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Counting first lets the result array be allocated at its exact size.
                        int checkedItemCount = countChecked(checkedItems);
                        BDLog.i(TAG, "checkedItemCount: " + checkedItemCount);

                        // With no row checked, the listener gets null rather than an empty array.
                        // Example: flags {false, true, false, true} count 2 and become {1, 3}.
                        long[] checkedItemIds = null;
                        if (checkedItemCount > 0) {
                            // The array is sized and filled in index order from checkedItems.
                            checkedItemIds = new long[checkedItemCount];
                            int j = 0;
                            for (int k = 0; k < checkedItems.length; k++) {
                                if (checkedItems[k]) {
                                    checkedItemIds[j] = k;
                                    j++;
                                }
                            }
                        }
                        if (onCheckListMultipleChoiceListener != null) {
                            onCheckListMultipleChoiceListener.onPositiveButtonClick(checkedItemIds);
                        }
                    }
                });
        if (neutralButtonText != null) {
            builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    int checkedItemCount = countChecked(checkedItems);
                    // Unlike the positive handler, this always allocates the array, so with no
                    // rows checked the neutral callback gets an empty array where the positive one
                    // gets null.
                    long[] checkedItemIds = new long[checkedItemCount];
                    int j = 0;
                    for (int k = 0; k < checkedItems.length; k++) {
                        if (checkedItems[k]) {
                            checkedItemIds[j] = k;
                            j++;
                        }
                    }
                    if (onCheckListMultipleChoiceListener != null) {
                        onCheckListMultipleChoiceListener.onNeturalButtonClick(checkedItemIds);
                    }
                }
            });
        }

        ad = builder.create();
        ad.setCanceledOnTouchOutside(cancelable);
        ad.show();
    }

    // ListView.getCheckedItemCount() counts only the rows drawn so far, so the rows are counted
    // from the array that the list updates.
    private static int countChecked(boolean[] checkedItems) {
        // An empty flags array counts 0, which sends null to the positive callback and an empty
        // array to the neutral one.
        int count = 0;
        for (boolean checked : checkedItems) {
            if (checked)
                count++;
        }
        return count;
    }

    // Callbacks for the plain list dialogs and the button-less radio dialog. onListSingleChoice
    // gets the tapped row index, and onCancel covers back and outside-touch cancels.
    public interface OnListSingleChoiceListener {
        void onListSingleChoice(int which);
        void onCancel();
    }

    // Resolves the title, message and string-array resource before forwarding; a valid message
    // resource is required here.
    public static void showListSingleChoiceDialog(final Context c,
                                                  int title, int message, int items, boolean cancelable,
                                                  final OnListSingleChoiceListener onListSingleChoiceListener) {
        showListSingleChoiceDialog(c, c.getText(title), c.getText(message), c.getResources().getTextArray(items), cancelable, onListSingleChoiceListener);
    }

    // Forwards with useCustomTitleView false, so the builder's standard title is used.
    public static void showListSingleChoiceDialog(final Context c,
                                                  CharSequence title, CharSequence message, CharSequence[] items,
                                                  boolean cancelable,
                                                  final OnListSingleChoiceListener onListSingleChoiceListener) {
        showListSingleChoiceDialog(c, title, message, items, cancelable, false, onListSingleChoiceListener);
    }

    // Plain list where a tap reports the row and the dialog then closes by itself, as lists made
    // with setItems do. There are no buttons, so leaving without a choice can only reach onCancel.
    public static void showListSingleChoiceDialog(final Context c,
                                                  CharSequence title, CharSequence message, CharSequence[] items,
                                                  boolean cancelable, boolean useCustomTitleView,
                                                  final OnListSingleChoiceListener onListSingleChoiceListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onListSingleChoiceListener != null) {
                            onListSingleChoiceListener.onListSingleChoice(which);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onListSingleChoiceListener != null) {
                            onListSingleChoiceListener.onCancel();
                        }
                    }
                });

        // The custom title replaces the builder's title view. It shows the same title text in the
        // large text appearance, padded on the left, top and right by Device.dpToPixel(22)
        // truncated to whole pixels, with no bottom padding, and it is limited to two lines.
        if (useCustomTitleView) {
            TextView tv = new TextView(c);
            tv.setText(title);
            TextViewCompat.setTextAppearance(tv, android.R.style.TextAppearance_Large);
            int px = (int) Device.dpToPixel(22);
            tv.setPadding(px, px, px, 0);
            tv.setMaxLines(2);
            builder.setCustomTitle(tv);
        }

        ad = builder.create();
        // A message takes the content area, so the list then shows below it as the dialog's view.
        if (message != null)
            ad.setView(ad.getListView());
        ad.setCanceledOnTouchOutside(cancelable);
        ad.show();
    }

    // Resource form of the adapter list dialog; resolves the title and message before forwarding.
    public static void showListAdapterSingleChoiceDialog(final Context c,
                                                         int title, int message, ListAdapter listAdapter, boolean cancelable,
                                                         final OnListSingleChoiceListener onListSingleChoiceListener) {
        showListAdapterSingleChoiceDialog(c, c.getText(title), c.getText(message), listAdapter, cancelable, onListSingleChoiceListener);
    }

    // List backed by a ListAdapter: tapping a row reports its position and closes the dialog, and
    // no buttons are added, so the only other way out is a cancel that reaches onCancel.
    public static void showListAdapterSingleChoiceDialog(final Context c,
                                                         CharSequence title, CharSequence message, ListAdapter listAdapter, boolean cancelable,
                                                         final OnListSingleChoiceListener onListSingleChoiceListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        ad = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onListSingleChoiceListener != null) {
                            onListSingleChoiceListener.onListSingleChoice(which);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onListSingleChoiceListener != null) {
                            onListSingleChoiceListener.onCancel();
                        }
                    }
                }).create();
        // A message takes the content area, so the list then shows below it as the dialog's view.
        if (message != null)
            ad.setView(ad.getListView());
        ad.setCanceledOnTouchOutside(cancelable);
        ad.show();
    }

    // Resource overloads of the button-less radio dialog: each resolves whichever of title and
    // items is given as an id and forwards to the CharSequence version.
    public static void showRadioListSingleChoiceDialog(final Context c,
                                                       int title, int items, int checkedItem, boolean cancelable,
                                                       final OnListSingleChoiceListener onListSingleChoiceListener) {
        showRadioListSingleChoiceDialog(c, c.getText(title), c.getResources().getTextArray(items),
                checkedItem, cancelable, onListSingleChoiceListener);
    }

    public static void showRadioListSingleChoiceDialog(final Context c,
                                                       int title, CharSequence[] items, int checkedItem, boolean cancelable,
                                                       final OnListSingleChoiceListener onListSingleChoiceListener) {
        showRadioListSingleChoiceDialog(c, c.getText(title), items, checkedItem, cancelable, onListSingleChoiceListener);
    }

    public static void showRadioListSingleChoiceDialog(final Context c,
                                                       CharSequence title, int items, int checkedItem, boolean cancelable,
                                                       final OnListSingleChoiceListener onListSingleChoiceListener) {
        showRadioListSingleChoiceDialog(c, title, c.getResources().getTextArray(items), checkedItem, cancelable, onListSingleChoiceListener);
    }

    // Radio list without buttons: the row checkedItem starts checked, and a tap reports the row
    // and then dismisses, so one tap both picks and closes. The listener runs before dismiss,
    // while the dialog is still showing.
    public static void showRadioListSingleChoiceDialog(final Context c,
                                                       CharSequence title, CharSequence[] items, int checkedItem, boolean cancelable,
                                                       final OnListSingleChoiceListener onListSingleChoiceListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        ad = new AlertDialog.Builder(c)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onListSingleChoiceListener != null) {
                            onListSingleChoiceListener.onListSingleChoice(which);
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onListSingleChoiceListener != null) {
                            onListSingleChoiceListener.onCancel();
                        }
                    }
                }).create();
        ad.setCanceledOnTouchOutside(cancelable);
        ad.show();
    }

    // Callbacks for the one-button dialog: onClickButton for the button, onCancel for back or an
    // outside touch.
    public interface OnOneConfirmListener {
        void onClickButton();
        void onCancel();
    }

    // Resource overload that lets the back key cancel, by passing true for cancelableOnBack.
    public static void showOneButtonConfirmDialog(final Context c,
                                                  int title, int message, int buttonText, boolean cancelable,
                                                  final OnOneConfirmListener onConfirmListener) {
        showOneButtonConfirmDialog(c, c.getText(title), c.getText(message), true, c.getText(buttonText), cancelable, onConfirmListener);
    }

    // Resource overload with an explicit back-key rule.
    public static void showOneButtonConfirmDialog(final Context c,
                                                  int title, int message, boolean cancelableOnBack, int buttonText, boolean cancelable,
                                                  final OnOneConfirmListener onConfirmListener) {
        showOneButtonConfirmDialog(c, c.getText(title), c.getText(message), cancelableOnBack, c.getText(buttonText), cancelable, onConfirmListener);
    }

    // Forwards with the back key allowed to cancel.
    public static void showOneButtonConfirmDialog(final Context c,
                                                  CharSequence title, CharSequence message, CharSequence buttonText, boolean cancelable, final OnOneConfirmListener onConfirmListener) {
        showOneButtonConfirmDialog(c, title, message, true, buttonText, cancelable, onConfirmListener);
    }

    // Forwards with linkMessage false, so the message stays plain text.
    public static void showOneButtonConfirmDialog(final Context c,
                                                  CharSequence title, CharSequence message, boolean cancelableOnBack, CharSequence buttonText, boolean cancelable, final OnOneConfirmListener onConfirmListener) {
        showOneButtonConfirmDialog(c, title, message, cancelableOnBack, buttonText, cancelable, false, onConfirmListener);
    }

    // Message dialog with one positive button. cancelableOnBack goes to the builder and cancelable
    // to the created dialog. Dialog.setCanceledOnTouchOutside(true) also turns cancelling on, so
    // passing cancelable true lets back cancel even when cancelableOnBack is false.
    public static void showOneButtonConfirmDialog(final Context c,
                                                  CharSequence title, CharSequence message, boolean cancelableOnBack, CharSequence buttonText, boolean cancelable,
                                                  boolean linkMessage, final OnOneConfirmListener onConfirmListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        ad = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelableOnBack)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onClickButton();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onCancel();
                        }
                    }
                }).create();
        ad.setCanceledOnTouchOutside(cancelable);
        ad.show();
        // The message view is looked up after show(), once the dialog has built its content. Links
        // in the message then become clickable and the text becomes selectable. The movement
        // method is set last, because setTextIsSelectable replaces it.
        if (linkMessage) {
            TextView tview = ad.findViewById(android.R.id.message);
            tview.setTextIsSelectable(true);
            tview.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // Callbacks for the two-button dialog. Each button maps to its own callback; onCancel fires
    // only for back or an outside touch, never for either button.
    public interface OnTwoConfirmListener {
        void onClickPositiveButton();
        void onClickNegativeButton();
        void onCancel();
    }

    // Resource overload that lets the back key cancel.
    public static void showTwoButtonConfirmDialog(final Context c,
                                                  int title, int message, int buttonText1, int buttonText2, boolean cancelable,
                                                  final OnTwoConfirmListener onConfirmListener) {
        showTwoButtonConfirmDialog(c, c.getText(title), c.getText(message), true, c.getText(buttonText1), c.getText(buttonText2), cancelable, onConfirmListener);
    }

    // Resource overload with separate back-key and outside-touch rules.
    public static void showTwoButtonConfirmDialog(final Context c,
                                                  int title, int message, boolean cancelableOnBack, int buttonText1, int buttonText2, boolean canceledOnTouchOutside,
                                                  final OnTwoConfirmListener onConfirmListener) {
        showTwoButtonConfirmDialog(c, c.getText(title), c.getText(message), cancelableOnBack, c.getText(buttonText1), c.getText(buttonText2), canceledOnTouchOutside, onConfirmListener);
    }

    // Forwards with the back key allowed to cancel.
    public static void showTwoButtonConfirmDialog(final Context c,
                                                  CharSequence title, CharSequence message, CharSequence buttonText1, CharSequence buttonText2, boolean cancelable,
                                                  final OnTwoConfirmListener onConfirmListener) {
        showTwoButtonConfirmDialog(c, title, message, true, buttonText1, buttonText2, cancelable, onConfirmListener);
    }

    // buttonText1 becomes the positive button and buttonText2 the negative one. The framework
    // closes an AlertDialog after a button handler runs, so neither handler dismisses it itself.
    public static void showTwoButtonConfirmDialog(final Context c,
                                                  CharSequence title, CharSequence message, boolean cancelableOnBack, CharSequence buttonText1, CharSequence buttonText2, boolean canceledOnTouchOutside,
                                                  final OnTwoConfirmListener onConfirmListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        ad = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelableOnBack)
                .setPositiveButton(buttonText1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onClickPositiveButton();
                        }
                    }
                })
                .setNegativeButton(buttonText2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onClickNegativeButton();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onCancel();
                        }
                    }
                })
                .create();
        ad.setCanceledOnTouchOutside(canceledOnTouchOutside);
        ad.show();
    }

    // Callbacks for the three-button dialog; onCancel is separate from all three buttons and fires
    // only for back or an outside touch.
    public interface OnThreeConfirmListener {
        void onClickPositiveButton();
        void onClickNeutralButton();
        void onClickNegativeButton();
        void onCancel();
    }

    // Resource overload that lets the back key cancel.
    public static void showThreeButtonConfirmDialog(final Context c,
                                                    int title, int message, int buttonText1, int buttonText2, int buttonText3, boolean cancelable,
                                                    final OnThreeConfirmListener onConfirmListener) {
        showThreeButtonConfirmDialog(c, c.getText(title), c.getText(message), true, c.getText(buttonText1), c.getText(buttonText2), c.getText(buttonText3), cancelable, onConfirmListener);
    }

    // Resource overload with separate back-key and outside-touch rules.
    public static void showThreeButtonConfirmDialog(final Context c,
                                                    int title, int message, boolean cancelableOnBack, int buttonText1, int buttonText2, int buttonText3, boolean canceledOnTouchOutside,
                                                    final OnThreeConfirmListener onConfirmListener) {
        showThreeButtonConfirmDialog(c, c.getText(title), c.getText(message), cancelableOnBack, c.getText(buttonText1), c.getText(buttonText2), c.getText(buttonText3), canceledOnTouchOutside, onConfirmListener);
    }

    // Forwards with the back key allowed to cancel.
    public static void showThreeButtonConfirmDialog(final Context c,
                                                    CharSequence title, CharSequence message, CharSequence buttonText1, CharSequence buttonText2, CharSequence buttonText3, boolean cancelable,
                                                    final OnThreeConfirmListener onConfirmListener) {
        showThreeButtonConfirmDialog(c, title, message, true, buttonText1, buttonText2, buttonText3, cancelable, onConfirmListener);
    }

    // buttonText1, buttonText2 and buttonText3 go to the positive, neutral and negative buttons,
    // in that order. Each handler only reports its button, and the framework closes the dialog
    // afterwards.
    public static void showThreeButtonConfirmDialog(final Context c,
                                                    CharSequence title, CharSequence message, boolean cancelableOnBack, CharSequence buttonText1, CharSequence buttonText2, CharSequence buttonText3, boolean canceledOnTouchOutside,
                                                    final OnThreeConfirmListener onConfirmListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        ad = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelableOnBack)
                .setPositiveButton(buttonText1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onClickPositiveButton();
                        }
                    }
                })
                .setNeutralButton(buttonText2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onClickNeutralButton();
                        }
                    }
                })
                .setNegativeButton(buttonText3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onClickNegativeButton();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onCancel();
                        }
                    }
                })
                .create();
        ad.setCanceledOnTouchOutside(canceledOnTouchOutside);
        ad.show();
    }

    // onVolumeChanged follows each progress change while the bar moves, onSelectVolume delivers
    // the final value on the positive button, and onCancel covers both the negative button and a
    // cancel. Every callback passes the bar's maximum alongside the value, for example 30 with
    // 100.
    public interface OnSelectVolumeListener {
        void onVolumeChanged(int value, int maxValue);
        void onSelectVolume(int value, int maxValue);
        void onCancel();
    }

    // Resolves the title, message and both labels, then forwards.
    public static void showVolumeDialog(final Context c, int title, int message,
                                        int initValue, int maxValue, int positiveText, int negativeText,
                                        boolean cancelable, final OnSelectVolumeListener onSelectVolumeListener) {
        showVolumeDialog(c, c.getText(title), c.getText(message), initValue, maxValue,
                c.getText(positiveText), c.getText(negativeText), cancelable, onSelectVolumeListener);
    }

    // Dialog holding a SeekBar that runs from 0 to maxValue and starts at initValue. setProgress
    // clamps into the bar's range, so initValue 150 with maxValue 100 starts at 100, and a
    // negative initValue starts at 0.
    public static void showVolumeDialog(final Context c, CharSequence title, CharSequence message,
                                        int initValue, final int maxValue, CharSequence positiveText, CharSequence negativeText,
                                        boolean cancelable, final OnSelectVolumeListener onSelectVolumeListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        LinearLayout dlglayout = new LinearLayout(c);
        final SeekBar seekBar = new SeekBar(c);
        seekBar.setMax(maxValue);
        // Progress is set before the change listener is attached, so the starting value is never
        // reported through onVolumeChanged.
        seekBar.setProgress(initValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onSelectVolumeListener != null) {
                    // fromUser is ignored, so changes made in code are reported the same as drags.
                    onSelectVolumeListener.onVolumeChanged(seekBar.getProgress(), seekBar.getMax());
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        dlglayout.addView(seekBar);
        // addView gave the bar LinearLayout.LayoutParams, so this cast holds. The bar is then
        // widened to fill the row with 20-pixel margins on every side, a raw pixel count that does
        // not scale with screen density.
        LinearLayout.LayoutParams sbParaHarf = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
        sbParaHarf.width = LinearLayout.LayoutParams.MATCH_PARENT;
        sbParaHarf.leftMargin = 20;
        sbParaHarf.rightMargin = 20;
        sbParaHarf.topMargin = 20;
        sbParaHarf.bottomMargin = 20;
        seekBar.setLayoutParams(sbParaHarf);

        ad = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setView(dlglayout)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (onSelectVolumeListener != null) {
                            onSelectVolumeListener.onSelectVolume(seekBar.getProgress(), seekBar.getMax());
                        }
                    }

                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The negative button reports onCancel, the same call a back press or
                        // outside touch makes, so the listener cannot tell them apart.
                        if (onSelectVolumeListener != null) {
                            onSelectVolumeListener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (onSelectVolumeListener != null) {
                            onSelectVolumeListener.onCancel();
                        }
                    }
                })
                .create();
        ad.setCanceledOnTouchOutside(cancelable);
        ad.show();
    }

    // Callbacks for the custom-view dialog: the positive callback gets back the caller's own view,
    // while the negative and cancel callbacks carry nothing.
    public interface OnCustomListener {
        void onClickPositiveButton(View view);
        void onClickNegativeButton();
        void onCancel();
    }

    // Resolves the title and both labels, then forwards.
    public static void showCustomDialog(final Context c, int title, final View view, int positiveButtonText, int negativeButtonText,
                                        boolean cancelable, final OnCustomListener onCustomListener) {
        showCustomDialog(c, c.getText(title), view, c.getText(positiveButtonText), c.getText(negativeButtonText), cancelable, onCustomListener);
    }

    // Forwards without asking for the soft keyboard.
    public static void showCustomDialog(final Context c, CharSequence title, final View view, CharSequence positiveButtonText, CharSequence negativeButtonText,
                                        boolean cancelable, final OnCustomListener onCustomListener) {
        showCustomDialog(c, title, view, positiveButtonText, negativeButtonText, cancelable, false, onCustomListener);
    }

    // Forwards with the default theme and no button animation.
    public static void showCustomDialog(final Context c, CharSequence title, final View view, CharSequence positiveButtonText, CharSequence negativeButtonText,
                                        boolean cancelable, boolean showSoftInput, final OnCustomListener onCustomListener) {
        showCustomDialog(c, null, title, view, positiveButtonText, negativeButtonText, cancelable, showSoftInput, false, onCustomListener);
    }

    // Forwards with the given theme, no soft keyboard request and no button animation.
    public static void showCustomDialog(final Context c, Integer theme, CharSequence title, final View view, CharSequence positiveButtonText, CharSequence negativeButtonText,
                                        boolean cancelable, final OnCustomListener onCustomListener) {
        showCustomDialog(c, theme, title, view, positiveButtonText, negativeButtonText, cancelable, false, false, onCustomListener);
    }

    // Wraps the caller's view in an AlertDialog with positive and negative buttons, built with a
    // theme resource when one is given. Every way out, by button or by cancel, first hides the
    // soft keyboard for that view and then calls the listener. The view is attached as given, so
    // it must not already have a parent, or attaching it throws IllegalStateException.
    public static void showCustomDialog(final Context c, Integer theme, CharSequence title, final View view, CharSequence positiveButtonText, CharSequence negativeButtonText,
                                        boolean cancelable, boolean showSoftInput, boolean animateButton, final OnCustomListener onCustomListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder;
        // A null theme keeps the builder's default; otherwise the Integer is unboxed as the theme
        // resource id.
        if (theme != null) {
            builder = new AlertDialog.Builder(c, theme);
        } else {
            builder = new AlertDialog.Builder(c);
        }

        builder.setTitle(title)
                .setView(view)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Device.hideSoftKeyboard(view);
                        if (onCustomListener != null) {
                            onCustomListener.onClickPositiveButton(view);
                        }
                    }
                })
                .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Device.hideSoftKeyboard(view);
                        if (onCustomListener != null) {
                            onCustomListener.onClickNegativeButton();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Device.hideSoftKeyboard(view);
                        if (onCustomListener != null) {
                            onCustomListener.onCancel();
                        }
                    }
                });

        ad = builder.create();
        final AlertDialog fAd = ad;

        // The fade is started from the show listener because getButton returns the buttons only
        // once the dialog has been shown. Both buttons share one AlphaAnimation, from invisible to
        // opaque over 1000 ms after a 500 ms delay, so they are fully shown about 1.5 s after the
        // dialog appears.
        if (animateButton) {
            fAd.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (fAd != null) {
                        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setDuration(1000);
                        fadeIn.setStartOffset(500);
                        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
                        fAd.getButton(AlertDialog.BUTTON_POSITIVE).startAnimation(fadeIn);
                        fAd.getButton(AlertDialog.BUTTON_NEGATIVE).startAnimation(fadeIn);
                    }
                }
            });
        }
        ad.setCanceledOnTouchOutside(cancelable);
        // Set on the window before show, so the keyboard opens with the dialog; a null window
        // skips this step.
        if (showSoftInput && ad.getWindow() != null) {
            ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        ad.show();
    }

    // onInput gets the field's text as a String on the positive button; the negative button and a
    // cancel both end in onCancel.
    public interface OnInputListener {
        void onInput(String text);
        void onCancel();
    }

    // Resource overloads fill in 65536 for inputType and true for selectAll, so a non-empty
    // default text starts fully selected.
    public static void showInputDialog(final Context c,
                                       int title, int message, CharSequence defaultText, int hint, int maxTextLength, int positiveText, int negativeText,
                                       boolean cancelable, final OnInputListener onInputListener) {
        showInputDialog(c, c.getText(title), c.getText(message), defaultText, c.getText(hint), maxTextLength, 65536, true, c.getText(positiveText), c.getText(negativeText),
                cancelable, onInputListener);
    }

    // Passes a null hint, so the field shows none.
    public static void showInputDialog(final Context c,
                                       int title, int message, CharSequence defaultText, int maxTextLength, int positiveText, int negativeText,
                                       boolean cancelable, final OnInputListener onInputListener) {
        showInputDialog(c, c.getText(title), c.getText(message), defaultText, null, maxTextLength, 65536, true, c.getText(positiveText), c.getText(negativeText),
                cancelable, onInputListener);
    }

    // Resource overload that takes an explicit inputType.
    public static void showInputDialog(final Context c,
                                       int title, int message, CharSequence defaultText, int hint, int maxTextLength, int inputType, int positiveText, int negativeText,
                                       boolean cancelable, final OnInputListener onInputListener) {
        showInputDialog(c, c.getText(title), c.getText(message), defaultText, c.getText(hint), maxTextLength, inputType, true, c.getText(positiveText), c.getText(negativeText),
                cancelable, onInputListener);
    }

    // Forwards with no hint, inputType 65536 and selectAll true.
    public static void showInputDialog(final Context c,
                                       CharSequence title, CharSequence message, CharSequence defaultText, int maxTextLength, CharSequence positiveText, CharSequence negativeText,
                                       boolean cancelable, final OnInputListener onInputListener) {
        showInputDialog(c, title, message, defaultText, null, maxTextLength, 65536, true, positiveText, negativeText, cancelable, onInputListener);
    }

    // Forwards with the given hint, inputType 65536 and selectAll true.
    public static void showInputDialog(final Context c,
                                       CharSequence title, CharSequence message, CharSequence defaultText, CharSequence hint, int maxTextLength, CharSequence positiveText, CharSequence negativeText,
                                       boolean cancelable, final OnInputListener onInputListener) {
        showInputDialog(c, title, message, defaultText, hint, maxTextLength, 65536, true, positiveText, negativeText, cancelable, onInputListener);
    }

    // Text entry dialog built around one EditText. The field is capped at maxTextLength
    // characters, shows the optional hint and default text, and takes focus before the dialog is
    // created. The window asks for a visible soft keyboard, and every way out hides it again.
    public static void showInputDialog(final Context c,
                                       CharSequence title, CharSequence message, final CharSequence defaultText, CharSequence hint, int maxTextLength, int inputType, final boolean selectAll, CharSequence positiveText, CharSequence negativeText,
                                       boolean cancelable, final OnInputListener onInputListener) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        LinearLayout dlglayout = new LinearLayout(c);
        final EditText inputEt = new EditText(c);
        inputEt.setImeOptions(EditorInfo.IME_ACTION_NONE);
        // LengthFilter limits the field to maxTextLength characters, whether typed or pasted.
        inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
        if (hint != null) {
            inputEt.setHint(hint);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        params.topMargin = 20;
        params.bottomMargin = 20;
        inputEt.setLayoutParams(params);
        // A null or empty default leaves the field blank and skips any selection, so selectAll
        // then has no effect.
        if (defaultText != null && defaultText.length() > 0) {
            inputEt.setText(defaultText);
            // When Device.GTE_HC is true, the selection waits for a layout listener; otherwise it
            // is applied straight away.
            if (Device.GTE_HC) {
                // apply the selection once the field has been laid out
                inputEt.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Runs only when the width or height changed, and every such change
                        // reapplies the selection. selectAll selects the whole default text;
                        // otherwise the cursor goes after its last character, at 5 for a
                        // five-character default.
                        if (right != oldRight || bottom != oldBottom) {
                            try {
                                if (selectAll) {
                                    inputEt.setSelection(0, defaultText.length());
                                } else {
                                    inputEt.setSelection(defaultText.length(), defaultText.length());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                if (selectAll) {
                    inputEt.setSelection(0, defaultText.length());
                } else {
                    inputEt.setSelection(defaultText.length(), defaultText.length());
                }
            }
        }
        inputEt.setInputType(inputType);
        dlglayout.addView(inputEt);
        // Focus is requested while the field is still outside any window, so the field already
        // holds focus when the dialog appears and the visible soft-input mode set below applies to
        // it.
        inputEt.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setView(dlglayout)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The text is read before the keyboard is hidden and handed over as a
                        // String, which may be empty.
                        String input = inputEt.getText().toString();
                        Device.hideSoftKeyboard(inputEt);
                        if (onInputListener != null) {
                            onInputListener.onInput(input);
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Device.hideSoftKeyboard(inputEt);
                        if (onInputListener != null) {
                            onInputListener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Device.hideSoftKeyboard(inputEt);
                        if (onInputListener != null) {
                            onInputListener.onCancel();
                        }
                    }
                });
        // AlertDialog.Builder.setOnDismissListener exists only from API 17, so on older devices
        // the keyboard is hidden only by the button and cancel handlers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Device.hideSoftKeyboard(inputEt);
                }
            });
        }
        ad = builder.create();
        ad.setCanceledOnTouchOutside(cancelable);
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window takes focus; it is set
        // after create and before show.
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ad.show();
    }

    // True when the manufacturer string is samsung, in any letter case, and the SDK level is 21 or
    // 22. Example: a samsung device on SDK 22 returns true, and the same device on SDK 23 returns
    // false.
    @SuppressWarnings("RedundantIfStatement")
    private static boolean isBrokenSamsungDevice() {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1)) {
            return true;
        } else {
            return false;
        }
    }

    // Inclusive at both ends: min 21 and max 22 accept exactly 21 and 22.
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    // onDateSet gets the year, month and day as DatePicker reports them, with the month 0-based,
    // so March arrives as 2. onCancel covers the negative button and back or outside cancels.
    public interface OnPickDate {
        void onDateSet(int year, int month, int day);
        void onCancel();
    }

    // Shows a date picker that starts at currDate, optionally bounded below by minDate and
    // optionally with its year field hidden. On devices matched by isBrokenSamsungDevice the
    // dialog is built on a context wrapped in a framework dialog theme. The inner picker is
    // reached through reflection on DatePickerDialog's private mDatePicker field; if that lookup
    // fails, the error is printed and the method returns without showing anything. This dialog is
    // not stored in ad, so destroyAlertDialog does not reach it.
    public static void showDatePickerDialog(final Context context, final String title, final BDDate currDate, final BDDate minDate,
                                            final boolean useDatePickerLimitedMode, final String positiveButtonStr, final String negativeButtonStr,
                                            final boolean cancelable, final OnPickDate onPickDate) {
        Context c = context;
        if (isBrokenSamsungDevice()) {
            c = new ContextThemeWrapper(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
        }

        // currDate.Month - 1 converts to the picker's 0-based month: a currDate with Month 3 and
        // Day 15 opens on month 2, the 15th. The chosen date is copied into
        // FixedDatePickerDialog's static fields before the listener runs.
        FixedDatePickerDialog dpdFixed = new FixedDatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                FixedDatePickerDialog.mYear = year;
                FixedDatePickerDialog.mMonth = month;
                FixedDatePickerDialog.mDay = day;
                if (onPickDate != null) {
                    onPickDate.onDateSet(year, month, day);
                }
            }
        }, currDate.Year, currDate.Month - 1, currDate.Day);
        if (minDate != null) {
            DatePicker dp = null;
            try {
                // getSuperclass() steps from FixedDatePickerDialog up to DatePickerDialog, which
                // declares mDatePicker; getDeclaredField does not search superclasses, so the
                // lookup must be made on that class.
                Field field = dpdFixed.getClass().getSuperclass().getDeclaredField("mDatePicker");
                field.setAccessible(true);
                dp = (DatePicker) field.get(dpdFixed);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            // minDate is moved to 00:00:00 of its own day before it becomes the picker's lower
            // bound; a minDate at 14:30 on the 10th becomes midnight of the 10th.
            Calendar mincal = minDate.getDate();
            mincal.set(mincal.get(Calendar.YEAR), mincal.get(Calendar.MONTH), mincal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            dp.setMinDate(mincal.getTimeInMillis());
        }
        // With useDatePickerLimitedMode false, the year field is hidden: the picker class's
        // declared fields are scanned for mYearSpinner or mYearPicker, and each match is set to
        // GONE. A picker class with neither field is left as it is. The same reflection lookup as
        // above runs again here, with the same early return on failure.
        if (!useDatePickerLimitedMode) {
            DatePicker dp = null;
            try {
                Field field = dpdFixed.getClass().getSuperclass().getDeclaredField("mDatePicker");
                field.setAccessible(true);
                dp = (DatePicker) field.get(dpdFixed);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            try {
                Field[] fields = dp.getClass().getDeclaredFields();
                for (Field field : fields) {
                    final String fName = field.getName();
                    if (fName.equals("mYearSpinner") || fName.equals("mYearPicker")) {
                        field.setAccessible(true);
                        Object yearPicker = field.get(dp);
                        ((View) yearPicker).setVisibility(View.GONE);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }
        dpdFixed.setTitle(title);
        // Back or an outside-touch cancel clears the shared mConfirmed flag and then reports
        // onCancel.
        dpdFixed.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                FixedDatePickerDialog.mConfirmed = false;
                if (onPickDate != null)
                    onPickDate.onCancel();
            }
        });
        // The dialog itself serves as the positive click listener: DatePickerDialog.onClick on the
        // positive button passes the picker's current date to the OnDateSetListener above.
        dpdFixed.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonStr, dpdFixed);
        // The negative button reports onCancel but, unlike a cancel, leaves mConfirmed as it was.
        dpdFixed.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (onPickDate != null)
                    onPickDate.onCancel();
            }
        });
        dpdFixed.setCanceledOnTouchOutside(cancelable);
        dpdFixed.show();
    }

    public interface OnPickTime {
        void onTimeSet(int hour, int minute);
        void onCancel();
    }

    // Shows a TimePickerDialog at currTime's Hour and Minute, in 24-hour or AM/PM form as is24Hour
    // says. The dialog itself is the positive listener, so pressing that button passes the hour of
    // day, 0 to 23 in either form, and the minute to onTimeSet. Only the negative button reports
    // onCancel; no cancel listener is set, so back or an outside touch closes the dialog without
    // any callback.
    public static void showTimePickerDialog(Context c, String title, BDDate currTime, boolean is24Hour, String positiveButtonStr, String negativeButtonStr, boolean cancelable, final OnPickTime onPickTime) {
        TimePickerDialog tpd = new TimePickerDialog(c, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if (onPickTime != null) {
                    onPickTime.onTimeSet(hourOfDay, minute);
                }
            }
        }, currTime.Hour, currTime.Minute, is24Hour);
        tpd.setTitle(title);
        tpd.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonStr, tpd);
        tpd.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (onPickTime != null)
                    onPickTime.onCancel();
            }
        });
        tpd.setCanceledOnTouchOutside(cancelable);
        tpd.show();
    }

    // Same time picker as above, with customTitleView shown in place of a text title.
    public static void showCustomTitleViewTimePickerDialog(Context c, View customTitleView, BDDate currTime, boolean is24Hour, String positiveButtonStr, String negativeButtonStr, boolean cancelable, final OnPickTime onPickTime) {
        TimePickerDialog tpd = new TimePickerDialog(c, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if (onPickTime != null) {
                    onPickTime.onTimeSet(hourOfDay, minute);
                }
            }
        }, currTime.Hour, currTime.Minute, is24Hour);
        tpd.setCustomTitle(customTitleView);
        tpd.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonStr, tpd);
        tpd.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (onPickTime != null)
                    onPickTime.onCancel();
            }
        });
        tpd.setCanceledOnTouchOutside(cancelable);
        tpd.show();
    }

    // Builds a file Uri from a path and forwards to the Uri overload that starts the chooser for a
    // result. A path that BDFile.isFile rejects returns silently.
    @Deprecated
    public static void shareImageVia(Context c, String title, String imagefile, int requestCode) {
        if (!BDFile.isFile(imagefile)) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        Uri uri = Uri.fromFile(new File(imagefile));
        shareImageVia(c, title, uri, requestCode);
    }

    // Builds a file Uri from a path and forwards to the Uri overload that expects no result; a
    // rejected path returns silently.
    @Deprecated
    public static void shareImageVia(Context c, String title, String imagefile) {
        if (!BDFile.isFile(imagefile)) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        Uri uri = Uri.fromFile(new File(imagefile));
        shareImageVia(c, title, uri);
    }

    public static void shareImageVia(Context c, String title, Uri uri, int requestCode) {
        if (uri == null) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        BDLog.i(TAG, "shareImageVia: " + uri);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        ((Activity) c).startActivityForResult(Intent.createChooser(share, title), requestCode);
    }

    // Same share, started with startActivity, so no result comes back.
    public static void shareImageVia(Context c, String title, Uri uri) {
        if (uri == null) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        BDLog.i(TAG, "shareImageVia: " + uri);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        c.startActivity(Intent.createChooser(share, title));
    }

    // Shares plain text; null or empty text returns before the Activity is even checked.
    public static void shareTextVia(Context c, String title, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        BDLog.i(TAG, "shareTextVia: " + text);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        c.startActivity(Intent.createChooser(share, title));
    }

    // Forwards a null MIME type, which becomes application/octet-stream.
    @Deprecated
    public static void shareDataVia(Context c, String title, String datafile) {
        shareDataVia(c, title, datafile, null);
    }

    // Shares one file by path as a file Uri; the log line records its size in bytes from
    // File.length.
    @Deprecated
    public static void shareDataVia(Context c, String title, String datafile, String mimetype) {
        if (datafile == null || !BDFile.isFile(datafile)) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        File file = new File(datafile);
        Uri uri = Uri.fromFile(file);
        BDLog.i(TAG, "shareDataVia: " + uri + ", filesize: " + file.length());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mimetype == null ? "application/octet-stream" : mimetype);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        c.startActivity(Intent.createChooser(share, title));
    }

    // Forwards a null MIME type, which becomes application/octet-stream.
    public static void shareDataVia(Context c, String title, Uri uri) {
        shareDataVia(c, title, uri, null);
    }

    // Shares any Uri as a stream extra; a null mimetype falls back to application/octet-stream.
    public static void shareDataVia(Context c, String title, Uri uri, String mimetype) {
        if (uri == null) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mimetype == null ? "application/octet-stream" : mimetype);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        c.startActivity(Intent.createChooser(share, title));
    }

    // Forwards a null MIME type, which becomes application/octet-stream.
    @Deprecated
    public static void shareMultipleDataVia(Context c, String title, ArrayList<String> datafiles) {
        shareMultipleDataVia(c, title, datafiles, null);
    }

    // Collects a file Uri for each path that is an existing regular file and skips the rest; if
    // none remain, nothing is shared. Example: three paths with one missing share two Uris.
    @Deprecated
    public static void shareMultipleDataVia(Context c, String title, ArrayList<String> datafiles, String mimetype) {
        if (datafiles == null || datafiles.size() == 0) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        ArrayList<Uri> uriList = new ArrayList<>();
        Uri uri;
        for (String datafile : datafiles) {
            File file = new File(datafile);
            if (!file.isFile()) {
                continue;
            }

            uri = Uri.fromFile(file);
            uriList.add(uri);
        }
        if (uriList.size() == 0) {
            return;
        }

        BDLog.i(TAG, "shareMultipleDataVia, startActivity, size: " + uriList.size());
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType(mimetype == null ? "application/octet-stream" : mimetype);
        share.putExtra(Intent.EXTRA_STREAM, uriList);
        c.startActivity(Intent.createChooser(share, title));
    }

    // Forwards a null MIME type, which becomes application/octet-stream.
    public static void shareMultipleUriVia(Context c, String title, ArrayList<Uri> uriList) {
        shareMultipleUriVia(c, title, uriList, null);
    }

    // Shares a list of Uris as given, without checking that they resolve; a null or empty list
    // returns at once.
    public static void shareMultipleUriVia(Context c, String title, ArrayList<Uri> uriList, String mimetype) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        if (((Activity) c).isFinishing()) {
            return;
        }

        if (uriList.size() == 0) {
            return;
        }

        BDLog.i(TAG, "shareMultipleDataVia, startActivity, size: " + uriList.size());
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType(mimetype == null ? "application/octet-stream" : mimetype);
        share.putExtra(Intent.EXTRA_STREAM, uriList);
        c.startActivity(Intent.createChooser(share, title));
    }

    // Forwards with no attachment.
    public static void sendEmailVia(Context c, String chooserTitle, String emailaddr, String subject, String body) {
        sendEmailVia(c, chooserTitle, emailaddr, subject, body, null);
    }

    // Opens a chooser for apps that handle message/rfc822, with one recipient, the subject and the
    // body filled in. The single address is wrapped in a one-element array because EXTRA_EMAIL
    // takes a String array. An attachment Uri is added only when one is given.
    public static void sendEmailVia(Context c, String chooserTitle, String emailaddr, String subject, String body, Uri uri) {
        if (((Activity) c).isFinishing()) {
            return;
        }

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ emailaddr });
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        if (uri != null) {
            email.putExtra(Intent.EXTRA_STREAM, uri);
        }
        c.startActivity(Intent.createChooser(email, chooserTitle));
    }

    // DatePickerDialog subclass whose constructor only passes its arguments on. Its static fields
    // are shared by every instance: showDatePickerDialog writes the last chosen year, 0-based
    // month and day into them and clears mConfirmed on cancel, so they keep the values from the
    // most recent picker until overwritten.
    public static class FixedDatePickerDialog extends DatePickerDialog {
        public static int mYear;
        public static int mMonth;
        public static int mDay;
        public static boolean mConfirmed = false;

        public FixedDatePickerDialog(Context c, OnDateSetListener listener, int year, int month, int day) {
            super(c, listener, year, month, day);
        }
    }
}
