/*
 * Renders one notification from intent extras in a single pass of onCreate: a source chip styled
 * by source and type, then title, body, sender, an avatar placeholder and the date, each falling
 * back to an empty or default value when its extra is missing. An optional url extra is parsed,
 * its host turned into lower-case ASCII, and the URI sorted into a trusted, blank, external or
 * unsafe target. Only trusted links and https external links with a host get a click action; every
 * other case hides the button. When the intent marks the notification unread for a positive
 * recipient id, a read job is launched on the activity's lifecycle scope.
 */
package app.lannoren.mobile.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.api.RelativeTime;
import app.avatar.AvatarBinder;
import app.lock.LinkValidator;
import app.mobile.ui.ActionClickListener3;
import app.mobile.ui.BaseTabActivity;
import app.mobile.ui.LinkClickListener;
import app.mobile.ui.NotificationBackClickListener;
import app.mobile.ui.NotificationReadJob;
import app.mobile.ui.SystemStyle;
import app.notifications.NotificationStyles;
import app.lannoren.mobile.R;
import app.view.ViewBackgrounds;
import app.web.TrustedAuthority;
import app.web.Variant;


import app.web.UrlTarget;

import java.net.IDN;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One notification in full: its source, the title, the whole message with its
 * sender, and when it arrived.
 *
 * Everything arrives inside the intent extras. If the message carries a link, a
 * button opens it; without one the button is absent.
 */
public final class NotificationDetailActivity extends BaseTabActivity
{
    /**
     * Tab reported to the base class through getInitialTab; always the home tab.
     */
    public final int initialTab;

    public NotificationDetailActivity()
    {
        initialTab = R.id.tab_home;
    }

    @Override
    public final Integer getInitialTab() { return initialTab; }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        styleSystemBars(this, findViewById(R.id.detailRoot), R.color.bg);

        // Top bar: back, title, no divider.
        final View bar = findViewById(R.id.detailBar);
        ((TextView) bar.findViewById(R.id.topBarTitle)).setText(R.string.detail_title);
        bar.findViewById(R.id.topBarDivider).setVisibility(View.GONE);
        bar.findViewById(R.id.topBarBack).setOnClickListener(new NotificationBackClickListener(this, 0));

        final String titleExtra = getIntent().getStringExtra("title");
        final String title = titleExtra == null ? "" : titleExtra;
        final String sender = getIntent().getStringExtra("sender");
        // Icon, colors and label come from the notification's source and type.
        final SystemStyle source = NotificationStyles.styleFor(
                getIntent().getStringExtra("source"), getIntent().getStringExtra("type"));
        // The accent is a colour resource id, resolved through ContextCompat for both the icon
        // tint and the label text.
        final int accent = source.fg;

        // One source chip: soft fill, accent icon + word.
        final View chip = findViewById(R.id.detailSource);
        ViewBackgrounds.applyBackground(chip, source.soft);
        final ImageView glyph = findViewById(R.id.detailSourceIcon);
        glyph.setImageResource(source.icon);
        glyph.setColorFilter(ContextCompat.getColor(glyph.getContext(), accent));
        final TextView label = findViewById(R.id.detailSourceLabel);
        label.setText(source.label);
        label.setTextColor(ContextCompat.getColor(label.getContext(), accent));

        // Title, then the whole message.
        ((TextView) findViewById(R.id.detailTitle)).setText(title);
        final String body = getIntent().getStringExtra("body");
        ((TextView) findViewById(R.id.detailBody)).setText(body == null ? "" : body);

        // Sender: the named one when there is one, the system line otherwise.
        ((TextView) findViewById(R.id.detailSender)).setText(
                sender != null ? sender : getString(R.string.detail_system_sender));

        // No portrait is passed, so the avatar shows its placeholder.
        AvatarBinder.bind(findViewById(R.id.detailAvatar), null, null, /* mine = */ false);

        // A timestamp that does not parse is shown as it came.
        final String created = getIntent().getStringExtra("created");
        OffsetDateTime time;
        if (created != null) {
            try {
                time = OffsetDateTime.parse(created);
            } catch (final Exception e) {
                time = null;
            }
        } else {
            time = null;
        }
        final String date;
        if (time == null) {
            // Input that does not parse, including a time without a zone offset, is shown as the
            // raw string; a missing extra shows empty text.
            date = created != null ? created : "";
        } else {
            // A parsed time is moved to the device's zone before formatting.
            date = RelativeTime.timeDateFormatter.format(time.atZoneSameInstant(ZoneId.systemDefault()));
        }
        ((TextView) findViewById(R.id.detailDate)).setText(date);

