/*
 * Binds one of three RecyclerView lists chosen by kind: news cards, the pinned-notification pager,
 * or a notifications list that mixes group headers with rows. The host fragment supplies
 * inflaters, strings and dp conversion, and it receives every click, so kinds 0 and 1 need a
 * HomeFragment host and kind 2 needs a NotificationsFragment. Callers assign items, and each
 * element's type must match kind because binding casts it directly. Kind also decides view types
 * and holder layouts, and it is fixed for the adapter's lifetime.
 */
package app.mobile.ui

import android.util.TypedValue
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.NewsItem
import app.api.PinnedNotification
import app.api.RelativeTime
import app.notifications.NotificationStyles
import app.lannoren.mobile.R
import coil.Coil
import coil.request.ImageRequest
import coil.util.CoilUtils

class FeedAdapter private constructor(
    val host: Fragment,
    // 0 = news cards, 1 = pinned-notification pager, 2 = notifications list.
    val kind: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Element types per kind: NewsItem for 0, PinnedNotification for 1, HeaderItem or ListItem for
     * 2; any other type fails the cast in onBindViewHolder.
     */
    @JvmField
    var items: List<Any> = emptyList()

    // News cards (kind 0) or the pinned-notifications pager (kind 1).
    constructor(fragment: HomeFragment, kind: Int) : this(fragment as Fragment, kind)

    // Notifications list.
    constructor(host: NotificationsFragment) : this(host, 2)

    override fun getItemCount(): Int = items.size

    /**
     * Only the notifications list has two view types, 0 for headers and 1 for rows; the other
     * kinds all share the default type.
     */
    override fun getItemViewType(position: Int): Int = when (kind) {
        2 -> if (items[position] is HeaderItem) 0 else 1
        else -> super.getItemViewType(position)
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself. Kinds 0 and 1 inflate
     * through the host's inflater, while kind 2 uses the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (kind) {
        0 -> RowHolder(host.layoutInflater.inflate(R.layout.item_news, parent, false))
        1 -> CardViewHolder(host.layoutInflater.inflate(R.layout.item_pinned, parent, false))
        else -> {
            val layoutInflater = LayoutInflater.from(parent.context)
            if (viewType == 0) {
                SimpleViewHolder(layoutInflater.inflate(R.layout.item_group_header, parent, false))
            } else {
                SimpleViewHolder(layoutInflater.inflate(R.layout.item_notification, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val news = items[position] as NewsItem
                val fragment = host as HomeFragment
                val holderView: View = holder.itemView
                val imageView = holderView.findViewById<ImageView>(R.id.newsImage)
                val newsTitle = news.title
                val newsImage = news.image ?: news.thumb
                val thumb = newsImage?.takeIf { it.startsWith("https://", false) }
                if (thumb != null) {
                    // Recycled views may still carry the placeholder's padding, fit scaling and
                    // tint, so these are reset before the remote image loads.
                    imageView.setPadding(0, 0, 0, 0)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.imageTintList = null
                    Coil.imageLoader(imageView.context).enqueue(
                        ImageRequest.Builder(imageView.context).data(thumb).target(imageView).crossfade(true).build()
                    )
                } else {
                    CoilUtils.dispose(imageView)
                    // The reverse reset: a view that last showed a photo gets 36dp padding, fit
                    // scaling and a muted tint around the placeholder icon.
                    val fillPaddingPx = fragment.dpToPx(36)
                    imageView.setPadding(fillPaddingPx, fillPaddingPx, fillPaddingPx, fillPaddingPx)
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    imageView.setImageResource(R.drawable.ic_tooth)
                    imageView.imageTintList = ColorStateList.valueOf(imageView.context.getColor(R.color.heroMuted))
                }
                holderView.findViewById<TextView>(R.id.newsTitle).text = newsTitle
                // The title doubles as the card's accessibility description.
                holderView.contentDescription = newsTitle
                holderView.setOnClickListener(ActionClickListener3(fragment, 8, news))
            }
            1 -> {
                val fragment = host as HomeFragment
                val holderView: View = holder.itemView
                // Cards are sized from the pager's width, falling back to the screen width.
                val pager = holderView.parent as? View ?: fragment.view?.findViewById<View>(R.id.pinnedPager)
                // Before the first layout the pager's width is 0, so the display width is used
                // instead.
                val pagerWidth = pager?.width?.takeIf { width -> width > 0 }
                    ?: fragment.resources.displayMetrics.widthPixels
                val cardWidth = pagerWidth - fragment.dpToPx(32)
                val layoutParams = holderView.layoutParams as ViewGroup.MarginLayoutParams
                // Worked example, assuming dpToPx(n) returns 3n: a 1080px pager gives 1080 - 96 =
                // 984px; with more than one item the card shrinks by another 102px to 882px.
                layoutParams.width = if (items.size > 1) cardWidth - fragment.dpToPx(34) else cardWidth
                // Every card except the last gets a 12dp end gap.
                layoutParams.marginEnd = if (position < items.lastIndex) fragment.dpToPx(12) else 0
                // Reassigning the params applies the changed width and margin to the view.
                holderView.layoutParams = layoutParams
                val item = items[position] as PinnedNotification
                val notif = item.notification
                val pinnedTitle = notif.title
                val pinnedTitleView = holderView.findViewById<TextView>(R.id.pinnedTitle)
                val pinnedTitle1 = notif.body
                pinnedTitleView.text = pinnedTitle
                val pinnedBodyView = holderView.findViewById<TextView>(R.id.pinnedBody)
                pinnedBodyView.text = pinnedTitle1
                val untilTime = item.untilText
                val pinnedText = if (untilTime.isBlank()) {
                    ""
                } else {
                    fragment.getString(R.string.pinned_until, untilTime)
                }
                val sender = notif.senderName
                val senderName1 = if (sender == null || sender.isBlank()) {
                    null
                } else {
                    sender
                }
                // Blank parts are dropped before joining; a sender S plus until-text U gives "S ·
                // " followed by the pinned_until string with U, and no sender and no until-text
                // gives "".
                val pinnedMeta = listOfNotNull(senderName1, if (!pinnedText.isBlank()) pinnedText else null)
                    .joinToString(" · ")
                val pinnedMetaView = holderView.findViewById<TextView>(R.id.pinnedMeta)
                pinnedMetaView.text = pinnedMeta
                // An empty meta line is removed from layout (GONE), not left as blank space.
                pinnedMetaView.visibility = if (pinnedMeta.length > 0) View.VISIBLE else View.GONE
                // The description starts with the pinned label and skips blank parts, so an empty
                // body or meta adds no stray separator.
                holderView.contentDescription =
                    listOf(fragment.getString(R.string.pinned_label), pinnedTitle, pinnedTitle1, pinnedMeta)
                        .filter { !it.isBlank() }
                        .joinToString(" · ")
                holderView.setOnClickListener(NotificationClickHandler(fragment, notif, 0))
                // The close button has its own listener, so tapping it dismisses the notification
                // instead of opening it.
                holderView.findViewById<View>(R.id.pinnedClose).setOnClickListener(NotificationClickHandler(fragment, notif, 1))
            }
            else -> {
                val item = items[position]
                val holderView: View = holder.itemView
                if (item is HeaderItem) {
                    (holderView as TextView).text = item.text
                } else if (item is ListItem) {
                    val notif = item.value
                    val notifFragment = host as NotificationsFragment
                    // The style derived from source app and type supplies both the icon and the
                    // label used in the meta line.
                    val style = NotificationStyles.styleFor(notif.sourceApp, notif.type)
                    holderView.findViewById<ImageView>(R.id.notifIcon).setImageResource(style.icon)
                    holderView.setBackgroundResource(
                        if (notif.isUnread()) R.drawable.bg_card_unread else R.drawable.bg_card_read
                    )
                    val notifTitleView = holderView.findViewById<TextView>(R.id.notifTitle)
                    notifTitleView.text = notif.title
                    val titleContext = notifTitleView.context
                    // Unread rows get the extra-bold face, read rows the semibold one; the unread
                    // state also picks the background and the dot.
                    val fontId = if (notif.isUnread()) R.font.font_display_extrabold else R.font.font_display_semibold
                    // When the title's context is restricted, the typeface is set to null instead
                    // of a loaded font.
                    notifTitleView.typeface = if (!titleContext.isRestricted) {
                        ResourcesCompat.getFont(titleContext, fontId)
                    } else {
                        null
                    }
                    holderView.findViewById<View>(R.id.notifDot).visibility =
                        if (notif.isUnread()) View.VISIBLE else View.GONE
                    holderView.findViewById<TextView>(R.id.notifBody).text = notif.body
                    val editedSuffix = if (notif.isEdited) " · " + notifFragment.getString(R.string.edited_tag) else ""
                    // Result shape: "<style label> · <relative time>", with " · <edited tag>"
                    // appended for edited notifications.
                    holderView.findViewById<TextView>(R.id.notifMeta).text =
                        "${notifFragment.getString(style.label)} · ${RelativeTime.formatRelativeTime(holderView.context, notif.createdAt)}$editedSuffix"
                    holderView.setOnClickListener(ActionClickListener3(notif, 13, notifFragment))
                    // Returning true marks the long press as consumed, so it does not also count
                    // as a click.
                    holderView.setOnLongClickListener(NotificationLongClickListener(notifFragment, notif))
                }
            }
        }
    }
}
