// Stand-in for RongCloud IMLib (io.rong.imlib.model.MessageContent): the base of every message body.
// A content type travels as the bytes of encode() and is rebuilt through its (byte[]) constructor,
// which RongIM.registerMessageType requires.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    /** Decoding constructor: subclasses read their fields from the bytes encode() produced. */
    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    /** A content is parcelled as its encode() bytes. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
