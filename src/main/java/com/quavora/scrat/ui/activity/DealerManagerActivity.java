/*
 * Shows a paged list of dealers fetched with an empty keyword, and lets the user delete, edit or
 * add dealers or open the search screen. getDealerList is the single path to the server. Creation,
 * pull-to-refresh and every onStart request page 1, which replaces the adapter's list, while
 * load-more asks for the next page, which is appended. Row buttons carry their row position as a
 * tag, and the click listeners use it to look up the dealer in the adapter. A delete goes through
 * a confirm dialog and then the server, and only on success is the dealer removed from the
 * adapter, without a reload.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.DealerAdapter;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.DealerResponse;
import com.quavora.scrat.response.vo.Dealer;
import com.quavora.scrat.ui.view.xlistview.XListView;
import com.quavora.scrat.utils.DialogUtil;

public class DealerManagerActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView mListView;
    private DealerAdapter mAdapter;
    /**
     * mEmptyView is handed to the list as its empty view and is also toggled directly by
     * updateEmptyView after a delete.
     */
    private View mSearchBtn, mEmptyView;


    public static void start(Context context) {
        Intent intent = new Intent(context, DealerManagerActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_manager);
        mEmptyView = findViewById(R.id.empty_view);
        ((TextView) findViewById(R.id.emptyview_text)).setText("这里没有内容");
        mSearchBtn = findViewById(R.id.search);

        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setEmptyView(mEmptyView);
        // The adapter starts with no list until the first page fills it. The adapter must set an
        // Integer position tag on both row buttons, since these listeners cast getTag() to int.
        mAdapter = new DealerAdapter(null, new View.OnClickListener() {     //删除按钮
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                showConfirmDeleteDialog(mAdapter.getItem(position));
            }
        }, new View.OnClickListener() {//编辑按钮
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                modifyDealer(mAdapter.getItem(position));
            }
        });

        mListView.setAdapter(mAdapter);


        initBackButton();
        initTitle("经销商管理");

        initRightButton("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DealerAddActivity.start(DealerManagerActivity.this);
            }
        });

        //点击搜索框，跳转到searchactivity
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DealerManagerActivity.this, DealerSearchActivity.class));
            }
        });


        //加载动画
        onRefresh();
        // onStart runs right after onCreate and also requests page 1, so page 1 is requested twice
        // on first launch; each response calls hideLoading.
        showLoading("加载中");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, such as after adding or editing a dealer, so the
        // list is reloaded from page 1 each time.
        getDealerList(null, 1, pageSize);
    }

    /**
     * Sent to the server as the page size and used by onLoadMore as the divisor to find the next
     * page number.
     */
    int pageSize =10;
    private void getDealerList(String keyword, final int page, int pageSize) {
        NetworkManager.getInstance(this).searchDealer(keyword, page, pageSize, new RequestListener<DealerResponse>() {
            @Override
            public void onSuccess(DealerResponse dealerResponse) {
                hideLoading();
                mListView.stopRefresh();

                // A page shorter than pageSize is taken as the last one, so pull-to-load is turned
                // off. For example, 7 dealers with pageSize 10 turn it off, while exactly 10 keep
                // it on even if the next page then comes back empty.
                if(dealerResponse.dealers.size() < pageSize){
                    mListView.setPullLoadEnable(false);
                }else{
                    mListView.setPullLoadEnable(true);
                }
                // Page 1 replaces the whole list, so a refresh drops rows that were loaded before;
                // any later page is appended.
                if (page == 1) {
                    mAdapter.setList(dealerResponse.dealers);
                } else {
                    mAdapter.addList(dealerResponse.dealers);
                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                hideLoading();
                // The refresh indicator is stopped on failure as well as on success, so a failed
                // pull does not leave it running.
                mListView.stopRefresh();
                NetworkManager.HandleNetworkException(DealerManagerActivity.this, volleyError);
            }
        });
    }


    /**
     * Called only after a delete, so the empty view appears once the last dealer has been removed
     * locally.
     */
    private void updateEmptyView() {
        if (mAdapter.getCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    //经销商删除效果展示
    private void showConfirmDeleteDialog(final Dealer dealer) {

        DialogUtil dialogUtil = new DialogUtil(this);
        dialogUtil.confirmOrCancelDialog("确定删除", "确定", "取消", new DialogUtil.OnConfirmOrCancelListener() {

            @Override
            public void onConfirm() {
                deleteDealer(dealer);
            }

            @Override
            public void onCancel() {

            }
        });
        dialogUtil.show();
    }

    //删除经销商
    private void deleteDealer(final Dealer dealer) {


        showLoading("加载中");
        NetworkManager.getInstance(this).deleteDealer(dealer, new RequestListener<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                hideLoading();

                    // The dealer is removed from the adapter without refetching, and the empty
                    // view is then rechecked.
                    mAdapter.removeItem(dealer);
                    updateEmptyView();
                    Toast.makeText(DealerManagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                NetworkManager.HandleNetworkException(DealerManagerActivity.this, volleyError);
                hideLoading();

            }
        });
    }

    //编辑经销商
    private void modifyDealer(Dealer dealer) {
        DealerAddActivity.start(this, dealer);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        getDealerList(null, 1, pageSize);
    }

    @Override
    public void onLoadMore() {
        // The next page number comes from how many rows are loaded; for example, 20 rows give 20 /
        // 10 + 1 = 3.
        getDealerList(null, mAdapter.getCount() / pageSize + 1, pageSize);
    }



}
