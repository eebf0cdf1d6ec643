/*
 * Lets the user pick a date from a 15-day window starting today and a time slot loaded from the
 * server, then returns them as a CreateOrderTime. Start launches it for a result; the caller reads
 * the result with getResultData. An optional preset string preselects a date from its first ten
 * characters, yyyy-MM-dd. It also preselects a slot by matching the text after the eleventh
 * character against slot labels. On submit, the same object is posted through EventManager and set
 * as the activity result.
 */
package com.quavora.scrat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.manager.EventManager;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.HorizontalDatePickerAdapter;
import com.quavora.scrat.adapter.HorizontalDatePickerViewHolder;
import com.quavora.scrat.adapter.MonthChangedListener;
import com.quavora.scrat.adapter.TimePickerAdapter;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.TimeSlotResponse;
import com.quavora.scrat.response.vo.BaseResource;
import com.quavora.scrat.response.vo.CreateOrderTime;
import com.quavora.scrat.ui.view.recyclerView.DividerGridItemDecoration;
import com.quavora.scrat.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;

public class ConfirmTimeActivity extends BaseActivity {

    private RecyclerView datePickerView;
    private RecyclerView timePickerView;
    private HorizontalDatePickerAdapter datePickerAdapter;
    private TimePickerAdapter timePickerAdapter;
    private TextView dateTextView;
    private TextView timeTextView;
    private Button submitButton;
    private LocalDate selectedDate;
    /**
     * Stays null until the slot list loads or the user taps a slot; it is the slot's value parsed
     * as an int.
     */
    private Integer selectedTimeSlot;
    private String selectedTimeSlotContent;
    /**
     * Preset from the launching intent; may be null or empty, in which case defaults are used.
     */
    private String confirmDateTime;
    private List<BaseResource> timeSlotList;

    private static final String CONFIRM_ORDER_TIME = "CONFIRM_ORDER_TIME";
    private static final String RESULT_KEY_TIME = "RESULT_KEY_TIME";

