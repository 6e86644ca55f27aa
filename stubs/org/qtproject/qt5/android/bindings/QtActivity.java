// Stand-in for Qt for Android's QtActivity, the host that loads QsActivity and its native Qt
// program; no registry serves it. It is a plain Activity: no Qt runtime and no native library is
// loaded, so QsActivity's own Java code runs on it as it would on the real host.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

public class QtActivity extends Activity {

    /**
     * Only Activity's onCreate runs here; the real QtActivity also starts Qt loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
