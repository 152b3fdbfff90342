/*
 * Builds a read-only article screen entirely in onCreate from one JSON-encoded item in the launch
 * intent, and closes itself when the item cannot be decoded or has a blank title. The https-only
 * image list is computed once and shared: its first entry can become the large hero picture, and
 * the rest are built as a vertical gallery beneath the text. Body paragraphs and footer lines both
 * pass through linkifyText, which attaches clickable spans only to matched URLs that pass the
 * scheme check. Each of those text views then needs LinkMovementMethod so the spans receive taps.
 */
package app.lannoren.mobile.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.NewsItem;
import app.api.RelativeTime;
import app.geometry.ContextFactory;
import app.lock.LinkValidator;
import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.LinkClickListener;
import app.mobile.ui.NewsLinkClickListener;
import app.mobile.ui.UrlClickableSpan;
import app.lannoren.mobile.R;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Full-text news article view.
 *
 * The {@link NewsItem} is passed as JSON in the "item" extra: headline, publication
 * time, the paragraphs, the pictures below, then the footer lines, where web
 * addresses inside the text stay tappable.
 */
public final class NewsActivity extends BaseTabActivity {

    /**
     * Tab reported to the base class through getInitialTab; the constructor always sets it to the
     * home tab.
     */
    public final int initialTab;

    public NewsActivity() {
        initialTab = R.id.tab_home;
    }

    @Override
    public final Integer getInitialTab() { return initialTab; }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        styleSystemBars(this, findViewById(R.id.newsRoot), R.color.bg);

        final NewsItem item;
        // Any exception from reading the extra, building the JSONObject or converting it to a
        // NewsItem ends the screen before any view is filled.
        try {
            final String json = getIntent().getStringExtra("item");
            item = ContextFactory.fromJson(new JSONObject(json == null ? "" : json));
        } catch (final Exception e) {
            finish();
            return;
        }
        // A null item or a title of only whitespace also closes the screen, so every later step
        // can assume a non-blank headline.
        if (item == null || StringsKt.isBlank(item.title)) {
            finish();
            return;
        }

        // ── Top bar ───────────────────────────────────────────────────────
        final View bar = findViewById(R.id.newsBar);
        ((TextView) bar.findViewById(R.id.topBarTitle)).setText(R.string.home_news);
        bar.findViewById(R.id.topBarBack).setOnClickListener(v -> finish());

        // ── Pictures: only https URLs are kept ────────────────────────────
        final List<String> safeImages = new ArrayList<>();
        for (final String url : (List<String>) item.images) {
            if (url.startsWith("https://")) safeImages.add(url);
        }
        String hero = item.image != null && item.image.startsWith("https://") ? item.image : null;
        if (hero == null) hero = safeImages.isEmpty() ? null : safeImages.get(0);
        final View heroBox = findViewById(R.id.newsHeroBox);
        heroBox.setVisibility(hero == null ? View.GONE : View.VISIBLE);
        if (hero != null) {
            final ImageView heroView = findViewById(R.id.newsHero);
            final ImageLoader loader = Coil.imageLoader(heroView.getContext());
            final ImageRequest.Builder request = new ImageRequest.Builder(heroView.getContext());
            request.data(hero);
            request.target(heroView);
            request.crossfade(true);
            loader.enqueue(request.build());
            heroView.setOnClickListener(new LinkClickListener(this, hero, item, 0));
            findViewById(R.id.newsHeroDownload).setOnClickListener(new NewsLinkClickListener(this, hero, 0));
        }

        // ── Headline + when ───────────────────────────────────────────────
        ((TextView) findViewById(R.id.newsHeadline)).setText(item.title);
        final TextView when = findViewById(R.id.newsWhen);
        // An absent date and one that does not parse both end as null; OffsetDateTime.parse needs
        // an ISO form with a zone offset, so a value without an offset fails here.
        OffsetDateTime time;
        if (item.date != null) {
            try {
                time = OffsetDateTime.parse(item.date);
            } catch (final Exception e) {
                time = null;
            }
        } else {
            time = null;
        }
        String publishedAt = "";
        if (time != null) {
            // The instant is moved to the device's zone before formatting, so the shown date
            // follows the phone's clock rather than the offset in the feed.
            publishedAt = RelativeTime.dayMonthYearFormatter.format(time.atZoneSameInstant(ZoneId.systemDefault()));
        }
        // Isolated left-to-right so the date keeps its order inside right-to-left text.
        when.setText("\u2066" + publishedAt + "\u2069");
        // Visibility follows whether a date string was given, not whether it parsed, so an
        // unparseable date leaves the line shown with only the two isolate marks.
        when.setVisibility(item.date == null ? View.GONE : View.VISIBLE);

        // ── Social pages: each button opens its address ───────────────────
        for (final Pair<Integer, String> chip : Arrays.asList(
                new Pair<>(R.id.newsSocialSite, "https://sample-clinic.example"),
                new Pair<>(R.id.newsSocialFacebook, "https://www.facebook.com/faculty.page"),
                new Pair<>(R.id.newsSocialInstagram, "https://www.instagram.com/faculty.page"))) {
            final String url = chip.second;
            findViewById(chip.first).setOnClickListener(new NewsLinkClickListener(this, url, 1));
        }

