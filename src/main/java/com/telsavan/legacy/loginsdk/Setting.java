/*
 * Supplies fixed UI values through static methods: grey text, orange accent, white button text, a
 * button background drawable resolved through Res, and the account service base URL. getInstance
 * creates one Setting on its first call, although none of the accessors needs an instance.
 */
package com.telsavan.legacy.loginsdk;

import android.graphics.Color;

import com.sagegame.util.Res;

public class Setting {

    public static Setting instance;

    private Setting() {
    }

    public static Setting getInstance() {
        if (instance == null) {
            instance = new Setting();
        }
        return instance;
    }

    public static int getTextColor() {
        return Color.rgb(183, 183, 183);
    }

    public static int getOrangeColor() {
        return Color.rgb(235, 97, 0);
    }

    public static int getOtherButtonBackground(Res res) {
        return res.drawable("sdk_btn_normal_orgin");
    }

    public static int getButtonTextColor() {
        return Color.WHITE;
    }

    public static String getGlobalBaseUrl() {
        return "https://sh.account.platform.example/2.0/";
    }

}
