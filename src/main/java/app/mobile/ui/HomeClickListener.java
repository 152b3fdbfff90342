/*
 * One click listener class for many HomeFragment controls, with kind choosing the action. The
 * actions show the reorder dialog, open the Upcoming, reminder-edit or Calendar screens, switch
 * bottom tabs, open the fragment's "more" link, and show the overflow popup. They also open the
 * app download address and handle the Wi-Fi card. The three screen launches set needsReload on the
 * fragment first. The tab switches need the host activity to be a MainActivity.
 */
package app.mobile.ui;

import java.util.List;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.lock.LinkValidator;
import app.lannoren.mobile.R;
import app.lannoren.mobile.ui.CalendarActivity;
import app.lannoren.mobile.ui.MainActivity;
import app.lannoren.mobile.ui.UpcomingActivity;

import androidx.fragment.app.FragmentActivity;

import nav.ActivityLauncher;

import reminders.ReminderIntents;


public final class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment homeFragment = this.fragment;
        switch (kind) {
            case 0:
                homeFragment.showQuickReorderDialog();
                return;
            case 1:
                // The reload flag is set before the launch, so it is already true when the new
                // screen starts.
                homeFragment.needsReload = true;
                FragmentActivity activity = homeFragment.requireActivity();
                Intent intent = new Intent(homeFragment.requireContext(), UpcomingActivity.class);
                ActivityLauncher.launch(activity, intent);
                return;
            case 2:
                homeFragment.needsReload = true;
                FragmentActivity activity2 = homeFragment.requireActivity();
                // Passes null rather than an existing reminder to buildEditIntent.
                ActivityLauncher.launch(activity2, ReminderIntents.buildEditIntent(homeFragment.requireContext(), (String) null));
                return;
            case 3:
                ((MainActivity) homeFragment.requireActivity()).selectTab(R.id.tab_account);
                return;
            case 4:
                // A null moreUrl makes the click do nothing.
                String moreUrl = homeFragment.moreUrl;
                if (moreUrl != null) {
                    Context context = homeFragment.requireActivity();
                    Uri uri = Uri.parse(moreUrl);
                    // Only a URI that LinkValidator.isSafeScheme accepts is opened; any other URI
                    // is ignored without notice.
                    if (LinkValidator.isSafeScheme(uri)) {
                        try {
                            // The BROWSABLE category limits the match to activities that accept
                            // browsable links. Any exception from startActivity, such as finding
                            // no handler, is swallowed.
                            context.startActivity(new Intent("android.intent.action.VIEW", uri)
                                    .addCategory("android.intent.category.BROWSABLE"));
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 5:
                ((MainActivity) homeFragment.requireActivity()).selectTab(R.id.tab_notifications);
                return;
            case 6:
                ((MainActivity) homeFragment.requireActivity()).selectTab(R.id.tab_notifications);
                return;
            case 7:
                homeFragment.needsReload = true;
                FragmentActivity activity3 = homeFragment.requireActivity();
                Intent intent3 = new Intent(homeFragment.requireContext(), CalendarActivity.class);
                ActivityLauncher.launch(activity3, intent3);
                return;
            case 8:
                // Item ids 5, 1, 2, 3 and 4 are what OverflowMenuListener receives. QR login and
                // reorder share order 0, so their insertion order decides which comes first.
                PopupMenu popupMenu = new PopupMenu(homeFragment.requireContext(), view);
                Menu menu = popupMenu.getMenu();
                menu.add(0, 5, 0, R.string.menu_qr_login);
                menu.add(0, 1, 0, R.string.menu_reorder);
                menu.add(0, 2, 1, R.string.menu_updates);
                menu.add(0, 3, 2, R.string.menu_support);
                Menu menu2 = popupMenu.getMenu();
                String logoutText = homeFragment.getString(R.string.menu_logout);
                SpannableString spannableString = new SpannableString(logoutText);
                int color = homeFragment.requireContext().getColor(R.color.dangerText);
                // The colour span covers the whole logout label, so only that item is drawn in the
                // danger colour.
                spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), 0);
                menu2.add(0, 4, 3, spannableString);
                popupMenu.setOnMenuItemClickListener(new OverflowMenuListener(homeFragment));
                popupMenu.show();
                return;
            case 9:
                Uri uri2 = Uri.parse("https://sample-clinic.example/downloads/app.apk");
                // Started from the fragment itself with a plain VIEW intent and no category.
                homeFragment.startActivity(new Intent("android.intent.action.VIEW", uri2));
                return;
            case 10:
                // Kind 10 and every unlisted kind both call onWifiCardClick.
                homeFragment.onWifiCardClick();
                return;
            default:
                homeFragment.onWifiCardClick();
                return;
        }
    }
}
