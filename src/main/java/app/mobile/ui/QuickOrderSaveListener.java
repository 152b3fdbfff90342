/*
 * Saves the chosen quick-order arrangement when the dialog button is pressed. The QuickItem ids
 * are collected in list order and passed with "," to p8.h_2.R, and the result is stored under
 * "quick_order" in the "settings" preferences.
 */
package app.mobile.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import app.api.Profile;
import app.api.UserSession;

import java.util.ArrayList;

public final class QuickOrderSaveListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final ArrayList items;
    public final HomeFragment owner;

    public QuickOrderSaveListener(Context context, ArrayList items, HomeFragment owner) {
        this.context = context;
        this.items = items;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList arrayList = new ArrayList(p8.j.I(items));
        for (Object item : items) {
            arrayList.add(((QuickItem) item).id);
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("settings", 0);
        sharedPreferences.edit().putString("quick_order", p8.h_2.R(arrayList, ",", null, null, null, 62)).apply();
        // The home cards are rebound only when HomeFragment holds pending cards and UserSession
        // has a current profile.
        View pendingCards = owner.pendingCards;
        if (pendingCards != null) {
            Profile profile = (Profile) ((p9.r_2) UserSession.userStateFlow.G).f();
            if (profile != null) {
                owner.bindProfile(pendingCards, profile);
            }
        }
    }
}
