package lens;

import android.graphics.Rect;

import functions.ValueProvider;

import items.Item;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

import values.EmptyValues;
import values.Source;

/**
 * Creates a value chosen by kind: 0 gives a zoom formatter, 1 gives a scratch Rect, and any other
 * kind gives an Item array.
 */
public final class LensValueFactory implements ValueProvider {
    public final int kind;

    public LensValueFactory(int kind) {
        this.kind = kind;
    }

    /**
     * The source is ignored. This constructor always produces kind 2.
     */
    public LensValueFactory(Source source) {
        this.kind = 2;
    }

    @Override
    public Object provide() {
        switch (kind) {
            case 0:
                // At most one decimal place plus a literal x, so 1.5f shows as 1.5x and 2.0f as
                // 2x.
                return new DecimalFormat("#.#x");
            case 1:
                return new Rect();
            default: {
                Collection<Item> collection = new ArrayList<>(0);
                if (collection.isEmpty()) {
                    collection = null;
                }
                Item[] items;
                if (collection != null) {
                    items = collection.toArray(new Item[0]);
                    if (items != null) {
                        return items;
                    }
                }
                // Falls back to EmptyValues.empty when there are no items.
                items = EmptyValues.empty;
                return items;
            }
        }
    }
}
