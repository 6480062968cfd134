/*
 * Shows a confirmation dialog for saving all coupons, with the caller's listener on the positive
 * button and a neutral cancel button that only dismisses.
 */
package com.norroza.liflet.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.norroza.liflet.R;

public class SaveAllCouponsDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener mOnClickListener;

    public static SaveAllCouponsDialogFragment newInstance(DialogInterface.OnClickListener clickListener) {
        SaveAllCouponsDialogFragment f = new SaveAllCouponsDialogFragment();
        f.setOnClickListener(clickListener);
        return f;
    }

    public void setOnClickListener(DialogInterface.OnClickListener l) {
        mOnClickListener = l;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is read when the dialog is built, so setOnClickListener must be called
        // before the dialog is shown for the save button to reach it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.save_all_coupons_dialog_title)
                .setMessage(R.string.save_all_coupons_dialog_message)
                .setPositiveButton(R.string.save_all_coupons_dialog_save, mOnClickListener)
                .setNeutralButton(R.string.cancel, null)
                .setIcon(R.drawable.ic_action_scissors)
                .create();
    }
}
