/*
 * Stand-in for the Parse SDK's push (see ParseQuery.java): it sends nothing and keeps each push
 * it was asked to send in SENT.
 */
package com.parse;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParsePush {
    public static final List<ParsePush> SENT = new CopyOnWriteArrayList<ParsePush>();

    private ParseQuery query;
    private JSONObject data;

    public void setQuery(ParseQuery query) {
        this.query = query;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void sendInBackground() {
        SENT.add(this);
    }

    public ParseQuery getQuery() {
        return query;
    }

    public JSONObject getData() {
        return data;
    }
}
