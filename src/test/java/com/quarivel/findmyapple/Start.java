/*
 * Logs in with the appleId, password and, if asked, code system properties, then prints the last
 * toast and screen(). As a subclass it also reruns every MainActivityTest test.
 */
package com.quarivel.findmyapple;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start (README). */
public class Start extends MainActivityTest {
    @Test
    public void start() {
        answer(System.getProperty("appleId", ""), System.getProperty("password", ""));
        if (TwoFactorDialogFragment.isShowing()) {
            answer(System.getProperty("code", ""));
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\nspinner: " + screen());
    }
}
