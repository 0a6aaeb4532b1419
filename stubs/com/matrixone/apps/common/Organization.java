package com.matrixone.apps.common;

import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.StringList;

/** Stand-in of the ENOVIA server: an organization, a business object of type Organization, by id. */
public class Organization {
    public static final String TYPE = "Organization";
    /** The business object's id, "Organization NAME REV". */
    public final String id;

    public Organization(String id) {
        this.id = id;
    }

    /** The organizations of that name, with the selects asked. */
    public static MapList getOrganizations(Context ctx, String name, StringList selects, String where) {
        return Database.query(ctx, "businessobject", "*", selects, "type", TYPE, "name", name);
    }
}
