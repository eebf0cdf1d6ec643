// Stand-in for the CommonPullToRefresh library (com.chanven.lib.cptr), which no registry here
// serves: the layout the screens declare; all the work is in PtrFrameLayout.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
