/*
 * Lists products in pages of 10 with pull-to-refresh and load-more. Tapping a row opens
 * ProductDetailActivity for that product. Refresh fetches page 1 and records the server's total.
 * loadMore derives the next page number from the rows already held and stops once that total is
 * reached. The screen finishes when an AddOrderProductEvent reaches onEvent.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.BaseAdapter;
import com.quavora.scrat.adapter.SelectProductAdapter;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.SearchProductResponse;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.ui.view.recyclerView.RVRefreshListView;

import java.util.ArrayList;

public class SelectProductActivity extends BaseActivity {

    private RVRefreshListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private SelectProductAdapter adapter;
    /**
     * Total record count reported by the last successful refresh; loadMore compares the adapter
     * size against it.
     */
    private int totalNumbers;

    public static void Start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectProductActivity.class);
        context.startActivity(intent);
    }

    /**
     * Closes the list once a product has been added to the order.
     */
    public void onEvent(EventConsts.AddOrderProductEvent event) {
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);

        initTitle("商品列表");
        initBackButton();

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        listView = (RVRefreshListView) findViewById(R.id.recycler_view);

        adapter = new SelectProductAdapter(new ArrayList<SimpleProduct>(), this);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductDetailActivity.Start(SelectProductActivity.this, adapter.getItem(position).id, "", false);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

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

        // The adapter is wrapped so the refresh list can add its header and footer views around
        // the rows.
        listView.setAdapter(new RecyclerAdapterWithHF(adapter));
        listView.setLoadMoreEnable(true);


        // Starts the first load through the refresh listener, which calls refresh.
        listView.startRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refresh() {
        NetworkManager.getInstance(this).searchProduct(1, 10, new RequestListener<SearchProductResponse>() {
            @Override
            public void onSuccess(SearchProductResponse response) {
                totalNumbers = response.recordNumber;
                // Cleared only on success, so a failed refresh keeps the old rows on screen.
                adapter.clear();
                if (response.products != null) {
                    adapter.addAll(response.products);
                }
                adapter.notifyDataSetChanged();
                listView.setRefreshComplete();
                // A first page shorter than 10 means there are no more pages; for example, 7
                // products turn load-more off.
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
                NetworkManager.HandleNetworkException(SelectProductActivity.this, error);
                listView.setRefreshComplete();
                // After a failure, load-more stays off until a later refresh returns a full page.
                listView.setLoadMoreEnable(false);
                listView.setLoadMoreComplete(false);
            }
        });
    }

    private void loadMore() {
        // Passing false marks the end of the list. For example, 30 rows against a total of 30
        // stops here without a request.
        if (adapter.getItemCount() >= totalNumbers) {
            listView.setLoadMoreComplete(false);
            return;
        } else {
            // The next page number comes from the rows held. For example, 20 rows give 20 / 10 + 1
            // = page 3.
            NetworkManager.getInstance(this).searchProduct(adapter.getItemCount() / 10 + 1, 10, new RequestListener<SearchProductResponse>() {
                @Override
                public void onSuccess(SearchProductResponse response) {
                    adapter.addAll(response.products);
                    adapter.notifyDataSetChanged();
                    listView.setLoadMoreComplete(true);
                }

                @Override
                public void onFailed(VolleyError error) {
                    // Marks this round finished but keeps load-more on, so the user can try again.
                    listView.setLoadMoreComplete(true);
                    NetworkManager.HandleNetworkException(SelectProductActivity.this, error);
                }
            });
        }
    }
}
