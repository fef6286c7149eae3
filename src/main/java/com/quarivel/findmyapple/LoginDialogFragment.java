/*
 * Dialog that asks for an Apple ID and a password. On OK it saves the trimmed ID in shared
 * preferences and then tells the LoginListener; Cancel tells the listener too. The static dialog
 * builder is shared with TwoFactorDialogFragment, which passes its own field array and hints.
 * setListener must be called before the dialog is created, because both buttons call the listener
 * without a null check.
 */
package com.quarivel.findmyapple;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LoginDialogFragment extends b.h.a.d_2 {

    interface LoginListener {
        void onDialogPositiveClick(b.h.a.d_2 dialog);

        void onDialogNegativeClick(b.h.a.d_2 dialog);
    }

    /**
     * The last fragment whose dialog was created. It stays set after dismissal, so isShowing
     * checks the dialog itself.
     */
    private static LoginDialogFragment shown;
    private LoginListener listener;
    /**
     * The Apple ID stored before this dialog opened; isAppleIdChanged compares against it.
     */
    private String lastAppleId;
    /**
     * Filled by dialog(): index 0 holds the Apple ID and index 1 the password. Both are null until
     * onCreateDialog runs.
     */
    private final EditText[] fields = new EditText[2];

    void setListener(LoginListener listener) {
        this.listener = listener;
    }

    static boolean isShowing() {
        return isShowing(shown);
    }

    static boolean isShowing(b.h.a.d_2 fragment) {
        // False for null, for a fragment that has no dialog yet, and for a dismissed one.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        shown = this;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        lastAppleId = settings.getString("appleId", "");
        // OK saves the trimmed ID first, so the next login dialog opens with it filled in, and
        // then calls the listener; apply writes in the background.
        Dialog dialog = dialog(this, R.string.login_title, listener, (d, which) -> {
            settings.edit().putString("appleId", getAppleId()).apply();
            listener.onDialogPositiveClick(this);
        }, fields, R.string.apple_id, R.string.password);
        // Has to come after dialog(), which creates the fields.
        fields[0].setText(lastAppleId);
        // Masks only the password; the ID field stays plain text.
        fields[1].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return dialog;
    }

    /** A text field in fields for each hint; OK runs positive, Cancel the negative click. */
    static Dialog dialog(b.h.a.d_2 fragment, int title, LoginListener listener,
                         DialogInterface.OnClickListener positive, EditText[] fields, int... hints) {
        LinearLayout layout = new LinearLayout(fragment.getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < hints.length; i++) {
            // fields needs at least hints.length slots. Field i gets hint i and becomes child i of
            // the layout, which the tests rely on when they type.
            fields[i] = new EditText(fragment.getActivity());
            fields[i].setHint(hints[i]);
            layout.addView(fields[i]);
        }
        // Cancel passes the fragment, not the Android dialog, to the listener.
        return new AlertDialog.Builder(fragment.getActivity()).setTitle(title).setView(layout)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onDialogNegativeClick(fragment))
                .create();
    }

    String getAppleId() {
        // Trimmed, so surrounding spaces neither count as a change nor get saved.
        return fields[0].getText().toString().trim();
    }

    String getPassword() {
        // Not trimmed, so spaces count as part of the password.
        return fields[1].getText().toString();
    }

    boolean isAppleIdChanged() {
        // lastAppleId was itself saved trimmed by OK, so logging in again with the same ID gives
        // false.
        return !getAppleId().equals(lastAppleId);
    }
}
