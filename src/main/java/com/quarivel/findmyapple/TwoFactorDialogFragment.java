/*
 * Dialog with one field for the two-factor code, built by LoginDialogFragment.dialog, whose OK and
 * Cancel both go to this fragment's listener. The code is trimmed when read, and shown and
 * isShowing track the latest dialog as in the login dialog.
 */
package com.quarivel.findmyapple;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

public class TwoFactorDialogFragment extends b.h.a.d_2 {

    /**
     * Adds nothing to LoginListener; it only gives this dialog a listener type of its own.
     */
    interface TwoFactorListener extends LoginDialogFragment.LoginListener {
    }

    private static TwoFactorDialogFragment shown;
    private TwoFactorListener listener;
    private final EditText[] fields = new EditText[1];

    void setListener(TwoFactorListener listener) {
        this.listener = listener;
    }

    static boolean isShowing() {
        return LoginDialogFragment.isShowing(shown);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        shown = this;
        return LoginDialogFragment.dialog(this, R.string.two_factor_title, listener,
                (d, which) -> listener.onDialogPositiveClick(this), fields, R.string.two_factor_code);
    }

    String getTwoFactorCode() {
        return fields[0].getText().toString().trim();
    }
}
