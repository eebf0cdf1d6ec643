/*
 * Lists wallet transactions in pages of 10, with pull-to-refresh and load-more. refresh replaces
 * the list with page 1 and records the server's total record count in totalNumbers. loadMore
 * compares the loaded row count with that total and requests the next page, whose number it
 * derives from the count. Both paths update the RVRefreshListView's refresh and load-more state,
 * and the empty view is shown only when a refresh returns no transactions.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.WalletTransactionAdapter;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.SearchTransactionResponse;
import com.quavora.scrat.ui.view.recyclerView.RVRefreshListView;

import java.util.ArrayList;

public class WalletTransactionActivity extends BaseActivity {

    private PtrClassicFrameLayout refreshLayout;
    private RVRefreshListView listView;
    private WalletTransactionAdapter adapter;
    private View emptyView;
    /**
     * Server-reported total from the last successful refresh; it is 0 until then, which makes
     * loadMore stop at once.
     */
    private int totalNumbers;

    public static void Start (Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletTransactionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction);
        initTitle("余额明细");
        initBackButton();

        // Hidden at first so it does not appear before the first response; only refresh changes
        // its visibility.
        emptyView = initEmptyView("这里还没有内容", null);
        emptyView.setVisibility(View.GONE);

        refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.refresh_layout);
        listView = (RVRefreshListView)findViewById(R.id.recycler_view);

        adapter = new WalletTransactionAdapter(new ArrayList<>(), this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setRefreshLayout(refreshLayout);
        listView.setRefreshListener(new RVRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setLoadMoreListener(new RVRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The adapter is wrapped for header and footer support; data changes are still made and
        // notified on the inner adapter.
        listView.setAdapter(new RecyclerAdapterWithHF(adapter));
        listView.setLoadMoreEnable(true);
        listView.startRefresh();

    }

    private void refresh () {
        // Always requests page 1 with size 10. The list is cleared only inside the success
        // callback, so a failed refresh keeps the old rows.
        NetworkManager.getInstance(this).searchTransaction(1, 10, new RequestListener<SearchTransactionResponse>() {
            @Override
            public void onSuccess(SearchTransactionResponse searchTransactionResponse) {
                totalNumbers = searchTransactionResponse.recordNumber;

                adapter.clear();
                if (searchTransactionResponse.transactions != null
                        && searchTransactionResponse.transactions.size() > 0 ) {
                    adapter.addAll(searchTransactionResponse.transactions);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                listView.setRefreshComplete();
                // Fewer than 10 rows means page 1 was the last page, so load-more is switched off;
                // e.g. 7 rows disables it, while exactly 10 keeps it on.
                if (adapter.getItemCount() < 10) {
                    listView.setLoadMoreEnable(false);
                    listView.setLoadMoreComplete(false);
                } else {
                    // Turned on again after an earlier short or failed refresh.
                    listView.setLoadMoreEnable(true);
                    listView.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                NetworkManager.HandleNetworkException(WalletTransactionActivity.this, error);
                listView.setRefreshComplete();
                // After a failure, load-more stays off until a later refresh succeeds with a full
                // page.
                listView.setLoadMoreEnable(false);
                listView.setLoadMoreComplete(false);
            }
        });
    }

    private void loadMore () {
        // Taken once every row the server counted is loaded, e.g. 30 of 30; false is passed here,
        // as in the other no-more branches.
        if (adapter.getItemCount() >= totalNumbers) {
            listView.setLoadMoreComplete(false);
        } else {
            // Derives the page from the row count, assuming every loaded page was full: 10 rows
            // gives page 2, 20 gives page 3.
            int pageNumbers = adapter.getItemCount() / 10 + 1;
            NetworkManager.getInstance(this).searchTransaction(pageNumbers, 10, new RequestListener<SearchTransactionResponse>() {
                @Override
                public void onSuccess(SearchTransactionResponse searchTransactionResponse) {
                    // New rows are appended after the existing ones; totalNumbers is not updated
                    // here, so the stop check keeps using the count from the last refresh.
                    adapter.addAll(searchTransactionResponse.transactions);
                    adapter.notifyDataSetChanged();
                    listView.setLoadMoreComplete(true);
                }

                @Override
                public void onFailed(VolleyError error) {
                    // Passes true even on failure, as on success, so load-more stays available for
                    // another try.
                    listView.setLoadMoreComplete(true);
                    NetworkManager.HandleNetworkException(WalletTransactionActivity.this, error);
                }
            });
        }
    }

    /**
     * Fills the layout's shared empty view with the given text; a null resId leaves its image as
     * defined in the layout.
     */
    public View initEmptyView (String title, Integer resId) {
        View emptyView = findViewById(R.id.emptyview);
        TextView text = (TextView)emptyView.findViewById(R.id.emptyview_text);
        text.setText(title);
        if (resId != null) {
            ImageView imageView = (ImageView)emptyView.findViewById(R.id.emptyview_image);
            imageView.setImageResource(resId);
        }
        return emptyView;
    }


}
