// Stand-in for the one androidx.core ViewCompat member that the served flexbox 3.0.0 calls
// (this app builds on the support library, so androidx.core is not on its class path).
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
