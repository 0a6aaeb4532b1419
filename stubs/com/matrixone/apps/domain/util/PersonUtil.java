package com.matrixone.apps.domain.util;

import java.util.Collections;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/** Stand-in of the ENOVIA server: a person's security context assignments, its field "securitycontext". */
public class PersonUtil {
    private static final String FIELD = "securitycontext";

    public static void addSecurityContextAssignment(Context ctx, String person, String securityContext) throws MatrixException {
        Database.add(Database.get(ctx, "person", person), FIELD, securityContext);
    }

    public static void removeSecurityContextAssignment(Context ctx, String person, String securityContext) throws MatrixException {
        Database.values(Database.get(ctx, "person", person), FIELD).remove(securityContext);
    }

    public static void updateSecurityContextAssignments(Context ctx, String person, String oldName, String newName) throws MatrixException {
        Collections.replaceAll(Database.values(Database.get(ctx, "person", person), FIELD), oldName, newName);
    }
}
