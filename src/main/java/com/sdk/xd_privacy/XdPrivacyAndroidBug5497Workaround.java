package com.sdk.xd_privacy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a full-screen activity's content above the soft keyboard (Android issue 5497: adjustResize
 * does nothing in full screen). A global-layout listener resizes the content child to the height
 * of the visible window frame while the keyboard is up, and gives it back its own height after.
 */
public class XdPrivacyAndroidBug5497Workaround {

    /**
     * Call after setContentView.
     */
    public static void assistActivity(Activity activity) {
        // Must run after setContentView, because the constructor takes the content's first child.
        new XdPrivacyAndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams childLayoutParams;
    private int originalHeight;

    protected XdPrivacyAndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no content child, or no layout params, no listener is registered and the workaround
        // does nothing.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        mChildOfContent = content.getChildAt(0);
        childLayoutParams = mChildOfContent.getLayoutParams();
        if (childLayoutParams == null) {
            return;
        }
        // The child's own layout height, for example MATCH_PARENT, is kept so it can be restored
        // when the keyboard hides.
        originalHeight = childLayoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The listener fires on every layout pass. Only a change in visible height acts, and this
        // also keeps requestLayout below from looping.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        if (usableHeightSansKeyboard <= 0 || usableHeightNow <= 0) {
            // Not laid out yet.
            return;
        }
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // Example: root 2000 px and visible 1200 px gives a difference of 800, which is over 500,
        // so the child gets 1200. Visible 1900 px gives 100, so the original height returns.
        if (heightDifference > (usableHeightSansKeyboard / 4)) {
            // keyboard probably just became visible
            childLayoutParams.height = usableHeightNow;
        } else {
            // keyboard probably just became hidden
            childLayoutParams.height = originalHeight;
        }
        mChildOfContent.requestLayout();
        // Starts at 0, so the first pass with a positive height always acts.
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame excludes areas covered by system windows such as the keyboard.
        return r.bottom - r.top;
    }
}
