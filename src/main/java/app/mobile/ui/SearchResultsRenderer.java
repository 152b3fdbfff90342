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
                Iterator it = searchResults.staff.iterator();
                while (it.hasNext()) {
                    DirectoryPerson directoryPerson = (DirectoryPerson) it.next();
                    ViewGroup viewGroup = directoryFragment.listLayout;
                    // Either throwUninitializedPropertyAccessException or the throw after it ends the call, so rendering
                    // before the list is set fails on the first hit instead of adding rows.
                    if (viewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    LayoutInflater layoutInflater = directoryFragment.getLayoutInflater();
                    LinearLayout linearLayout = directoryFragment.listLayout;
                    if (linearLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    // Inflating against the list with attachToRoot false gives the row the list's
                    // layout params, while the row itself is added only at the end, after all its
                    // parts are bound.
                    View viewInflate = layoutInflater.inflate(R.layout.item_directory, (ViewGroup) linearLayout, false);
                    AvatarBinder.bind(viewInflate.findViewById(R.id.dirAvatar), directoryPerson.photoUrl, directoryPerson.gender, false);
                    TextView textView = (TextView) viewInflate.findViewById(R.id.dirName);
                    String str2 = directoryPerson.name;
                    textView.setText(directoryFragment.highlightMatches(str2));
                    TextView textView2 = (TextView) viewInflate.findViewById(R.id.dirSub);
                    // The subtitle joins academicTitle and jobTitle with " · " after
                    // filterNotNull; with only one of them present the line is just that one, and
                    // an empty result hides the view on the next line.
                    String strJoin = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{directoryPerson.academicTitle, directoryPerson.jobTitle}), " · ", "", "", -1, "...", null);
                    textView2.setText(strJoin);
                    textView2.setVisibility(strJoin.length() > 0 ? 0 : 8);
                    LinearLayout linearLayout2 = (LinearLayout) viewInflate.findViewById(R.id.dirDetails);
                    // Each Pair here pairs a label string resource with one field of the
                    // person, in the fixed order branch, division, position, general jurisdiction
                    // and precise jurisdiction.
                    Iterable rows = ArraysKt.asList((Object[]) new Pair[]{new Pair(Integer.valueOf(R.string.directory_branch), directoryPerson.branch), new Pair(Integer.valueOf(R.string.directory_division), directoryPerson.division), new Pair(Integer.valueOf(R.string.directory_position), directoryPerson.position), new Pair(Integer.valueOf(R.string.directory_general), directoryPerson.generalJurisdiction), new Pair(Integer.valueOf(R.string.directory_precise), directoryPerson.preciseJurisdiction)});
                    ArrayList arrayList = new ArrayList();
                    // Only pairs whose value is null are dropped; an empty string still makes a
                    // row.
                    for (Object obj : rows) {
                        if (((Pair) obj).getSecond() != null) {
                            arrayList.add(obj);
                        }
                    }
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        Pair filterChip = (Pair) it2.next();
                        // The first value is cast to Number, so it must hold the Integer given above.
                        String strP = directoryFragment.getString(((Number) filterChip.getFirst()).intValue());
                        Intrinsics.checkNotNullExpressionValue(strP, "getString(...)");
                        String value = (String) filterChip.getSecond();
                        Intrinsics.checkNotNull(value);
                        SpannableString spannableStringHighlightMatches = directoryFragment.highlightMatches(value);
                        // Each detail is a horizontal row built in code with 4dp top and bottom
                        // padding, a 110dp label and a value that takes the remaining width
                        // through weight 1; at density 2.0 that is 8px padding and a 220px label,
                        // with the int cast truncating any fraction.
                        LinearLayout linearLayout3 = new LinearLayout(directoryFragment.requireContext());
                        linearLayout3.setOrientation(0);
                        int padding = (int) (4 * linearLayout3.getResources().getDisplayMetrics().density);
                        linearLayout3.setPadding(0, padding, 0, padding);
                        TextView textView3 = new TextView(linearLayout3.getContext());
                        textView3.setText(strP);
                        textView3.setTextAppearance(R.style.Text_Meta);
                        textView3.setLayoutParams(new LinearLayout.LayoutParams((int) (110 * textView3.getResources().getDisplayMetrics().density), -2));
                        linearLayout3.addView(textView3);
                        TextView textView4 = new TextView(linearLayout3.getContext());
                        textView4.setText(spannableStringHighlightMatches);
                        textView4.setTextAppearance(R.style.Text_Body);
                        // Alignment 5 is TEXT_ALIGNMENT_VIEW_START, so values line up at the start
                        // side of the view's layout direction.
                        textView4.setTextAlignment(5);
                        textView4.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                        linearLayout3.addView(textView4);
                        linearLayout2.addView(linearLayout3);
                    }
                    // Hidden when no detail row was added, so an empty box takes no space.
                    linearLayout2.setVisibility(linearLayout2.getChildCount() <= 0 ? 8 : 0);
                    String str3 = null;
                    String str4 = directoryPerson.phone;
                    if (str4 != null) {
                        StringBuilder sb = new StringBuilder();
                        // Keeps only digits and '+': for example "(01) 23-45" becomes "012345".
                        for (int i = 0; i < str4.length(); i++) {
                            char cCharAt = str4.charAt(i);
                            if (Character.isDigit(cCharAt) || cCharAt == '+') {
                                sb.append(cCharAt);
                            }
                        }
                        String string = sb.toString();
                        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                        // Fewer than 6 kept characters counts as no number: "12-34" leaves "1234"
                        // and the call button stays hidden.
                        if (string.length() >= 6) {
                            str3 = string;
                        }
                    }
                    String str5 = directoryPerson.email;
                    // An address that does not fully match Patterns.EMAIL_ADDRESS is treated as
                    // absent.
                    if (str5 == null || !Patterns.EMAIL_ADDRESS.matcher(str5).matches()) {
                        str5 = null;
                    }
                    View viewFindViewById = viewInflate.findViewById(R.id.dirCall);
                    Intrinsics.checkNotNull(viewFindViewById);
                    viewFindViewById.setVisibility(str3 != null ? 0 : 8);
                    // Listeners are attached even when the value is null; the button is then gone
                    // and cannot be tapped. The last argument picks the listener's mode, 1 here
                    // and 2 for email.
                    viewFindViewById.setOnClickListener(new ContactIntentClickListener(directoryFragment, str3, 1));
                    View viewFindViewById2 = viewInflate.findViewById(R.id.dirEmail);
                    Intrinsics.checkNotNull(viewFindViewById2);
                    viewFindViewById2.setVisibility(str5 != null ? 0 : 8);
                    viewFindViewById2.setOnClickListener(new ContactIntentClickListener(directoryFragment, str5, 2));
                    View viewFindViewById3 = viewInflate.findViewById(R.id.dirContactGap);
                    Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
                    // The gap between the buttons appears only when both are shown, and the whole
                    // contact area is gone when neither is.
                    viewFindViewById3.setVisibility(str3 != null && str5 != null ? 0 : 8);
                    View viewFindViewById4 = viewInflate.findViewById(R.id.dirContact);
                    Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
                    viewFindViewById4.setVisibility((str3 == null && str5 == null) ? 8 : 0);
                    viewGroup.addView(viewInflate);
                }
                return unit;
            case 1:
                Iterator it3 = searchResults.committees.iterator();
                while (it3.hasNext()) {
                    CommitteeHit committeeHit = (CommitteeHit) it3.next();
                    ViewGroup viewGroup3 = directoryFragment.listLayout;
                    if (viewGroup3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    LayoutInflater layoutInflater2 = directoryFragment.getLayoutInflater();
                    LinearLayout linearLayout4 = directoryFragment.listLayout;
                    if (linearLayout4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    View viewInflate2 = layoutInflater2.inflate(R.layout.item_search_row, (ViewGroup) linearLayout4, false);
                    ((ImageView) viewInflate2.findViewById(R.id.rowIcon)).setImageResource(R.drawable.ic_staff);
                    String str7 = committeeHit.title;
                    TextView textView5 = (TextView) viewInflate2.findViewById(R.id.rowTitle);
                    String str8 = committeeHit.statusLabel;
                    String str9 = committeeHit.end;
                    textView5.setText(directoryFragment.highlightMatches(str7));
                    String status = committeeHit.status;
                    // Statuses "active" and "ending" get the success colours; any other value,
                    // including a different letter case, gets the chip and muted colours.
                    boolean isCurrent = status.equals("active") || status.equals("ending");
                    TextView textView6 = (TextView) viewInflate2.findViewById(R.id.rowPill);
                    textView6.setText(str8);
                    // The pill text is set even when blank, but the pill is then gone.
                    textView6.setVisibility(StringsKt.isBlank(str8) ? 8 : 0);
                    textView6.setBackgroundTintList(ColorStateList.valueOf(textView6.getContext().getColor(isCurrent ? R.color.successSoft : R.color.chip)));
                    textView6.setTextColor(textView6.getContext().getColor(isCurrent ? R.color.success : R.color.muted));
                    String str10 = committeeHit.start;
                    // Picks the date text: start and end together give search_range with both,
                    // start alone search_from, end alone search_until, and neither an empty
                    // string. For example start "S" with no end becomes search_from filled with
                    // "S".
                    String strQ = (str10 == null || str9 == null) ? str10 != null ? directoryFragment.getString(R.string.search_from, str10) : str9 != null ? directoryFragment.getString(R.string.search_until, str9) : "" : directoryFragment.getString(R.string.search_range, str10, str9);
                    Intrinsics.checkNotNull(strQ);
                    DirectoryFragment.bindRowMeta(viewInflate2, strQ);
                    // The description joins title, status label and date text, skipping blank
                    // parts, with U+060C Arabic comma and a space; a committee with no label and
                    // no dates reads as its title alone.
                    Iterable descriptionParts = ArraysKt.asList((Object[]) new String[]{committeeHit.title, str8, strQ});
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj2 : descriptionParts) {
                        if (!StringsKt.isBlank((String) obj2)) {
                            arrayList2.add(obj2);
                        }
                    }
                    viewInflate2.setContentDescription(CollectionsKt.joinToString(arrayList2, "\u060c ", "", "", -1, "...", null));
                    String str11 = committeeHit.url;
                    // A row with a url hands it to the listener in mode 0; a row without one is
                    // made non-clickable.
                    if (str11 != null) {
                        viewInflate2.setOnClickListener(new ContactIntentClickListener(directoryFragment, str11, 0));
                    } else {
                        viewInflate2.setClickable(false);
                    }
                    viewGroup3.addView(viewInflate2);
                }
                return unit;
            case 2:
                Iterator it4 = searchResults.news.iterator();
                while (it4.hasNext()) {
                    NewsItem newsItem = (NewsItem) it4.next();
                    ViewGroup viewGroup4 = directoryFragment.listLayout;
                    if (viewGroup4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    LayoutInflater layoutInflater3 = directoryFragment.getLayoutInflater();
                    LinearLayout linearLayout5 = directoryFragment.listLayout;
                    if (linearLayout5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    View viewInflate3 = layoutInflater3.inflate(R.layout.item_search_row, (ViewGroup) linearLayout5, false);
                    View viewFindViewById5 = viewInflate3.findViewById(R.id.rowIcon);
                    Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(...)");
                    // News rows swap the icon and chevron for the thumbnail view.
                    viewFindViewById5.setVisibility(8);
                    View viewFindViewById6 = viewInflate3.findViewById(R.id.rowChevron);
                    Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(...)");
                    viewFindViewById6.setVisibility(8);
                    ImageView imageView = (ImageView) viewInflate3.findViewById(R.id.rowThumb);
                    Intrinsics.checkNotNull(imageView);
                    imageView.setVisibility(0);
                    String str12 = newsItem.thumb;
                    String str13 = newsItem.title;
                    if (str12 == null) {
                        str12 = newsItem.image;
                    }
                    if (str12 == null || !StringsKt.startsWith(str12, "https://", false)) {
                        str12 = null;
                    }
                    // Padding and tint are cleared so a loaded photo fills the view edge to edge,
                    // cropped to fit, without colouring.
                    if (str12 != null) {
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageTintList(null);
                        ImageLoader imageClient = Coil.imageLoader(imageView.getContext());
                        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
                        requestBuilder.data(str12);
                        requestBuilder.target(imageView);
                        requestBuilder.crossfade(true);
                        // The request is enqueued, so the picture arrives later rather than during
                        // render.
                        imageClient.enqueue(requestBuilder.build());
                    } else {
                        // Any request attached to the view is disposed before the tooth
                        // placeholder is set, with 16dp padding on each side and the heroMuted
                        // tint.
                        CoilUtils.dispose(imageView);
                        imageView.setPadding(directoryFragment.dpToPx(16), directoryFragment.dpToPx(16), directoryFragment.dpToPx(16), directoryFragment.dpToPx(16));
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setImageResource(R.drawable.ic_tooth);
                        imageView.setImageTintList(ColorStateList.valueOf(imageView.getContext().getColor(R.color.heroMuted)));
                    }
                    ((TextView) viewInflate3.findViewById(R.id.rowTitle)).setText(directoryFragment.highlightMatches(str13));
                    DateTimeFormatter dateTimeFormatter = RelativeTime.timeFormatter;
                    String str14 = newsItem.date;
                    String strFormat;
                    OffsetDateTime offsetDateTimeParseOrNull = null;
                    // The date must be an ISO offset date-time; null or any parse failure leaves
                    // the meta text empty instead of failing the row.
                    if (str14 != null) {
                        try {
                            offsetDateTimeParseOrNull = OffsetDateTime.parse(str14);
                        } catch (Exception unused) {
                            offsetDateTimeParseOrNull = null;
                        }
                    }
                    if (offsetDateTimeParseOrNull == null) {
                        strFormat = "";
                    } else {
                        // The instant is moved to the device's default zone before formatting, so
                        // the day shown can differ from the day in the source offset.
                        strFormat = RelativeTime.dayMonthYearFormatter.format(offsetDateTimeParseOrNull.atZoneSameInstant(ZoneId.systemDefault()));
                        Intrinsics.checkNotNullExpressionValue(strFormat, "format(...)");
                    }
                    // An empty result becomes null so it is not wrapped.
                    if (strFormat.length() <= 0) {
                        strFormat = null;
                    }
                    // The date sits between U+2066 and U+2069, a left-to-right isolate pair, so
                    // its digits and separators keep their order inside right-to-left text.
                    String strWrap = strFormat != null ? "\u2066" + strFormat + "\u2069" : null;
                    if (strWrap == null) {
                        strWrap = "";
                    }
                    DirectoryFragment.bindRowMeta(viewInflate3, strWrap);
                    // A blank date drops out, leaving the description as the title alone.
                    Iterable descriptionParts3 = ArraysKt.asList((Object[]) new String[]{str13, strWrap});
                    ArrayList arrayList3 = new ArrayList();
                    for (Object obj3 : descriptionParts3) {
                        if (!StringsKt.isBlank((String) obj3)) {
                            arrayList3.add(obj3);
                        }
                    }
                    viewInflate3.setContentDescription(CollectionsKt.joinToString(arrayList3, "\u060c ", "", "", -1, "...", null));
                    // Tapping a news row passes the item to ItemClickListener in mode 5.
                    viewInflate3.setOnClickListener(new ItemClickListener(directoryFragment, 5, newsItem));
                    viewGroup4.addView(viewInflate3);
                }
                return unit;
            default:
                Iterator it5 = searchResults.guides.iterator();
                while (it5.hasNext()) {
                    GuideHit guideHit = (GuideHit) it5.next();
                    ViewGroup viewGroup5 = directoryFragment.listLayout;
                    if (viewGroup5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    LayoutInflater layoutInflater4 = directoryFragment.getLayoutInflater();
                    LinearLayout linearLayout6 = directoryFragment.listLayout;
                    if (linearLayout6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    View viewInflate4 = layoutInflater4.inflate(R.layout.item_search_row, (ViewGroup) linearLayout6, false);
                    ((ImageView) viewInflate4.findViewById(R.id.rowIcon)).setImageResource(R.drawable.ic_book);
                    String str15 = guideHit.title;
                    boolean isNew = guideHit.isNew;
                    ((TextView) viewInflate4.findViewById(R.id.rowTitle)).setText(directoryFragment.highlightMatches(str15));
                    TextView textView7 = (TextView) viewInflate4.findViewById(R.id.rowPill);
                    textView7.setText(directoryFragment.getString(R.string.search_new));
                    // The new pill always carries search_new but is shown only when isNew is true.
                    textView7.setVisibility(isNew ? 0 : 8);
                    textView7.setBackgroundTintList(ColorStateList.valueOf(textView7.getContext().getColor(R.color.accentSoft)));
                    textView7.setTextColor(textView7.getContext().getColor(R.color.accentText));
                    Number pages = guideHit.pages;
                    String quantityString;
                    // The count both selects the plural form and fills the format argument, so
                    // under the current locale's rules 1 picks the singular form and 12 another
                    // form with 12 filled in.
                    if (pages != null) {
                        int intValue = pages.intValue();
                        Resources resources = directoryFragment.getResources();
                        quantityString = resources.getQuantityString(R.plurals.search_pages, intValue, new Object[]{intValue});
                    } else {
                        quantityString = null;
                    }
                    String str16 = guideHit.updatedAt;
                    // The meta joins page text and updated text with " · "; with neither present
                    // it is empty.
                    String strJoin2 = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{quantityString, str16 != null ? directoryFragment.getString(R.string.search_updated, str16) : null}), " · ", "", "", -1, "...", null);
                    DirectoryFragment.bindRowMeta(viewInflate4, strJoin2);
                    String newLabel = isNew ? directoryFragment.getString(R.string.search_new) : null;
                    // Blank meta is set to null here so it drops out of the description.
                    if (StringsKt.isBlank(strJoin2)) {
                        strJoin2 = null;
                    }
                    // The description lists title, the new label when isNew, and the meta, joined
                    // with the Arabic comma.
                    viewInflate4.setContentDescription(CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{guideHit.title, newLabel, strJoin2}), "\u060c ", "", "", -1, "...", null));
                    String str17 = guideHit.url;
                    // As for committees, a row without a url is made non-clickable.
                    if (str17 != null) {
                        viewInflate4.setOnClickListener(new ContactIntentClickListener(directoryFragment, str17, 0));
                    } else {
                        viewInflate4.setClickable(false);
                    }
                    viewGroup5.addView(viewInflate4);
                }
                return unit;
        }
    }
}
