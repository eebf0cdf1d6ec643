/*
 * Exercises the order form against the back-end replacement. The com.amap.api.services classes are
 * instrumented and replaced by the OrderSteps search shadows. setUp calls OrderSteps.reset, logs
 * in and records how many orders the server holds. Each test can then tell whether a submit
 * appended a new order at that index or left the count alone. Form steps go through the OrderSteps
 * helpers, which type into fields found by hint and pick region, address, time and product from
 * their pickers.
 */
package com.quavora.scrat.ui.activity;

import com.quavora.scrat.Device;
import com.quavora.scrat.mvvm.OrderPublishActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import stubserver.State;

import static com.quavora.scrat.ui.activity.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OrderSteps.ShadowPoiSearch.class, OrderSteps.ShadowGeocodeSearch.class}, instrumentedPackages = "com.amap.api.services")
public class AddOrderActivityTest {
    @Rule
    public final Device device = new Device();
    // Order count taken right after login. It is the index of the first order a test creates, and
    // the count any refused or cancelled submit must leave unchanged.
    private int before;

    @Before
    public void setUp() {
        reset();
        device.loginAs("13800138000", "abc123");
        before = device.server.state.orders.size();
    }

    // Fills every customer field the form checks. The district argument is the last index passed
    // to pickRegion, so tests choose a plain or a remote district with it.
    private void fill(int district) {
        input(device, "请输入客户姓名", "李雷");
        input(device, "请输入客户手机号", "13912345678");
        pickRegion(device, 0, 0, district);
        pickAddress(device, "西湖");
        input(device, "请输入详细地址", "3幢501");
        // Shows up on the server as today plus two days and time-slot id 2, as the first test
        // checks.
        pickTime(device, 2, 1);
    }

    @Test
    public void createsAnOrderFromTheMainScreen() {
        device.click("main_publish_order");
        fill(0);
        addProduct(device, "【雷士】水晶吊灯", "6头", "安装", "瓷砖", "已预留电源", "需拆除旧件");
        device.click("submit");

        assertTrue(device.top() instanceof OrderPublishActivity);
        // The new order is appended after the orders counted in setUp.
        State.Order o = device.server.state.orders.get(before);
        assertEquals("WAITING_CONFIRM", o.statusCode);
        // District index 0 is stored as district id 330106.
        assertEquals("李雷 13912345678 330106 3幢501", o.customerName + " " + o.customerPhoneNumber + " " + o.districtId + " " + o.houseNumber);
        assertEquals("西湖区文一路4号中心大厦", o.address);
        assertEquals(30.2841, o.customerAddressLatitude, 1e-5);
        assertEquals(LocalDate.now().plusDays(2) + " 2", o.userExpectDate + " " + o.userExpectTimeSoltId);
        State.OrderProduct p = o.products.get(0);
        // Checks the ids the server stored for the product, serving, specification and the two
        // environment groups picked in addProduct. The second group holds two items.
        assertEquals("1010 302 116 E2-1 E3-1,E3-4", p.productId + " " + p.productServing.productCategoryServingId + " "
                + p.productSpecifications.get(0).specificationAttributeId + " " + p.productServingEnvs.get(0).servingEnvTypeItems.get(0).servingEnvTypeItemId
                + " " + p.productServingEnvs.get(1).servingEnvTypeItems.get(0).servingEnvTypeItemId + "," + p.productServingEnvs.get(1).servingEnvTypeItems.get(1).servingEnvTypeItemId);

        device.back();
        assertTrue(device.top() instanceof MainActivity);
        // The new row is found by customer name and phone and must show the order number the
        // server assigned.
        assertEquals(o.orderNumber, ((android.widget.TextView) row(device, "李雷 13912345678").findViewById(com.quavora.scrat.R.id.item_order_number)).getText().toString());
    }

