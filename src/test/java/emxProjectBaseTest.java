/*
 * Runs emxProjectBase methods through Session's shared Context, each with run, and checks the
 * projects, roles and environments they leave. Several tests also show that a missing project,
 * parent or property makes the method do nothing, while it still returns 0.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class emxProjectBaseTest {
    private static String mql(String... lines) throws Exception {
        return Session.mql(lines);
    }

    /**
     * Builds execute program emxProjectBase -method METHOD followed by ARGS; quoting inside args
     * is up to the caller.
     */
    private static String run(String method, String args) throws Exception {
        return mql("execute program emxProjectBase -method " + method + " " + args);
    }

    @Test
    void addOwnershipAddsTheOwnershipBuiltFromTheArgs() throws Exception {
        mql("add businessobject Part PrjOwn A");
        assertEquals("0", run("addOwnership", "\"Part PrjOwn A\" Acme"));
        // The name given becomes the project of the new ownership, with organization - and comment
        // P&O.
        assertEquals("businessobject Part PrjOwn A\n    name PrjOwn\n    ownership -|Acme|P&O\n    revision A\n    type Part",
                mql("print businessobject Part PrjOwn A"));
    }

    @Test
    void forbidMajorRevisionLogsAndForbids() throws Exception {
        // The method returns 1 and logs a line beginning with this marker.
        assertTrue(Session.logged("execute program emxProjectBase -method forbidMajorRevision", "1")
                .contains("*** forbid major revision called at >java.util."));
    }

    @Test
    void createAndDeleteProjectAdmin() throws Exception {
        assertEquals("0", run("createProjectAdminmxUser", "Made"));
        assertEquals("project Made", mql("print project Made"));
        run("deleteProjectAdminmxUser", "Made");
        // Deleting a project that was already deleted still answers 0.
        assertEquals("0", run("deleteProjectAdminmxUser", "Made"));
        assertEquals("", mql("list project Made"));
    }

    @Test
    void inheritAndDesheritParentWhereBothExist() throws Exception {
        run("createProjectAdminmxUser", "Mother");
        run("createProjectAdminmxUser", "Kid");
        run("inheritParentAdminmxUser", "Mother Kid");
        // Nobody is not a project, so this adds no parent to Kid.
        run("inheritParentAdminmxUser", "Nobody Kid");
        assertEquals("project Kid\n    parent Mother", mql("print project Kid"));
        run("desheritParentAdminmxUser", "Nobody Kid");
        // Desheriting a parent that Kid does not have leaves Mother in place.
        assertEquals("project Kid\n    parent Mother", mql("print project Kid"));
        run("desheritParentAdminmxUser", "Mother Kid");
        assertEquals("project Kid", mql("print project Kid"));
    }

    @Test
    void renameSecurityContextsRenamesTheProjectWhereverItIsNamed() throws Exception {
        mql("add project Before", "add role ctx::R.O.Before parent R parent O parent Before");
        assertEquals("0", run("renameSecurityContexts", "Before After"));
        assertEquals("After", mql("list project After*"));
        assertEquals("", mql("list project Before"));
        // The ctx role keeps its name ctx::R.O.Before, but its third parent now names the project
        // After.
        assertEquals("role ctx::R.O.Before\n    parent R\n    parent O\n    parent After", mql("print role ctx::R.O.Before"));
    }

    @Test
    void updatePropertySetsTheNamedAttribute() throws Exception {
        mql("add project Props", "add securitylevel Confidentiality level Public level Internal level Secret");
        run("updateProperty", "Props \"Security Level\" Internal");
        run("updateProperty", "Props Family Fam");
        run("updateProperty", "Props Solution Sol");
        run("updateProperty", "Props Visibility Public");
        run("updateProperty", "Props Color Red");
        assertEquals("0", run("updateProperty", "NoProps Family Fam"));
        // Security Level is stored as accreditation, the position of Internal among the levels
        // Public, Internal and Secret counted from 0, which gives 1. Color leaves no field, and
        // NoProps, which does not exist, still answers 0.
        assertEquals("project Props\n    accreditation 1\n    family Fam\n    solution Sol\n    visibility Public", mql("print project Props"));
    }

    @Test
    void checkSecurityContextsTellsWhetherTheProjectHasAny() throws Exception {
        mql("add project Checked", "add project Bare", "add role ctx::R.O.Checked parent R parent O parent Checked");
        assertEquals("1", run("checkSecurityContexts", "Checked"));
        assertEquals("0", run("checkSecurityContexts", "Bare"));
        // The answer is 1 only for a project named as the third part of a ctx role; a project
        // without one, or a missing project, gives 0.
        assertEquals("0", run("checkSecurityContexts", "Missing"));
    }

    @Test
    void proxiesKeepTheProjectEnvironment() throws Exception {
        assertEquals("0", run("createProjectAdminProxy", "Env"));
        assertEquals("environment Env", mql("print environment Env"));
        run("inheritParentAdminProxy", "EnvParent Env");
        // The parent EnvParent is set even though no environment of that name was made.
        assertEquals("environment Env\n    parent EnvParent", mql("print environment Env"));
        run("desheritParentAdminProxy", "EnvParent Env");
        assertEquals("environment Env", mql("print environment Env"));
        run("renameProxy", "Env Env2");
        assertEquals("Env2", mql("list environment Env*"));
        run("deleteProjectAdminProxy", "Env2");
        assertEquals("", mql("list environment Env*"));
    }
}
