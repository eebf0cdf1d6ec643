// Stand-in for the CommonPullToRefresh library (com.chanven.lib.cptr), which no registry here
// serves: the handler a PtrFrameLayout asks before and at the start of a refresh.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
