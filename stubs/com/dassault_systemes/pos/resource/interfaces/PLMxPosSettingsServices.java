package com.dassault_systemes.pos.resource.interfaces;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/**
 * Stand-in of the ENOVIA server: a project's settings environment, an object of kind "environment"
 * with its parent in the field "parent"; a user's settings repository for a project, an object of
 * kind "repository" named "USER PROJECT".
 */
public class PLMxPosSettingsServices {
    /** Makes the project's environment anew, with the parent, or none where it is null. */
    public static void createProjectEnvironment(Context ctx, String project, String parent) {
        Map<String, List<String>> environment = new TreeMap<>();
        if (parent != null)
            Database.set(environment, "parent", parent);
        Database.objects(ctx, "environment").put(project, environment);
    }

    public static void renameProjectEnvironment(Context ctx, String project, String newName) throws MatrixException {
        Database.rename(ctx, "environment", project, newName);
    }

    public static void deleteProjectEnvironment(Context ctx, String project) throws MatrixException {
        Database.delete(ctx, "environment", project);
    }

    public static void createUserSettingsRepo(Context ctx, String user, String project) {
        Database.objects(ctx, "repository").put(user + " " + project, new TreeMap<>());
    }

    public static void deleteUserSettingsRepo(Context ctx, String user, String project) throws MatrixException {
        Database.delete(ctx, "repository", user + " " + project);
    }
}
