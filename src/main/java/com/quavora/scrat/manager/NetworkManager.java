/*
 * Sends every server call this merchant app makes, through one shared Volley request queue held by
 * a process-wide singleton. Each public request method builds its parameters, wraps them in a
 * request object typed with the expected response class, and adds it to the queue; results come
 * back later through the caller's RequestListener, never as return values. The parameters go as
 * NetParameters for GET requests, as a Map or model object for JSON posts, and as a form post for
 * login only. Each URL is one of three base constants joined to a path. The instance needs a
 * context, either from getInstance(Context) or from init, before any request is sent. The static
 * HandleNetworkException turns a failed request into a toast, and for three result codes it also
 * logs out and opens the login screen.
 */
package com.quavora.scrat.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavora.network.library.BaseException;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.FormPostRequest;
import com.quavora.network.library.GetRequest;
import com.quavora.network.library.ImgRequest;
import com.quavora.network.library.JsonPostRequest;
import com.quavora.network.library.NetParameters;
import com.quavora.network.library.NetUtil;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.NetworkConsts;
import com.quavora.scrat.mvvm.vm.AddProductVM;
import com.quavora.scrat.response.AcceptDetailResponse;
import com.quavora.scrat.response.AccountInfoResponse;
import com.quavora.scrat.response.AddOrderViewModel;
import com.quavora.scrat.response.ArtisanAddressResponse;
import com.quavora.scrat.response.CheckAllowCreateOrderRequest;
import com.quavora.scrat.response.CheckAllowCreateOrderResponse;
import com.quavora.scrat.response.CheckUpdateResponse;
import com.quavora.scrat.response.CommentDetailResponse;
import com.quavora.scrat.response.CommentRateResponse;
import com.quavora.scrat.response.CreateOrderRequest;
import com.quavora.scrat.response.CreateOrderResponse;
import com.quavora.scrat.response.DealerResponse;
import com.quavora.scrat.response.DeliveryCompanyResponse;
import com.quavora.scrat.response.EnvAfterResponse;
import com.quavora.scrat.response.EnvBeforeResponse;
import com.quavora.scrat.response.LocationResponse;
import com.quavora.scrat.response.LoginResponse;
import com.quavora.scrat.response.MerchantInfoResponse;
import com.quavora.scrat.response.MobileExistResponse;
import com.quavora.scrat.response.ModifyOrderRequest;
import com.quavora.scrat.response.ModifyProductRequest;
import com.quavora.scrat.response.OrderContrailResponse;
import com.quavora.scrat.response.OrderDetailResponse;
import com.quavora.scrat.response.OrderHistoryDetailResponse;
import com.quavora.scrat.response.OrderListResponse;
import com.quavora.scrat.response.OrderTypeResponse;
import com.quavora.scrat.response.PhoneNumberResponse;
import com.quavora.scrat.response.PriceInfoResponse;
import com.quavora.scrat.response.ProductCategoryServingEnvResponse;
import com.quavora.scrat.response.ProductCategorysAndServingsResponse;
import com.quavora.scrat.response.ProductDetailResponse;
import com.quavora.scrat.response.ProductInfoResponse;
import com.quavora.scrat.response.ProductSpecificationResponse;
import com.quavora.scrat.response.PublishOrderRequest;
import com.quavora.scrat.response.RechargeResponse;
import com.quavora.scrat.response.RegisterRequest;
import com.quavora.scrat.response.SearchProductResponse;
import com.quavora.scrat.response.SearchTransactionResponse;
import com.quavora.scrat.response.ServingResponse;
import com.quavora.scrat.response.SignDetailResponse;
import com.quavora.scrat.response.TimeSlotResponse;
import com.quavora.scrat.response.WalletDetailResponse;
import com.quavora.scrat.response.vo.Dealer;
import com.quavora.scrat.response.vo.SimpleAccount;
import com.quavora.scrat.ui.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * No public method here returns a result or blocks. Every request method calls getRequestQueue
 * rather than reading the field, so the queue is built on first use.
 */
public class NetworkManager {
    /**
     * Holds the application context stored by init. It is handed to every request object and to
     * Volley when the queue is created, and it stays null until init runs.
     */
    private Context context;
    /**
     * It is volatile so that a thread reading instance outside the synchronized block in
     * getInstance sees a fully built object, which the double-checked locking below relies on.
     */
    private static volatile NetworkManager instance;
    /**
     * Created lazily and then reused by every request, so all calls share one queue and the same
     * Volley worker threads.
     */
    private RequestQueue requestQueue;

    /**
     * Leaves context and requestQueue null. An instance built this way needs init(Context) before
     * any request method runs, because each of those ends in getRequestQueue, which hands context
     * to Volley.
     */
    private NetworkManager() {}