    @Test
    public void editsAnOrderFromItsRow() {
        State.Order o = device.server.state.order("10001");
        // Row id of the existing product line. It is checked at the end to show that editing
        // updates this line and does not add a new one.
        Integer rowId = o.products.get(0).id;
        row(device, o.orderNumber).findViewById(com.quavora.scrat.R.id.item_order_edit).performClick();
        device.settle();
        assertEquals("编辑工单", device.text("middle_text"));
        assertEquals("张伟", ((android.widget.EditText) find(device.root(), "请输入客户姓名", true)).getText().toString());
        AddOrderActivity form = (AddOrderActivity) device.top();
        // The form is prefilled from the saved order: date with the 10:00-12:00 slot, the full
        // region path, and the address.
        assertEquals(o.userExpectDate + " 10:00-12:00 浙江省杭州市西湖区 " + o.address, form.mBinding.timeItv.getText() + " "
                + form.mBinding.localtionItv.getText() + " " + form.mBinding.addressItv.getText());

        input(device, "请输入客户姓名", "张伟强");
        clickText(device, "【恒洁】智能马桶盖");
        // One more of the same product: the row reads x2, and the order keeps one product line
        // whose number is 2.
        device.click("add");
        clickText(device, "确定");
        assertEquals("x2", device.text("number"));
        device.click("submit");

        assertTrue(device.top() instanceof OrderPublishActivity);
        // Editing leaves the server's order count unchanged.
        assertEquals(before, device.server.state.orders.size());
        assertEquals("张伟强 1 2 " + rowId, o.customerName + " " + o.products.size() + " " + o.products.get(0).number + " " + o.products.get(0).id);
    }

    @Test
    public void checksTheFormInOrderBeforeAnyCall() {
        // Each submit is refused with the message for the first failing check, in this order:
        // product, name, phone, phone format, time, region, address, detail. A 10-digit phone
        // fails the format check.
        device.click("main_publish_order");
        device.click("submit");
        assertEquals("请选择商品", device.toast());
        addProduct(device, "【欧普】LED吸顶灯", "40cm", "安装");
        device.click("submit");
        assertEquals("请输入客户姓名", device.toast());
        input(device, "请输入客户姓名", "李雷");
        device.click("submit");
        assertEquals("请输入客户手机号", device.toast());
        input(device, "请输入客户手机号", "1391234567");
        device.click("submit");
        assertEquals("客户手机号不正确", device.toast());
        input(device, "请输入客户手机号", "13912345678");
        device.click("submit");
        assertEquals("请选择用户期望上门时间", device.toast());
        pickTime(device, 1, 0);
        device.click("submit");
        assertEquals("请选择客户地区", device.toast());
        // The address picker refuses to open until a region is chosen.
        device.click("address_itv");
        assertEquals("请先选择城市", device.toast());
        pickRegion(device, 0, 0, 0);
        device.click("submit");
        assertEquals("请选择客户地址", device.toast());
        pickAddress(device, "西湖");
        device.click("submit");
        assertEquals("请输入详细地址", device.toast());
        // Deleting the only product brings the first check back, and no submit along the way
        // created an order.
        device.click("del");
        assertEquals(0, ((AddOrderActivity) device.top()).mBinding.productContainer.getChildCount());
        device.click("submit");
        assertEquals("请选择商品", device.toast());
        assertEquals(before, device.server.state.orders.size());
    }

    @Test
    public void withoutTheRegionListThePickerSetsNoRegion() {
        // With the back end stopped, the region list never loads and the picker leaves the region
        // text empty.
        device.server.stop();
        device.click("main_publish_order");
        pickRegion(device, 0, 0, 0);
        assertEquals("", ((AddOrderActivity) device.top()).mBinding.localtionItv.getText().toString());
    }

    @Test
    public void remoteDistrictAsksBeforeCreatingWithTheSurcharge() {
        device.click("main_publish_order");
        fill(3);
        addProduct(device, "【欧普】LED吸顶灯", "40cm", "安装");
        // District index 3 asks for a surcharge first. The negative button creates nothing; the
        // positive one creates an order marked remote whose service fee shows 90.0.
        device.click("submit");
        assertEquals("该客户地区还未培养出师傅，需要追加附加费派遣周边区县师傅上门服务，确认发布吗？", device.text("android:message"));
        device.click("android:button2");
        assertEquals(before, device.server.state.orders.size());

        device.click("submit");
        device.click("android:button1");
        assertTrue(device.top() instanceof OrderPublishActivity);
        assertTrue(device.server.state.orders.get(before).remote);
        assertTrue(find(device.root(), "服务费：90.0元", false) != null);
    }
}
