/*
 * Another protobuf-lite Builder subclass that adds nothing beyond passing its message to the base
 * constructor.
 */
package app.preferences;

import androidx.datastore.preferences.protobuf.GeneratedMessageLite;
import androidx.datastore.preferences.protobuf.GeneratedMessageLite.Builder;

public final class PreferencesExtensionBuilder extends Builder {
    public PreferencesExtensionBuilder(GeneratedMessageLite message) {
        super(message);
    }
}