        findViewById(R.id.detailBack)
                .setOnClickListener(new NotificationBackClickListener(this, 1));

        // "Open link" — only when the message carries a non-blank one.
        final String link = getIntent().getStringExtra("url");
        // A missing or whitespace-only url yields no URI, and the button is then hidden in the
        // final else.
        final Uri uri = link != null && !StringsKt.isBlank(link) ? Uri.parse(link) : null;
        final View openLink = findViewById(R.id.detailOpenLink);
        if (uri != null) {
            final TextView linkSite = findViewById(R.id.detailLinkSite);
            // The host in ASCII (punycode) and lower case, or null when there is none.
            final String rawHost = uri.getHost();
            String host;
            if (rawHost != null && !StringsKt.isBlank(rawHost)) {
                try {
                    // IDN.toASCII turns a Unicode host into its punycode form, and Locale.ROOT
                    // keeps lower-casing independent of the device language. Example: Bücher.de
                    // becomes xn--bcher-kva.de. Invalid labels throw IllegalArgumentException, and
                    // an empty result counts as no host.
                    host = IDN.toASCII(rawHost, IDN.ALLOW_UNASSIGNED).toLowerCase(Locale.ROOT);
                    if (host.isEmpty()) {
                        host = null;
                    }
                } catch (final IllegalArgumentException e) {
                    host = null;
                }
            } else {
                host = null;
            }

            final UrlTarget target;
            // The checks run in a fixed order: a trusted host wins over any scheme test,
            // about:blank must match the whole URI string exactly, and only then is the scheme
            // checked; anything left over is unsafe.
            if (LinkValidator.isTrustedLink(uri)) {
                // The trusted target keeps the lower-cased authority, which can include user info
                // and a port, unlike the host used for the label.
                target = new TrustedAuthority(uri.getAuthority().toLowerCase(Locale.ROOT));
            } else if ("about:blank".equals(uri.toString())) {
                target = Variant.BLANK;
            } else if (LinkValidator.isSafeScheme(uri)) {
                target = Variant.EXTERNAL;
            } else {
                target = Variant.UNSUPPORTED;
            }

            if (target instanceof TrustedAuthority) {
                // A trusted link still gets its click action when no host string could be derived;
                // only the site label is skipped.
                if (host != null) {
                    linkSite.setText(getString(R.string.detail_link_site, host));
                    linkSite.setVisibility(View.VISIBLE);
                }
                openLink.setOnClickListener(new ActionClickListener3(this, 12, uri));
            } else if (target.equals(Variant.EXTERNAL)) {
                // An external link needs both an https scheme and a derived host; an http link, or
                // one without a host, loses the button even though its scheme passed the check.
                if ("https".equals(uri.getScheme()) && host != null) {
                    // A link outside the app's own domains: the label names the site as a warning.
                    linkSite.setText(getString(R.string.detail_link_external, host));
                    linkSite.setTextColor(ContextCompat.getColor(this, R.color.dangerText));
                    linkSite.setBackgroundColor(ContextCompat.getColor(this, R.color.dangerSoft));
                    // Ten density-independent pixels converted to pixels and truncated by the
                    // cast: density 2.0 gives 20 and density 2.625 gives 26.
                    final int pad = (int) (10 * getResources().getDisplayMetrics().density);
                    linkSite.setPadding(pad, pad, pad, pad);
                    linkSite.setVisibility(View.VISIBLE);
                    openLink.setOnClickListener(new LinkClickListener(this, host, uri, 2));
                } else {
                    openLink.setVisibility(View.GONE);
                }
            } else {
                openLink.setVisibility(View.GONE);
            }
        } else {
            openLink.setVisibility(View.GONE);
        }

        // An unread notification opened here is marked as read in the background.
        final long recipient = getIntent().getLongExtra("recipient", 0L);
        final boolean unread = getIntent().getBooleanExtra("unread", false);
        if (recipient > 0 && unread)
        {
            // The job runs on the activity's lifecycle scope, so it is cancelled if the screen is
            // destroyed before it finishes.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new NotificationReadJob(this, recipient, null, 0));
        }
    }
}
