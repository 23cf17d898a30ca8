/*
 * Declares the queries a field description answers: its name, number, repeated and packed flags,
 * nested fields, value names, annotations, name-to-index lookup, flags and owner.
 */
package app.descriptor;

import com.google.android.gms.internal.measurement.b4_2;

import java.util.List;

public interface FieldDescriptor {
    boolean isRepeated();

    boolean isPacked();

    String getName();

    int getNumber();

    FieldDescriptor getFieldAt(int index);

    List getAnnotations();

    String getValueName(int key);

    List getAnnotationsAt(int invIndex);

    int lookupIndex(String name);

    boolean hasFlag(int param);

    b4_2 getOwner();
}
