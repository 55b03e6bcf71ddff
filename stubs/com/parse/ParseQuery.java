/*
 * Stand-in for the Parse SDK's query (Parse is a push service that is not part of this project):
 * it keeps the constraints it is given.
 */
package com.parse;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParseQuery {
    final Map<String, Object> constraints = new LinkedHashMap<String, Object>();

    public ParseQuery whereEqualTo(String key, Object value) {
        constraints.put(key, value);
        return this;
    }

    public Map<String, Object> getConstraints() {
        return constraints;
    }
}
