package com.matrixone.vplm.posbusinessmodel;

import com.matrixone.apps.common.Organization;
import com.matrixone.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Stand-in of the ENOVIA server: a security context, a business object of type Security Context
 * named ROLE.ORGANIZATION.PROJECT, by id.
 */
public class SecurityContext {
    public static final String TYPE = "Security Context";
    public static final String RELATIONSHIP_SECURITY_CONTEXT_ROLE = "Security Context Role";
    public static final String RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION = "Security Context Organization";
    public static final String RELATIONSHIP_SECURITY_CONTEXT_PROJECT = "Security Context Project";

    private final String id;

    public SecurityContext(String id) {
        this.id = id;
    }

    /** The security contexts of that name, with the selects asked. */
    public static MapList getSecurityContexts(Context ctx, String name, StringList selects, String relationshipPattern) {
        return Database.query(ctx, "businessobject", "*", selects, "type", TYPE, "name", name);
    }

    /** The security contexts of an organization, with the selects asked. */
    public static MapList getSecurityContexts(Context ctx, Organization organization, String pattern, StringList selects, String where) throws MatrixException {
        String name = Database.first(Database.get(ctx, "businessobject", organization.id), "name");
        return Database.query(ctx, "businessobject", "*", selects, "type", TYPE, "from[" + RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION + "].to.name", name);
    }

    /** Puts the organization's new name in the organization part of the security context's name. */
    public void setOrganizationName(Context ctx, String organization) throws MatrixException {
        Map<String, List<String>> object = Database.get(ctx, "businessobject", id);
        String name = Database.first(object, "name");
        name = name.substring(0, name.indexOf('.') + 1) + organization + name.substring(name.lastIndexOf('.'));
        Database.set(object, "name", name);
        Database.rename(ctx, "businessobject", id, TYPE + " " + name + " " + Database.first(object, "revision"));
    }
}
