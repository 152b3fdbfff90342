/*
 * Protobuf-lite Builder subclass whose constructor only hands its message to the base Builder.
 */
package app.preferences;

import androidx.datastore.preferences.protobuf.GeneratedMessageLite;
import androidx.datastore.preferences.protobuf.GeneratedMessageLite.Builder;

public final class PreferencesBuilder extends Builder {

    public PreferencesBuilder(GeneratedMessageLite message) {
        super(message);
    }
}
