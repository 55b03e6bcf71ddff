/*
 * Stand-in for the JSON tree reader that the Millennial Media SDK carries (a repackaged Gson:
 * JsonTreeReader), of which this project holds only b_2: a reader (a_2) on the tokens of a tree,
 * whose o() promotes a pending name to a string value.
 */
package com.millennialmedia.a.a.b.a;

import com.millennialmedia.a.a.d.a_2;

public class g extends a_2 {
    /** The peek state of a string that is read already, as a name promoted in a tree is. */
    private static final int READ_STRING = 11;

    public g(int next, int line, int column) {
        super(next, line, column);
    }

    /**
     * Gson's tree reader pushes the name as a string value; this only sets the peek state.
     */
    public void o() {
        if (!"NAME".equals(f())) {
            throw new IllegalStateException("Expected NAME but was " + f());
        }
        i = READ_STRING;
    }
}
