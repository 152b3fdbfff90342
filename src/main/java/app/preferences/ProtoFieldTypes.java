/*
 * Holds one shared h0_2 constant built from the STRING and MESSAGE field types and the default
 * PreferencesProto.Value instance.
 */
package app.preferences;

import androidx.datastore.preferences.PreferencesProto;
import androidx.datastore.preferences.protobuf.h0_2;
import androidx.datastore.preferences.protobuf.WireFormat;

public abstract class ProtoFieldTypes {
    public static final h0_2 stringMessageType = new h0_2(WireFormat.FieldType.STRING, WireFormat.FieldType.MESSAGE, PreferencesProto.Value.getDefaultInstance());
}
