package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/** Stand-in of the ENOVIA server: an admin object's properties, its fields "property[KEY].value". */
public class PropertyUtil {
    public static void updateAdminProperty(Context ctx, String kind, String name, String key, String value) throws MatrixException {
        Database.set(Database.get(ctx, kind, name), "property[" + key + "].value", value);
    }

    public static void removeAdminProperty(Context ctx, String kind, String name, String key) throws MatrixException {
        Database.get(ctx, kind, name).remove("property[" + key + "].value");
    }
}
