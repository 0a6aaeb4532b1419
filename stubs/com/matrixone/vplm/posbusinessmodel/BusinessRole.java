package com.matrixone.vplm.posbusinessmodel;

import com.matrixone.apps.common.Organization;
import com.matrixone.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** Stand-in of the ENOVIA server: an organization's applicable roles, its field "applicablerole". */
public class BusinessRole {
    private static final String FIELD = "applicablerole";

    public static MapList getApplicableRoles(Context ctx, Organization organization, String pattern, StringList selects, String where) throws MatrixException {
        MapList roles = new MapList();
        for (String role : Database.values(Database.get(ctx, "businessobject", organization.id), FIELD))
            if (Database.matches(pattern, role))
                roles.add(Database.select(role, Map.of(), selects));
        return roles;
    }

    public static void addApplicableRoles(Context ctx, Organization organization, StringList roles) throws MatrixException {
        Map<String, List<String>> object = Database.get(ctx, "businessobject", organization.id);
        for (String role : roles)
            Database.add(object, FIELD, role);
    }

    public static void removeApplicableRoles(Context ctx, Organization organization, StringList roles) throws MatrixException {
        Database.values(Database.get(ctx, "businessobject", organization.id), FIELD).removeAll(roles);
    }
}
