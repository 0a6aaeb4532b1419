/*
 * Runs VPLMPosOrganization methods as Mql lines through Session, in one static Context shared by
 * every test, whose user is creator and whose host company is Host. Each test first builds its own
 * data with add lines, then runs a method with execute program, where the answer is the int the
 * method returns. It then compares the printed objects, or the organizations of selected
 * ownerships, with the expected text. Names such as Own1, Old and Checked are used by one test
 * each.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VPLMPosOrganizationTest {
    private static String mql(String... lines) throws Exception {
        return Session.mql(lines);
    }

    @Test
    void addOwnershipAddsTheHostCompanysToAnotherCompanys() throws Exception {
        mql("add businessobject Part Own1 A", "add businessobject Part Own2 A");
        // The company Acme is not the host, so the object should end with two ownerships with
        // project - and comment P&O: Acme first, then Host, joined by the dump separator.
        assertEquals("0", mql("execute program VPLMPosOrganization -method addOwnership \"Part Own1 A\" Acme"));
        // When the company given is Host itself, the expected result is a single Host ownership,
        // not two.
        mql("execute program VPLMPosPerson -method addOwnership \"Part Own2 A\" Host");
        assertEquals("{{{Acme|Host}}}", mql("print businessobject \"Part Own1 A\" select ownership[*|-|P&O].organization dump | tcl"));
        assertEquals("{{{Host}}}", mql("print businessobject \"Part Own2 A\" select ownership[*|-|P&O].organization dump | tcl"));
    }

    @Test
    void renameSecurityContextsFollowsTheOrganizationsNewName() throws Exception {
        // The role Old is renamed to New before the method runs, so the method finds the
        // organization already under its new name while every ctx role, preference, assignment and
        // Security Context object still carries Old.
        mql("add role Old", "add role ctx::Designer.Old.Ren parent Designer parent Old parent Ren",
                "add role ctx::Leader.Old.Ren parent Leader parent Old parent Ren",
                "add person dan property[preference_VPLMIntegVPLMContext].value Designer.Old.Ren",
                "add person erin property[preference_VPLMIntegVPLMContext].value Designer.Other.Ren",
                "add person creator securitycontext Leader.Old.Ren",
                "add businessobject Organization New -",
                "add businessobject \"Security Context\" Designer.Old.Ren - \"from[Security Context Organization].to.name\" New",
                "modify role Old name New");
        // Puts the old ctx role on the shared Context, so the check below can show that the
        // Context's current role follows the rename.
        Session.CONTEXT.resetRole("ctx::Leader.Old.Ren");

        assertEquals("0", mql("execute program VPLMPosOrganization -method renameSecurityContexts Old New"));
        // Besides rewriting dan's preference, the method adds a preference_DefaultSecurityContext
        // property with the same new value; erin is untouched because her context's middle part is
        // Other, not Old.
        assertEquals("person dan\n    property[preference_DefaultSecurityContext].value Designer.New.Ren"
                + "\n    property[preference_VPLMIntegVPLMContext].value Designer.New.Ren", mql("print person dan"));
        assertEquals("person erin\n    property[preference_VPLMIntegVPLMContext].value Designer.Other.Ren", mql("print person erin"));
        assertEquals("ctx::Designer.New.Ren\nctx::Leader.New.Ren", mql("list role ctx::*.Ren"));
        assertEquals("ctx::Leader.New.Ren", Session.CONTEXT.getRole());
        assertEquals("person creator\n    securitycontext Leader.New.Ren", mql("print person creator"));
        // The Security Context object whose name was Designer.Old.Ren is now the only one matching
        // *.Ren, under its new name.
        assertEquals("Designer.New.Ren", mql("list businessobject \"Security Context *.Ren -\""));
    }

    @Test
    void checkSecurityContextsTellsWhetherTheCompanyHasAny() throws Exception {
        mql("add role ctx::Designer.Checked.Proj parent Designer parent Checked parent Proj");
        // The answer is 1 when a ctx role has Checked as its middle part, 0 when none has.
        assertEquals("1", mql("execute program VPLMPosOrganization -method checkSecurityContexts Checked"));
        assertEquals("0", mql("execute program VPLMPosOrganization -method checkSecurityContexts Unchecked"));
    }

    @Test
    void copyAndRemoveApplicableRoles() throws Exception {
        mql("add businessobject Organization From - applicablerole Designer applicablerole Reviewer",
                "add businessobject Organization To - applicablerole Leader applicablerole Designer");
        mql("execute program VPLMPosOrganization -method copyApplicableRoles \"Organization From -\" \"Organization To -\"");
        // Copying appends only From's roles that To lacks: Reviewer is added after Leader and
        // Designer, and Designer is not added twice.
        assertEquals("businessobject Organization To -\n    applicablerole Leader\n    applicablerole Designer\n    applicablerole Reviewer"
                + "\n    name To\n    revision -\n    type Organization", mql("print businessobject Organization To -"));
        mql("execute program VPLMPosOrganization -method removeApplicableRoles \"Organization From -\" \"Organization To -\"");
        // Removing drops every role of To that From also has, so only Leader is left.
        assertEquals("businessobject Organization To -\n    applicablerole Leader\n    name To\n    revision -\n    type Organization",
                mql("print businessobject Organization To -"));
    }
}
