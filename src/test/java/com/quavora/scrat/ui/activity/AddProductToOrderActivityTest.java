/*
 * Drives the screen that adds one product to an order, starting from the order form and a picked
 * product. Each test makes choices by clicking their visible labels, then confirms. It checks what
 * the order form shows and what its bound request holds as the first order product, and the
 * uploaded photo against the stub server's objects. The last test backs out and stops the server
 * to see how a failed product load is reported.
 */
package com.quavora.scrat.ui.activity;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.response.vo.OrderProduct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import static com.quavora.scrat.ui.activity.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddProductToOrderActivityTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        openOrderForm(device);
        // Leaves the product's choice screen open for every test; the third test backs out of it
        // to reopen it with the server down.
        selectProduct(device, "【雷士】水晶吊灯");
    }

    private OrderProduct added() {
        // Casts the top screen, so it only works once the order form is back on top, and it reads
        // the first order product, which here is the one just added.
        return ((AddOrderActivity) device.top()).mBinding.getRequest().orderProducts.get(0);
    }

    @Test
    public void addsTheProductWithItsChoicesNoteAndPhotos() throws Exception {
        assertTrue(find(device.root(), "【雷士】水晶吊灯", false) != null);
        // Picks one option per group by label: head count, service type, then environment items;
        // 已预留电源 and 需拆除旧件 fall in the same environment group, as the second assertion below shows.
        for (String c : new String[]{"6头", "安装", "瓷砖", "已预留电源", "需拆除旧件"}) clickText(device, c);
        // One press raises the quantity from its default of 1 to 2, matching the x2 title and the
        // number 2 asserted below.
        device.click("add");
        // The padding spaces are dropped before storing, as the asserted note 客厅挑高4米 shows.
        device.type("note", " 客厅挑高4米 ");
        addPhoto(device);
        clickText(device, "确定");
        // waitFor polls until the order form is on top instead of assuming the screen closes at
        // once.
        assertTrue(device.waitFor(() -> device.top() instanceof AddOrderActivity));

        assertEquals("【雷士】水晶吊灯 x2", device.text("title") + " " + device.text("number"));
        OrderProduct p = added();
        // Joins number, serving id, serving name, note and first specification attribute id so one
        // assertion shows every field when any differs.
        assertEquals("2 302 安装 客厅挑高4米 116", p.number + " " + p.productServing.productCategoryServingId + " "
                + p.productServing.productCategoryServingName + " " + p.productServing.note + " " + p.productSpecifications.get(0).specificationAttributeId);
        assertEquals("E2:瓷砖 E3:已预留电源,需拆除旧件", p.productServingEnvs.get(0).servingEnvTypeId + ":" + p.productServingEnvs.get(0).servingEnvTypeItems.get(0).servingEnvTypeItemName
                + " " + p.productServingEnvs.get(1).servingEnvTypeId + ":" + p.productServingEnvs.get(1).servingEnvTypeItems.get(0).servingEnvTypeItemName
                + "," + p.productServingEnvs.get(1).servingEnvTypeItems.get(1).servingEnvTypeItemName);
        // The photo URL's path without its leading slash is the object key on the stub server, so
        // finding it proves the photo was uploaded there.
        String key = URI.create(p.productServing.servingEnvPicUrl1).getPath().substring(1);
        assertTrue(device.server.state.objects.containsKey(key));
    }

    @Test
    public void asksForEveryChoiceAndRebuildsTheEnvironmentsOfTheServing() {
        // Confirming reports the first missing choice; once a head count is picked, the next
        // missing one is the service type.
        clickText(device, "确定");
        assertEquals("请选择灯头数", device.toast());
        clickText(device, "3头");
        clickText(device, "确定");
        assertEquals("请选择服务类型", device.toast());

        clickText(device, "安装");
        assertTrue(find(device.root(), "墙面材质", false) != null);
        // Switching from 安装 to 拆除 rebuilds the environment groups, leaving only the floor group.
        clickText(device, "拆除");
        ViewGroup envs = (ViewGroup) device.find("serving_env");
        assertEquals(1, envs.getChildCount());
        assertEquals("楼层", ((TextView) envs.getChildAt(0).findViewById(R.id.text)).getText().toString());
        clickText(device, "6层及以下");
        // Options in this group behave as a single choice: checking the second unchecks the first,
        // and only E4-2 ends up stored.
        clickText(device, "7层以上有电梯");
        assertFalse(((CompoundButton) find(device.root(), "6层及以下", false)).isChecked());
        clickText(device, "确定");

        OrderProduct p = added();
        // Quantity stays at its default of 1; 303 and 115 are the ids for 拆除 and 3头, as 302 and
        // 116 were for 安装 and 6头 in the first test.
        assertEquals("1 303 115", p.number + " " + p.productServing.productCategoryServingId + " " + p.productSpecifications.get(0).specificationAttributeId);
        assertEquals(1, p.productServingEnvs.size());
        assertEquals(1, p.productServingEnvs.get(0).servingEnvTypeItems.size());
        assertEquals("E4-2", p.productServingEnvs.get(0).servingEnvTypeItems.get(0).servingEnvTypeItemId);
    }

    @Test
    public void saysSoWhenTheProductCannotBeLoaded() {
        // Backs out to the product list before stopping the server, so reopening the product has
        // to load it and fails.
        device.back();
        device.server.stop();
        row(device, "【雷士】水晶吊灯").findViewById(R.id.item_list_product_select).performClick();
        device.settle();
        assertTrue(device.top() instanceof AddProductToOrderActivity);
        // The expected failure toast starts with a tab character.
        assertEquals("\t网络连接失败，请检查您的网络", device.toast());
    }
}
