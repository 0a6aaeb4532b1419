/*
 * Trigger handlers for organization changes. Each reads positional string arguments and returns 0,
 * except checkSecurityContexts, which returns 1 when security contexts still exist for a company.
 * addOwnership grants "P&O" ownership on a business object to a company and also to the host
 * company when they differ. renameSecurityContexts propagates an organization rename in three
 * passes: person preference properties, then role objects whose dot-separated names embed the
 * organization, then the organization's security-context objects. The two applicable-role methods
 * collect the role names applicable to one organization and add them to, or remove them from, a
 * second organization.
 */
import com.matrixone.apps.common.Organization;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PersonUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.BusinessRole;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.posmodel.VPLMAdminUtil;
import com.matrixone.vplm.posmodel.VPLMPosUtil;
import com.matrixone.vplm.posmodel.VPLMSecurityContext;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class VPLMPosOrganization_mxJPO {
    public VPLMPosOrganization_mxJPO() {
    }
    
    /**
     * Takes the context and argument array a program loader passes and does nothing with them.
     */
    public VPLMPosOrganization_mxJPO(Context context, String[] args) throws Exception {
    }

    /**
     * Expects args[0] to name the business object and args[1] the company; the first command
     * empties the object's organization and project and adds ownership for the company with "-" as
     * project and "P&O" after for.
     */
    public int addOwnership(Context ctx, String[] args) throws Exception {
        String businessobject = args[0];
        String company = args[1];

        MqlUtil.mqlCommand(ctx, "modify businessobject $1 organization $2 project $3 add ownership $4 $5 for $6", businessobject, "", "", company, "-", "P&O");
        // The second grant runs only when the company is not the host company, so the host never
        // receives the same ownership twice; e.g. company equal to the host name issues exactly
        // one command.
        if (!company.equals(VPLMPosUtil.getHostCompanyName(ctx)))
            MqlUtil.mqlCommand(ctx, "modify businessobject $1 add ownership $2 $3 for $4", businessobject, VPLMPosUtil.getHostCompanyName(ctx), "-", "P&O");

        return 0;
    }

    /**
     * Expects args[0] to be the old organization name and args[1] the new one; the old name is
     * used only to find persons and assignments, while the later lookups already go by the new
     * name.
     */
    public int renameSecurityContexts(Context ctx, String[] args) throws Exception {
        String oldName = args[0];
        String newName = args[1];

        // Lists persons whose VPLM context preference matches "*.<oldName>.*", i.e. a
        // role.organization.project value with the old organization in the middle; the MQL output
        // has one person per line and is split on newlines.
        StringList persons = VPLMAdminUtil.split(MqlUtil.mqlCommand(ctx, "list person $1 where $2", "*", "property[preference_VPLMIntegVPLMContext].value ~~ \"*." + oldName + ".*\""), "\n");
        for (int i = 0; i < persons.size(); i++) {
            String person = persons.get(i);
            
            // The stored preference is prefixed with "ctx::" before it is opened; role and project
            // are read from it and the middle part replaced, e.g. role "R", project "P1" and
            // newName "N" give "R.N.P1".
            VPLMSecurityContext securityContext = new VPLMSecurityContext("ctx::" + VPLMSecurityContext.getPreferredSecurityContext(ctx, person));
            securityContext.open(ctx);
            String newSecurityContextName = securityContext.getRoleName(ctx) + "." + newName + "." + securityContext.getProjectName(ctx);
            
            // The VPLM context and default security context preferences both get the same new
            // value; each is written once by MQL and once through
            // PropertyUtil.updateAdminProperty.
            MqlUtil.mqlCommand(ctx, "modify person $1 property $2 value $3", person, "preference_VPLMIntegVPLMContext", newSecurityContextName);
            PropertyUtil.updateAdminProperty(ctx, "person", person, "preference_VPLMIntegVPLMContext", newSecurityContextName);

            MqlUtil.mqlCommand(ctx, "modify person $1 property $2 value $3", person, "preference_DefaultSecurityContext", newSecurityContextName);
            PropertyUtil.updateAdminProperty(ctx, "person", person, "preference_DefaultSecurityContext", newSecurityContextName);
            
            securityContext.close(ctx);
        }
        
        // Second pass: security contexts listed for the new name; their names may or may not start
        // with "ctx::", and the new name keeps that prefix only if the old one had it.
        MapList securityContexts = VPLMSecurityContext.getSecurityContexts(ctx, newName, "*", new StringList("name"), null);
        if (securityContexts != null && securityContexts.size() != 0) {
            String role = ctx.getRole();
            Iterator contextIt = securityContexts.iterator();
            while (contextIt.hasNext()) {
                Map securityContext = (Map) contextIt.next();
                String name = (String) securityContext.get("name");

                boolean hasVPLMContextPrefix = name.startsWith("ctx::");

                VPLMSecurityContext adminSecurityContext = new VPLMSecurityContext(name);
                String roleName = adminSecurityContext.getRoleName(ctx);
                String projectName = adminSecurityContext.getProjectName(ctx);

                adminSecurityContext.open(ctx);
                String newSecurityContextName = (hasVPLMContextPrefix ? "ctx::" : "") + roleName + "." + newName + "." + projectName;
                MqlUtil.mqlCommand(ctx, "modify role $1 name $2", name, newSecurityContextName);
                adminSecurityContext.close(ctx);

                // If the session's current role is the one just renamed, the context is switched
                // to the new role name so it does not keep a name that no longer exists.
                if (name.equals(role))
                    ctx.resetRole(newSecurityContextName);

                // Assignments for the current user are updated with unprefixed names, e.g.
                // "R.Old.P1" becomes "R.New.P1".
                PersonUtil.updateSecurityContextAssignments(ctx, ctx.getUser(), roleName + "." + oldName + "." + projectName, roleName + "." + newName + "." + projectName);
            }
        }
        
        // Third pass runs only when exactly one organization matches the new name; zero or several
        // matches leave the security-context objects untouched.
        MapList organizations = Organization.getOrganizations(ctx, newName, new StringList("id"), "");
        if ((organizations != null) && (organizations.size() == 1)) {
            Organization organization = new Organization((String) organizations.get(0).get("id"));
            MapList organizationSecurityContexts = SecurityContext.getSecurityContexts(ctx, organization, "*", new StringList("id"), "");
            if (organizationSecurityContexts != null && !organizationSecurityContexts.isEmpty()) {
                Iterator contextIt = organizationSecurityContexts.iterator();
                while (contextIt.hasNext()) {
                    new SecurityContext((String) ((Map) contextIt.next()).get("id")).setOrganizationName(ctx, newName);
                }
            }
        }
                
        return 0;
    }

    /**
     * Returns 1 if at least one security context exists for the company in args[0], 0 when none or
     * the lookup returns null.
     */
    public int checkSecurityContexts(Context ctx, String[] args) throws Exception {
        String companyName = args[0];
        
        MapList securityContexts = VPLMSecurityContext.getSecurityContexts(ctx, companyName, "*", new StringList("name"), null);
        return (securityContexts != null && securityContexts.size() != 0) ? 1 : 0;
    }

    /**
     * args[0] is the source organization id and args[1] the target; null entries are skipped and
     * the add call is made only when at least one name was collected.
     */
    public int copyApplicableRoles(Context ctx, String[] args) throws Exception {
        String fromOID = args[0];
        String toOID = args[1];
        Organization fromOrganization = new Organization(fromOID);
        Organization toOrganization = new Organization(toOID);

        MapList applicableRoles = BusinessRole.getApplicableRoles(ctx, fromOrganization, "*", new StringList("name"), null);
        if (applicableRoles != null && !applicableRoles.isEmpty()) {
            StringList newApplicableRoles = new StringList(applicableRoles.size());
            Iterator it = applicableRoles.iterator();
            while (it.hasNext()) {
                Map businessRole = (Map) it.next();
                if (businessRole == null)
                    continue;
                newApplicableRoles.addElement((String) businessRole.get("name"));
            }
            if (!newApplicableRoles.isEmpty())
                BusinessRole.addApplicableRoles(ctx, toOrganization, newApplicableRoles);
        }

        return 0;
    }
    
    /**
     * Same collection as copyApplicableRoles, but the names of the source organization's
     * applicable roles are removed from the target organization.
     */
    public int removeApplicableRoles(Context ctx, String[] args) throws Exception {
        String fromOID = args[0];
        String toOID = args[1];
        Organization fromOrganization = new Organization(fromOID);
        Organization toOrganization = new Organization(toOID);

        MapList applicableRoles = BusinessRole.getApplicableRoles(ctx, fromOrganization, "*", new StringList("name"), null);
        if (applicableRoles != null && !applicableRoles.isEmpty()) {
            StringList newApplicableRoles = new StringList(applicableRoles.size());
            Iterator it = applicableRoles.iterator();
            while (it.hasNext()) {
                Map businessRole = (Map) it.next();
                if (businessRole == null)
                    continue;
                newApplicableRoles.addElement((String) businessRole.get("name"));
            }
            if (!newApplicableRoles.isEmpty())
                BusinessRole.removeApplicableRoles(ctx, toOrganization, newApplicableRoles);
        }

        return 0;
    }
}
