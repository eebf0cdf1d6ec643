/*
 * Tests the dealer search screen opened from the list's search button, reusing the list helpers
 * because results use the same row layout. search types a keyword and presses the search button.
 * The tests check matches by name or mobile, paging, the no-match toast, and that edit and delete
 * from the results return to the search screen with updated rows.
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

import java.util.Arrays;

import static com.quavora.scrat.ui.activity.DealerManagerActivityTest.clickRow;
import static com.quavora.scrat.ui.activity.DealerManagerActivityTest.footer;
import static com.quavora.scrat.ui.activity.DealerManagerActivityTest.openList;
import static com.quavora.scrat.ui.activity.DealerManagerActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealerSearchActivityTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        openList(device);
        device.click("search");
    }

    private void search(String key) {
        device.type("search_edit_text", key);
        device.click("search_btn");
    }

    @Test
    public void keywordFiltersByNameOrMobileAndCancelCloses() {
        assertTrue(device.top() instanceof DealerSearchActivity);
        search("杭州");
        // 杭州 matches two names, in the order the server returns them.
        assertEquals(Arrays.asList("杭州城西五金批发部 13605710008 ", "杭州家家乐建材经营部 13605710001 西湖区门店"), rows(device));
        // A mobile prefix matches 13605740005 and 13605740004.
        search("1360574");
        assertEquals(Arrays.asList("鄞州万家灯饰城 13605740005 灯饰专营", "宁波海曙鑫源建材 13605740004 "), rows(device));

        device.click("cancel_btn");
        assertTrue(device.top() instanceof DealerManagerActivity);
        // Cancel returns to the list with its first page intact.
        assertEquals(10, rows(device).size());
    }

    @Test
    public void blankSendsNothingFullPagesLoadMoreNoMatchKeepsTheRowsAndRowsEditAndDelete() {
        // A keyword of spaces only sends no search, so no rows appear.
        device.type("search_edit_text", "   ");
        device.click("search_btn");
        assertEquals(0, rows(device).size());

        search("1360");
        // 1360 matches all 11 dealers, paged as 10 plus 1.
        assertEquals(10, rows(device).size());
        footer(device).performClick();
        device.settle();
        assertEquals(11, rows(device).size());
        assertEquals(View.GONE, footer(device).getVisibility());

        search("杭州");
        // A search with no match shows a toast and keeps the two 杭州 rows from before.
        search("不存在的经销商");
        assertEquals("未搜到结果", device.toast());
        assertEquals(2, rows(device).size());

        search("杭州");
        clickRow(device, 0, R.id.edit_btn);
        assertEquals("杭州城西五金批发部", device.text("name_et"));
        device.type("name_et", "杭州城西五金总店");
        device.click("commit_btn");
        assertEquals("修改成功", device.toast());
        // After editing, the search screen stays on top and its row shows the new name.
        assertTrue(device.top() instanceof DealerSearchActivity);
        assertEquals("杭州城西五金总店 13605710008 ", rows(device).get(0));

        // Deleting the second result leaves only the edited dealer.
        clickRow(device, 1, R.id.delete_btn);
        device.click("dialog_confirm_or_cancel_confirm");
        assertEquals("删除成功", device.toast());
        assertEquals(Arrays.asList("杭州城西五金总店 13605710008 "), rows(device));
    }
}
