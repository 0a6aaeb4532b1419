package com.matrixone.vplm.posmodel;

import java.util.regex.Pattern;

import matrix.util.StringList;

/** Stand-in of the ENOVIA server: admin helpers. */
public class VPLMAdminUtil {
    /** The non-empty parts of a value, cut at each separator. */
    public static StringList split(String value, String separator) {
        StringList parts = new StringList();
        for (String part : value.split(Pattern.quote(separator)))
            if (!part.isEmpty())
                parts.add(part);
        return parts;
    }
}
