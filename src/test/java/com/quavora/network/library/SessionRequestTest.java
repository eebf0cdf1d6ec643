/*
 * Checks the session cycle of the network library against the stub server that the Device rule
 * starts. A merchant-info GET fails before login, a form-POST login succeeds, and the same GET
 * then succeeds. After the cookie jar is cleared, the GET fails again. Requests go through a real
 * Volley queue, and Device.waitFor idles the main looper until a listener records an outcome.
 */
package com.quavora.network.library;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavora.network.library.cookie.CookieManager;
import com.quavora.scrat.Device;
import com.quavora.scrat.response.LoginResponse;
import com.quavora.scrat.response.MerchantInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network library against the back-end replacement: form login, then a call that needs the session. */
@RunWith(RobolectricTestRunner.class)
public class SessionRequestTest {
    /**
     * The rule starts the stub server when it is constructed and stops it, with every open
     * activity, after each test.
     */
    @Rule
    public final Device device = new Device();
    private RequestQueue queue;
    private Context context;

    /**
     * Records whichever callback arrives, and done lets waitFor poll for completion.
     */
    static class Result<T extends BaseResponse> implements RequestListener<T> {
        T response;
        VolleyError error;
        boolean done;

        public void onFailed(VolleyError e) {
            error = e;
            done = true;
        }

        public void onSuccess(T r) {
            response = r;
            done = true;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A fresh queue per test, stopped in tearDown so its dispatcher threads end with the test.
        queue = Volley.newRequestQueue(context);
    }

    @After
    public void tearDown() {
        queue.stop();
    }

    /**
     * Generic so that the caller picks the listener's type, while the request itself is built to
     * parse LoginResponse.
     */
    private <T extends BaseResponse> Result<T> login(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800138000");
        params.put("password", password);
        params.put("accountType", "SCRAT");
        params.put("consoleType", "APP_MERCHANT");
        Result<T> r = new Result<>();
        queue.add(new FormPostRequest(context, device.server.url() + "/v1/login/scrat", params, r, LoginResponse.class));
        // waitFor returns false on timeout without failing, so a request that never finishes shows
        // up as a failed assertion or a null field below.
        device.waitFor(() -> r.done);
        return r;
    }

    private Result<MerchantInfoResponse> merchantInfo() {
        Result<MerchantInfoResponse> r = new Result<>();
        // No parameters are passed; only the session cookie kept by the library tells the server
        // who is calling.
        queue.add(new GetRequest<>(context, device.server.url() + "/services/scrat/rs/merchant/info", null,
                MerchantInfoResponse.class, r));
        device.waitFor(() -> r.done);
        return r;
    }

    @Test
    public void sessionCookieOpensTheMerchantCall() {
        Result<MerchantInfoResponse> before = merchantInfo();
        // Without a session the library reports the failure as its BaseException.
        assertTrue(before.error instanceof BaseException);

        Result<LoginResponse> login = login("abc123");
        assertNull(login.error);
        // The login counts only if the response carried the account's permissions.
        assertNotNull(login.response.account.permissions);

        Result<MerchantInfoResponse> after = merchantInfo();
        assertNull(after.error);
        assertEquals(100000, after.response.resultCode);

        // Clearing the shared cookie jar ends the session on the client side, so the next call
        // must fail as it did at the start.
        CookieManager.getInstance(context).getJavaNetCookieJar().removeAll();
        assertTrue(merchantInfo().error instanceof BaseException);
    }
}
