/*
 * Callback pair that separates a dialog's yes and no clicks.
 */
package com.mimevo.speedtest.adView.listener;

public interface DialogClicker {
    void yesClicked();
    void noClicked();
}
