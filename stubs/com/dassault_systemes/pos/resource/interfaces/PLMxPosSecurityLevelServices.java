package com.dassault_systemes.pos.resource.interfaces;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/** Stand-in of the ENOVIA server: a family's security levels, the field "level" of an object of kind "securitylevel". */
public class PLMxPosSecurityLevelServices {
    /** The position of the value among the family's levels, -1 where it is none of them. */
    public static int getSecurityLevelValue(Context ctx, String family, String value) throws MatrixException {
        return Database.values(Database.get(ctx, "securitylevel", family), "level").indexOf(value);
    }
}
