/*
 * Stand-in for the internal access point of the JSON reader that the Millennial Media SDK carries
 * (a repackaged Gson: JsonReaderInternalAccess), of which this project holds only the
 * implementation b_2: the one member that b_2 implements.
 */
package com.millennialmedia.a.a.b;

import com.millennialmedia.a.a.d.a_2;

public abstract class u {
    /** Turns the pending name of the reader into a value. */
    public abstract void a(a_2 reader);
}
