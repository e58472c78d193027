/*
 * Shows a menu button on the game activity's content view and routes taps to a static
 * FloatClickListener. One shared instance holds the host activity, the ball view and the open
 * menu. init picks the host, showFlowWindow adds the ball, and close removes the ball and the
 * menu. Tapping the ball either opens or closes a vertical menu to its right, whose items pass
 * their index to the listener, or, after setIndexPage(true), passes INDEX_PAGE without any menu.
 * Views are added to the FrameLayout with id android.R.id.content, on top of the game's own views
 * there.
 */
package com.telsavan.legacy.suspension;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.android.XAndroidManager;
import com.xd.log.XLog;

/**
 * 悬浮球: a small round "菜单" button at the top-left of the game activity's content. Tapping it
 * opens or closes a menu of 个人中心 (0), 客服中心 (1) and 切换账号 (2); the chosen index goes to the
 * listener. A single-home-page ball hands INDEX_PAGE to the listener instead. All views are built in code.
 */
public class Float {

    private static final String TAG = "Float";

    // 菜单项, 下标即回调的 index
    private static final String[] MENU_ITEMS = {"个人中心", "客服中心", "切换账号"};
    // 单首页悬浮球点击回调的 index
    public static final int INDEX_PAGE = -1;

    /**
     * Sizes in dp, turned to pixels by dp(); the menu's left margin is built from both.
     */
    private static final int BALL_SIZE_DP = 48;
    private static final int MARGIN_DP = 8;

    private static Float instance;
    /**
     * Static, so setListener works before or without getInstance, and the one listener serves
     * every tap.
     */
    private static FloatClickListener listener;

    // 游戏的 activity
    private Activity activity;
    /**
     * Non-null only from creation until close; its context is the activity it was added to.
     */
    private TextView floatView;
    /**
     * Non-null only while the menu is open; the ball's click handler checks it to toggle.
     */
    private LinearLayout menuView;
    // 单首页: 点击直接打开首页, 不显示菜单
    private boolean indexPage;

    private Float() {
    }

    public static Float getInstance() {
        if (instance == null) {
            instance = new Float();
        }
        return instance;
    }

    /**
     * Keeps the game activity the ball is shown on; a ball on another activity is removed first.
     */
    public void init(Activity activity) {
        // Switching activities first removes the ball and menu from the old activity's views, so
        // they are not left behind there.
        if (this.activity != activity) {
            close();
        }
        this.activity = activity;
    }

    public void setIndexPage(boolean indexPage) {
        this.indexPage = indexPage;
    }

    public static void setListener(FloatClickListener floatClickListener) {
        listener = floatClickListener;
    }

