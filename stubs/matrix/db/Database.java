package matrix.db;

import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

/**
 * Stand-in of the ENOVIA server: its in-memory database, one per tenant. Each object is of a kind
 * (businessobject, person, role, project, tenant, product, ...) and a name, a business object's
 * name being "TYPE NAME REV"; each field is named as the MQL selectable that reads it and holds a
 * list of values.
 */
public final class Database {
    private static final Map<String, Map<String, Map<String, Map<String, List<String>>>>> TENANTS = new HashMap<>();

    private Database() {
    }

    /** The objects of a kind in the context's tenant, by name. */
    public static Map<String, Map<String, List<String>>> objects(Context ctx, String kind) {
        return TENANTS.computeIfAbsent(ctx.getTenant(), t -> new TreeMap<>()).computeIfAbsent(kind, k -> new TreeMap<>());
    }

    /** The object, null where there is none. */
    public static Map<String, List<String>> find(Context ctx, String kind, String name) {
        return objects(ctx, kind).get(name);
    }

    /** The object; a MatrixException where there is none. */
    public static Map<String, List<String>> get(Context ctx, String kind, String name) throws MatrixException {
        Map<String, List<String>> object = find(ctx, kind, name);
        if (object == null)
            throw new MatrixException(kind + " '" + name + "' does not exist");
        return object;
    }

    /** A new object; a MatrixException where it exists. */
    public static Map<String, List<String>> create(Context ctx, String kind, String name) throws MatrixException {
        if (find(ctx, kind, name) != null)
            throw new MatrixException(kind + " '" + name + "' already exists");
        Map<String, List<String>> object = new TreeMap<>();
        objects(ctx, kind).put(name, object);
        return object;
    }

    public static void delete(Context ctx, String kind, String name) throws MatrixException {
        get(ctx, kind, name);
        objects(ctx, kind).remove(name);
    }

    public static void rename(Context ctx, String kind, String name, String newName) throws MatrixException {
        Map<String, List<String>> object = get(ctx, kind, name);
        create(ctx, kind, newName).putAll(object);
        objects(ctx, kind).remove(name);
    }

    /** Renames an admin object wherever the fields of the tenant's objects name it (business objects' names aside). */
    public static void replace(Context ctx, String name, String newName) {
        for (Map<String, Map<String, List<String>>> objects : TENANTS.get(ctx.getTenant()).values())
            for (Map<String, List<String>> object : objects.values())
                for (Map.Entry<String, List<String>> field : object.entrySet())
                    if (!field.getKey().equals("name"))
                        Collections.replaceAll(field.getValue(), name, newName);
    }

    /** The values of a field, kept in the object. */
    public static List<String> values(Map<String, List<String>> object, String field) {
        return object.computeIfAbsent(field, f -> new ArrayList<>());
    }

    /** The first value of a field, "" where it has none. */
    public static String first(Map<String, List<String>> object, String field) {
        List<String> values = object.get(field);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    public static void set(Map<String, List<String>> object, String field, String value) {
        object.put(field, new ArrayList<>(List.of(value)));
    }

    /** Adds the value to the field where it does not hold it yet. */
    public static void add(Map<String, List<String>> object, String field, String value) {
        List<String> values = values(object, field);
        if (!values.contains(value))
            values.add(value);
    }

    /** The selects asked of an object: "id" is its name, and "name" too where it holds no name field. */
    public static Map<String, String> select(String name, Map<String, List<String>> object, List<String> selects) {
        Map<String, String> map = new HashMap<>();
        for (String select : selects)
            map.put(select, select.equals("id") || select.equals("name") && !object.containsKey("name") ? name : first(object, select));
        return map;
    }

    /**
     * The objects of a kind whose name matches the pattern and each of whose fields, named in
     * criteria, holds a value matching the pattern that follows it; with the selects asked.
     */
    public static MapList query(Context ctx, String kind, String pattern, List<String> selects, String... criteria) {
        MapList list = new MapList();
        for (Map.Entry<String, Map<String, List<String>>> object : objects(ctx, kind).entrySet()) {
            boolean found = matches(pattern, object.getKey());
            for (int i = 0; found && i < criteria.length; i += 2) {
                found = false;
                for (String value : object.getValue().getOrDefault(criteria[i], List.of()))
                    found |= matches(criteria[i + 1], value);
            }
            if (found)
                list.add(select(object.getKey(), object.getValue(), selects));
        }
        return list;
    }

    /** Whether a value matches an MQL pattern, where * stands for any characters. */
    public static boolean matches(String pattern, String value) {
        return value.matches(Pattern.quote(pattern).replace("*", "\\E.*\\Q"));
    }
}
