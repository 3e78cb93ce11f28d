// Stand-in for xUtils 2's RequestParams (not served by any registry): ordered text and file body parameters.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /** Entries in insertion order; value is a String or a File. */
    public final List<Object[]> entries = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        entries.add(new Object[] {name, value});
    }

    public void addBodyParameter(String name, File file) {
        entries.add(new Object[] {name, file});
    }
}
