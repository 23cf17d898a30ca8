/*
 * Reads and writes keyed fields in a Parcel, each stored as a size int, a key int and then a
 * payload. writeKey reserves a size slot and fills in the previous field's size when the next key
 * starts. findKey walks forward from field to field by those sizes, between position and
 * endPosition. copy makes a nested reader over a region that begins at the parcel's current
 * position.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.IndexRange;

import strings.SqlFormat;

public final class ParcelIndexReader extends IndexReader {

    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final String indent;
    public final SparseIntArray offsets = new SparseIntArray();
    public int position;
    public int readKey = -1;
    public int lastKey = -1;

    public ParcelIndexReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new IndexRange(0, 0), new IndexRange(0, 0), new IndexRange(0, 0));
    }

    public ParcelIndexReader(Parcel parcel, int start, int end, String indent, IndexRange firstRange, IndexRange secondRange, IndexRange thirdRange) {
        super(firstRange, secondRange, thirdRange);
        this.parcel = parcel;
        startPosition = start;
        endPosition = end;
        position = start;
        this.indent = indent;
    }

    @Override
    public ParcelIndexReader copy() {
        int dataPosition = parcel.dataPosition();
        return new ParcelIndexReader(parcel,
                dataPosition,
                position == startPosition ? endPosition : position,
                SqlFormat.concat(new StringBuilder(), indent, "  "),
                firstRange, secondRange, thirdRange);
    }

    @Override
    public boolean findKey(int key) {
        // Keys are compared as decimal strings, so the scan stops once the read key sorts after
        // the requested one; a search for key 9 continues past key 10, because "10" sorts before
        // "9".
        while (position < endPosition) {
            if (readKey == key) {
                return true;
            }

            if ((readKey + "").compareTo(key + "") > 0) {
                return false;
            }

            // Each field starts with its size and key.
            Parcel p = parcel;
            p.setDataPosition(position);
            int size = p.readInt();
            readKey = p.readInt();
            position += size;
        }

        return readKey == key;
    }

    @Override
    public void writeKey(int key) {
        if (lastKey >= 0) {
            // Back-fill the size of the previous field.
            int dataPosition = offsets.get(lastKey);

            int pos = parcel.dataPosition();
            parcel.setDataPosition(dataPosition);
            // The size includes the header: a field whose size slot is at 100, followed by the
            // next key at 120, gets 20, which findKey adds to position to reach 120.
            parcel.writeInt(pos - dataPosition);
            parcel.setDataPosition(pos);
        }

        lastKey = key;
        offsets.put(key, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(key);
    }
}
