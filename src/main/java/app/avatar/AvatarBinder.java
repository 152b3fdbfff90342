/*
 * Shows a person's avatar: the photo when there is an https one, else a placeholder by gender.
 * onHero marks an avatar that sits on the dark hero header, whose placeholder is the light one.
 */
package app.avatar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.lannoren.mobile.R;

import coil.Coil;
import coil.request.ImageRequest;

public final class AvatarBinder {
    private AvatarBinder() {
    }

    public static void bind(View view, String photoUrl, String gender, boolean onHero) {
        int placeholder = onHero ? R.drawable.avatar_on_hero
                : "female".equals(gender) ? R.drawable.avatar_female : R.drawable.avatar_male;
        if (!(view instanceof ImageView)) {
            view.setBackgroundResource(placeholder);
            return;
        }
        ImageView image = (ImageView) view;
        if (photoUrl != null && photoUrl.startsWith("https://")) {
            Context context = image.getContext();
            Coil.imageLoader(context).enqueue(new ImageRequest.Builder(context)
                    .data(photoUrl).placeholder(placeholder).error(placeholder).target(image).build());
        } else {
            image.setImageResource(placeholder);
        }
    }
}
