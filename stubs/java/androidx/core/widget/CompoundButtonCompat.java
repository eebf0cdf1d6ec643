// Stand-in for the androidx.core CompoundButtonCompat member that the served flexbox 3.0.0 calls
// (this app builds on the support library, so androidx.core is not on its class path).
package androidx.core.widget;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public class CompoundButtonCompat {
    public static Drawable getButtonDrawable(CompoundButton button) {
        return button.getButtonDrawable();
    }
}
