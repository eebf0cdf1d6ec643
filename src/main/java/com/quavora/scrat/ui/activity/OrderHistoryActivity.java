/*
 * Lists past work orders ten at a time, with pull-to-refresh and load-more, and lets a row's phone
 * number be dialed. onCreate wires the adapter, the refresh and load-more listeners, and item
 * clicks, then starts a refresh. refreshOrder replaces the list with page 1 and records the
 * server's total in totalNumbers. moreOrder uses that total and the adapter's count to decide
 * whether to fetch and append the next page. Dialing goes through
 * OrderHistoryActivityPermissionsDispatcher, which calls back into callPhone, so permission
 * results must be forwarded to it.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.BaseAdapter;
import com.quavora.scrat.adapter.OrderHistoryAdapter;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.OrderListResponse;
import com.quavora.scrat.ui.view.recyclerView.RVRefreshListView;

import java.util.ArrayList;

public class OrderHistoryActivity extends BaseActivity {


    private RVRefreshListView listView;

    /**
     * Total record count from the last successful refresh; it stays 0 until then, so moreOrder
     * fetches nothing before the first refresh succeeds.
     */
    private int totalNumbers;
    private View emptyView;
    private PtrClassicFrameLayout refreshLayout;
    private OrderHistoryAdapter adapter;


    public static void Start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OrderHistoryActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        initTitle("历史工单");
        initBackButton();

        // Hidden until a refresh returns no orders.
        emptyView = initEmptyView("这里还没有内容", null);
        emptyView.setVisibility(View.GONE);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        listView = (RVRefreshListView) findViewById(R.id.recycler_view);

        adapter = new OrderHistoryAdapter(new ArrayList<>(), this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stores its phone number as the view tag; a null or empty tag is ignored
                // instead of dialing.
                String phone = (String) v.getTag();
                if (!TextUtils.isEmpty(phone)) {
                    OrderHistoryActivityPermissionsDispatcher.callPhoneWithCheck(OrderHistoryActivity.this, phone);
                }
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setRefreshLayout(refreshLayout);
        listView.setRefreshListener(new RVRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrder();
            }
        });
        listView.setLoadMoreListener(new RVRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                moreOrder();
            }
        });
        listView.setAdapter(new RecyclerAdapterWithHF(adapter));

        listView.setLoadMoreEnable(true);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen for the tapped row, keyed by that order's id.
                OrderHistoryDetailActivity.Start(OrderHistoryActivity.this, adapter.getItem(position).orderId);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        listView.startRefresh();

    }

    private void refreshOrder() {
        // Always asks for page 1 with size 10, so a refresh discards any pages loaded by
        // moreOrder.
        NetworkManager.getInstance().orderHistoryList(1, 10, new RequestListener<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse orderListResponse) {
                totalNumbers = orderListResponse.recordNumber;
                adapter.clear();
                adapter.addAll(orderListResponse.orders);
                adapter.notifyDataSetChanged();
                listView.setRefreshComplete();
                // A first page shorter than 10 means there is nothing further; for example, 7
                // orders turns load-more off.
                if (adapter.getItemCount() < 10) {
                    listView.setLoadMoreEnable(false);
                    listView.setLoadMoreComplete(false);
                } else {
                    // Turned on again after an earlier short or failed refresh.
                    listView.setLoadMoreEnable(true);
                    listView.setLoadMoreComplete(true);
                }
                // The empty view follows the adapter count after each successful refresh.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // A failed refresh keeps the rows already shown, because the adapter is not
                // cleared, but blocks paging until a later refresh succeeds.
                listView.setRefreshComplete();
                listView.setLoadMoreEnable(false);
                listView.setLoadMoreComplete(false);
                NetworkManager.HandleNetworkException(OrderHistoryActivity.this, error);
            }
        });
    }

    private void moreOrder() {
        int size = adapter.getItemCount();

        // Stops paging once every reported record is loaded; with totalNumbers 23 and 23 rows, it
        // reports completion with false and sends no request.
        if (size >= totalNumbers) {
            listView.setLoadMoreComplete(false);
            return;
        }

        // The page number comes from integer division of the current count: 20 rows gives 20/10 +
        // 1 = page 3.
        NetworkManager.getInstance().orderHistoryList(adapter.getItemCount() / 10 + 1, 10, new RequestListener<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse orderListResponse) {
                // Appends to the existing rows rather than replacing them, unlike refreshOrder.
                adapter.addAll(orderListResponse.orders);
                adapter.notifyDataSetChanged();
                listView.setLoadMoreComplete(true);
            }

            @Override
            public void onFailed(VolleyError error) {
                // Passes true, as the success path does, rather than the false used when nothing
                // is left to load.
                listView.setLoadMoreComplete(true);
                NetworkManager.HandleNetworkException(OrderHistoryActivity.this, error);
            }
        });
    }


    /**
     * Fills the layout's shared empty view with the given text. The image is set only when
     * drawableId is non-null. The view is returned so the caller can toggle its visibility.
     */
    public View initEmptyView(String title, Integer drawableId) {
        View emptyView = findViewById(R.id.emptyview);
        TextView textView = (TextView) emptyView.findViewById(R.id.emptyview_text);
        textView.setText(title);
        if (drawableId != null) {
            ImageView image = (ImageView) emptyView.findViewById(R.id.emptyview_image);
            image.setImageResource(drawableId);
        }
        return emptyView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher place the pending call once CALL_PHONE is granted.
        OrderHistoryActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * ACTION_CALL dials without the user confirming and needs CALL_PHONE, which is why the row
     * click reaches this method only through the dispatcher.
     */
    void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
