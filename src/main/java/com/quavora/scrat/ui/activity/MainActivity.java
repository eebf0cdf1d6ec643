/*
 * Hosts the merchant's main screen: a paged, pull-to-refresh order list filtered by an order type
 * picked from a drop-down popup, plus a navigation drawer whose entries depend on merchant
 * permissions. onCreate wires the views, then starts the first list refresh and fetches the
 * service phone number, the order categories and the merchant profile. onStart checks for an app
 * update each time the screen becomes visible. Paging state lives in the adapter's item count,
 * totalNumbers and orderTypeCode, which refreshOrder and moreOrder share. Phone calls and update
 * downloads go through MainActivityPermissionsDispatcher, which calls back into callPhone,
 * showDownload or the denial handlers once the runtime permissions are settled.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.BaseAdapter;
import com.quavora.scrat.adapter.OrderAdapter;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.consts.MerchantPermission;
import com.quavora.scrat.manager.AppUpdateManager;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.manager.MerchantManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.manager.PersistManager;
import com.quavora.scrat.response.CheckUpdateResponse;
import com.quavora.scrat.response.MerchantInfoResponse;
import com.quavora.scrat.response.OrderListResponse;
import com.quavora.scrat.response.OrderTypeResponse;
import com.quavora.scrat.response.PhoneNumberResponse;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.response.vo.Order;
import com.quavora.scrat.ui.view.recyclerView.RVRefreshListView;
import com.quavora.scrat.utils.DialogUtil;
import com.quavora.scrat.utils.SystemUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    private Toolbar toolbar;
    private DrawerLayout drawerlayout;
    private NavigationView mNavigationView;
    private PtrClassicFrameLayout refreshLayout;
    private RVRefreshListView listView;
    private OrderAdapter adapter;
    private View emptyView;
    private Button publishButton;
    private Button statusButton;
    /**
     * Total order count reported by the server on the latest successful refresh; moreOrder stops
     * paging once the adapter holds this many items.
     */
    private int totalNumbers;
    /**
     * Current update dialog, kept so a later update check or a finished download can dismiss it.
     */
    private DialogUtil updateDialog;
    /**
     * Built anew on every click of the status button around the same popupView; category buttons
     * dismiss it after a choice.
     */
    private PopupWindow window;
    private View popupView;
    private ImageView arrowView;
    private LinearLayout orderTypeContainer;
    /**
     * Order category filter sent with every list request; it starts as ALL and is replaced by the
     * value of whichever category button the user taps.
     */
    private String orderTypeCode = "ALL";

    // 当前菜单上用到的控件
    private TextView servicePhoneTextView;
    private TextView mobileTextView;
    private ImageView avatarImageView;
    View mNavigationHead;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen be started from a context that is not an activity.
     */
    public static void Start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Event handler that restarts the list refresh, so the first page is fetched again under the
     * current filter.
     */
    public void onEvent(EventConsts.RefreshOrderEvent event) {
        listView.startRefresh();
    }

    /**
     * Reloads the merchant profile after an edit, which also refreshes the avatar and runs the
     * missing-contact-phone check again.
     */
    public void onEvent(EventConsts.EditMerchantEvent event) {
        getMerchantInfo();
    }

    /**
     * Closes the update dialog once a download has finished.
     */
    public void onEvent(EventConsts.DownloadCompleted event) {
        dismissUpdateDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hidden until a refresh comes back with no orders.
        emptyView = this.initEmptyView("这里还没有内容", null);
        emptyView.setVisibility(View.GONE);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);

        // Header view that holds the mobile number and avatar shown in the drawer.
        mNavigationHead = mNavigationView.getHeaderView(0);
        toolbar = (Toolbar) findViewById(R.id.main_tool_bar);
        setSupportActionBar(toolbar);
        drawerlayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        // Binds the drawer to the toolbar's navigation button; syncState aligns the toggle icon
        // with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerlayout, toolbar, R.string.app_name, R.string.app_name);
        drawerlayout.addDrawerListener(toggle);
        toggle.syncState();

        // 设置左侧导航
        toolbar.setNavigationIcon(R.mipmap.icon_main);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 隐藏默认标题
        // Set behavior of Navigation drawer
        mNavigationView.setItemTextColor(null);
        mNavigationView.setItemIconTintList(null);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Items the merchant lacks read permission for are removed from the menu, so their cases
        // in onNavigationItemSelected never fire.
        if (!MerchantPermission.hasPermission("company.info.read")) {
            mNavigationView.getMenu().removeItem(R.id.nav_co_info);
        }
        if (!MerchantPermission.hasPermission("product.management.read")) {
            mNavigationView.getMenu().removeItem(R.id.nav_product);
        }
        if (!MerchantPermission.hasPermission("account.balance.read")) {
            mNavigationView.getMenu().removeItem(R.id.nav_wallet);
        }
        if (!MerchantPermission.hasPermission("dealer.management.read")) {
            mNavigationView.getMenu().removeItem(R.id.nav_dealer);
        }

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        listView = (RVRefreshListView) findViewById(R.id.recycler_view);
        // The third argument handles taps on a phone control inside a row; the number travels in
        // the view's tag, and a null tag is ignored.
        adapter = new OrderAdapter(new ArrayList<Order>(), this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = (String) v.getTag();
                if(phoneNumber != null){
                    MainActivityPermissionsDispatcher.callPhoneWithCheck(MainActivity.this, phoneNumber);
                }
            }
        });
        // The list gets its refresh container and both listeners before the adapter is attached: a
        // pull refresh reloads page one, and reaching the end loads the next page.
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

        // The order adapter is wrapped in a header/footer adapter; item clicks look the order up
        // in the inner adapter and open its detail screen by order id.
        listView.setAdapter(new RecyclerAdapterWithHF(adapter));
        listView.setLoadMoreEnable(true);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Order order = adapter.getItem(position);
                OrderDetailActivity.Start(MainActivity.this, order.orderId);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        servicePhoneTextView = (TextView) findViewById(R.id.menu_phone_number);
        // 设置导航栏上的手机号和头像
        mobileTextView = (TextView) mNavigationHead.findViewById(R.id.menu_mobile);
        avatarImageView = (ImageView) mNavigationHead.findViewById(R.id.menu_avatar);
        // Login data may be absent; in that case the mobile number stays unset until onResume
        // finds it.
        if (MerchantManager.getInstance().getLoginResponse() != null) {
            mobileTextView.setText(MerchantManager.getInstance().getLoginResponse().account.mobile);
        }

        publishButton = (Button) findViewById(R.id.main_publish_order);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,AddOrderActivity.class);
                startActivity(intent);
            }
        });

        statusButton = (Button) findViewById(R.id.menu_order_status);
        // Opens the category popup under the status button and flips the arrow up, and the dismiss
        // listener flips it back down. popupView and arrowView are assigned further below, which
        // works because clicks only arrive after onCreate has returned.
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
                // Focusable plus outside-touchable means a tap outside the popup or a back press
                // closes it.
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                window.update();
                window.showAsDropDown(statusButton,0,0);
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        arrowView.setBackgroundResource(R.mipmap.arrow_down);
                    }
                });
                arrowView.setBackgroundResource(R.mipmap.arrow_up);
            }
        });
        arrowView = (ImageView) findViewById(R.id.menu_order_status_arrow);
        popupView  = LayoutInflater.from(this).inflate(R.layout.popup_order_status, null);
        // Must be set before getOrderType runs, because its response adds one button per category
        // to this container.
        orderTypeContainer = (LinearLayout)popupView.findViewById(R.id.order_type_container);
        // Initial loads: the first order page through the list's refresh path, then the service
        // phone, the order categories and the merchant profile, each answered asynchronously.
        listView.startRefresh();
        getServingPhoneNumber();
        getOrderType();
        getMerchantInfo();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to the screen checks for updates
        // again; checkUpdate replaces any dialog already showing.
        checkUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the login mobile again in case it became available or changed while another screen
        // was on top.
        if (MerchantManager.getInstance().getLoginResponse() != null) {
            mobileTextView.setText(MerchantManager.getInstance().getLoginResponse().account.mobile);
        }
    }

    /**
     * Loads page 1 with 10 orders for the current filter and replaces the list contents. Load-more
     * stays on only when a full page came back: 10 items turns it on, 7 turns it off, since a
     * short page leaves nothing more to fetch. On failure both refresh and load-more stop.
     */
    private void refreshOrder(){
        NetworkManager.getInstance(this).orderList(1, 10, orderTypeCode, new RequestListener<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse orderListResponse) {
                totalNumbers = orderListResponse.recordNumber;
                adapter.clear();
                adapter.addAll(orderListResponse.orders);
                adapter.notifyDataSetChanged();
                listView.setRefreshComplete();
                if(adapter.getItemCount()<10){
                    listView.setLoadMoreEnable(false);
                    listView.setLoadMoreComplete(false);
                }else{
                    // Turned on again after an earlier short or failed refresh.
                    listView.setLoadMoreEnable(true);
                    listView.setLoadMoreComplete(true);
                }
                // The empty state follows the item count after the replace.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                NetworkManager.HandleNetworkException(MainActivity.this, error);
                listView.setRefreshComplete();
                listView.setLoadMoreEnable(false);
                listView.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * Derives the next page number from the count already loaded: with 20 items it asks for page
     * 20/10+1 = 3. When the adapter already holds totalNumbers items, no request is sent and
     * load-more is closed.
     */
    private void moreOrder(){
        if(adapter.getItemCount() >= totalNumbers){
            listView.setLoadMoreComplete(false);
        }else{
            NetworkManager.getInstance(this).orderList(adapter.getItemCount()/10+1, 10, orderTypeCode, new RequestListener<OrderListResponse>() {
                @Override
                public void onSuccess(OrderListResponse orderListResponse) {
                    adapter.addAll(orderListResponse.orders);
                    adapter.notifyDataSetChanged();
                    listView.setLoadMoreComplete(true);
                }

                @Override
                public void onFailed(VolleyError error) {
                    // A failed page leaves the list as it was, so the next attempt asks for the
                    // same page because the count has not changed.
                    listView.setLoadMoreComplete(true);
                    NetworkManager.HandleNetworkException(MainActivity.this, error);
                }
            });
        }
    }

    /**
     * Builds one button per order category in the popup. Tapping a button stores its value as
     * orderTypeCode, shows its label on the status button, closes the popup and restarts the
     * refresh, so page 1 is reloaded under the new filter. Only onCreate calls this, so the
     * buttons are added once.
     */
    private void getOrderType(){
        NetworkManager.getInstance().getOrderTypeData(new RequestListener<OrderTypeResponse>() {
            @Override
            public void onSuccess(OrderTypeResponse result) {
                for (BaseResource item: result.scratOrderCategory) {
                    Button button = new Button(MainActivity.this);
                    button.setText(item.label);
                    button.setBackgroundResource(R.drawable.bg_order_radiobutton);
                    // The text colour comes from a colour state list, so it changes with the
                    // button's state.
                    ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_order_radiobutton_text);
                    button.setTextColor(colorStateList);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderTypeCode = item.value;
                            statusButton.setText(item.label);
                            window.dismiss();
                            listView.startRefresh();
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 2px margin on every side keeps adjacent buttons apart.
                    layoutParams.setMargins(2,2,2,2);
                    button.setLayoutParams(layoutParams);
                    orderTypeContainer.addView(button);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                NetworkManager.HandleNetworkException(MainActivity.this, error);
            }
        });
    }

    /**
     * Shows the service phone number in the drawer and makes it tappable; a tap goes through the
     * permission dispatcher with the number from this response.
     */
    private void getServingPhoneNumber() {
        NetworkManager.getInstance(this).getServingPhoneNumber(new RequestListener<PhoneNumberResponse>() {
            @Override
            public void onSuccess(final PhoneNumberResponse phoneNumberResponse) {
                servicePhoneTextView.setText("客服电话：" + phoneNumberResponse.phoneNumber);
                servicePhoneTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityPermissionsDispatcher.callPhoneWithCheck(MainActivity.this, phoneNumberResponse.phoneNumber);
                    }
                });
            }

            @Override
            public void onFailed(VolleyError error) {
                NetworkManager.HandleNetworkException(MainActivity.this, error);
            }
        });
    }

    /**
     * Hides any loading indicator on both outcomes. On success it stores the profile, loads the
     * logo into the drawer avatar with a default image, and sends the merchant to the edit screen
     * when no contact phone is set.
     */
    private void getMerchantInfo() {
        NetworkManager.getInstance().getMerchantInfo(new RequestListener<MerchantInfoResponse>() {
            @Override
            public void onSuccess(MerchantInfoResponse response) {
                MainActivity.this.hideLoading();
                PersistManager.saveMerchantInfo(response);
                /**
                 * 设置头像
                 */
                ImageManager.getInstance().displayCommonImage(response.merchant.logoUrl,
                        avatarImageView,R.mipmap.icon_avatar);

                // 如果联系人电话没有, 跳转到资料页面
                if (TextUtils.isEmpty(response.merchant.contactPhoneNumber)) {
                    EditMerchantActivity.Start(MainActivity.this);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                MainActivity.this.hideLoading();
                NetworkManager.HandleNetworkException(MainActivity.this, error);
            }
        });
    }


    /**
     * Required by View.OnClickListener; the buttons on this screen use their own listeners
     * instead.
     */
    @Override
    public void onClick(View v) {
    }


    /**
     * 显示无数据，并设置提示文字
     * @param text 显示的文字
     * @param img 提示的图片
     */
    public View initEmptyView(String text, Integer img) {
        // Works on the empty-view block already in the layout, so it must be called after
        // setContentView; the image changes only when img is non-null.
        View emptyView = this.findViewById(R.id.emptyview);
        TextView tv = (TextView) emptyView.findViewById(R.id.emptyview_text);
        tv.setText(text);
        if (img != null) {
            ImageView iv = (ImageView) emptyView.findViewById(R.id.emptyview_image);
            iv.setImageResource(img);
        }
        return emptyView;
    }

    /**
     * Opens the screen for the tapped drawer item, then closes the drawer. Returning false leaves
     * the item unmarked as selected, so no entry stays highlighted.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_user_center:
                startActivity(new Intent(this, MyActivity.class));
                break;
            case R.id.nav_co_info:
                EditMerchantActivity.Start(this);
                break;
            case R.id.nav_history_order:
                OrderHistoryActivity.Start(this);
                break;
            case R.id.nav_product:
                ProductListActivity.Start(this);
                break;
            case R.id.nav_wallet:
                WalletActivity.Start(this);
                break;
            case R.id.nav_dealer:
                DealerManagerActivity.start(this);
                break;
            case R.id.nav_setting:
                SettingActivity.Start(this);
                break;
            default:
                break;

        }
        drawerlayout.closeDrawer(Gravity.START);
        return false;
    }

    /************************************ 运行时权限申请 *************************************/
    void callPhone(String mobile){
        // ACTION_CALL places the call directly and needs CALL_PHONE, which is why callers go
        // through the dispatcher's check.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * Called by the dispatcher when the call permission was denied and no further prompt will
     * appear; the message points the user to system settings.
     */
    void onCallPhoneAskAgain(){
        showText("您已禁止拨打电话权限，请在设置中打开");
    }

    void showDownload(){
        // Uses the download URL stored in updateResponse by the latest update check.
        AppUpdateManager.getInstance(this).download(updateResponse.downloadUrl);
    }

    void onShowDownloadNeverAskAgain(){
        Toast.makeText(this, "您已禁止读取设备存储权限，请在设置中打开", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches the request code to the call or
        // download action.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }



    /**
     * Set by checkUpdate on every successful response and read by showDownload.
     */
    private CheckUpdateResponse updateResponse;
    /**
     * Compares the installed version code with the server's: installed 12 against server 13 means
     * an update is due, while 13 against 13 does nothing. A suspended update dismisses any open
     * dialog and shows none; otherwise the open dialog is replaced by a new one built on
     * displayContext, with forcedUpdate passed through. Confirming asks for storage permission
     * before downloading.
     */
    public void checkUpdate(final Context displayContext) {
        NetworkManager.getInstance(this).checkUpdate(new RequestListener<CheckUpdateResponse>() {
            @Override
            public void onSuccess(CheckUpdateResponse result) {
                updateResponse = result;
                final int version = SystemUtils.GetVersionCode(MainActivity.this);
                if (version < result.versionCode) {  // 需要更新
                    if (result.suspendedUpdate) {  // 暂停更新，不显示对话框
                        if ((updateDialog != null) && updateDialog.isShowing()) { // 如果已经显示，取消。
                            updateDialog.dismiss();
                        }
                    }else{ // 显示更新对话框
                        if ((updateDialog != null) && updateDialog.isShowing()) { // 如果已经显示，取消。
                            updateDialog.dismiss();
                        }
                        updateDialog = new DialogUtil(displayContext);
                        updateDialog.setUpdateDialog(result.versionName, result.updateMessage, result.forcedUpdate, new DialogUtil.OnConfirmOrCancelListener() {

                            @Override
                            public void onConfirm() {
                                // 用户点击下载
                                MainActivityPermissionsDispatcher.showDownloadWithCheck(MainActivity.this);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        updateDialog.show();
                    }

                }
            }

            @Override
            public void onFailed(VolleyError error) {
                NetworkManager.HandleNetworkException(MainActivity.this, error);
            }
        });
    }

    /**
     * Does nothing when no dialog exists or the dialog is already closed.
     */
    public void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

}
