package com.matrixone.vplm.posmodel;

import com.matrixone.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in of the ENOVIA server: reads MQL's tcl output, a Map a line of {KEY} {VALUE} pairs. */
public class TclParser {
    private static final Pattern BRACED = Pattern.compile("\\{([^}]*)\\}");

    public static MapList parse(String tcl) {
        MapList list = new MapList();
        for (String line : tcl.split("\n")) {
            Map<String, String> map = new HashMap<>();
            Matcher m = BRACED.matcher(line);
            while (m.find()) {
                String key = m.group(1);
                if (m.find())
                    map.put(key, m.group(1));
            }
            if (!map.isEmpty())
                list.add(map);
        }
        return list;
    }
}
