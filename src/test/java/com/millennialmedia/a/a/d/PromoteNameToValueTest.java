package com.millennialmedia.a.a.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.millennialmedia.a.a.b.a.g;

import org.junit.Test;

/** b_2 promotes the pending name of a JSON reader to a value. */
public class PromoteNameToValueTest {
    @Test
    public void aNameStateBecomesItsValueState() {
        // Each pair is a state held in i and the state expected after b_2 runs; both a state set
        // on i and one given to the constructor are checked.
        for (int[] nameToValue : new int[][] { { 13, 9 }, { 12, 8 }, { 14, 10 } }) {
            a_2 cached = new a_2(3, 1, 1);
            cached.i = nameToValue[0];
            new b_2().a(cached);
            a_2 peeked = new a_2(nameToValue[0], 1, 1);
            new b_2().a(peeked);

            assertEquals(nameToValue[1], cached.i);
            assertEquals(nameToValue[1], peeked.i);
        }
    }

    @Test
    public void anyOtherTokenIsNoName() {
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> new b_2().a(new a_2(3, 2, 7)));

        // Two spaces stand before "at" in the expected message.
        assertEquals("Expected a name but was BEGIN_ARRAY  at line 2 column 7", refused.getMessage());
    }

    @Test
    public void aTreeReaderPromotesTheNameItself() {
        g tree = new g(14, 1, 1);
        new b_2().a(tree);

        assertEquals(11, tree.i); // o() reads the name as a string; the stream reader would give 10
    }
}