    /**
     * Uses request code 200, which the caller sees in onActivityResult.
     */
    public static void Start(Activity activity, String confirmTime) {
        Intent intent = new Intent();
        intent.setClass(activity, ConfirmTimeActivity.class);
        intent.putExtra(CONFIRM_ORDER_TIME, confirmTime);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Reads the object that the submit handler stores under RESULT_KEY_TIME.
     */
    public static CreateOrderTime getResultData(Intent data) {
        return (CreateOrderTime) data.getSerializableExtra(RESULT_KEY_TIME);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_time);
        initTitle("工单处理");
        initBackButton();
        confirmDateTime = getIntent().getStringExtra(CONFIRM_ORDER_TIME);

        dateTextView = (TextView) findViewById(R.id.confirm_time_date);
        timeTextView = (TextView) findViewById(R.id.confirm_time_time);


        submitButton = (Button) findViewById(R.id.confirm_time_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateOrderTime createOrderTime = new CreateOrderTime();
                // Joda's LocalDate.toString() yields the ISO yyyy-MM-dd form.
                createOrderTime.userExpectDate = selectedDate.toString();
                createOrderTime.userExpectTimeSoltId = selectedTimeSlot;
                createOrderTime.userExpectTimeSoltContent = selectedTimeSlotContent;
                EventManager.getInstance().post(new EventConsts.CreateOrderTimeEvent().setData(createOrderTime));
                // The launching intent is reused as the result, so it also still carries the
                // CONFIRM_ORDER_TIME extra.
                setResult(Activity.RESULT_OK,getIntent().putExtra(RESULT_KEY_TIME,createOrderTime));
                ConfirmTimeActivity.this.finish();
            }
        });

        datePickerView = (RecyclerView) findViewById(R.id.confirm_time_picker_recycler_view);
        datePickerAdapter = new HorizontalDatePickerAdapter(this, 0, new MonthChangedListener() {
            @Override
            public void onMonthChanged(LocalDate localDate) {
            }
        });
        datePickerAdapter.setListener(new HorizontalDatePickerViewHolder.OnDateItemClickListener() {
            @Override
            public void onDateSelected(@Nullable LocalDate localDate) {
                selectedDate = localDate;
                // Shows the picked date as year, month and day joined with the Chinese unit
                // characters.
                String value = selectedDate.toString("YYYY") + "年" + selectedDate.toString("MM") + "月" + selectedDate.toString("dd") + "日";
                dateTextView.setText(value);
            }
        });
        datePickerView.setAdapter(datePickerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        datePickerView.setLayoutManager(layoutManager);

        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, hence the +1, so the first month becomes 1.
        datePickerAdapter.setStartDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
        // Adding 14 days rolls across month and year ends. For example, day 25 of a 31-day month
        // becomes day 8 of the next month. Start and end together give 15 days, matching the loop
        // bound below.
        calendar.add(Calendar.DATE, 14);
        datePickerAdapter.setEndDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
        datePickerAdapter.notifyDataSetChanged();
        // The default selection is today; it stays so when there is no preset or the preset date
        // falls outside the window.
        selectedDate = datePickerAdapter.getBeginDate();
        if (StringUtils.isNotEmpty(confirmDateTime)) {
            String date = confirmDateTime.substring(0, 10);
            for (int i = 0; i < 15; i++) {
                LocalDate localDate = datePickerAdapter.getBeginDate().plusDays(i);
                // Builds the same yyyy-MM-dd shape as the preset's first ten characters, so a
                // plain string comparison works.
                String dt = localDate.toString("YYYY") + "-" + localDate.toString("MM") + "-" + localDate.toString("dd");
                if (dt.equals(date)) {
                    // Index i is also the adapter position, since position 0 is the begin date.
                    datePickerAdapter.setSelectedPosition(i);
                    datePickerAdapter.notifyDataSetChanged();
                    selectedDate = localDate;
                    break;
                }
            }
        }

        // Set after the preset search so the header shows either today or the matched preset date.
        String value = selectedDate.toString("YYYY") + "年" + selectedDate.toString("MM") + "月" + selectedDate.toString("dd") + "日";
        dateTextView.setText(value);


        timePickerView = (RecyclerView) findViewById(R.id.confirm_time_time_picker_recycler_view);
        // Time slots are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        timePickerView.setLayoutManager(gridLayoutManager);
        timePickerView.addItemDecoration(new DividerGridItemDecoration(this));
        timePickerAdapter = new TimePickerAdapter(this, 0);
        timePickerView.setAdapter(timePickerAdapter);
        timePickerAdapter.setOnTimeItemClickListener(new TimePickerAdapter.OnTimeItemClickListener() {
            @Override
            public void onTimeItemClick(View view, int position) {
                // Indexes into timeSlotList by adapter position, which relies on the adapter
                // holding the same list in the same order.
                selectedTimeSlot = Integer.parseInt(timeSlotList.get(position).value);
                selectedTimeSlotContent = timeSlotList.get(position).label;
                timeTextView.setText(timeSlotList.get(position).label);
            }
        });


        showLoading(null);
        NetworkManager.getInstance(this).getTimeSlot(new RequestListener<TimeSlotResponse>() {
            @Override
            public void onSuccess(TimeSlotResponse timeSlotResponse) {
                hideLoading();
                // Kept for the click handler, which looks up slots by position.
                timeSlotList = timeSlotResponse.timeSolts;
                timePickerAdapter.addItems(timeSlotResponse.timeSolts);
                timePickerAdapter.notifyDataSetChanged();

                if (!StringUtils.isEmpty(confirmDateTime)) {
                    // Skips the ten date characters and one separator. The rest must equal a slot
                    // label exactly. If no label matches, no slot is preselected and
                    // selectedTimeSlot stays null until the user taps one.
                    String time = confirmDateTime.substring(11, confirmDateTime.length());
                    for (int i = 0; i < timeSlotResponse.timeSolts.size(); i++) {
                        if (timeSlotResponse.timeSolts.get(i).label.equals(time)) {
                            selectedTimeSlot = Integer.parseInt(timeSlotList.get(i).value);
                            selectedTimeSlotContent = timeSlotList.get(i).label;
                            timeTextView.setText(timeSlotList.get(i).label);
                            timePickerAdapter.setSelectedPosition(i);
                            timePickerAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    // Without a preset, the first slot becomes the value submitted if the user
                    // never taps a slot.
                    selectedTimeSlot = Integer.parseInt(timeSlotList.get(0).value);
                    selectedTimeSlotContent = timeSlotList.get(0).label;
                }

            }

            @Override
            public void onFailed(VolleyError error) {
                // On failure the list stays unset and no slot is selected.
                hideLoading();
                NetworkManager.HandleNetworkException(ConfirmTimeActivity.this, error);
            }
        });

    }
}