        // ── Body: the page's own paragraphs, web addresses linkified ──────
        final TextView text = findViewById(R.id.newsText);
        // Paragraphs are joined with a blank line between them before linkifying, so span offsets
        // refer to the joined string; an empty list joins to an empty string and the view is
        // hidden.
        text.setText(linkifyText(String.join("\n\n", (List<String>) item.paragraphs)));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setVisibility(((List<String>) item.paragraphs).isEmpty() ? View.GONE : View.VISIBLE);

        // ── Pictures below the text, each saveable on its own ─────────────
        final List<String> pictures = new ArrayList<>();
        for (final String url : safeImages) {
            // The hero is left out of the gallery so it is not shown twice; when hero is null the
            // kept list is already empty, so no pictures are built.
            if (!url.equals(hero)) pictures.add(url);
        }
        final LinearLayout picturesBox = findViewById(R.id.newsPictures);
        for (int i = 0; i < pictures.size(); i++) {
            final String url = pictures.get(i);
            // Numbering counts the hero as picture 1, so gallery entries start at 2 and the total
            // adds one. Example: images [a, b, c] with hero a pass (2, 3) and (3, 3); an https
            // item.image h outside the list gives pictures [a, b, c] with (2, 4) to (4, 4).
            final String label = getString(R.string.news_picture_n, i + 2, pictures.size() + 1);
            final FrameLayout holder = new FrameLayout(this);
            final ImageView pictureView = new ImageView(this);
            pictureView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // The minimum height reserves space before the image arrives, and adjustViewBounds
            // lets the loaded picture set its own height from its aspect ratio at full width.
            pictureView.setMinimumHeight(pictureView.getResources()
                    .getDimensionPixelSize(R.dimen.news_picture_min));
            pictureView.setAdjustViewBounds(true);
            pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pictureView.setContentDescription(label);
            pictureView.setBackgroundResource(R.drawable.bg_card);
            // Clipping to the outline keeps the image inside the shape of the bg_card background
            // instead of drawing past it.
            pictureView.setClipToOutline(true);
            final ImageLoader loader = Coil.imageLoader(pictureView.getContext());
            final ImageRequest.Builder request = new ImageRequest.Builder(pictureView.getContext());
            request.data(url);
            request.target(pictureView);
            request.crossfade(true);
            loader.enqueue(request.build());
            pictureView.setOnClickListener(new LinkClickListener(this, url, label, 1));
            holder.addView(pictureView);
            // Download badge laid over the picture.
            final View badge = getLayoutInflater().inflate(R.layout.view_photo_download, holder, false);
            badge.setOnClickListener(new NewsLinkClickListener(this, url, 2));
            holder.addView(badge);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every holder gets the same top gap, including the first one directly under the text.
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.home_gap);
            picturesBox.addView(holder, lp);
        }

        // ── Footer: the page's own lines ──────────────────────────────────
        final TextView footer = findViewById(R.id.newsFooter);
        final String footerText = String.join("\n", (List<String>) item.footer);
        // An empty footer list joins to an empty string, which hides both the footer text and its
        // divider line.
        final boolean hasFooter = !footerText.isEmpty();
        footer.setVisibility(hasFooter ? View.VISIBLE : View.GONE);
        findViewById(R.id.newsFooterLine).setVisibility(hasFooter ? View.VISIBLE : View.GONE);
        footer.setText(linkifyText(footerText));
        footer.setMovementMethod(LinkMovementMethod.getInstance());

        // ── The source page itself, only for an https link ────────────────
        final String link = item.link.startsWith("https://") ? item.link : null;
        final View openSite = findViewById(R.id.newsOpenSite);
        openSite.setVisibility(link == null ? View.GONE : View.VISIBLE);
        openSite.setOnClickListener(new NewsLinkClickListener(link, this));
    }

    /**
     * A paragraph as text: each web URL with an allowed scheme tappable.
     *
     * A URL ends before trailing punctuation (Latin or Arabic) that is followed by
     * whitespace or the end of the text.
     */
    @NonNull
    public final SpannableString linkifyText(@NonNull final String raw) {
        // The spans are set on a SpannableString built from raw, and the matcher runs over that
        // same string, so match offsets always line up with the text.
        final SpannableString out = new SpannableString(raw);
        final Matcher m = Pattern.compile("https?://\\S+?(?=[.,\u060c\u061b!\u061f)\\]]*(\\s|$))").matcher(raw);
        while (m.find()) {
            final Uri uri = Uri.parse(m.group());
            // A match whose scheme fails LinkValidator.isSafeScheme stays plain text, and the loop
            // goes on with later matches.
            if (!LinkValidator.isSafeScheme(uri)) continue;
            final UrlClickableSpan span = new UrlClickableSpan(this, uri);
            out.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }
}
