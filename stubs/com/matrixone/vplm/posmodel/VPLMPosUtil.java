package com.matrixone.vplm.posmodel;

import java.util.Iterator;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/** Stand-in of the ENOVIA server: the host company, the name of the tenant's object of kind "hostcompany". */
public class VPLMPosUtil {
    public static String getHostCompanyName(Context ctx) throws MatrixException {
        Iterator<String> names = Database.objects(ctx, "hostcompany").keySet().iterator();
        if (!names.hasNext())
            throw new MatrixException("no host company is set");
        return names.next();
    }
}
