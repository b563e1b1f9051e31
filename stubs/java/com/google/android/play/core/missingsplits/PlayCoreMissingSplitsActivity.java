// Stand-in for Play Core's PlayCoreMissingSplitsActivity (the old Play Core library is not served):
// the screen shown when the app was installed without its required splits. It only closes.
package com.google.android.play.core.missingsplits;

import android.app.Activity;
import android.os.Bundle;

public class PlayCoreMissingSplitsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
