/*
 * Handles four CalendarActivity buttons, picked by kind: close the screen, go back one month, go
 * forward one month, and open ReminderEditActivity for a new reminder. The month buttons replace
 * current with a new YearMonth and then call refreshEvents. Each case first checks the
 * activity through Intrinsics.checkNotNullParameter, as the lambda receiver "this$0".
 */
package app.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.view.View;

import app.lannoren.mobile.ui.CalendarActivity;
import app.lannoren.mobile.ui.ReminderEditActivity;

import java.time.LocalDate;
import java.time.YearMonth;

public final class CalendarClickHandler implements View.OnClickListener {
    public final int kind;
    public final CalendarActivity activity;

    public CalendarClickHandler(CalendarActivity calendarActivity, int kind) {
        this.kind = kind;
        this.activity = calendarActivity;
    }

    @Override
    public final void onClick(View view) {
        CalendarActivity calendarActivity = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(calendarActivity, "this$0");
                calendarActivity.finish();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(calendarActivity, "this$0");
                // YearMonth rolls over years, so going back from January gives December of the
                // previous year, and going forward from December gives January of the next year.
                YearMonth yearMonthMinusMonths = calendarActivity.current.minusMonths(1L);
                Intrinsics.checkNotNullExpressionValue(yearMonthMinusMonths, "minusMonths(...)");
                // The new month is assigned before refreshEvents runs, so the refresh always
                // happens after the change.
                calendarActivity.current = yearMonthMinusMonths;
                calendarActivity.refreshEvents();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(calendarActivity, "this$0");
                YearMonth yearMonthPlusMonths = calendarActivity.current.plusMonths(1L);
                Intrinsics.checkNotNullExpressionValue(yearMonthPlusMonths, "plusMonths(...)");
                calendarActivity.current = yearMonthPlusMonths;
                calendarActivity.refreshEvents();
                return;
            default:
                Intrinsics.checkNotNullParameter(calendarActivity, "this$0");
                // selected may be null; then the intent has no date extra. Otherwise the date
                // is passed as its LocalDate.toString text, year-month-day.
                LocalDate localDate = calendarActivity.selected;
                Intent intent = new Intent(calendarActivity, ReminderEditActivity.class);
                if (localDate != null) {
                    intent.putExtra("date", localDate.toString());
                }
                calendarActivity.startActivityWithTransition(intent);
                return;
        }
    }
}
