// Stand-in for xUtils 2 (com.lidroid.xutils): body parameters of a request, strings and files in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    final List<String> names = new ArrayList<String>();
    // Each value is a String or a File.
    final List<Object> values = new ArrayList<Object>();

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }
}
