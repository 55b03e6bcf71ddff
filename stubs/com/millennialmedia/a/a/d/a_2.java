/*
 * Stand-in for the JSON reader that the Millennial Media SDK carries (a repackaged Gson:
 * JsonReader), of which this project holds only b_2: it reads no text. It is made on what its input
 * gives next, the peek state of the next token (Gson's numbering: 12-14 a name, 8-11 a string, ...)
 * and where that token stands, and offers b_2 the members it uses.
 */
package com.millennialmedia.a.a.d;

public class a_2 {
    private static final String[] TOKENS = { null, "BEGIN_OBJECT", "END_OBJECT", "BEGIN_ARRAY",
            "END_ARRAY", "BOOLEAN", "BOOLEAN", "NULL", "STRING", "STRING", "STRING", "STRING", "NAME",
            "NAME", "NAME", "NUMBER", "NUMBER", "END_DOCUMENT" };

    /** The peek state of the next token once it is peeked, 0 before. */
    protected int i;
    private final int next;
    private final int line;
    private final int column;

    public a_2(int next, int line, int column) {
        this.next = next;
        this.line = line;
        this.column = column;
    }

    /** Peeks the next token: its state, kept in i. */
    static int access$2900(a_2 reader) {
        return reader.i = reader.next;
    }

    /** The line of the next token. */
    static int access$3000(a_2 reader) {
        return reader.line;
    }

    /** The kind of the next token. */
    public Object f() {
        return TOKENS[i != 0 ? i : access$2900(this)];
    }

    /** The column of the next token. */
    public int t() {
        return column;
    }
}
