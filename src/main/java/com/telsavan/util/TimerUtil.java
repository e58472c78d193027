package com.telsavan.util;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.module.login.LoginService;

/**
 * Countdown for the verification-code button that mirrors the remaining time into LoginService so
 * it can be restored later.
 */
public class TimerUtil extends CountDownTimer {
    private TextView btn;
    private Drawable bg;
    LoginService loginService;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()} until the countdown is done and {@link #onFinish()} is called. 总的倒计时时间
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.  多少时间间隔返回一次
     */
    public TimerUtil(long millisInFuture, long countDownInterval, TextView btn) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        // Background is captured now so onFinish can put it back.
        bg = btn.getBackground();
        this.loginService = (LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
    }

    @Override
    public void onFinish() {

        btn.setText("获取验证码");
        btn.setBackgroundDrawable(bg);
        btn.setClickable(true);
        // Zero time and an empty phone number tell LoginService no countdown is pending.
        loginService.setSendCodeMillisInFuture(0);
        loginService.setSendCodePhoneNumber("");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Kept in LoginService on every tick, e.g. 42000 ms left shows "42s".
        loginService.setSendCodeMillisInFuture(millisUntilFinished);
        btn.setClickable(false);
        btn.setText((millisUntilFinished / 1000) + "s");
    }

}
