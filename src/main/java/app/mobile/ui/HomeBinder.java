/*
 * Binds three home-screen data streams to a view that is already inflated. The constructor's kind
 * decides whether each emitted value is read as a Profile, an unread count or an offline flag, and
 * the two-argument constructor always picks the offline branch. A profile emission rewrites the
 * greeting, date, avatar, header, security card, task tiles and upcoming list, then hides the
 * skeleton. The bell and offline branches touch only their own views. Every branch works through
 * the shared HomeFragment owner, writing its taskCounts and calling its bind helpers, and emit
 * always returns Unit.INSTANCE without suspending.
 */
package app.mobile.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.Profile;
import app.api.RelativeTime;
import app.api.SecurityWarning;
import app.api.UpcomingItem;
import app.lannoren.mobile.R;

import app.avatar.AvatarBinder;
import com.google.android.material.card.MaterialCardView;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;
import app.notifications.NotificationStyles;
import upcoming.UpcomingRows;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

/** Flow collectors for the home screen: profile (0), unread bell count (1) and offline state (2). */
public final class HomeBinder implements FlowCollector {
    /**
     * Selects the branch in emit: 0 is the profile and 1 the bell count. Any other value,
     * including the 2 set by the short constructor, falls to the offline branch.
     */
    public final int kind;
    public final View view;
    public final HomeFragment owner;

    public HomeBinder(View view,HomeFragment owner) {
        this.kind = 2; this.view = view; this.owner = owner;
    }

    public HomeBinder(HomeFragment owner,View view,int kind) {
        this.kind = kind; this.owner = owner; this.view = view;
    }

