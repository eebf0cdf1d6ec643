/*
 * Tests the time picker opened from the order form's time field. It has a day list of fifteen days
 * from today and a slot list sized from the stub server's time slots. The chosen day and slot are
 * written back to the form, whose text and the request's slot id form() reads, and reopening the
 * picker shows the last choice.
 */
package com.quavora.scrat.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.quavora.scrat.Device;
import com.quavora.scrat.response.AddOrderViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static com.quavora.scrat.ui.activity.OrderSteps.clickItem;
import static com.quavora.scrat.ui.activity.OrderSteps.openOrderForm;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfirmTimeActivityTest {
    /**
     * Matches the picker's date label, with Chinese year, month and day characters; the form shows
     * ISO dates as LocalDate.toString gives them.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        openOrderForm(device);
        device.click("time_itv");
    }

    private String form() {
        AddOrderActivity form = (AddOrderActivity) device.top();
        AddOrderViewModel vm = form.mBinding.getRequest();
        // Form text and slot id joined by a space, such as a date, 13:00-15:00 and 3.
        return form.mBinding.timeItv.getText() + " " + vm.userExpectTimeSoltId;
    }

    @Test
    public void choosesADayOfTheNextFifteenAndASlotForTheOrder() {
        assertEquals(15, ((RecyclerView) device.find("confirm_time_picker_recycler_view")).getAdapter().getItemCount());
        assertEquals(LocalDate.now().format(SHOWN), device.text("confirm_time_date"));
        assertEquals(device.server.state.timeSlots.size(), ((RecyclerView) device.find("confirm_time_time_picker_recycler_view")).getAdapter().getItemCount());

        // Position 14 is the last of the fifteen days, today plus 14.
        clickItem(device, "confirm_time_picker_recycler_view", 14);
        // Slot position 2 has id 3; ids run one above the position, as position 0 gives 1 and
        // position 3 gives 4 in the next test.
        clickItem(device, "confirm_time_time_picker_recycler_view", 2);
        assertEquals(LocalDate.now().plusDays(14).format(SHOWN) + " 13:00-15:00", device.text("confirm_time_date") + " " + device.text("confirm_time_time"));
        device.click("confirm_time_submit");
        assertEquals(LocalDate.now().plusDays(14) + " 13:00-15:00 3", form());
    }

    @Test
    public void firstSlotIsTheDefaultAndTheChosenTimeIsShownAgain() {
        // Submitting without touching either list keeps today and the first slot.
        device.click("confirm_time_submit");
        assertEquals(LocalDate.now() + " 08:00-10:00 1", form());

        device.click("time_itv");
        clickItem(device, "confirm_time_picker_recycler_view", 5);
        clickItem(device, "confirm_time_time_picker_recycler_view", 3);
        device.click("confirm_time_submit");
        // Reopening shows the earlier choice of day 5 and slot position 3, not the defaults.
        device.click("time_itv");
        assertEquals(LocalDate.now().plusDays(5).format(SHOWN) + " 15:00-17:00", device.text("confirm_time_date") + " " + device.text("confirm_time_time"));
        device.click("confirm_time_submit");
        assertEquals(LocalDate.now().plusDays(5) + " 15:00-17:00 4", form());
    }
}
