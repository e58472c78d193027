// Stand-in for the native game's activity (com.sdk.fyd.MainActivity), an engine export that is
// not part of this source. It only shows a line of text.
package com.sdk.fyd;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Plain stand-in for the native game's activity that SplashActivity opens when type is neither h5
 * nor h5WithoutNative.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("Native game (stand-in)");
        setContentView(textView);
    }
}