    /**
     * The emitted value must have the type that kind expects, or the cast in that branch throws
     * ClassCastException.
     */
    @Override public final Object emit(Object value,Continuation continuation) {
        HomeFragment h=this.owner; View v=this.view;  Unit unit= Unit.INSTANCE;
        switch (this.kind) {
            case 0:  {
                    Profile p=(Profile) value;
                    // A null profile leaves every view as it was, and the skeleton stays up unless
                    // the offline branch hides it, since hideSkeleton is only reached after a full
                    // bind.
                    if (p!= null) {
                        ((TextView) v.findViewById(R.id.homeName)).setText(HomeBinder.highlightName(p.displayTitle(),p.name,v.getContext()));
                        TextView dateView=(TextView) v.findViewById(R.id.homeDate);
                        LocalDate today=LocalDate.now();
                        // getValue() runs from 1 for Monday to 7 for Sunday, so the list is
                        // indexed from 0 at Monday. A Sunday reads index 6, so the list must hold
                        // seven entries.
                        Object dayName=RelativeTime.weekdayNames.get(today.getDayOfWeek().getValue()-1);
                        String dateText=RelativeTime.dayMonthYearFormatter.format(today);
                        // The date is isolated so it keeps its direction inside right-to-left text.
                        dateView.setText(dayName+" \u2066"+dateText+"\u2069");
                        View avatarView=v.findViewById(R.id.homeAvatar);
   Intrinsics.checkNotNullExpressionValue(avatarView,"findViewById(...)");
 AvatarBinder.bind(avatarView,p.photoUrl,p.gender,true);
                        // The spoken label joins the display title and the account tab name with a
                        // middle dot.
                        v.findViewById(R.id.homeHeader).setContentDescription(p.displayTitle()+" \u00b7 "+ h.getString(R.string.tab_account));
                        v.findViewById(R.id.homeHeader).setOnClickListener(new HomeClickListener(h,3));
                        bindSecurityCard(h,v, p.securityWarnings,p.securityTip);
                        h.updatePinnedCards(v,p);
                        java.util.Map links=p.links;
                        String committeesUrl=(String) links.get("my_committees");
                        View committeesTile=v.findViewById(R.id.taskCommittees);   Intrinsics.checkNotNullExpressionValue(committeesTile,"findViewById(...)");
 // The committees tile takes its style from NotificationStyles by type, while the assignments tile
 // builds a SystemStyle from a fixed drawable, colours and label. Each tile gets a
 // OpenUrlAction with its own link and code, 0 and 1.
 h.bindTaskCard( committeesTile, p.activeCommittees, R.string.home_my_committees, NotificationStyles.styleFor("committees", null),new OpenUrlAction(committeesUrl,h,0));
                        String assignmentsUrl=(String) links.get("my_assignments");
                        View assignmentsTile=v.findViewById(R.id.taskAssignments);  Intrinsics.checkNotNullExpressionValue(assignmentsTile,"findViewById(...)");
 h.bindTaskCard( assignmentsTile, p.assignments, R.string.home_assignments, new SystemStyle( R.drawable.ic_doc, R.color.primarySoft, R.color.primary, R.string.home_assignments),new OpenUrlAction(assignmentsUrl,h,1));
                        // Stores both counts on the fragment as a Pair, with committees first and
                        // assignments second.
                        h.taskCounts=new Pair(p.activeCommittees,p.assignments);
                        h.renderQuickTiles(v,p);
                        LinearLayout list=(LinearLayout) v.findViewById(R.id.upcomingList);
                        // Clearing first keeps repeated emissions from stacking duplicate rows and
                        // dividers.
                        list.removeAllViews();
                        // Exactly one of the empty message and the list is visible, and an empty
                        // upcoming list shows only upcomingEmpty.
                        v.findViewById(R.id.upcomingEmpty).setVisibility(p.upcoming.isEmpty()?View.VISIBLE:View.GONE);
                        list.setVisibility(p.upcoming.isEmpty()?View.GONE:View.VISIBLE);
                        int index = 0;
 for (Object element : p.upcoming) { int nextIndex = index + 1; if (index < 0) kotlin.collections.CollectionsKt.throwIndexOverflow(); UpcomingItem it = (UpcomingItem) element;
                            // Inflating with the list as parent but attachToRoot false gives the
                            // row LinearLayout params; the row is only added after it has been
                            // bound.
                            View row=h.getLayoutInflater().inflate(R.layout.item_upcoming,list,false);
                            Intrinsics.checkNotNull(row);
                            UpcomingRows.bind(row,it,false);
                            row.setOnClickListener(new ItemClickListener(h,6,it));
                            list.addView(row);
 // A divider one pixel tall, coloured R.color.divider, follows a row only when the row's index
 // passes this comparison, so rows and dividers interleave in the same LinearLayout.
 if (index<kotlin.collections.CollectionsKt.getLastIndex(p.upcoming)) { Context ctx=h.requireContext();  View div=new View( ctx);
                                div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
                                div.setBackgroundColor(div.getContext().getColor(R.color.divider));
                                list.addView(div);
                            }
 index = nextIndex; }
                        // Reached only after every step above has run, so an exception earlier in
                        // the bind leaves the skeleton showing.
                        h.hideSkeleton(v);
                    }
                    return unit;
                }
            case 1:  {
                    int n=((Number) value).intValue();
                    TextView badge=(TextView) v.findViewById(R.id.homeBellCount);
                    Intrinsics.checkNotNull(badge);
                    // A count of zero or less hides the badge, but its text is still set below.
                    badge.setVisibility(n>0?View.VISIBLE:View.GONE);
                    // The badge caps the count, so 150 shows 99+ and 42 shows 42. Locale.ROOT
                    // keeps the digits ASCII whatever the device locale is.
                    badge.setText( n>99?"99+"                                         :String.format(Locale.ROOT,"%d",new Object[]{Integer.valueOf(n)}));
                    View bell=v.findViewById(R.id.homeBell);
                    // The spoken label carries the exact count rather than the capped text, so 150
                    // goes into home_bell_unread as 150.
                    bell.setContentDescription(n> 0
                                    ?String.format(Locale.ROOT,h.getString(R.string.home_bell_unread),new Object[]{Integer.valueOf(n)})                      :h.getString(R.string.home_bell));
                    h.updateBellBadge(v,false);
                    return unit;
                }
            default:  {
                    boolean offline=((Boolean) value).booleanValue();
                    View banner=v.findViewById(R.id.homeOffline);
                    Intrinsics.checkNotNullExpressionValue(banner,"findViewById(...)");
 banner.setVisibility(offline?View.VISIBLE:View.GONE);
                    // Only going offline hides the skeleton, and a false value never brings it
                    // back.
                    if (offline) h.hideSkeleton(v);
                    return unit;
                }
        }
    }


