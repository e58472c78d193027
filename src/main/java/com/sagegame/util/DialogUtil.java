package com.sagegame.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Dialogs of the login screens.
 */
public class DialogUtil {

    /**
     * A loading dialog from layout xdcn_loading_dialog (a progress bar and the text view
     * xdcn_loading_text); it cannot be cancelled by the player, the caller dismisses it.
     */
    public static Dialog createLoadingDialog(Context context) {
        Res res = SdkUtil.getInstance().getRes();
        // A missing layout name gives id 0, and inflating id 0 throws, so this layout must exist.
        View view = LayoutInflater.from(context).inflate(res.layout("xdcn_loading_dialog"), null);
        TextView loadingText = view.findViewById(res.id("xdcn_loading_text"));
        // A text already set in the layout is kept. A missing text view is skipped.
        if (loadingText != null && loadingText.getText().length() == 0) {
            loadingText.setText("加载中...");
        }

        Dialog dialog = new Dialog(context);
        // Must come before setContentView, or the call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
