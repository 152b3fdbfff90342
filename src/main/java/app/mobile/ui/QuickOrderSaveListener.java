/*
 * Saves the chosen quick-order arrangement when the dialog button is pressed. The KeyedAction keys
 * are collected in list order and joined with ",", and the result is stored under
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
        ArrayList keys = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
        for (Object item : items) {
            keys.add(((KeyedAction) item).key);
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("quick_order", kotlin.collections.CollectionsKt.joinToString(keys, ",", "", "", -1, "...", null)).apply();
        // The quick tiles are rebuilt only when HomeFragment has its view and UserSession
        // has a current profile.
        View view = owner.getView();
        if (view != null) {
            Profile profile = UserSession.userStateFlow.getValue();
            if (profile != null) {
                owner.renderQuickTiles(view, profile);
            }
        }
    }
}
