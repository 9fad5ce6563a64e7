/*
 * Builds an alert dialog from the attributions title and text, with an OK button that has no
 * listener, so a tap only dismisses the dialog.
 */
package tech.zentarex.basic;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class DialogAttributions extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.attributions)
                .setMessage(R.string.attributions_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
