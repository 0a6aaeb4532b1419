package com.matrixone.vplm.posmodel;

import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** Stand-in of the ENOVIA server: an admin project, an object of kind "project". */
public class VPLMProject {
    private String name;

    public VPLMProject() {
    }

    public VPLMProject(String name) {
        this.name = name;
    }

    /** Creates the project; the stand-in keeps none of the other arguments. */
    public void create(Context ctx, String name, String a, String b, String c) throws MatrixException {
        Database.create(ctx, "project", name);
        this.name = name;
    }

    public static boolean doesProjectExists(Context ctx, String name) {
        return Database.find(ctx, "project", name) != null;
    }

    /** Sets the parent project, or removes it where parent is null. */
    public void setParentProject(Context ctx, String parent) throws MatrixException {
        if (parent == null)
            Database.get(ctx, "project", name).remove("parent");
        else
            set(ctx, "parent", parent);
    }

    /** Renames the project, and it wherever other objects name it. */
    public void rename(Context ctx, String newName) throws MatrixException {
        Database.rename(ctx, "project", name, newName);
        Database.replace(ctx, name, newName);
        name = newName;
    }

    public void delete(Context ctx) throws MatrixException {
        Database.delete(ctx, "project", name);
    }

    public void setAccreditation(Context ctx, int level) throws MatrixException {
        set(ctx, "accreditation", String.valueOf(level));
    }

    public void setFamily(Context ctx, String family) throws MatrixException {
        set(ctx, "family", family);
    }

    public void setSolution(Context ctx, String solution) throws MatrixException {
        set(ctx, "solution", solution);
    }

    public void setVisibility(Context ctx, String visibility) throws MatrixException {
        set(ctx, "visibility", visibility);
    }

    /** The ctx:: roles whose parents include the project, with the selects asked. */
    public MapList getSecurityContexts(Context ctx, String pattern, StringList selects, String where) {
        return VPLMSecurityContext.getSecurityContexts(ctx, name, pattern, selects, where);
    }

    private void set(Context ctx, String field, String value) throws MatrixException {
        Database.set(Database.get(ctx, "project", name), field, value);
    }
}
