/*
 * Ships a work order. It shows the artisan's address, lets the user pick a courier company and
 * enter a tracking number, can attach a photo, and submits the delivery. onCreate reads the order
 * and artisan ids from the launch intent under the keys Start writes, then sends two independent
 * requests: one fills the address text and the other fills deliveryCompanies, which the picker on
 * the company field reads. Picking a company sets companyResource, and the photo view reports its
 * uploaded URL into picUrl; photo picks come back through onActivityResult. Submit needs a picked
 * company and a tracking number, then posts an order refresh event and closes the screen.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.common.utils.ImageTools;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.ArtisanAddressResponse;
import com.quavora.scrat.response.DeliveryCompanyResponse;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.ui.view.AddPhotoView;
import com.quavora.scrat.ui.view.AddPhotonListener;
import com.quavora.scrat.utils.StringUtils;

import java.util.ArrayList;

/**
 * 工单发货：显示工匠地址，选择快递公司并填写单号
 */
public class EditAddressActivity extends BaseActivity {
    private TextView addressTextView;
    private EditText deliveryCompanyEditText;
    private EditText deliveryNumberEditText;
    private Button submitButton;
    private AddPhotoView picView;


    private String orderId;
    private String artisanId;

    /**
     * Stays null until a company is picked, and submit refuses to send while it is null. Its value
     * is sent as the company id and its label as the company name.
     */
    private BaseResource companyResource;
    /**
     * Holds the uploaded photo's URL, or null if nothing was uploaded or the photo was deleted. It
     * is sent as is, so submit does not require a photo.
     */
    private String picUrl;
    /**
     * Filled once by the company request in onCreate; until that succeeds, the picker has an empty
     * list.
     */
    private ArrayList<BaseResource> deliveryCompanies = new ArrayList<>();


    /**
     * The extra keys must match those read in onCreate. orderId names the order being shipped, and
     * artisanId selects whose address is loaded.
     */
    public static void Start(Context context, String orderId, String artisanId) {
        Intent intent = new Intent();
        intent.setClass(context, EditAddressActivity.class);
        intent.putExtra("EDIT_ADDRESS_ARTISAN_ID", artisanId);
        intent.putExtra("EDIT_ADDRESS_ORDER_ID", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        initTitle("工单发货");
        initBackButton();


        orderId = getIntent().getStringExtra("EDIT_ADDRESS_ORDER_ID");
        artisanId = getIntent().getStringExtra("EDIT_ADDRESS_ARTISAN_ID");

        addressTextView = (TextView) findViewById(R.id.edit_address_address);
        deliveryCompanyEditText = (EditText) findViewById(R.id.edit_address_delivery_company);
        deliveryNumberEditText = (EditText) findViewById(R.id.edit_address_delivery_number);
        submitButton = (Button) findViewById(R.id.edit_address_submit);
        picView = (AddPhotoView) findViewById(R.id.edit_address_pic);

        // The company field acts as a button. Each tap builds a new picker over the current
        // deliveryCompanies, so a tap made after the list has loaded shows all the companies.
        deliveryCompanyEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择框显示
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(EditAddressActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //选中后更新快递公司显示
                        // Nothing to pick before the company list has loaded, or when it failed.
                        if (deliveryCompanies.isEmpty()) return;
                        // options1 is the index of the chosen row in deliveryCompanies, the same
                        // list passed to setPicker, so the shown label and the stored resource
                        // come from the same entry.
                        String tx = deliveryCompanies.get(options1).label;
                        deliveryCompanyEditText.setText(tx);
                        companyResource = deliveryCompanies.get(options1);
                    }
                }).build();
                pvOptions.setPicker(deliveryCompanies);
                pvOptions.show();
            }
        });
        picView.setAddPhotonListener(new AddPhotonListener() {
            @Override
            public void onUploadSuccess(String picUrl) {
                EditAddressActivity.this.picUrl = picUrl;
            }

            @Override
            public void onSignatureSuccess(String signUrl) {

            }

            @Override
            public void onFailure(String error) {
                // The failure goes through the handler, which was created with the activity on the
                // main thread, so the toast shows there whichever thread reports the failure.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPhotoClick() {
                // Opens the photo library; the chosen photo comes back through onActivityResult,
                // which starts the upload.
                picView.openLibrary();
            }

            @Override
            public void onDeleteClick() {
                picUrl = null;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, company first and then tracking number, so only the
                // first missing field is reported.
                if (companyResource == null) {
                    showText("请选择快递公司");
                } else {
                    String id = EditAddressActivity.this.orderId;
                    String deliveryCompanyId = companyResource.value;
                    String deliveryCompanyName = companyResource.label;
                    String deliveryOrderNumber = deliveryNumberEditText.getText().toString();
                    if (StringUtils.isEmpty(deliveryOrderNumber)) {
                        showText("请填写快递单号");
                    } else {
                        //发货
                        showLoading(null);

                        // The arguments are, in order: order id, company id, tracking number,
                        // company name and photo URL.
                        NetworkManager.getInstance().deliverProduct(id, deliveryCompanyId, deliveryOrderNumber, deliveryCompanyName, picUrl, new RequestListener<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                hideLoading();
                                showText("发货成功");
                                // Posts an order refresh event so that screens listening for it
                                // can reload, then closes this screen.
                                EventManager.getInstance().post(new EventConsts.RefreshOrderEvent());
                                finish();
                            }

                            @Override
                            public void onFailed(VolleyError volleyError) {
                                hideLoading();
                                NetworkManager.HandleNetworkException(EditAddressActivity.this, volleyError);
                            }
                        });
                    }
                }
            }
        });

        //获取工匠地址
        showLoading(null);
        // The address and company requests run in parallel, each with its own showLoading and
        // hideLoading pair. The address is shown exactly as the server returns it.
        NetworkManager.getInstance().getArtisanAddress(artisanId, new RequestListener<ArtisanAddressResponse>() {
            @Override
            public void onSuccess(ArtisanAddressResponse artisanAddressResponse) {
                hideLoading();
                addressTextView.setText(artisanAddressResponse.artisanAddress);
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                hideLoading();
                NetworkManager.HandleNetworkException(EditAddressActivity.this, volleyError);
            }
        });
        //获取快递公司列表
        showLoading(null);
        NetworkManager.getInstance().deliveryCompany(new RequestListener<DeliveryCompanyResponse>() {
            @Override
            public void onSuccess(DeliveryCompanyResponse deliveryCompanyResponse) {
                hideLoading();
                // Appends to the same list the picker reads, so a picker opened after this point
                // lists these companies.
                deliveryCompanies.addAll(deliveryCompanyResponse.companys);
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                hideLoading();
                NetworkManager.HandleNetworkException(EditAddressActivity.this, volleyError);
            }
        });
    }


    /**
     * Handles only message 1, the upload failure. Returning false also lets the Handler's own
     * handleMessage run, and that method does nothing by default.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                showText("图片上传失败，请重试");
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed straight to ImageTools.handleActivityResult without calling
        // super.onActivityResult. The first picked photo is uploaded; no pick does nothing.
        ArrayList<String> paths = ImageTools.handleActivityResult(requestCode, resultCode, data);
        if (paths != null && !paths.isEmpty()) {
            picView.startUpload(paths.get(0));
        }
    }

}
