package com.matrixone.apps.common;

import matrix.db.Context;
import matrix.db.Database;

/** Stand-in of the ENOVIA server: a person, an admin object of kind "person". */
public class Person {
    /** The person's name. */
    public final String name;

    private Person(String name) {
        this.name = name;
    }

    /** The person, null where there is none. */
    public static Person getPerson(Context ctx, String name, boolean b) {
        return Database.find(ctx, "person", name) == null ? null : new Person(name);
    }
}