    /**
     * 显示悬浮球; adds the ball once, a second call leaves the shown ball as it is.
     */
    public void showFlowWindow() {
        // View work must run on the main thread; from another thread the call is passed to
        // XAndroidManager.execute and repeated from there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            XAndroidManager.getIns().execute(new Runnable() {
                @Override
                public void run() {
                    showFlowWindow();
                }
            });
            return;
        }

        // The kept activity while it is alive, else XAndroidManager's current activity, which may
        // be null.
        Activity host = getHostActivity();
        if (host == null) {
            XLog.w(TAG, "showFlowWindow: no activity");
            return;
        }
        // Already shown on this host: bringToFront raises the ball over views added to the content
        // since, instead of adding a second ball.
        if (floatView != null && floatView.getParent() != null) {
            if (floatView.getContext() == host) {
                floatView.bringToFront();
                return;
            }
            // 游戏 activity 已更换
            close();
        }

        FrameLayout content = host.findViewById(android.R.id.content);
        if (content == null) {
            XLog.w(TAG, "showFlowWindow: no content view");
            return;
        }

        // Example: at density 1.5 the ball is 72 px square, placed 12 px from the top and the
        // left.
        floatView = createBall(host);
        int size = dp(host, BALL_SIZE_DP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        lp.leftMargin = dp(host, MARGIN_DP);
        lp.topMargin = dp(host, MARGIN_DP);
        content.addView(floatView, lp);
    }

    /**
     * 关闭悬浮球 and its menu.
     */
    public void close() {
        // The menu goes first, since it hangs from the same content view and hideMenu also clears
        // menuView.
        hideMenu();
        if (floatView != null) {
            removeFromParent(floatView);
            floatView = null;
        }
    }

    private Activity getHostActivity() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return XAndroidManager.getIns().getCurrActivity();
    }

    private TextView createBall(Activity host) {
        TextView ball = new TextView(host);
        ball.setText("菜单");
        ball.setTag("xdcn_float_ball");
        ball.setContentDescription("悬浮球");
        ball.setGravity(Gravity.CENTER);
        ball.setTextColor(Color.WHITE);
        ball.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ball.setTypeface(Typeface.DEFAULT_BOLD);

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.rgb(211, 84, 0));
        bg.setStroke(dp(host, 2), Color.WHITE);
        ball.setBackground(bg);
        ball.setElevation(dp(host, 4));

        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In single-home-page mode the menu is never opened; with no listener set the tap
                // does nothing.
                if (indexPage) {
                    if (listener != null) {
                        listener.click(INDEX_PAGE);
                    }
                } else if (menuView != null && menuView.getParent() != null) {
                    hideMenu();
                } else {
                    showMenu();
                }
            }
        });
        return ball;
    }

    /**
     * Opens the menu beside the ball.
     */
    private void showMenu() {
        // Opens only while the ball sits in a FrameLayout, the content view it was added to; the
        // menu joins that same parent.
        if (floatView == null || !(floatView.getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout content = (FrameLayout) floatView.getParent();
        // createBall builds the ball with the host activity as its context, so this cast holds.
        Activity host = (Activity) floatView.getContext();

        LinearLayout menu = new LinearLayout(host);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setTag("xdcn_float_menu");
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dp(host, 8));
        bg.setColor(Color.WHITE);
        bg.setStroke(dp(host, 1), Color.rgb(204, 204, 204));
        menu.setBackground(bg);
        menu.setElevation(dp(host, 6));
        menu.setPadding(0, dp(host, 4), 0, dp(host, 4));

        for (int i = 0; i < MENU_ITEMS.length; i++) {
            final int index = i;
            TextView item = new TextView(host);
            item.setText(MENU_ITEMS[i]);
            item.setTextColor(Color.rgb(51, 51, 51));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(dp(host, 16), dp(host, 10), dp(host, 16), dp(host, 10));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is removed before the listener runs, so a listener that opens
                    // another screen or closes the ball finds the menu already gone.
                    hideMenu();
                    XLog.d(TAG, "click:" + index);
                    if (listener != null) {
                        listener.click(index);
                    }
                }
            });
            menu.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        // 60 dp from the left (the 8 dp margin, the 48 dp ball and a 4 dp gap), converted and
        // rounded once as a sum.
        lp.leftMargin = dp(host, MARGIN_DP + BALL_SIZE_DP + 4);
        lp.topMargin = dp(host, MARGIN_DP);
        content.addView(menu, lp);
        menuView = menu;
    }

    private void hideMenu() {
        if (menuView != null) {
            removeFromParent(menuView);
            menuView = null;
        }
    }

    private static void removeFromParent(View view) {
        // A view with no parent is left alone, so removing one twice does nothing.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static int dp(Activity activity, int dp) {
        // Rounds to the nearest pixel: 4 dp at density 1.375 is 5.5, plus 0.5 gives 6.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 悬浮球菜单点击监听: index 0 个人中心, 1 客服中心, 2 切换账号, INDEX_PAGE 首页.
     */
    public interface FloatClickListener {
        /**
         * Called from the tap's click handler, on the main thread.
         */
        void click(int index);
    }
}
