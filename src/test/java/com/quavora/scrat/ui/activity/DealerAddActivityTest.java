/*
 * Covers the dealer add and edit screen reached from the dealer list. It checks the input toasts,
 * the mobile confirmation dialog, and what the stub server and the list hold afterward. fill types
 * all three fields and submits. A new dealer or a changed mobile goes through the confirm dialog,
 * while an edit that keeps the mobile saves at once; dealer() looks a dealer up by id in the
 * server state.
 */
package com.quavora.scrat.ui.activity;

import android.view.View;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.State;

import static com.quavora.scrat.ui.activity.DealerManagerActivityTest.clickRow;
import static com.quavora.scrat.ui.activity.DealerManagerActivityTest.openList;
import static com.quavora.scrat.ui.activity.DealerManagerActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealerAddActivityTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        openList(device);
    }

    private void fill(String mobile, String name, String note) {
        device.type("phone_et", mobile);
        device.type("name_et", name);
        device.type("remark_et", note);
        device.click("commit_btn");
    }

    /**
     * Returns null for an unknown id, so the field read that follows fails with a
     * NullPointerException.
     */
    private State.Dealer dealer(String id) {
        for (State.Dealer d : device.server.state.dealers) if (d.id.equals(id)) return d;
        return null;
    }

    @Test
    public void addChecksTheInputConfirmsTheMobileAndTheListShowsIt() {
        device.click("header_rightbtn");
        assertEquals("经销商添加", device.text("header_title"));
        // Ten digits is too short; the next case has eleven digits but starts with 12, which is
        // refused as well.
        fill("1381234567", "西溪建材", "");
        assertEquals("手机号格式错误", device.toast());
        fill("12812345678", "西溪建材", "");
        assertEquals("手机号格式错误", device.toast());
        fill("13812345678", "", "");
        assertEquals("经销商不能为空", device.toast());

        // The padding spaces are trimmed, as the list row later shows 西溪建材 and 新客户 without them.
        fill("13812345678", " 西溪建材 ", " 新客户 ");
        assertEquals("请确认手机号是否填写正确", device.text("dialog_confirm_or_cancel_title"));
        assertEquals("13812345678", device.text("dialog_confirm_or_cancel_msg"));
        device.click("dialog_confirm_or_cancel_cancel");
        assertTrue(device.top() instanceof DealerAddActivity);
        // Cancelling adds nothing; the server still holds its 12 dealers.
        assertEquals(12, device.server.state.dealers.size());

        // Submitting again reopens the dialog, so the typed fields survived the cancel.
        device.click("commit_btn");
        device.click("dialog_confirm_or_cancel_confirm");
        assertEquals("添加成功", device.toast());
        assertTrue(device.top() instanceof DealerManagerActivity);
        List<String> rows = rows(device);
        // The new dealer heads the list, which still shows one page of 10 rows.
        assertEquals("西溪建材 13812345678 新客户", rows.get(0));
        assertEquals(10, rows.size());
    }

    @Test
    public void editShowsTheDealerAndModifiesAtOnceWhenTheMobileStays() {
        clickRow(device, 0, R.id.edit_btn);
        assertEquals("经销商编辑", device.text("header_title"));
        assertEquals("提交", device.text("commit_btn"));
        // The tips container is hidden when editing.
        assertEquals(View.GONE, device.find("item_order_tips_container").getVisibility());
        assertEquals("13605710011", device.text("phone_et"));
        assertEquals("拱墅顺达电器商行", device.text("name_et"));

        // The mobile is unchanged, so no dialog appears and the save happens immediately.
        fill("13605710011", "拱墅顺达电器", "老客户");
        assertEquals("修改成功", device.toast());
        assertTrue(device.top() instanceof DealerManagerActivity);
        assertEquals("拱墅顺达电器 13605710011 老客户", rows(device).get(0));
        // Dealer 3011 is the first row on the list.
        assertEquals("老客户", dealer("3011").note);
    }

    @Test
    public void changedMobileIsConfirmedAndTheServerRefusalKeepsTheScreen() {
        clickRow(device, 1, R.id.edit_btn);
        fill("13605710001", "临平乐居卫浴", "");
        // 13605710001 belongs to another dealer, so after confirming, the server refuses it and
        // dealer 3010 keeps its old mobile.
        assertEquals("13605710001", device.text("dialog_confirm_or_cancel_msg"));
        device.click("dialog_confirm_or_cancel_confirm");
        assertEquals("该手机号的经销商已存在", device.toast());
        assertTrue(device.top() instanceof DealerAddActivity);
        assertEquals("13605710010", dealer("3010").mobile);

        fill("13605710066", "临平乐居卫浴", "");
        device.click("dialog_confirm_or_cancel_confirm");
        assertEquals("修改成功", device.toast());
        assertEquals("13605710066", dealer("3010").mobile);
        // An empty note leaves a trailing space in the row string.
        assertEquals("临平乐居卫浴 13605710066 ", rows(device).get(1));
    }
}