 /**
  * Always returns the whole title as a SpannableString, styled or not. For example, a 12-character
  * title and a 4-character name give nameStart 8, so characters 8 to 12 get accentText. A name as
  * long as the title or longer gives nameStart 0 or less and no span, and two helper checks on
  * name and title can also skip the span.
  */
 private static CharSequence highlightName(String title,String name,Context context) {
        // Accent only the name segment at the end of the title; the text itself is not edited.
        SpannableString s=new SpannableString(title);
        int nameStart=title.length()-name.length();
        if (kotlin.text.StringsKt.isBlank(name)|| nameStart<=0|| !kotlin.text.StringsKt.endsWith(title,name,false)) return s;

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text later inserted at
        // either edge of the span.
        s.setSpan(new ForegroundColorSpan(context.getColor(R.color.accentText)),nameStart,
                s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

 /**
  * Picks one of three looks from the warnings. Any danger flag gives the danger colours, warnings
  * without danger give the warn colours, and an empty list gives the surface background with the
  * ok foreground. The same split drives the icon tint, while the shield-tick image and the ok
  * heading appear only for an empty list. The row list is rebuilt from scratch on each call.
  */
 private final void bindSecurityCard(HomeFragment f,View v,List<SecurityWarning> warnings,String tip) {
        Context ctx=v.getContext(); boolean none=warnings.isEmpty();
        // Any dangerous warning switches the card to the danger colours.
        boolean bad=false;
 // Stops at the first dangerous warning, because later ones cannot change the result.
 for (SecurityWarning w : warnings) { if (w.danger) { bad=true; break; } }
        // Holds the background, foreground and stroke colour resource ids, in that order, for the
        // chosen state.
        Triple<Integer,Integer,Integer> colorTriple;

 if (bad) { colorTriple = new Triple<Integer,Integer,Integer>(R.color.securityDangerSoft, R.color.securityDangerFg, R.color.securityDangerBorder); }
 else{ if (!none) colorTriple = new Triple<Integer,Integer,Integer>(R.color.securityWarnSoft, R.color.securityWarnFg, R.color.securityWarnBorder);
 else colorTriple = new Triple<Integer,Integer,Integer>(R.color.surface, R.color.securityOkFg, R.color.border);}

        int soft= colorTriple.getFirst().intValue();
        int fg= colorTriple.getSecond().intValue();
        int border= colorTriple.getThird().intValue();
        MaterialCardView card=(MaterialCardView) v.findViewById(R.id.securityCard);
        card.setCardBackgroundColor(ctx.getColor(soft));
        card.setStrokeColor(ctx.getColor(border));
        ImageView icon=(ImageView) v.findViewById(R.id.securityIcon);
        Intrinsics.checkNotNull(icon);
        androidx.core.widget.ImageViewCompat.setImageTintList(icon,android.content.res.ColorStateList.valueOf(ctx.getColor(bad?R.color.iconDanger:!none?R.color.iconAccent:R.color.iconGreen)));
        icon.setImageResource(none?R.drawable.avd_shield_tick:R.drawable.ic_shield);
        TextView heading=(TextView) v.findViewById(R.id.securityHeading);
        heading.setText(none?R.string.security_ok:R.string.security_heading);
        heading.setTextColor(ctx.getColor(fg));
        TextView tipView=(TextView) v.findViewById(R.id.securityTip);
        tipView.setText( tip);
        // The tip text is always set, but it is shown only when there are no warnings and the
        // helper check on tip passes.
        tipView.setVisibility(none&& !kotlin.text.StringsKt.isBlank(tip)?View.VISIBLE:View.GONE);
        LinearLayout list=(LinearLayout) v.findViewById(R.id.securityList);
        list.removeAllViews();
 for (Object element:warnings) { SecurityWarning w = (SecurityWarning)element;
            LinearLayout row=new LinearLayout( ctx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundResource(R.drawable.ripple_row);
            // The f.dpToPx(48) minimum gives every tappable row the same height floor, however short
            // its text.
            row.setMinimumHeight(f.dpToPx(48));
            row.setPadding(0,f.dpToPx(6),0,f.dpToPx(6));
            // The spoken label always joins title and detail with a middle dot, even when the
            // visible detail line is left out below.
            row.setContentDescription(w.title+" \u00b7 "+w.detail);
            row.setOnClickListener(new ItemClickListener(f,7,w));
            LinearLayout text=new LinearLayout( ctx);
            text.setOrientation(LinearLayout.VERTICAL);
            TextView title=new TextView( ctx);
            title.setTextAppearance(R.style.Text_BodyStrong);
            // The title gets a bullet prefix, and the detail line below is indented by f.dpToPx(10) so
            // it sits under the title text.
            title.setText("\u2022 ".concat(w.title));
            title.setTextColor(ctx.getColor(fg));
            text.addView(title);
 if (!kotlin.text.StringsKt.isBlank(w.detail)) {
                TextView detail=new TextView( ctx);
                detail.setTextAppearance(R.style.Text_Meta);
                detail.setText(w.detail);
                detail.setTextColor(ctx.getColor(fg));
                detail.setPadding(f.dpToPx(10),0,0,0);
                text.addView(detail);
            }
            // Width 0 with weight 1 lets the text column take all the space left over, which
            // pushes the f.dpToPx(16) chevron to the end of the row.
            row.addView(text,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
            ImageView chevron=new ImageView( ctx);
            chevron.setImageResource(R.drawable.ic_chevron);
            chevron.setColorFilter(ctx.getColor(fg));
            row.addView(chevron,new LinearLayout.LayoutParams(f.dpToPx(16),f.dpToPx(16)));
            list.addView(row);
        }

    }
}
