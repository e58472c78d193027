package com.xd.android;

/**
 * The one button of a dialog: its text and what a tap does.
 */
public interface IDialogBtnInfo {
    String getDesc();

    /**
     * Runs on the main thread when the dialog's one button is tapped.
     */
    void onClick();
}
