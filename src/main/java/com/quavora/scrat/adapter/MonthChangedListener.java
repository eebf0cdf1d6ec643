/*
 * Receives picker dates: the start date and each newly bound day.
 */
package com.quavora.scrat.adapter;

import org.joda.time.LocalDate;

public interface MonthChangedListener {

    void onMonthChanged(LocalDate date);
}