    /**
     * Builds an instance that can send requests at once, because init creates the queue here.
     */
    private NetworkManager(Context context) {
        init(context);
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the singleton exists. The
     * inner test, inside the lock, stops two threads that both saw null from each building an
     * instance. If nothing exists yet, the instance created here has no context and needs init
     * before use.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same locking as the no-argument form, but the first caller's context builds a ready
     * instance. If the singleton already exists, the context argument is ignored, even when the
     * existing instance came from the no-argument form and was never initialised.
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    // The application context is stored instead of the caller's context, so the
                    // long-lived singleton does not hold on to a screen after it closes.
                    instance = new NetworkManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Public so that an instance created without a context can be set up later. Calling it again
     * replaces the stored context but keeps an existing queue, because getRequestQueue only builds
     * one while the field is null.
     */
    public void init(Context context) {
        // getApplicationContext is applied here as well as in getInstance, so any context passed
        // straight to init is still stored as the application-wide one.
        this.context = context.getApplicationContext();
        getRequestQueue();
    }

    /**
     * The first call builds the queue from the stored context, and later calls return that same
     * object. That is why context must be set before the first request.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * 检查是否有新版本
     *
     * @param listener
     */
    public void checkUpdate(RequestListener<CheckUpdateResponse> listener) {
        // GET parameters are collected in NetParameters. GetRequest takes the response class
        // before the listener, whereas JsonPostRequest and FormPostRequest take the listener
        // before the class, so the argument order differs by request type.
        NetParameters params = new NetParameters();
        // The appName value is a fixed literal sent with every update check, passed through
        // unchanged.
        params.add("appName", "JIANGYUNSHANGHU");
        GetRequest<CheckUpdateResponse> request =
                new GetRequest<>(context, cbsRequestFullUrl("/services/scrat/rs/software/update"), params, CheckUpdateResponse.class, listener);
        // Adding the request is what starts it: the queue runs it on its own threads and the
        // listener is called later, so this method returns before any reply arrives.
        getRequestQueue().add(request);
    }

    /**
     * Loads a bitmap from url into view without blocking; the view is changed later from a queue
     * callback. The view parameter is final so the two anonymous listeners can reach it.
     */
    public void displayImage(final ImageView view, String url) {
        // The two zeros, the FIT_XY scale type and the RGB_565 config are handed to ImgRequest.
        // RGB_565 keeps 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha, so a 100
        // by 100 bitmap takes 20,000 bytes rather than 40,000.
        ImgRequest request = new ImgRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // On success the decoded bitmap replaces whatever image content the view had.
                view.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the background is set to the failure picture. The image content
                // is left as it was, so a bitmap already shown stays drawn over that background.
                view.setBackgroundResource(R.mipmap.bg_photo_fail);
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param url
     * @param listener
     */
    public void sendVerificationCode(String mobile, String url, RequestListener<BaseResponse> listener) {
        // The caller chooses the endpoint. url is joined to the CBS base exactly as given, so it
        // must be a path in the same form as the literal paths in this class, which begin with
        // "/". The body holds only the mobile number.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // JsonPostRequest receives the map as its body argument. Serialising it is left to that
        // class.
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl(url), params, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 注册,发送验证码
     *
     * @param mobile
     * @param listener
     */
    public void sendValidationCode(String mobile, RequestListener<BaseResponse> listener) {
        // Builds the same one-field body as sendVerificationCode, fixed to the registration code
        // path.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/security/register/validation/code/send"), params, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    public void sendChangePsdValidationCode(String mobile, RequestListener<BaseResponse> listener) {
        // Builds the same one-field body as sendValidationCode, but sends it to the account
        // password code path instead of the registration one.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/account/password/validation/code/send"), params, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 修改密码
     *
     * @param code
     * @param password
     * @param listener
     */
    public void changePsd(String code, String password, RequestListener<BaseResponse> listener) {
        // The validation code and the new password travel together in one JSON body, and no mobile
        // number is included.
        Map<String, String> params = new HashMap<>();
        params.put("validationCode", code);
        params.put("password", password);
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/account/password/modify"), params, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 用户登录
     *
     * @param userName
     * @param pwd
     * @param listener
     */
    public void userLogin(String userName, String pwd,
                          RequestListener<LoginResponse> listener) {
        // Login is the only request sent as a form post, and with logout the only one on the CAS
        // base. accountType and consoleType are fixed literals, so every login from this class
        // carries the same two values next to the caller's credentials.
        final Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", pwd);
        params.put("accountType", "SCRAT");
        params.put("consoleType", "APP_MERCHANT");
        FormPostRequest<LoginResponse> request =
                new FormPostRequest<LoginResponse>(context, casRequestFullUrl("/v1/login/scrat"), params,
                        listener, LoginResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 注销
     *
     * @param listener
     */
    public void logout(RequestListener<BaseResponse> listener) {
        // Logout goes to the CAS base, like userLogin. null is passed where the other GET methods
        // pass NetParameters, because this request has no parameters.
        GetRequest<BaseResponse> request =
                new GetRequest<>(context, casRequestFullUrl("/v1/logout"), null, BaseResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 注册
     *
     * @param registerRequest
     * @param listener
     */
    public void register(RegisterRequest registerRequest, RequestListener<BaseResponse> listener) {
        // The RegisterRequest object itself is the body. This method adds no fields to it.
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/security/register/regist"), registerRequest, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 获取商家信息
     *
     * @param listener
     */
    public void getMerchantInfo(RequestListener<MerchantInfoResponse> listener) {
        // No parameter identifies the merchant in this request. The same holds for walletDetail,
        // getAccountInfo and the other calls that pass null.
        GetRequest<MerchantInfoResponse> request = new GetRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/merchant/info"), null, MerchantInfoResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 修改商铺信息
     *
     * @param id
     * @param name
     * @param logoUrl
     * @param contactName
     * @param contactPhoneNumber
     * @param listener
     */
    public void modifyMerchantInfo(String id, String name,
                                   String logoUrl,
                                   String contactName,
                                   String contactPhoneNumber,
                                   RequestListener<BaseResponse> listener) {
        // All five values go into the map on every call. HashMap allows null values, so a null
        // argument becomes a null entry here rather than an error.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        params.put("logoUrl", logoUrl);
        params.put("contactName", contactName);
        params.put("contactPhoneNumber", contactPhoneNumber);
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/merchant/modify"), params, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 手机号是否注册
     *
     * @param mobile
     * @param listener
     */
    public void mobileExist(String mobile, RequestListener<MobileExistResponse> listener) {
        // The mobile number is the only parameter, sent with the GET.
        NetParameters params = new NetParameters();
        params.add("mobile", mobile);
        GetRequest<MobileExistResponse> request = new GetRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/security/password/mobile/exist"), params, MobileExistResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 重置密码,发送验证码
     *
     * @param listener
     */
    public void verifySendCode(RequestListener<BaseResponse> listener) {
        // The body is null. Unlike the other send-code methods, no mobile number is included, so
        // only the path tells this call apart from sendValidationCode and
        // sendChangePsdValidationCode.
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/security/password/validation/code/send"), null, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 验证码验证
     *
     * @param validationCode
     * @param listener
     */
    public void verifyCode(String validationCode, RequestListener<BaseResponse> listener) {
        // Checks the code with a GET. resetPassword then sends only the new password, and this
        // class passes no data between the two calls.
        NetParameters params = new NetParameters();
        params.add("validationCode", validationCode);
        GetRequest<BaseResponse> request = new GetRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/security/password/mobile/validate"), params, BaseResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 重置密码
     *
     * @param password
     * @param listener
     */
    public void resetPassword(String password, RequestListener<BaseResponse> listener) {
        // Only the password is in the body; no code or mobile number is attached.
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/security/password/reset"), params, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 获取商品列表
     *
     * @param listener
     */
    public void searchProduct(int pageNumber, int pageSize, RequestListener<SearchProductResponse> listener) {
        // The map is typed with Object values so the int paging values can be stored boxed. For
        // example, page 1 of 20 puts pageNumber=1 and pageSize=20 into the map.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        JsonPostRequest<SearchProductResponse> request = new JsonPostRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/product/search"), params, listener, SearchProductResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 获取指定id的Product
     *
     * @param productId
     * @param listener
     */
    public void getProductInfo(String productId, RequestListener<ProductInfoResponse> listener) {
        // getProductInfo and getProductDetail both send the product id under "id", but to
        // different paths (product/detail here, product/info there) and into different response
        // classes. Pick the method by path and response type, not by name.
        NetParameters params = new NetParameters();
        params.add("id", productId);
        GetRequest<ProductInfoResponse> request = new GetRequest<>(context, cbsRequestFullUrl("/services/scrat/rs/product/detail"), params, ProductInfoResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 商品详情
     * @param productId
     * @param listener
     */
    public void getProductDetail(String productId,RequestListener<ProductDetailResponse> listener){
        // Sends the same id parameter as getProductInfo, but to product/info, and parses the reply
        // into ProductDetailResponse.
        NetParameters params=new NetParameters();
        params.add("id",productId);
        GetRequest<ProductDetailResponse>request=new GetRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/product/info"),params, ProductDetailResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 根据分类ID获取服务范围
     *
     * @param productSecondCategoryId
     * @param listener
     */
    public void getServing(Integer productSecondCategoryId, RequestListener<ServingResponse> listener) {
        NetParameters params = new NetParameters();
        // intValue unboxes the Integer, so a null productSecondCategoryId throws
        // NullPointerException here before any request is built.
        params.add("productSecondCategoryId", productSecondCategoryId.intValue());
        GetRequest<ServingResponse> request = new GetRequest<>(context, cbsRequestFullUrl("/services/scrat/rs/product/category/serving"), params, ServingResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 获取商品服务环境
     *
     * @param productCategoryServingId
     * @param listener
     */
    public void getServingEnv(String productCategoryServingId, RequestListener<ProductCategoryServingEnvResponse> listener) {
        NetParameters params = new NetParameters();
        // This serving id is sent as a String, unlike getServing, which converts its category id
        // to int first.
        params.add("productCategoryServingId", productCategoryServingId);
        GetRequest<ProductCategoryServingEnvResponse> request = new GetRequest<>(context, cbsRequestFullUrl("/services/scrat/rs/product/category/serving/env"), params, ProductCategoryServingEnvResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 新增或修改的商品
     *
     * @param product
     * @param listener
     */
    public void addOrEditProduct(AddProductVM product, RequestListener<BaseResponse> listener) {
        String url;
        // Chooses the path by whether the model already has an id. TextUtils.isEmpty is true for
        // both null and "", so either one makes this a create; any other id, such as "42", makes
        // it a modify. The same model object is the body in both cases.
        if (TextUtils.isEmpty(product.id)) {
            //新建
            url = "/services/scrat/rs/product/create";
        } else {
            //修改
            url = "/services/scrat/rs/product/modify";
        }
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl(url), product, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 获取服务分类和范围
     *
     * @param listener
     */
    public void getCategorysServings(RequestListener<ProductCategorysAndServingsResponse> listener) {
        // No parameters. It returns categories and servings in one response, unlike getServing and
        // getServingEnv, which each fetch one level by id.
        GetRequest<ProductCategorysAndServingsResponse> request = new GetRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/product/all/categorys/servings"), null, ProductCategorysAndServingsResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 商品修改
     *
     * @param modifyProductRequest
     * @param listener
     */
    public void modifyProduct(ModifyProductRequest modifyProductRequest, RequestListener<BaseResponse> listener) {
        // Posts to the same path as the modify branch of addOrEditProduct, but with a
        // ModifyProductRequest body instead of the AddProductVM model.
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/product/modify"), modifyProductRequest, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 商品删除
     *
     * @param listener
     */
    public void deleteProduct(String id, RequestListener<BaseResponse> listener) {
        // The product id is wrapped in a one-entry body under "id".
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                cbsRequestFullUrl("/services/scrat/rs/product/delete"), params, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 钱包详情
     *
     * @param listener
     */
    public void walletDetail(RequestListener<WalletDetailResponse> listener) {
        // Takes no parameters and parses the reply into WalletDetailResponse.
        GetRequest<WalletDetailResponse> request = new GetRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/wallet/detail"), null, WalletDetailResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 充值
     *
     * @param amount
     * @param listener
     */
    public void getRecharge(String amount, RequestListener<RechargeResponse> listener) {
        // amount is stored as the caller's String, as is. Nothing here parses or checks it, so its
        // format is up to the caller.
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        JsonPostRequest<RechargeResponse> request = new JsonPostRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/epayment/prepay"), params, listener, RechargeResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 交易记录
     *
     * @param pageNumber
     * @param pageSize
     * @param listener
     */
    public void searchTransaction(int pageNumber, int pageSize, RequestListener<SearchTransactionResponse> listener) {
        // Uses the same paging entries as searchProduct, sent to the wallet transaction path.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        JsonPostRequest<SearchTransactionResponse> request = new JsonPostRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/wallet/transaction/search"), params, listener, SearchTransactionResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 进行中的订单列表
     *
     * @param listener
     */
    public void orderList(int pageNumber, int pageSize, String categoryCode, RequestListener<OrderListResponse> listener) {
        // categoryCode sits next to the paging values. A null code is kept as a null entry, since
        // HashMap allows null values.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("categoryCode", categoryCode);
        // This is the first request here on the OPS base; most order calls below use OPS, with the
        // CBS exceptions noted where they occur.
        JsonPostRequest<OrderListResponse> request = new JsonPostRequest<>(context,
                opsRequestFullUrl("/services/scrat/rs/order/current/search"), params, listener, OrderListResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 创建订单
     *
     * @param createOrderRequest
     * @param listener
     */
    @Deprecated
    public void createOrder(CreateOrderRequest createOrderRequest, RequestListener<CreateOrderResponse> listener) {
        // Deprecated, yet it posts to the same CBS create path as the create branch of
        // addOrModify.
        JsonPostRequest<CreateOrderResponse> request = new JsonPostRequest<>(context,
                cbsRequestFullUrl("/services/scrat/rs/order/current/create"), createOrderRequest, listener, CreateOrderResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 区分添加或修改
     * @param createOrderRequest
     * @param listener
     */
    public void addOrModify(AddOrderViewModel createOrderRequest,RequestListener<CreateOrderResponse> listener){
        // The empty string is always replaced, because both branches below assign url.
        String url="";
        // Only a null orderId means create. Unlike addOrEditProduct, an empty string counts as an
        // existing order and goes to modify. Create uses the CBS base while modify uses the OPS
        // base, so the branches differ in host as well as path.
        if(createOrderRequest.orderId==null){
            url=cbsRequestFullUrl("/services/scrat/rs/order/current/create");
        }else {
            url=opsRequestFullUrl("/services/scrat/rs/order/current/modify");
        }
        // The same model is the body on both branches, and the reply is parsed as
        // CreateOrderResponse even for a modify.
        JsonPostRequest<CreateOrderResponse>request=new JsonPostRequest<CreateOrderResponse>(context,url, createOrderRequest, listener, CreateOrderResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 修改订单
     *
     * @param modifyOrderRequest
     * @param listener
     */
    @Deprecated
    public void modifyOrder(ModifyOrderRequest modifyOrderRequest, RequestListener<BaseResponse> listener) {
        // Deprecated. It posts to the same OPS modify path as addOrModify, but parses the reply as
        // BaseResponse instead of CreateOrderResponse.
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                opsRequestFullUrl("/services/scrat/rs/order/current/modify"), modifyOrderRequest, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 远程检查发布订单方法
     *
     * @param orderRequest
     * @param listener
     */
    public void checkCreateOrder(CheckAllowCreateOrderRequest orderRequest, RequestListener<CheckAllowCreateOrderResponse> listener) {
        // Asks the server whether an order may be created. Unlike the other current-order calls,
        // it goes to the CBS base.
        JsonPostRequest<CheckAllowCreateOrderResponse> request = new JsonPostRequest<CheckAllowCreateOrderResponse>(context, cbsRequestFullUrl("/services/scrat/rs/order/current/check/remote"), orderRequest, listener, CheckAllowCreateOrderResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 订单 详情
     * @param orderId
     * @param listener
     */
    public void orderDetail(String orderId,RequestListener<OrderDetailResponse> listener){
        // Each per-order GET from here on sends the single orderId parameter and differs only in
        // path and response class. The current group mirrors the history group further down path
        // for path, and the two share response classes except OrderDetailResponse against
        // OrderHistoryDetailResponse.
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        GetRequest<OrderDetailResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/info"),params,OrderDetailResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 订单 流程跟踪
     * @param orderId
     * @param listener
     */
    public void orderContrail(String orderId,RequestListener<OrderContrailResponse> listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        // Sends orderId to the current status contrail path and parses OrderContrailResponse, the
        // class orderHistoryContrail also uses.
        GetRequest<OrderContrailResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/status/contrail"),params,OrderContrailResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 订单-签约-订单详情
     * @param orderId
     * @param listener
     */
    public void orderSignDetail(String orderId,RequestListener<SignDetailResponse> listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        // Uses the sign detail path. Its response class, SignDetailResponse, is shared with
        // orderHistorySignDetail.
        GetRequest<SignDetailResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/sign/detail"),params,SignDetailResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 订单-施工-服务前
     * @param orderId
     * @param listener
     */
    public void orderEnvBefore(String orderId,RequestListener<EnvBeforeResponse> listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        GetRequest<EnvBeforeResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/envBefore/detail"),params,EnvBeforeResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 订单-施工-服务后
     * @param orderId
     * @param listener
     */
    public void orderEnvAfter(String orderId,RequestListener<EnvAfterResponse> listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        GetRequest<EnvAfterResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/envAfter/detail"),params,EnvAfterResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 订单-完成-详情
     * @param orderId
     * @param listener
     */
    public void orderAcceptDetail(String orderId,RequestListener<AcceptDetailResponse> listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        GetRequest<AcceptDetailResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/accept/detail"),params,AcceptDetailResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 物料交付
     * @param orderId
     * @param deliveryCompanyId
     * @param deliveryOrderNumber
     * @param deliveryCompanyName
     * @param deliveryReceiptUrl
     * @param listener
     */
    public void deliverProduct(String orderId, String deliveryCompanyId, String deliveryOrderNumber, String deliveryCompanyName, String deliveryReceiptUrl, RequestListener<BaseResponse> listener) {
        // All five delivery values go into one body. Null values stay in the map as null entries.
        Map<String,Object> params=new HashMap<>();
        params.put("orderId",orderId);
        params.put("deliveryCompanyId",deliveryCompanyId);
        params.put("deliveryOrderNumber",deliveryOrderNumber);
        params.put("deliveryCompanyName",deliveryCompanyName);
        params.put("deliveryReceiptUrl",deliveryReceiptUrl);
        JsonPostRequest<BaseResponse>request=new JsonPostRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/product/deliver"),params,listener,BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 获取快递公司
     * @param listener
     */
    public void deliveryCompany(RequestListener<DeliveryCompanyResponse>listener){
        // Reads a shared resource list from a services/common path, sent to the OPS base.
        GetRequest<DeliveryCompanyResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/common/rs/resource/data/delivery/company"),null,DeliveryCompanyResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 获取地址数据
     * @param listener
     */
    public void getLocationData(RequestListener<LocationResponse> listener) {
        // getLocationData is the only services/common lookup in this class sent to the CBS base;
        // the delivery company, order category, time slot and comment rate lookups use OPS.
        GetRequest<LocationResponse> request = new GetRequest<>(context, cbsRequestFullUrl("/services/common/rs/resource/data/location"), null, LocationResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 取消订单
     * @param orderId
     * @param listener
     */
    public void orderCancel(String orderId,RequestListener<BaseResponse> listener){
        // The order id is the only field in the cancel body.
        Map<String,String> params=new HashMap<>();
        params.put("orderId",orderId);
        JsonPostRequest<BaseResponse>request=new JsonPostRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/cancel"),params,listener,BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     *  获取每个分类的下的规格
     * @param id
     * @param listener
     */
    public void getOrderProductSpecification(String id,RequestListener<ProductSpecificationResponse> listener){
        // Goes to the product specifications path on the CBS base, although the method name refers
        // to orders.
        NetParameters params=new NetParameters();
        params.add("id",id);
        GetRequest<ProductSpecificationResponse>request=new GetRequest<ProductSpecificationResponse>(context,cbsRequestFullUrl("/services/scrat/rs/product/specifications"),params,ProductSpecificationResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 获取订单分类
     * @param listener
     */
    public void getOrderTypeData(RequestListener<OrderTypeResponse>listener){
        // Order categories come from a services/common path on the OPS base, with no parameters.
        GetRequest<OrderTypeResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/common/rs/resource/data/scrat/order/category"),null,OrderTypeResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 历史订单列表
     * @param pageNumber
     * @param pageSize
     * @param listener
     */
    public void orderHistoryList(int pageNumber, int pageSize, RequestListener<OrderListResponse> listener) {
        // Unlike orderList, no categoryCode is sent. Both parse OrderListResponse.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        JsonPostRequest<OrderListResponse> request = new JsonPostRequest<>(context,
                opsRequestFullUrl("/services/scrat/rs/order/history/search"), params, listener, OrderListResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 历史订单详情
     * @param orderId
     * @param listener
     */
    public void orderHistoryDetail(String orderId,RequestListener<OrderHistoryDetailResponse>listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        // The only history lookup with its own response class, OrderHistoryDetailResponse; the
        // current-order detail uses OrderDetailResponse.
        GetRequest<OrderHistoryDetailResponse>request=new GetRequest<OrderHistoryDetailResponse>(context,opsRequestFullUrl("/services/scrat/rs/order/history/detail"),params,OrderHistoryDetailResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 历史订单流程跟踪
     * @param orderId
     * @param listener
     */
    public void orderHistoryContrail(String orderId,RequestListener<OrderContrailResponse>listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        // Parses into OrderContrailResponse, the class orderContrail also uses, so the reply is
        // handled the same way for current and history orders.
        GetRequest<OrderContrailResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/history/contrail"),params,OrderContrailResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 签单详情
     * @param orderId
     * @param listener
     */
    public void orderHistorySignDetail(String orderId,RequestListener<SignDetailResponse>listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        GetRequest<SignDetailResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/history/sign/detail"),params,SignDetailResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 服务前信息
     * @param orderId
     * @param listener
     */
    public void orderHistoryEnvBefore(String orderId, RequestListener<EnvBeforeResponse> listener) {
        NetParameters params = new NetParameters();
        params.add("orderId", orderId);
        GetRequest<EnvBeforeResponse> request = new GetRequest<>(context, opsRequestFullUrl("/services/scrat/rs/order/history/envBefore/detail"), params, EnvBeforeResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 服务后信息
     * @param orderId
     * @param listener
     */
    public void orderHistoryEnvAfter(String orderId, RequestListener<EnvAfterResponse> listener) {
        NetParameters params = new NetParameters();
        params.add("orderId", orderId);
        GetRequest<EnvAfterResponse> request = new GetRequest<>(context, opsRequestFullUrl("/services/scrat/rs/order/history/envAfter/detail"), params, EnvAfterResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 验收详情
     * @param orderId
     * @param listener
     */
    public void orderHistoryAcceptDetail(String orderId,RequestListener<AcceptDetailResponse> listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        GetRequest<AcceptDetailResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/history/accept/detail"),params,AcceptDetailResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 订单评论详情
     * @param orderId
     * @param listener
     */
    public void orderCommentDetail(String orderId,RequestListener<CommentDetailResponse>listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        // Comment detail is looked up by orderId, while commentReply below needs a commentId,
        // which has to come from the caller.
        GetRequest<CommentDetailResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/comment/detail"),params, CommentDetailResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 回复评论
     * @param commentId
     * @param content
     * @param listener
     */
    public void commentReply(String commentId,String content,RequestListener<BaseResponse>listener){
        Map<String,Object>params=new HashMap<>();
        params.put("commentId",commentId);
        params.put("content",content);
        // The path segment is used exactly as written; the URL builders do not change it.
        JsonPostRequest<BaseResponse>request=new JsonPostRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/comment/replay/create"),params,listener,BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 发布订单
     * @param publishOrderRequest
     * @param listener
     */
    public void publishOrder(PublishOrderRequest publishOrderRequest, RequestListener<BaseResponse> listener) {
        // The PublishOrderRequest object is the whole body, sent to the OPS base.
        JsonPostRequest<BaseResponse> request = new JsonPostRequest<BaseResponse>(context,
                opsRequestFullUrl("/services/scrat/rs/order/current/publish"), publishOrderRequest, listener, BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 获取时间段
     * @param listener
     */
    public void getTimeSlot(RequestListener<TimeSlotResponse>listener){
        // The path is used exactly as written, with no parameters, on the OPS base.
        GetRequest<TimeSlotResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/common/rs/resource/data/time/solt"),null,TimeSlotResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 获取基础价格信息
     * @param orderId
     * @param listener
     */
    public void priceInfo(String orderId,RequestListener<PriceInfoResponse>listener){
        NetParameters params=new NetParameters();
        params.add("orderId",orderId);
        // Price info is read for one order by orderId from the current-order path.
        GetRequest<PriceInfoResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/scrat/rs/order/current/price/info"),params,PriceInfoResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 获取联系电话
     * @param listener
     */
    public void getServingPhoneNumber(RequestListener<PhoneNumberResponse>listener){
        // Takes no parameters and reads from a software path on the CBS base, like checkUpdate.
        GetRequest<PhoneNumberResponse>request=new GetRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/software/customer/service/phone/number"),null, PhoneNumberResponse.class, listener);
        getRequestQueue().add(request);
    }

    /**
     * 获取工匠地址
     * @param artisanId
     * @param listener
     */
    public void getArtisanAddress(String artisanId,RequestListener<ArtisanAddressResponse>listener){
        NetParameters params=new NetParameters();
        params.add("artisanId",artisanId);
        // artisanId is the only parameter, sent with the GET to the CBS base.
        GetRequest<ArtisanAddressResponse>request=new GetRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/artisan/address/detail"),params,ArtisanAddressResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 获取帐户信息
     * @param listener
     */
    public void getAccountInfo(RequestListener<AccountInfoResponse>listener){
        GetRequest<AccountInfoResponse>request=new GetRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/account/info"),null,AccountInfoResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 修改信息
     * @param account
     * @param listener
     */
    public void modifyAccountInfo(SimpleAccount account,RequestListener<BaseResponse>listener){
        // Only four fields of the account are copied into the body; any other SimpleAccount field
        // is not sent. A null account throws NullPointerException on the first field read.
        Map<String,Object>params=new HashMap<>();
        params.put("loginName", account.loginName);
        params.put("email", account.email);
        params.put("fullName", account.fullName);
        params.put("note", account.note);
        JsonPostRequest<BaseResponse>request=new JsonPostRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/account/modify"),params,listener,BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 更换手机号
     * @param oldValidationCode
     * @param newValidationCode
     * @param listener
     */
    public void changeMobile(String oldValidationCode,String newValidationCode,RequestListener<BaseResponse>listener){
        // Both validation codes go in one body, and no mobile number is included.
        Map<String,Object>params=new HashMap<>();
        params.put("oldValidationCode",oldValidationCode);
        params.put("newValidationCode",newValidationCode);
        JsonPostRequest<BaseResponse>request=new JsonPostRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/account/mobile/modify"),params,listener,BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 获取评论等级
     * @param listener
     */
    public void getCommentRate(RequestListener<CommentRateResponse>listener){
        // Rates come from a services/common path on the OPS base, with no parameters.
        GetRequest<CommentRateResponse>request=new GetRequest<>(context,opsRequestFullUrl("/services/common/rs/resource/data/order/comment/rates"),null,CommentRateResponse.class,listener);
        getRequestQueue().add(request);
    }

    /**
     * 新增配送员，create
     * @param dealer
     * @param listener
     */
    public void createDealer(Dealer dealer,RequestListener<BaseResponse>listener){
        // createDealer and modifyDealer post the whole Dealer object as the body, so the same type
        // serves both and only the path differs.
        JsonPostRequest<BaseResponse> request=new JsonPostRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/dealer/create"),dealer,listener,BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 修改配送员
     * @param dealer
     * @param listener
     */
    public void modifyDealer(Dealer dealer,RequestListener<BaseResponse>listener){
        JsonPostRequest<BaseResponse> request=new JsonPostRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/dealer/modify"),dealer,listener,BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * 搜索配送员
     * @param keywords
     * @param pageNumber
     * @param pageSize
     * @param listener
     */
    public void searchDealer(String keywords,int pageNumber,int pageSize,RequestListener<DealerResponse>listener){
        // keywords sits next to the paging values. A null keywords is kept as a null entry.
        Map<String,Object> params=new HashMap<>();
        params.put("keywords",keywords);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        JsonPostRequest<DealerResponse> request=new JsonPostRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/dealer/search"),params,listener,DealerResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * Only dealer.id is sent, not the whole object as in createDealer and modifyDealer. A null
     * dealer throws NullPointerException when id is read.
     */
    public void deleteDealer(Dealer dealer,RequestListener<BaseResponse>listener){
        Map<String,Object> params=new HashMap<>();
        params.put("id", dealer.id);
        JsonPostRequest<BaseResponse> request=new JsonPostRequest<>(context,cbsRequestFullUrl("/services/scrat/rs/dealer/delete"),params,listener,BaseResponse.class);
        getRequestQueue().add(request);
    }

    /**
     * Each URL builder only concatenates, so a path is used exactly as written after its base. For
     * example, "/v1/logout" becomes URL_CAS_BASE followed by "/v1/logout".
     */
    private String casRequestFullUrl(String suffix) {
        return NetworkConsts.URL_CAS_BASE + suffix;
    }

    /**
     * Used by most calls: account, product, wallet, dealer and registration requests, plus order
     * creation and its check.
     */
    private String cbsRequestFullUrl(String suffix) {
        return NetworkConsts.URL_CBS_BASE + suffix;
    }

    /**
     * Used by the current-order and history-order calls and most services/common lookups.
     */
    private String opsRequestFullUrl(String suffix) {
        return NetworkConsts.URL_OPS_BASE + suffix;
    }


    /**
     * Same as the three-argument form, with an empty description.
     */
    public static boolean HandleNetworkException(Context c, VolleyError volleyError) {
        return HandleNetworkException(c, volleyError, "");
    }

    /**
     * NetUtil.getExceptionStr builds the message from the error and description. When it yields a
     * message and the error is a BaseException, resultCode is compared with three fixed values. A
     * match calls MerchantManager logout and then starts LoginActivity.
     */
    public static boolean HandleNetworkException(Context c, VolleyError volleyError, String description) {
        String errorStr = NetUtil.getExceptionStr(volleyError, description);

        if (errorStr != null) {
            // The instanceof test guards the cast on the next line; other VolleyError kinds skip
            // the code check and only reach the toast.
            if (volleyError instanceof BaseException) {                     // 业务逻辑错误
                int errorCode = ((BaseException) volleyError).resultCode;
                // For example, resultCode 900101 leads to logout and the login screen, while a
                // code such as 500 falls through to the toast alone.
                if (errorCode == 200006 || errorCode == 900102 || errorCode == 900101) {
                    // Logout is called first, before the login screen is started.
                    MerchantManager.getInstance().logout(c);
                    LoginActivity.Start(c);
                }
            }
        }
        // The toast is shown on every call, including after the logout branch, with whatever
        // string getExceptionStr returned.
        Toast.makeText(c, errorStr, Toast.LENGTH_LONG).show();
        // Returns false for every input, so callers cannot use the result to tell which branch
        // ran.
        return false;
    }
}
