package lens;

import android.graphics.Rect;

import kotlin.jvm.functions.Function0;

import java.text.DecimalFormat;

/**
 * Creates a value chosen by kind: 0 gives a zoom formatter, any other kind a scratch Rect.
 */
public final class LensValueFactory implements Function0<Object> {
    public final int kind;

    public LensValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                // At most one decimal place plus a literal x, so 1.5f shows as 1.5x and 2.0f as
                // 2x.
                return new DecimalFormat("#.#x");
            default:
                return new Rect();
        }
    }
}
