/*
 * Shows a paged product list with pull-to-refresh and load-more, fetching 10 products per page
 * through NetworkManager.searchProduct. refresh() reloads page 1, replaces the adapter contents
 * and stores the server's total in totalNumbers. loadMore() compares the adapter's item count with
 * that total to decide whether to request the next page. A refresh runs on every onResume and on
 * each RefreshProductEvent. When opened through startForResult, the adapter is built in select
 * mode, and a successful result under request code 200 is passed back to the caller before this
 * screen closes.
 */
package com.quavora.scrat.ui.activity;

import android.app.Activity;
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
import com.quavora.scrat.adapter.BaseAdapter;
import com.quavora.scrat.adapter.ProductAdapter;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.inject.InjectUtils;
import com.quavora.scrat.inject.InjectView;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.SearchProductResponse;
import com.quavora.scrat.response.vo.SimpleProduct;
import com.quavora.scrat.ui.view.recyclerView.RVRefreshListView;

import java.util.ArrayList;

public class ProductListActivity extends BaseActivity {
    /**
     * The field is assigned by initRightButton in onCreate before InjectUtils.injectView(this)
     * processes this annotation, so the annotation acts on the button that was just created.
     */
    @InjectView(id = R.id.header_rightbtn, visible = "product.management.write")
    private View mAddProductBtn;

    private View emptyView;
    private RVRefreshListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private ProductAdapter adapter;

    /**
     * Sets KEY_IS_SELECT, which onCreate reads when building the adapter, and uses request code
     * 200, the same value onActivityResult checks before forwarding a result.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, ProductListActivity.class);
        intent.putExtra("KEY_IS_SELECT", true);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Total record count from the last successful refresh; it starts at 0, so loadMore reports no
     * more data until a refresh has succeeded.
     */
    private int totalNumbers;

    public static void Start(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProductListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 商品发生变更
     */
    public void onEvent(EventConsts.RefreshProductEvent event) {
        // Goes through the same path as a pull gesture, so the list reloads from page 1.
        listView.startRefresh();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initTitle("商品列表");
        initBackButton();

        // Stays hidden until a refresh returns no products.
        emptyView = initEmptyView("这里还没有内容", null);
        emptyView.setVisibility(View.GONE);

        mAddProductBtn = initRightButton("添加商品", new View.OnClickListener() {
            public void onClick(View v) {
                AddProductActivity.Start(ProductListActivity.this, null);
            }
        });

        InjectUtils.injectView(this);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        listView = (RVRefreshListView) findViewById(R.id.recycler_view);

        // The select flag defaults to false, which is the value used when the screen is opened
        // through Start.
        adapter = new ProductAdapter(new ArrayList<SimpleProduct>(), this, getIntent().getBooleanExtra("KEY_IS_SELECT", false));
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
        // The list gets the header/footer wrapper rather than the plain adapter, so the refresh
        // list can show its load-more footer.
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(adapter);
        listView.setAdapter(adapterWithHF);
        listView.setLoadMoreEnable(true);

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                ProductDetailActivity.Start(ProductListActivity.this, adapter.getItem(position).id, "", false);
            }

            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen becomes visible, including the first time after onCreate, so
        // the list reloads on return from the add and detail screens.
        listView.startRefresh();
    }

    private void refresh() {
        NetworkManager.getInstance(this).searchProduct(1, 10, new RequestListener<SearchProductResponse>() {
            public void onSuccess(SearchProductResponse response) {
                totalNumbers = response.recordNumber;
                adapter.clear();
                if (response.products != null && response.products.size() > 0) {
                    adapter.addAll(response.products);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                listView.setRefreshComplete();
                // Fewer than 10 items means page 1 was the last page. With 7 products, load-more
                // is switched off. With exactly 10, it stays on, and loadMore then stops itself
                // when recordNumber is also 10.
                if (adapter.getItemCount() < 10) {
                    listView.setLoadMoreEnable(false);
                    listView.setLoadMoreComplete(false);
                } else {
                    // Turned on again after an earlier short or failed refresh.
                    listView.setLoadMoreEnable(true);
                    listView.setLoadMoreComplete(true);
                }
            }

            public void onFailed(VolleyError error) {
                NetworkManager.HandleNetworkException(ProductListActivity.this, error);
                listView.setRefreshComplete();
                // After a failed refresh, load-more stays off until a later refresh succeeds.
                listView.setLoadMoreEnable(false);
                listView.setLoadMoreComplete(false);
            }
        });
    }

    private void loadMore() {

        // Example: 20 loaded out of a total of 20 means no request is made and the footer reports
        // no more data.
        if (adapter.getItemCount() >= totalNumbers) {
            listView.setLoadMoreComplete(false);
        } else {
            // Example: 20 items loaded gives 20 / 10 + 1 = page 3.
            int pageIndex = adapter.getItemCount() / 10 + 1;
            NetworkManager.getInstance(this).searchProduct(pageIndex, 10, new RequestListener<SearchProductResponse>() {
                public void onSuccess(SearchProductResponse response) {
                    adapter.addAll(response.products);
                    adapter.notifyDataSetChanged();
                    // Passing true keeps load-more available, and the next call checks
                    // totalNumbers again.
                    listView.setLoadMoreComplete(true);
                }

                public void onFailed(VolleyError error) {
                    // On failure it also passes true, so the user can retry by scrolling again.
                    listView.setLoadMoreComplete(true);
                    NetworkManager.HandleNetworkException(ProductListActivity.this, error);
                }
            });
        }
    }

    /**
     * 初始化空视图
     */
    public View initEmptyView(String content, Integer defaultIcon) {
        // The view is the empty view from the layout. The icon is replaced only when defaultIcon
        // is non-null, and onCreate passes null, so the layout's own image stays.
        View emptyView = findViewById(R.id.emptyview);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.emptyview_text);
        emptyText.setText(content);
        if (defaultIcon != null) {
            ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.emptyview_image);
            emptyIcon.setImageResource(defaultIcon);
        }
        return emptyView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the selected data to whoever started this screen and closes it, so a pick made
        // further on returns through here.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
