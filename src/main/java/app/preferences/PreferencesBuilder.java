package app.preferences;

import androidx.datastore.preferences.protobuf.r_2;
import androidx.datastore.preferences.protobuf.t_2;

public final class PreferencesBuilder extends r_2 {

    public PreferencesBuilder(t_2 message) {
        super(message);
    }
}
