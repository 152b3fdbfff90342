/*
 * Builds the result rows of one search category and appends them to the directory fragment's list
 * layout, one inflated row per hit in list order. The kind given at construction picks the
 * category: 0 renders staff entries with contact buttons and a table of detail rows, 1 committees
 * with a status pill and date range, 2 news items with a thumbnail and a localized date, and any
 * other value guides with a new badge and page count. Every title goes through the fragment's
 * highlightMatches, and each row except staff gets an accessibility description joined with an
 * Arabic comma. render never removes existing children of the list.
 */
package app.mobile.ui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.CommitteeHit;
import app.api.DirectoryPerson;
import app.api.GuideHit;
import app.api.NewsItem;
import app.api.RelativeTime;
import app.api.SearchResults;
import app.lannoren.mobile.R;
import app.avatar.AvatarBinder;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.util.CoilUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;

public final class SearchResultsRenderer extends Lambda implements Function0 {

    public final int kind;
    public final SearchResults searchResults;
    public final DirectoryFragment directoryFragment;

    /**
     * kind is not checked, so any value outside 0 to 2 falls to the guides branch.
     */
    public SearchResultsRenderer(SearchResults searchResults, DirectoryFragment directoryFragment, int kind) {
        super(0);
        this.kind = kind;
        this.searchResults = searchResults;
        this.directoryFragment = directoryFragment;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        DirectoryFragment directoryFragment = this.directoryFragment;
        SearchResults searchResults = this.searchResults;
        switch (this.kind) {
            case 0:
                Iterator staffIterator = searchResults.staff.iterator();
                while (staffIterator.hasNext()) {
                    DirectoryPerson directoryPerson = (DirectoryPerson) staffIterator.next();
                    ViewGroup staffList = directoryFragment.listLayout;
                    // Either throwUninitializedPropertyAccessException or the throw after it ends the call, so rendering
                    // before the list is set fails on the first hit instead of adding rows.
                    if (staffList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    LayoutInflater layoutInflater = directoryFragment.getLayoutInflater();
                    LinearLayout staffParent = directoryFragment.listLayout;
                    if (staffParent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    // Inflating against the list with attachToRoot false gives the row the list's
                    // layout params, while the row itself is added only at the end, after all its
                    // parts are bound.
                    View staffRow = layoutInflater.inflate(R.layout.item_directory, staffParent, false);
                    AvatarBinder.bind(staffRow.findViewById(R.id.dirAvatar), directoryPerson.photoUrl, directoryPerson.gender, false);
                    TextView nameView = staffRow.findViewById(R.id.dirName);
                    String name = directoryPerson.name;
                    nameView.setText(directoryFragment.highlightMatches(name));
                    TextView subtitleView = staffRow.findViewById(R.id.dirSub);
                    // The subtitle joins academicTitle and jobTitle with " · " after
                    // filterNotNull; with only one of them present the line is just that one, and
                    // an empty result hides the view on the next line.
                    String subtitle = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{directoryPerson.academicTitle, directoryPerson.jobTitle}), " · ", "", "", -1, "...", null);
                    subtitleView.setText(subtitle);
                    subtitleView.setVisibility(subtitle.length() > 0 ? View.VISIBLE : View.GONE);
                    LinearLayout detailsBox = staffRow.findViewById(R.id.dirDetails);
                    // Each Pair here pairs a label string resource with one field of the
                    // person, in the fixed order branch, division, position, general jurisdiction
                    // and precise jurisdiction.
                    Iterable rows = ArraysKt.asList(new Pair[]{new Pair(Integer.valueOf(R.string.directory_branch), directoryPerson.branch), new Pair(Integer.valueOf(R.string.directory_division), directoryPerson.division), new Pair(Integer.valueOf(R.string.directory_position), directoryPerson.position), new Pair(Integer.valueOf(R.string.directory_general), directoryPerson.generalJurisdiction), new Pair(Integer.valueOf(R.string.directory_precise), directoryPerson.preciseJurisdiction)});
                    ArrayList presentRows = new ArrayList();
                    // Only pairs whose value is null are dropped; an empty string still makes a
                    // row.
                    for (Object pair : rows) {
                        if (((Pair) pair).getSecond() != null) {
                            presentRows.add(pair);
                        }
                    }
                    Iterator rowIterator = presentRows.iterator();
                    while (rowIterator.hasNext()) {
                        Pair detail = (Pair) rowIterator.next();
                        // The first value is cast to Number, so it must hold the Integer given above.
                        String label = directoryFragment.getString(((Number) detail.getFirst()).intValue());
                        Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                        String value = (String) detail.getSecond();
                        Intrinsics.checkNotNull(value);
                        SpannableString highlightedValue = directoryFragment.highlightMatches(value);
                        // Each detail is a horizontal row built in code with 4dp top and bottom
                        // padding, a 110dp label and a value that takes the remaining width
                        // through weight 1; at density 2.0 that is 8px padding and a 220px label,
                        // with the int cast truncating any fraction.
                        LinearLayout detailRow = new LinearLayout(directoryFragment.requireContext());
                        detailRow.setOrientation(LinearLayout.HORIZONTAL);
                        int padding = (int) (4 * detailRow.getResources().getDisplayMetrics().density);
                        detailRow.setPadding(0, padding, 0, padding);
                        TextView labelView = new TextView(detailRow.getContext());
                        labelView.setText(label);
                        labelView.setTextAppearance(R.style.Text_Meta);
                        labelView.setLayoutParams(new LinearLayout.LayoutParams((int) (110 * labelView.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
                        detailRow.addView(labelView);
                        TextView valueView = new TextView(detailRow.getContext());
                        valueView.setText(highlightedValue);
                        valueView.setTextAppearance(R.style.Text_Body);
                        // Values line up at the start side of the view's layout direction.
                        valueView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        valueView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        detailRow.addView(valueView);
                        detailsBox.addView(detailRow);
                    }
                    // Hidden when no detail row was added, so an empty box takes no space.
                    detailsBox.setVisibility(detailsBox.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
                    String phone = null;
                    String rawPhone = directoryPerson.phone;
                    if (rawPhone != null) {
                        StringBuilder sb = new StringBuilder();
                        // Keeps only digits and '+': for example "(01) 23-45" becomes "012345".
                        for (int i = 0; i < rawPhone.length(); i++) {
                            char ch = rawPhone.charAt(i);
                            if (Character.isDigit(ch) || ch == '+') {
                                sb.append(ch);
                            }
                        }
                        String digits = sb.toString();
                        Intrinsics.checkNotNullExpressionValue(digits, "toString(...)");
                        // Fewer than 6 kept characters counts as no number: "12-34" leaves "1234"
                        // and the call button stays hidden.
                        if (digits.length() >= 6) {
                            phone = digits;
                        }
                    }
                    String email = directoryPerson.email;
                    // An address that does not fully match Patterns.EMAIL_ADDRESS is treated as
                    // absent.
                    if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        email = null;
                    }
                    View callButton = staffRow.findViewById(R.id.dirCall);
                    Intrinsics.checkNotNull(callButton);
                    callButton.setVisibility(phone != null ? View.VISIBLE : View.GONE);
                    // Listeners are attached even when the value is null; the button is then gone
                    // and cannot be tapped. The last argument picks the listener's mode, 1 here
                    // and 2 for email.
                    callButton.setOnClickListener(new ContactIntentClickListener(directoryFragment, phone, 1));
                    View emailButton = staffRow.findViewById(R.id.dirEmail);
                    Intrinsics.checkNotNull(emailButton);
                    emailButton.setVisibility(email != null ? View.VISIBLE : View.GONE);
                    emailButton.setOnClickListener(new ContactIntentClickListener(directoryFragment, email, 2));
                    View contactGap = staffRow.findViewById(R.id.dirContactGap);
                    Intrinsics.checkNotNullExpressionValue(contactGap, "findViewById(...)");
                    // The gap between the buttons appears only when both are shown, and the whole
                    // contact area is gone when neither is.
                    contactGap.setVisibility(phone != null && email != null ? View.VISIBLE : View.GONE);
                    View contactArea = staffRow.findViewById(R.id.dirContact);
                    Intrinsics.checkNotNullExpressionValue(contactArea, "findViewById(...)");
                    contactArea.setVisibility((phone == null && email == null) ? View.GONE : View.VISIBLE);
                    staffList.addView(staffRow);
                }
                return unit;
            case 1:
                Iterator committeeIterator = searchResults.committees.iterator();
                while (committeeIterator.hasNext()) {
                    CommitteeHit committeeHit = (CommitteeHit) committeeIterator.next();
                    ViewGroup committeeList = directoryFragment.listLayout;
                    if (committeeList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    LayoutInflater committeeInflater = directoryFragment.getLayoutInflater();
                    LinearLayout committeeParent = directoryFragment.listLayout;
                    if (committeeParent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    View committeeRow = committeeInflater.inflate(R.layout.item_search_row, committeeParent, false);
                    ((ImageView) committeeRow.findViewById(R.id.rowIcon)).setImageResource(R.drawable.ic_staff);
                    String committeeTitle = committeeHit.title;
                    TextView committeeTitleView = committeeRow.findViewById(R.id.rowTitle);
                    String statusLabel = committeeHit.statusLabel;
                    String end = committeeHit.end;
                    committeeTitleView.setText(directoryFragment.highlightMatches(committeeTitle));
                    String status = committeeHit.status;
                    // Statuses "active" and "ending" get the success colours; any other value,
                    // including a different letter case, gets the chip and muted colours.
                    boolean isCurrent = status.equals("active") || status.equals("ending");
                    TextView statusPill = committeeRow.findViewById(R.id.rowPill);
                    statusPill.setText(statusLabel);
                    // The pill text is set even when blank, but the pill is then gone.
                    statusPill.setVisibility(StringsKt.isBlank(statusLabel) ? View.GONE : View.VISIBLE);
                    statusPill.setBackgroundTintList(ColorStateList.valueOf(statusPill.getContext().getColor(isCurrent ? R.color.successSoft : R.color.chip)));
                    statusPill.setTextColor(statusPill.getContext().getColor(isCurrent ? R.color.success : R.color.muted));
                    String start = committeeHit.start;
                    // Picks the date text: start and end together give search_range with both,
                    // start alone search_from, end alone search_until, and neither an empty
                    // string. For example start "S" with no end becomes search_from filled with
                    // "S".
                    String dateText = (start == null || end == null) ? start != null ? directoryFragment.getString(R.string.search_from, start) : end != null ? directoryFragment.getString(R.string.search_until, end) : "" : directoryFragment.getString(R.string.search_range, start, end);
                    Intrinsics.checkNotNull(dateText);
                    DirectoryFragment.bindRowMeta(committeeRow, dateText);
                    // The description joins title, status label and date text, skipping blank
                    // parts, with U+060C Arabic comma and a space; a committee with no label and
                    // no dates reads as its title alone.
                    Iterable committeeParts = ArraysKt.asList(new String[]{committeeHit.title, statusLabel, dateText});
                    ArrayList presentCommitteeParts = new ArrayList();
                    for (Object committeePart : committeeParts) {
                        if (!StringsKt.isBlank((String) committeePart)) {
                            presentCommitteeParts.add(committeePart);
                        }
                    }
                    committeeRow.setContentDescription(CollectionsKt.joinToString(presentCommitteeParts, "\u060c ", "", "", -1, "...", null));
                    String committeeUrl = committeeHit.url;
                    // A row with a url hands it to the listener in mode 0; a row without one is
                    // made non-clickable.
                    if (committeeUrl != null) {
                        committeeRow.setOnClickListener(new ContactIntentClickListener(directoryFragment, committeeUrl, 0));
                    } else {
                        committeeRow.setClickable(false);
                    }
                    committeeList.addView(committeeRow);
                }
                return unit;
            case 2:
                Iterator newsIterator = searchResults.news.iterator();
                while (newsIterator.hasNext()) {
                    NewsItem newsItem = (NewsItem) newsIterator.next();
                    ViewGroup newsList = directoryFragment.listLayout;
                    if (newsList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    LayoutInflater newsInflater = directoryFragment.getLayoutInflater();
                    LinearLayout newsParent = directoryFragment.listLayout;
                    if (newsParent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    View newsRow = newsInflater.inflate(R.layout.item_search_row, newsParent, false);
                    View rowIcon = newsRow.findViewById(R.id.rowIcon);
                    Intrinsics.checkNotNullExpressionValue(rowIcon, "findViewById(...)");
                    // News rows swap the icon and chevron for the thumbnail view.
                    rowIcon.setVisibility(View.GONE);
                    View rowChevron = newsRow.findViewById(R.id.rowChevron);
                    Intrinsics.checkNotNullExpressionValue(rowChevron, "findViewById(...)");
                    rowChevron.setVisibility(View.GONE);
                    ImageView thumbView = newsRow.findViewById(R.id.rowThumb);
                    Intrinsics.checkNotNull(thumbView);
                    thumbView.setVisibility(View.VISIBLE);
                    String thumbUrl = newsItem.thumb;
                    String newsTitle = newsItem.title;
                    if (thumbUrl == null) {
                        thumbUrl = newsItem.image;
                    }
                    if (thumbUrl == null || !StringsKt.startsWith(thumbUrl, "https://", false)) {
                        thumbUrl = null;
                    }
                    // Padding and tint are cleared so a loaded photo fills the view edge to edge,
                    // cropped to fit, without colouring.
                    if (thumbUrl != null) {
                        thumbView.setPadding(0, 0, 0, 0);
                        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thumbView.setImageTintList(null);
                        ImageLoader imageClient = Coil.imageLoader(thumbView.getContext());
                        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(thumbView.getContext());
                        requestBuilder.data(thumbUrl);
                        requestBuilder.target(thumbView);
                        requestBuilder.crossfade(true);
                        // The request is enqueued, so the picture arrives later rather than during
                        // render.
                        imageClient.enqueue(requestBuilder.build());
                    } else {
                        // Any request attached to the view is disposed before the tooth
                        // placeholder is set, with 16dp padding on each side and the heroMuted
                        // tint.
                        CoilUtils.dispose(thumbView);
                        thumbView.setPadding(directoryFragment.dpToPx(16), directoryFragment.dpToPx(16), directoryFragment.dpToPx(16), directoryFragment.dpToPx(16));
                        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        thumbView.setImageResource(R.drawable.ic_tooth);
                        thumbView.setImageTintList(ColorStateList.valueOf(thumbView.getContext().getColor(R.color.heroMuted)));
                    }
                    ((TextView) newsRow.findViewById(R.id.rowTitle)).setText(directoryFragment.highlightMatches(newsTitle));
                    DateTimeFormatter dateTimeFormatter = RelativeTime.timeFormatter;
                    String date = newsItem.date;
                    String formattedDate;
                    OffsetDateTime dateTime = null;
                    // The date must be an ISO offset date-time; null or any parse failure leaves
                    // the meta text empty instead of failing the row.
                    if (date != null) {
                        try {
                            dateTime = OffsetDateTime.parse(date);
                        } catch (Exception unused) {
                            dateTime = null;
                        }
                    }
                    if (dateTime == null) {
                        formattedDate = "";
                    } else {
                        // The instant is moved to the device's default zone before formatting, so
                        // the day shown can differ from the day in the source offset.
                        formattedDate = RelativeTime.dayMonthYearFormatter.format(dateTime.atZoneSameInstant(ZoneId.systemDefault()));
                        Intrinsics.checkNotNullExpressionValue(formattedDate, "format(...)");
                    }
                    // An empty result becomes null so it is not wrapped.
                    if (formattedDate.length() <= 0) {
                        formattedDate = null;
                    }
                    // The date sits between U+2066 and U+2069, a left-to-right isolate pair, so
                    // its digits and separators keep their order inside right-to-left text.
                    String isolatedDate = formattedDate != null ? "\u2066" + formattedDate + "\u2069" : null;
                    if (isolatedDate == null) {
                        isolatedDate = "";
                    }
                    DirectoryFragment.bindRowMeta(newsRow, isolatedDate);
                    // A blank date drops out, leaving the description as the title alone.
                    Iterable newsParts = ArraysKt.asList(new String[]{newsTitle, isolatedDate});
                    ArrayList presentNewsParts = new ArrayList();
                    for (Object newsPart : newsParts) {
                        if (!StringsKt.isBlank((String) newsPart)) {
                            presentNewsParts.add(newsPart);
                        }
                    }
                    newsRow.setContentDescription(CollectionsKt.joinToString(presentNewsParts, "\u060c ", "", "", -1, "...", null));
                    // Tapping a news row passes the item to ActionClickListener3 in mode 5.
                    newsRow.setOnClickListener(new ActionClickListener3(directoryFragment, 5, newsItem));
                    newsList.addView(newsRow);
                }
                return unit;
            default:
                Iterator guideIterator = searchResults.guides.iterator();
                while (guideIterator.hasNext()) {
                    GuideHit guideHit = (GuideHit) guideIterator.next();
                    ViewGroup guideList = directoryFragment.listLayout;
                    if (guideList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    LayoutInflater guideInflater = directoryFragment.getLayoutInflater();
                    LinearLayout guideParent = directoryFragment.listLayout;
                    if (guideParent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    View guideRow = guideInflater.inflate(R.layout.item_search_row, guideParent, false);
                    ((ImageView) guideRow.findViewById(R.id.rowIcon)).setImageResource(R.drawable.ic_book);
                    String guideTitle = guideHit.title;
                    boolean isNew = guideHit.isNew;
                    ((TextView) guideRow.findViewById(R.id.rowTitle)).setText(directoryFragment.highlightMatches(guideTitle));
                    TextView newPill = guideRow.findViewById(R.id.rowPill);
                    newPill.setText(directoryFragment.getString(R.string.search_new));
                    // The new pill always carries search_new but is shown only when isNew is true.
                    newPill.setVisibility(isNew ? View.VISIBLE : View.GONE);
                    newPill.setBackgroundTintList(ColorStateList.valueOf(newPill.getContext().getColor(R.color.accentSoft)));
                    newPill.setTextColor(newPill.getContext().getColor(R.color.accentText));
                    Number pages = guideHit.pages;
                    String pagesText;
                    // The count both selects the plural form and fills the format argument, so
                    // under the current locale's rules 1 picks the singular form and 12 another
                    // form with 12 filled in.
                    if (pages != null) {
                        int pageCount = pages.intValue();
                        Resources resources = directoryFragment.getResources();
                        pagesText = resources.getQuantityString(R.plurals.search_pages, pageCount, new Object[]{pageCount});
                    } else {
                        pagesText = null;
                    }
                    String updatedAt = guideHit.updatedAt;
                    // The meta joins page text and updated text with " · "; with neither present
                    // it is empty.
                    String meta = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{pagesText, updatedAt != null ? directoryFragment.getString(R.string.search_updated, updatedAt) : null}), " · ", "", "", -1, "...", null);
                    DirectoryFragment.bindRowMeta(guideRow, meta);
                    String newLabel = isNew ? directoryFragment.getString(R.string.search_new) : null;
                    // Blank meta is set to null here so it drops out of the description.
                    if (StringsKt.isBlank(meta)) {
                        meta = null;
                    }
                    // The description lists title, the new label when isNew, and the meta, joined
                    // with the Arabic comma.
                    guideRow.setContentDescription(CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{guideHit.title, newLabel, meta}), "\u060c ", "", "", -1, "...", null));
                    String guideUrl = guideHit.url;
                    // As for committees, a row without a url is made non-clickable.
                    if (guideUrl != null) {
                        guideRow.setOnClickListener(new ContactIntentClickListener(directoryFragment, guideUrl, 0));
                    } else {
                        guideRow.setClickable(false);
                    }
                    guideList.addView(guideRow);
                }
                return unit;
        }
    }
}
