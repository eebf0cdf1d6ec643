/*
 * Searches dealers by keyword and shows the results in a list whose rows can be deleted or edited,
 * as on the manager screen. A search from the search bar calls getDealerList for page 1 with the
 * trimmed key. getDealerList stores that keyword in mKeyWords and sends a request only when it is
 * non-empty, and onStart and onLoadMore reuse the stored keyword. Pull-to-refresh is always off,
 * and pull-to-load is turned on only after a full page arrives. Clearing the search box empties
 * the list, and cancelling closes the screen.
 */
package com.quavora.scrat.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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
import com.quavora.scrat.ui.view.SearchBar;
import com.quavora.scrat.ui.view.xlistview.XListView;
import com.quavora.scrat.utils.DialogUtil;

import java.util.ArrayList;

public class DealerSearchActivity extends BaseActivity implements XListView.IXListViewListener {

    private SearchBar mSearchBar;
    private XListView mListView;
    private DealerAdapter mAdapter;
    /**
     * Starts empty, so the onStart call on first launch sends no request. After a search it holds
     * the last keyword, so returning from the edit screen reruns that search from page 1.
     */
    private String mKeyWords = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView(){
        mSearchBar = (SearchBar) findViewById(R.id.search_bar);
        mListView = (XListView)findViewById(R.id.list_view);
        // Both pull gestures start disabled. Load-more is switched on only by a response with a
        // full page, and refresh stays off, matching the empty onRefresh.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);



        // Unlike the manager screen, this adapter starts with an empty list. Row buttons must
        // carry an Integer position tag for the casts below.
        mAdapter = new DealerAdapter(new ArrayList<Dealer>(), new View.OnClickListener() {//删除
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                showConfirmDeleteDialog(mAdapter.getItem(position));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                modifyDealer(mAdapter.getItem(position));
            }
        });

        mListView.setAdapter(mAdapter);

        //点击搜索
        mSearchBar.setSearchListener(new SearchBar.SearchListener() {

            @Override
            public void onContentChanged(CharSequence s) {

            }

            @Override
            public void onSearch(String key) {

                // The key is trimmed, so input of only spaces becomes empty and no request is
                // sent, nor any loading shown.
                if (!TextUtils.isEmpty(key.trim())) {
                    showLoading("加载中");
                }
                getDealerList(key.trim(), 1, pageSize);
            }

            @Override
            public void onCancelClicked() {
                finish();
            }

            @Override
            public void onContentCleared() {
                // Only the list is cleared; mKeyWords keeps the last keyword, so a later onStart
                // still reruns that search.
                mAdapter.setList(null);
            }

        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        getDealerList(mKeyWords, 1, pageSize);
    }

    int pageSize = 10;
    private void getDealerList(String keyword, final int page, final int pageSize) {
        // The keyword is stored before the empty check, so an empty search also resets the keyword
        // that onStart and onLoadMore will use.
        mKeyWords = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            NetworkManager.getInstance(this).searchDealer(
                    keyword, page, pageSize, new RequestListener<DealerResponse>() {

                @Override
                public void onSuccess(DealerResponse dealerResponse) {
                    hideLoading();
                    // A null or short page turns load-more off. For example, 10 results with
                    // pageSize 10 keep it on, and 4 results turn it off.
                    if(dealerResponse.dealers == null || dealerResponse.dealers.size() < pageSize){
                        mListView.setPullLoadEnable(false);
                    }else{
                        mListView.setPullLoadEnable(true);
                    }
                    // An empty or null result only shows the no-results toast and returns, so the
                    // earlier results stay in the list unchanged.
                    if (dealerResponse.dealers == null || dealerResponse.dealers.size() == 0) {
                        Toast.makeText(DealerSearchActivity.this, "未搜到结果", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (page == 1) {
                        mAdapter.setList(dealerResponse.dealers);
                    } else {
                        mAdapter.addList(dealerResponse.dealers);
                    }
                }

                @Override
                public void onFailed(VolleyError volleyError) {
                    hideLoading();
                    NetworkManager.HandleNetworkException(DealerSearchActivity.this, volleyError);
                }

            });
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Uses the stored keyword and the loaded row count; for example, 10 rows give page 10 / 10
        // + 1 = 2.
        getDealerList(mKeyWords, mAdapter.getCount() / pageSize + 1, pageSize);
    }

    //经销商删除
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

    private void deleteDealer(final Dealer dealer) {

        showLoading("加载中");
        NetworkManager.getInstance(this).deleteDealer(dealer, new RequestListener<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                hideLoading();

                // Only the adapter is updated; the search is not rerun after a delete.
                mAdapter.removeItem(dealer);
                Toast.makeText(DealerSearchActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                NetworkManager.HandleNetworkException(DealerSearchActivity.this, volleyError);
                hideLoading();

            }
        });
    }

    //修改经销商
    private void modifyDealer(Dealer dealer) {
        DealerAddActivity.start(this, dealer);
    }


}
