// Stand-in for the CommonPullToRefresh library (com.chanven.lib.cptr), which no registry here
// serves: called when the list asks for its next page.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
