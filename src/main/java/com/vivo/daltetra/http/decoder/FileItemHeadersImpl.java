package com.vivo.daltetra.http.decoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Header names are stored lower-cased, so lookups ignore case while the values for each name keep
 * the order in which they were added.
 */
public class FileItemHeadersImpl implements Serializable {

    private static final long serialVersionUID = -4455695752627032559L;

    private final Map<String, List<String>> headerNameToValueListMap =
            new LinkedHashMap<>();

    /**
     * Add the given (@code headerValue} to the list of header values for
     * the provided {@code headerName}
     */
    public synchronized void addHeader(String headerName, String headerValue) {
        // Locale.ENGLISH keeps lower-casing independent of the device locale, so a given name
        // always maps to the same key.
        String key = headerName.toLowerCase(Locale.ENGLISH);
        List<String> headerValueList = headerNameToValueListMap.get(key);

        if (headerValueList == null) {
            headerValueList = new ArrayList<String>();
            headerNameToValueListMap.put(key, headerValueList);
        }

        headerValueList.add(headerValue);
    }

    public String getHeader(String name) {
        String nameLower = name.toLowerCase(Locale.ENGLISH);
        List<String> headerValueList = headerNameToValueListMap.get(nameLower);

        if (null == headerValueList) {
            return null;
        }

        // A list is only ever created right before a value is added to it, so it has at least one
        // entry and get(0) returns the first value added.
        return headerValueList.get(0);
    }

    /**
     * The iterator runs over the live key set in insertion order and yields the lower-cased names.
     */
    public Iterator<String> getHeaderNames() {
        return headerNameToValueListMap.keySet().iterator();
    }

    /**
     * @param name The name of the header for which the associated values
     *             are to be returned.
     * @return An Iterator of the String values of the header, may be empty
     */
    public Iterator<String> getHeaders(String name) {
        String nameLower = name.toLowerCase(Locale.ENGLISH);

        List<String> headerValueList = headerNameToValueListMap.get(nameLower);


        if (null == headerValueList) {
            // An unknown name yields an empty iterator rather than null.
            headerValueList = Collections.emptyList();
        }

        return headerValueList.iterator();
    }
}
