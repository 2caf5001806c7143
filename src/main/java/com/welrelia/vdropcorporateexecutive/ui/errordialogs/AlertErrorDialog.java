/*
 * Four static helpers each build and show a non-cancelable Android AlertDialog with the given
 * message and a single "OK" button; showOTPError also sets a title. Any exception raised while
 * building or showing the dialog is printed and swallowed, so callers get no signal when a dialog
 * could not be shown. showDialogueBox takes an Activity and the other three take any Context. The
 * class keeps no state.
 */
package com.welrelia.vdropcorporateexecutive.ui.errordialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertErrorDialog {
    /**
     * Used by the login screen for validation and network errors, passing the activity as the
     * window owner.
     */
    public static void showDialogueBox(Activity activity, String errMessage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(errMessage);
            // With cancelable off, back presses and taps outside the dialog do not close it, so
            // the OK button is the only way out.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        // Any failure inside the click handler is caught here, so it cannot
                        // propagate out of the button click.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // show() builds a dialog from the builder's current settings, including the OK button
            // set just above, and displays it.
            builder.show();

        } catch (Exception e) {
            // A context that cannot host a window makes showing fail; the exception lands here and
            // nothing is shown.
            e.printStackTrace();

        }
    }
    /**
     * Takes a plain Context, so it can be called from code that holds no Activity reference.
     */
    public static void showDownloadError(Context activity, String errMessage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(errMessage);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same as the other helpers but with a title line above the message; the login screen uses it
     * for bad numbers and bad access codes.
     */
    public static void showOTPError(Context activity,String title, String errMessage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(errMessage);
            builder.setTitle(title);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same behaviour as showDownloadError, kept under a separate name for callers that hold only a
     * Context.
     */
    public static void showAdapterDialogueBox(Context activity, String errMessage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(errMessage);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
