/*
 * Shows a month grid with a dot on days that have items and, below it, the list of items for the
 * selected day. `current`, `selected` and `eventsByDate` are the shared state: click handlers and
 * the loading job started by refreshEvents change them, and renderGrid rebuilds every view from
 * them. onCreate wires the buttons, builds the weekday header and draws once for the entrance
 * animation; onResume redraws and starts loading items for the whole shown month, so dots stay
 * empty until that load fills `eventsByDate`.
 */
package app.lannoren.mobile.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewGroupKt;
import androidx.lifecycle.LifecycleOwnerKt;
import app.mobile.ui.CalendarLoadJob;

import app.lannoren.mobile.R;

import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.CalendarClickHandler;
import app.mobile.ui.ItemClickListener;
import app.mobile.ui.MotionUtils;
import app.mobile.ui.OneShotLayoutListener;
import app.mobile.ui.ReminderClickListener;

import app.api.UpcomingItem;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.view.ViewBackgrounds;

import upcoming.UpcomingRows;

/** Calendar — native month grid with the events of the selected day. */
public final class CalendarActivity extends BaseTabActivity {
    public final int tabId = R.id.tab_home;

    @Override
    public final Integer getInitialTab() { return tabId; }

    public YearMonth current = YearMonth.now();
    public LocalDate selected = LocalDate.now();
    /**
     * Keyed by calendar day; starts empty, so the first draw shows no dots and the empty message
     * for the selected day.
     */
    public Map<LocalDate, List<UpcomingItem>> eventsByDate = Collections.emptyMap();
    public final DateTimeFormatter dayFmt =
            DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ROOT);
    public final DateTimeFormatter monthFmt =
            DateTimeFormatter.ofPattern("MM-yyyy", Locale.ROOT);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        BaseTabActivity.styleSystemBars(this, findViewById(R.id.calRoot), 0, null, 6);
        View bar = findViewById(R.id.calBar);
        ((TextView) bar.findViewById(R.id.topBarTitle)).setText(R.string.calendar_title);
        bar.findViewById(R.id.topBarBack).setOnClickListener(new CalendarClickHandler(this, 0));
        findViewById(R.id.calPrev).setOnClickListener(new CalendarClickHandler(this, 1));
        findViewById(R.id.calNext).setOnClickListener(new CalendarClickHandler(this, 2));
        findViewById(R.id.calAdd).setOnClickListener(new CalendarClickHandler(this, 3));

        LinearLayout weekdays = findViewById(R.id.calWeekdays);
        // Seven header labels, one per grid column; weight 1 with zero width makes them line up
        // with the seven equally weighted day cells.
        String[] daysAr = {"ح","ن","ث","ر","خ","ج","س"};
        for (String d : daysAr) {
            TextView tv = new TextView(this);
            tv.setText(d); tv.setGravity(Gravity.CENTER);
            tv.setTextAppearance(R.style.Text_Meta);
            weekdays.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        renderGrid();
        View calCard = findViewById(R.id.calCard);
        // The stagger animation needs measured children, so it runs now only if the card is
        // already laid out and no layout is pending; otherwise it waits for the next layout pass.
        if (calCard.isLaidOut() && !calCard.isLayoutRequested()) {
            MotionUtils.staggerFadeIn(0, SequencesKt.toList(ViewGroupKt.getChildren((ViewGroup) calCard)));
        } else {
            calCard.addOnLayoutChangeListener(new OneShotLayoutListener(calCard, 1));
        }
    }

    @Override public final void onResume() { super.onResume(); refreshEvents(); }

    public final void refreshEvents() {
        // Draws first with the current data, so a month change is shown at once while items for
        // the range from the first to the last day of that month load.
        renderGrid();
        LocalDate from = current.atDay(1);
        LocalDate to = current.atEndOfMonth();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new CalendarLoadJob(this, from, to, null));
    }

    /**
     * Truncates toward zero: at density 2.75, dp(5) is 13.75, which becomes 13 pixels.
     */
    public final int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }

    public final void renderGrid() {
        ((TextView) findViewById(R.id.calMonth)).setText("\u2066" + current.format(monthFmt) + "\u2069");
        LinearLayout grid = findViewById(R.id.calGrid);
        grid.removeAllViews();
        LocalDate first = current.atDay(1);
        // DayOfWeek numbers Monday 1 to Sunday 7; mod 7 maps Sunday to 0, so a month that starts
        // on a Wednesday (3) begins the grid 3 days earlier on a Sunday.
        int offset = first.getDayOfWeek().getValue() % 7; // Sunday=0 … Saturday=6
        LocalDate cursor = first.minusDays(offset);
        LocalDate today = LocalDate.now();
        for (int row = 0; row < 6; row++) {
            // Stops once a row would start after the month has ended, so the grid has 4 to 6 rows:
            // a 28-day month starting on Sunday needs 4, while 6 leading days plus 31 days fill 37
            // cells and need 6.
            if (row > 0 && !cursor.getMonth().equals(current.getMonth()) && cursor.isAfter(first)) break;
            LinearLayout week = new LinearLayout(this);
            week.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                final LocalDate date = cursor;
                boolean isToday = date.equals(today);
                boolean inMonth = date.getMonth().equals(current.getMonth());
                FrameLayout cell = new FrameLayout(this);
                TextView num = new TextView(this);
                num.setText(String.format(Locale.ROOT, "%d", date.getDayOfMonth()));
                num.setGravity(Gravity.CENTER);
                num.setTextAppearance(R.style.Text_BodySmall);
                // Colour priority is selected, then today, then in-month; days from neighbouring
                // months are faint unless selected or today.
                num.setTextColor(getColor(date.equals(selected) ? R.color.onPrimary :
                        (isToday ? R.color.accentText : (inMonth ? R.color.text : R.color.faint))));
                if (date.equals(selected)) {
                    num.setBackgroundResource(R.drawable.shape_round12);
                    ViewBackgrounds.applyBackground(num, R.color.primaryFill);
                } else if (isToday) {
                    num.setBackgroundResource(R.drawable.shape_round12);
                    ViewBackgrounds.applyBackground(num, R.color.accentSoft);
                }
                cell.addView(num, new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER));
                // One dot at most per day; its colour comes from a single item's kind, with any
                // kind other than reminder or notification shown in the committee colour.
                List<UpcomingItem> evs = eventsByDate.get(date);
                if (evs != null) {
                    UpcomingItem ev = CollectionsKt.firstOrNull(evs);
                    if (ev != null) {
                        View dot = new View(this);
                        dot.setBackgroundResource(R.drawable.shape_dot);
                        ViewBackgrounds.applyBackground(dot, ev.kind.equals("reminder") ? R.color.markerReminder
                                : (ev.kind.equals("notification") ? R.color.markerNotification : R.color.markerCommittee));
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(5), dp(5), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        lp.bottomMargin = dp(1);
                        cell.addView(dot, lp);
                    }
                }
                cell.setContentDescription(date.format(dayFmt));
                // Each cell captures its own date, so a tap selects that day regardless of which
                // month the cell belongs to.
                cell.setOnClickListener(new ItemClickListener(this, 0, date));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(42), 1f);
                week.addView(cell, lp);
                cursor = cursor.plusDays(1);
            }
            grid.addView(week);
        }

        ((TextView) findViewById(R.id.calDayTitle)).setText("\u2066" + selected.format(dayFmt) + "\u2069");
        LinearLayout dayList = findViewById(R.id.calDayList);
        dayList.removeAllViews();
        List<UpcomingItem> dayEvents = eventsByDate.get(selected);
        // A day with no entry is treated as an empty list, which shows the empty message.
        if (dayEvents == null) dayEvents = Collections.emptyList();
        TextView empty = findViewById(R.id.calDayEmpty);
        empty.setVisibility(dayEvents.isEmpty() ? View.VISIBLE : View.GONE);
        empty.setText(R.string.calendar_day_none);
        for (UpcomingItem e : dayEvents) {
            View row = getLayoutInflater().inflate(R.layout.item_upcoming, dayList, false);
            UpcomingRows.bind(row, e, true);
            row.setOnClickListener(new ReminderClickListener(this, e, 0));
            View overflow = row.findViewById(R.id.upMenu);
            // Only reminders get the overflow menu; the listener is still set on the hidden view
            // for other kinds.
            overflow.setVisibility("reminder".equals(e.kind) ? View.VISIBLE : View.GONE);
            overflow.setOnClickListener(new ReminderClickListener(this, e, 1));
            dayList.addView(row);
        }
    }
}
