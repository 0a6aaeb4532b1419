package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

/** Stand-in of the ENOVIA server: a list of Maps, one an object found, with the selects asked. */
public class MapList extends ArrayList<Map> {
}
