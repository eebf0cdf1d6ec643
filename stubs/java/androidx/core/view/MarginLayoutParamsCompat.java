// Stand-in for the androidx.core MarginLayoutParamsCompat members that the served flexbox 3.0.0
// calls (this app builds on the support library, so androidx.core is not on its class path).
package androidx.core.view;

import android.view.ViewGroup;

public class MarginLayoutParamsCompat {
    public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginStart();
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginEnd();
    }
}
