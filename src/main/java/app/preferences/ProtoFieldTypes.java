package app.preferences;

import androidx.datastore.preferences.protobuf.h0_2;
import androidx.datastore.preferences.protobuf.v1_2;

public abstract class ProtoFieldTypes {
    public static final h0_2 stringMessageType = new h0_2(v1_2.STRING, v1_2.MESSAGE, PreferenceValue.getDefaultInstance());
}
