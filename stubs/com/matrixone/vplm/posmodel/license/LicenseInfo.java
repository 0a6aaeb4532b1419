package com.matrixone.vplm.posmodel.license;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/**
 * Stand-in of the ENOVIA server: a licence, an object of kind "product" with the persons assigned
 * to it in the field "person" and the casual hours it offers in the field "casualhour".
 */
public class LicenseInfo {
    private final String name;
    private List<String> casualHours = List.of();

    public LicenseInfo(String name, String displayName, boolean a, boolean b) {
        this.name = name;
    }

    /** Adds the products assigned to the person to licenses; false where there is no such person. */
    public static boolean getUserLicenses(Context ctx, String person, Vector licenses) {
        if (Database.find(ctx, "person", person) == null)
            return false;
        for (Map product : Database.query(ctx, "product", "*", List.of("name"), "person", person))
            licenses.add(product.get("name"));
        return true;
    }

    /** Loads each licence's casual hours from its product. */
    public static void updateLicensesStatus(Context ctx, Map<String, LicenseInfo> licenses) throws MatrixException {
        for (LicenseInfo license : licenses.values())
            license.casualHours = Database.values(Database.get(ctx, "product", license.name), "casualhour");
    }

    public boolean hasCasual(int hour) {
        return casualHours.contains(String.valueOf(hour));
    }

    public String getName() {
        return name;
    }
}
