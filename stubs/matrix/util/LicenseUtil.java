package matrix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;

/** Stand-in of the ENOVIA server: who uses a product's licences, its field "usage". */
public class LicenseUtil {
    /** A Map with "username" for each person using the product. */
    public static List<Map<String, String>> getLicenseUsage(Context ctx, String product, String filter) throws MatrixException {
        List<Map<String, String>> usages = new ArrayList<>();
        for (String user : Database.values(Database.get(ctx, "product", product), "usage"))
            usages.add(Map.of("username", user));
        return usages;
    }

    /** The person no longer uses the products. */
    public static void releaseLicenses(Context ctx, String person, String[] products, String filter) throws MatrixException {
        for (String product : products)
            Database.values(Database.get(ctx, "product", product), "usage").remove(person);
    }
}
