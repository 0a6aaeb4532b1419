package com.matrixone.vplm.posmodel;

import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Stand-in of the ENOVIA server: the admin role of a security context, ctx::ROLE.ORGANIZATION.PROJECT,
 * an object of kind "role" with its parents in the field "parent".
 */
public class VPLMSecurityContext {
    private String name;

    public VPLMSecurityContext() {
    }

    public VPLMSecurityContext(String name) {
        this.name = name;
    }

    /** Creates the role; the stand-in keeps none of the other arguments. */
    public void create(Context ctx, String name, String a, String b, String c) throws MatrixException {
        Database.create(ctx, "role", name);
        this.name = name;
    }

    public static boolean doesSecurityContextExists(Context ctx, String name) {
        return Database.find(ctx, "role", name) != null;
    }

    public void delete(Context ctx) throws MatrixException {
        Database.delete(ctx, "role", name);
    }

    public void open(Context ctx) {
    }

    public void close(Context ctx) {
    }

    public String getRoleName(Context ctx) {
        String id = name.replaceFirst("^ctx::", "");
        return id.substring(0, id.indexOf('.'));
    }

    public String getProjectName(Context ctx) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The person's preferred security context, its property preference_VPLMIntegVPLMContext. */
    public static String getPreferredSecurityContext(Context ctx, String person) throws MatrixException {
        return Database.first(Database.get(ctx, "person", person), "property[preference_VPLMIntegVPLMContext].value");
    }

    /** The ctx:: roles whose parents include the organization or project, with the selects asked. */
    public static MapList getSecurityContexts(Context ctx, String parent, String pattern, StringList selects, String where) {
        return Database.query(ctx, "role", "ctx::" + pattern, selects, "parent", parent);
    }

    public static void addParentAdminRole(Context ctx, String name, String parent) throws MatrixException {
        Database.add(Database.get(ctx, "role", name), "parent", parent);
    }

    /** Assigns the roles to the person, its field "assignment". */
    public static void addSecurityContexts(Context ctx, Person person, StringList names) throws MatrixException {
        Map<String, List<String>> object = Database.get(ctx, "person", person.name);
        for (String name : names)
            Database.add(object, "assignment", name);
    }

    public static void removeSecurityContexts(Context ctx, Person person, StringList names) throws MatrixException {
        Database.values(Database.get(ctx, "person", person.name), "assignment").removeAll(names);
    }
}
