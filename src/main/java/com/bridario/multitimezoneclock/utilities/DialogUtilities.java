/*
 * Builds and shows Android alert dialogs: plain messages titled by a message type, and two-button
 * confirmations with listeners supplied by the caller. The three showAlertDialog overloads differ
 * only in how the message is given and whether an OK button is added, and each maps the type to a
 * title string resource. showConfirmationDialog returns the dialog it has shown so the caller can
 * keep it or dismiss it. Every method shows its dialog at once.
 */
package com.bridario.multitimezoneclock.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bridario.multitimezoneclock.R;

public class DialogUtilities {

    public enum MESSAGE_TYPE {
        ERROR,
        WARNING,
        INFORMATION
    }

    /**
     * The message comes from a string resource ID, and no buttons are added.
     */
    public static void showAlertDialog(Context context, MESSAGE_TYPE messageType, int messageId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(messageId);

        // A null messageType throws NullPointerException at the switch; the default branch would
        // leave the dialog without a title.
        switch(messageType) {
            case ERROR:
                alertDialogBuilder.setTitle(R.string.Error);
                break;
            case WARNING:
                alertDialogBuilder.setTitle(R.string.Warning);
                break;
            case INFORMATION:
                alertDialogBuilder.setTitle(R.string.Information);
                break;
            default:
                break;
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showAlertDialog(Context context, MESSAGE_TYPE messageType, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);

        switch(messageType) {
            case ERROR:
                alertDialogBuilder.setTitle(R.string.Error);
                break;
            case WARNING:
                alertDialogBuilder.setTitle(R.string.Warning);
                break;
            case INFORMATION:
                alertDialogBuilder.setTitle(R.string.Information);
                break;
            default:
                break;
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * When showOKButton is true, an OK button with a null listener is added, and pressing it only
     * dismisses the dialog.
     */
    public static void showAlertDialog(Context context, MESSAGE_TYPE messageType, String message, boolean showOKButton) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);

        switch(messageType) {
            case ERROR:
                alertDialogBuilder.setTitle(R.string.Error);
                break;
            case WARNING:
                alertDialogBuilder.setTitle(R.string.Warning);
                break;
            case INFORMATION:
                alertDialogBuilder.setTitle(R.string.Information);
                break;
            default:
                break;
        }

        if (showOKButton) {
            //Add OK button
            alertDialogBuilder.setPositiveButton(R.string.OK, null);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static AlertDialog showConfirmationDialog(Context context, String title, String confirmationDialog,
                                                     String positiveButtonText, DialogInterface.OnClickListener positiveOnClickListener,
                                                     String negativeButtonText, DialogInterface.OnClickListener negativeOnClickListener) {
        // Passes iconID 0, which the full overload treats as no icon.
        return showConfirmationDialog(context, title, confirmationDialog, 0, positiveButtonText, positiveOnClickListener,
                negativeButtonText, negativeOnClickListener);
    }

    public static AlertDialog showConfirmationDialog(Context context, String title, String confirmationDialog,
                                                  int iconID, String positiveButtonText, DialogInterface.OnClickListener positiveOnClickListener,
                                                  String negativeButtonText, DialogInterface.OnClickListener negativeOnClickListener){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set title
        alertDialogBuilder.setTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(confirmationDialog);

        // Only a positive resource ID sets an icon; 0 or a negative value leaves the dialog
        // without one.
        if(iconID > 0) {
            alertDialogBuilder.setIcon(iconID);
        }

        // Fall back to the default button texts when none is given
        alertDialogBuilder.setPositiveButton(positiveButtonText == null || positiveButtonText.equals("") ? context.getString(R.string.Yes) : positiveButtonText, positiveOnClickListener);

        alertDialogBuilder.setNegativeButton(negativeButtonText == null || negativeButtonText.equals("") ? context.getString(R.string.No) : negativeButtonText, negativeOnClickListener);

        // show() creates and displays the dialog in one step. A null listener makes its button
        // only dismiss the dialog.
        return alertDialogBuilder.show();
    }

}
