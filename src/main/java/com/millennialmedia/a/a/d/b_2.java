/*
 * Overrides u's one-argument method to rewrite a reader's pending state code: 13, 12 and 14 become
 * 9, 8 and 10. A reader that is a g is instead handed to its o().
 */
package com.millennialmedia.a.a.d;

import com.millennialmedia.a.a.b.a.g;
import com.millennialmedia.a.a.b.u;

final class b_2 extends u {
    b_2() {
    }

    @Override
    public final void a(a_2 valueReader) {
        if (valueReader instanceof g) {
            ((g) valueReader).o();
        } else {
            // A zero i means no state is cached, so the static accessor computes one. Any state
            // other than 12, 13 or 14 throws with f() and the reader's position.
            int state = valueReader.i != 0 ? valueReader.i : a_2.access$2900(valueReader);
            if (state == 13) {
                valueReader.i = 9;
            } else if (state == 12) {
                valueReader.i = 8;
            } else if (state == 14) {
                valueReader.i = 10;
            } else {
                throw new IllegalStateException("Expected a name but was " + valueReader.f() + "  at line " + a_2.access$3000(valueReader) + " column " + valueReader.t());
            }
        }
    }
}
