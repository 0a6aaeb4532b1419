/*
 * Runs emxSecurityContextBase methods through Session's shared Context and checks ownerships,
 * preferences, ctx roles, assignments and settings repositories. A security context here is
 * ROLE.ORGANIZATION.PROJECT, and its admin role is ctx:: followed by that name.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class emxSecurityContextBaseTest {
    private static String mql(String... lines) throws Exception {
        return Session.mql(lines);
    }

    private static String run(String method, String args) throws Exception {
        return mql("execute program emxSecurityContextBase -method " + method + " " + args);
    }

    /**
     * Gives two tcl lists joined by a space: the organizations, then the projects, of every
     * ownership in the same order, so that position N in both lists is one ownership.
     */
    private static String ownerships(String object) throws Exception {
        return mql("print businessobject \"" + object + "\" select ownership[*|*|*].organization dump | tcl") + " "
                + mql("print businessobject \"" + object + "\" select ownership[*|*|*].project dump | tcl");
    }

    @Test
    void addOrganizationOwnershipFillsTheOwnershipWithNoOrganization() throws Exception {
        mql("add businessobject Part OrgOwn1 A ownership -|Proj|P&O ownership Other|Proj2|P&O", "add businessobject Part OrgOwn2 A");
        assertEquals("0", run("addOrganizationOwnership", "\"Part OrgOwn1 A\" Acme"));
        run("addOrganizationOwnership", "\"Part OrgOwn2 A\" Acme");
        // The ownership -|Proj is replaced by Acme|Proj, appended after Other|Proj2, which is
        // untouched because it already has an organization.
        assertEquals("{{{Other|Acme}}} {{{Proj2|Proj}}}", ownerships("Part OrgOwn1 A"));
        // With no ownership at all, one with organization Acme and project - is added.
        assertEquals("{{{Acme}}} {{{-}}}", ownerships("Part OrgOwn2 A"));
    }

    @Test
    void addProjectOwnershipFillsTheOwnershipWithNoProject() throws Exception {
        mql("add businessobject Part PrjOwn1 A ownership Acme|-|P&O", "add businessobject Part PrjOwn2 A");
        assertEquals("0", run("addProjectOwnership", "\"Part PrjOwn1 A\" Proj"));
        run("addProjectOwnership", "\"Part PrjOwn2 A\" Proj");
        assertEquals("{{{Acme}}} {{{Proj}}}", ownerships("Part PrjOwn1 A"));
        // Likewise for projects: Acme|- becomes Acme|Proj, and an object without ownerships gets
        // -|Proj.
        assertEquals("{{{-}}} {{{Proj}}}", ownerships("Part PrjOwn2 A"));
    }

    @Test
    void removePreferredSecurityContextRemovesItFromThosePersonsOnly() throws Exception {
        mql("add person pref1 property[preference_VPLMIntegVPLMContext].value R.Pref.P",
                "add person pref2 property[preference_VPLMIntegVPLMContext].value R.Pref.Q");
        assertEquals("0", run("removePreferredSecurityContext", "R.Pref.P"));
        // the caller's session stays open: the lines below run in it
        assertEquals("person pref1", mql("print person pref1"));
        // Only the person whose preference equals the given context loses the property; pref2's
        // R.Pref.Q stays.
        assertEquals("person pref2\n    property[preference_VPLMIntegVPLMContext].value R.Pref.Q", mql("print person pref2"));
    }

    @Test
    void createAndDeleteTheAdminRoleOnce() throws Exception {
        assertEquals("0", run("createSecurityContextAdminmxUser", "R.Made.P"));
        run("createSecurityContextAdminmxUser", "R.Made.P");
        // Creating the same context twice leaves one ctx role.
        assertEquals("ctx::R.Made.P", mql("list role *Made*"));
        run("deleteSecurityContextAdminmxUser", "R.Made.P");
        assertEquals("", mql("list role *Made*"));
    }

    @Test
    void inheritParentAdminmxUserParentsTheRoleToItsSecurityContextsParts() throws Exception {
        mql("add role ctx::R.Inh.P parent Old", "add role ctx::R.Half.P parent Old",
                "add businessobject \"Security Context\" R.Inh.P - \"from[Security Context Role].to.name\" R"
                        + " \"from[Security Context Organization].to.name\" Inh \"from[Security Context Project].to.name\" P",
                "add businessobject \"Security Context\" R.Half.P - \"from[Security Context Role].to.name\" R"
                        + " \"from[Security Context Organization].to.name\" Half");
        assertEquals("0", run("inheritParentAdminmxUser", "R.Inh.P Parent"));
        run("inheritParentAdminmxUser", "R.Half.P Parent");
        // The role's parents are replaced by the role, organization and project that the Security
        // Context object links to. The Parent argument shows up nowhere in the result.
        assertEquals("role ctx::R.Inh.P\n    parent R\n    parent Inh\n    parent P", mql("print role ctx::R.Inh.P"));
        // R.Half.P's object has no project link, so its role keeps its old parent.
        assertEquals("role ctx::R.Half.P\n    parent Old", mql("print role ctx::R.Half.P"));
    }

    @Test
    void assignAndUnassignAdminmxUser() throws Exception {
        mql("add person assigned", "add role ctx::R.Assign.P");
        assertEquals("0", run("assignAdminmxUser", "assigned R.Assign.P"));
        run("assignAdminmxUser", "assigned R.None.P");
        run("assignAdminmxUser", "nobody R.Assign.P");
        // Runs naming a role or a person that does not exist leave nothing behind; the real
        // assignment adds both assignment and securitycontext.
        assertEquals("person assigned\n    assignment ctx::R.Assign.P\n    securitycontext ctx::R.Assign.P", mql("print person assigned"));
        run("unassignAdminmxUser", "assigned R.Assign.P");
        assertEquals("person assigned", mql("print person assigned"));
    }

    @Test
    void assignAndUnassignAdminProxyKeepTheUsersSettingsRepository() throws Exception {
        mql("add role ctx::R.Repo.RepoProj");
        assertEquals("0", run("assignAdminProxy", "repouser R.Repo.RepoProj"));
        run("assignAdminProxy", "repouser R.Repo.NoProj");
        // The repository is named for the user and the project, the third part of the context;
        // R.Repo.NoProj has no ctx role, so it makes none.
        assertEquals("repouser RepoProj", mql("list repository repouser*"));
        run("unassignAdminProxy", "repouser R.Repo.RepoProj");
        assertEquals("", mql("list repository repouser*"));
    }
}
