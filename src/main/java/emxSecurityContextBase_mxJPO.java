import com.dassault_systemes.pos.resource.interfaces.PLMxPosSettingsServices;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PersonUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.SecurityContext;
import com.matrixone.vplm.posmodel.VPLMAdminUtil;
import com.matrixone.vplm.posmodel.VPLMSecurityContext;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Trigger entry points for security contexts and P&O ownership. Security-context admin roles are
 * named "ctx::" plus the id received in args.
 */
public class emxSecurityContextBase_mxJPO {

	public emxSecurityContextBase_mxJPO() {
	}

	public emxSecurityContextBase_mxJPO(Context context, String[] args) throws Exception {
	}


	/**
	 * Merges the object's ownerships that have "-" as organization into one P&O ownership for the
	 * given organization. For example, projects A and B owned under "-" become one ownership of
	 * organizationName with those projects.
	 */
	public int addOrganizationOwnership(Context context, String[] args) throws Exception {
		String businessobject = args[0];
		String organizationName = args[1];

		// Output uses "|" between values and tcl formatting. The substring below strips three
		// characters at each end.
		String sMelSelect = "print businessobject $1 select $2 dump $3 tcl";
		String ownershiptype = "ownership[-|*|P&O].project";
		String sAddOwnership = "modify businessobject $1 organization $2 project $3 add ownership $4 $5 for $6";

		// 1. Find all projects associated with business object
		String projects = MqlUtil.mqlCommand(context, sMelSelect, new String[]{businessobject, ownershiptype, "|"});
		// cut the leading and trailing tcl delimiters
		// substring(i1,i2) (i1=first character; i2=last character which is excluded)
		projects = projects.substring(3, projects.length()-3);

		// The MQL result must be at least 6 characters long or substring throws. A 10-character
		// result keeps characters 3 to 6, 4 in all. Several projects stay joined by "|" and go
		// into the remove and add commands as one value.
		if (projects.length() != 0) {
			// 2. Remove all P&O ownerships of business object
			MqlUtil.mqlCommand(context, "modify businessobject $1 remove ownership $2 $3 for $4", new String[]{businessobject, "-", projects, "P&O"});
		} else {
			// With no project found, "-" still fills the project field of the new ownership.
			projects = "-";
		}

		// 3. Add single P&O organization ownership to business object
		MqlUtil.mqlCommand(context, sAddOwnership, new String[]{businessobject, "", "", organizationName, projects, "P&O"});

		return 0;
	}



	/**
	 * Add project ownership of a given business object to all organization ownerships of the given business object
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments:
	 *            0 - String object id
	 *                  or "type name-orig-rev"
	 *                    where parameter "-" provides a separator
	 *            1 - project name
	 * @return integer (0)
	 * @throws Exception if the operation fails
	 */	                    
	public int addProjectOwnership(Context context, String[] args) throws Exception {

		//  input arguments ...
		String businessobject = args[0];
		// Mirror of addOrganizationOwnership. Ownerships with "-" as project are collected by
		// organization, removed, and re-added with the given project.
		String project               = args[1];

		String sMelSelect               = "print businessobject $1 select $2 dump $3 tcl";
		String ownershiptype            = "ownership[*|-|P&O].organization";
		String sAddOwnership            = "modify businessobject $1 add ownership $2 $3 for $4";


		// 1. Find all organizations associated with business object
		String organizations = MqlUtil.mqlCommand(context, sMelSelect, new String[]{businessobject, ownershiptype, "|"});
		// substring(i1,i2)         (i1=first character; i2=last character which is excluded)
		organizations = organizations.substring(3, organizations.length() - 3);

		// The same 6-character minimum on the MQL result applies here. An empty remainder means no
		// organization-only ownership exists.
		if (organizations.length() != 0) {
			// 2. Remove all P&O ownerships of business object
			MqlUtil.mqlCommand(context, "modify businessobject $1 remove ownership $2 $3 for $4", new String[]{businessobject, organizations, "-", "P&O"});
		} else {
			// With no organization found, "-" fills the organization field of the added ownership.
			organizations = "-";
		}

		// 3. Add single P&O project ownership to business object
		MqlUtil.mqlCommand(context, sAddOwnership, new String[]{businessobject, organizations, project, "P&O"});
		return 0;
	}



	/**
	 *
	 * This JPO is called as trigger action.
	 * It creates the admin security context.
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments:
	 *            0 - String idsecuritycontext
	 * @return 0
	 * @throws Exception if the operation fails
	 */


	public int createSecurityContextAdminmxUser(Context context, String[] args) throws Exception {
		// get args
		String idsecuritycontext = args[0];

		// Creates the role only when it is missing, so a repeated trigger is a no-op. No
		// transaction is opened here.
		idsecuritycontext = "ctx::" + idsecuritycontext;

		if (!VPLMSecurityContext.doesSecurityContextExists(context, idsecuritycontext)) {
			// create security context

			new VPLMSecurityContext().create(context, idsecuritycontext,null,null, null);

		}

		return 0;
	}

	/**
	 * 
	 * This JPO is called as trigger action.
	 * It parents the admin role of a security context: through VPLMSecurityContext when
	 * PNO_ALLINONE_ADMINSECURITYCONTEXT_PARENTING is set and not "false", otherwise to the
	 * role, organization and project of the security context.
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments: as a String array:
	 *            0 - String idsecuritycontext
	 *            1 - String parent
	 * @return 0
	 * @throws Exception if the operation fails
	 */
	public int inheritParentAdminmxUser(Context context, String[] args) throws Exception {

		// Read on every call. Any value other than exactly "false" enables this branch, and an
		// unset variable falls through to the else branch.
		String parentingSetting = System.getenv("PNO_ALLINONE_ADMINSECURITYCONTEXT_PARENTING");
		if (parentingSetting != null && !parentingSetting.equals("false")) {
			// get args
			String idsecuritycontext = args[0];
			String idparent = args[1];
			// Only the security context id gets the "ctx::" prefix. idparent is passed as
			// received.
			VPLMSecurityContext.addParentAdminRole(context, "ctx::" + idsecuritycontext, idparent);
		} else {
			// get args
			String idsecuritycontext = args[0];
			StringList selectTable = new StringList();
			String relationShipPattern = "";

			selectTable.addElement("from[" + SecurityContext.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name");
			selectTable.addElement("from[" + SecurityContext.RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION + "].to.name");
			selectTable.addElement("from[" + SecurityContext.RELATIONSHIP_SECURITY_CONTEXT_PROJECT + "].to.name");

			MapList securityContexts = SecurityContext.getSecurityContexts(context, idsecuritycontext, selectTable, relationShipPattern);
			// Exactly one match is required. Zero or several security contexts leave the role
			// unchanged and still return 0.
			if (securityContexts.size() == 1) {
				Map securityContext = securityContexts.get(0);
				String roleName = (String)securityContext.get("from[" + SecurityContext.RELATIONSHIP_SECURITY_CONTEXT_ROLE + "].to.name");
				String organizationName = (String)securityContext.get("from[" + SecurityContext.RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION + "].to.name");
				String projectName = (String)securityContext.get("from[" + SecurityContext.RELATIONSHIP_SECURITY_CONTEXT_PROJECT + "].to.name");
				// All three linked names must be present and non-empty, otherwise no parent is
				// set.
				if (null != roleName && 0 < roleName.length() && null != organizationName && 0 < organizationName.length() && null != projectName && 0 < projectName.length()) {
					// The role gets three parents at once: the role, the organization and the
					// project linked to the security context.
					MqlUtil.mqlCommand(context, "modify role \"ctx::" + idsecuritycontext + "\" parent \"" + roleName + "\", \"" + organizationName + "\", \"" + projectName + "\"");
				}
			}
		}
		return 0;
	}

	/**
	 * Delete security context from ADMIN
	 * 
	 * @param context
	 * @param args as a String array:
	 *            0 - SecurityContext name
	 */
	public int deleteSecurityContextAdminmxUser(Context context, String[] args) throws Exception {
		// get args
		String idsecuritycontext = args[0];
		// Deletes only an existing role, so a repeated delete is harmless.
		idsecuritycontext = "ctx::" + idsecuritycontext;

		if (VPLMSecurityContext.doesSecurityContextExists(context, idsecuritycontext)) {
			// Delete security context
			VPLMSecurityContext aSc = new VPLMSecurityContext(idsecuritycontext);
			aSc.delete(context);
		}
		return 0;
	}

	/**
	 * This JPO is called as trigger action.
	 * It does a onpromote to assign a user to a SC
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments:
	 *            0 - String iduser
	 *            1 - String idsecuritycontext
	 * @return 0
	 * @throws Exception if the operation fails
	 */


	public int assignAdminmxUser(Context context, String[] args) throws Exception {
		boolean bo = false ;

		try {
			if (!ContextUtil.isTransactionActive(context)) {
				ContextUtil.startTransaction(context, true);
				bo = true ;
			}
			String agent   = args[0];
			String context_role = "ctx::" + args[1];
			boolean doesExist = false ;
			// A person who cannot be found, or a missing security context, skips both updates
			// without error.
			Person person = Person.getPerson(context, agent, false) ;
			if (VPLMSecurityContext.doesSecurityContextExists(context, context_role)) {
				doesExist = true ;
			}
			if (person != null && doesExist) {
				StringList list = new StringList() ;
				list.addElement(context_role);
				// Both the security context link and the person's assignment are made inside the
				// same transaction scope, so an abort opened here covers both.
				VPLMSecurityContext.addSecurityContexts(context, person, list);
				PersonUtil.addSecurityContextAssignment(context, agent, context_role);
			}
			if (bo) {
				ContextUtil.commitTransaction(context);
			}
			return 0 ;
		} catch (Exception ex) {
			if (bo) {
				ContextUtil.abortTransaction(context);
			}
			throw ex ;
		}
	}




	/**
	 * This JPO is called as trigger action.
	 * It does a onpromote to remove assignation. 
	 * 
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments: as a String array:
	 *            0 - String iduser
	 *            1 - String idsecuritycontext
	 * @return 0
	 * @throws Exception if the operation fails
	 */
	public int unassignAdminmxUser(Context context, String[] args) throws Exception {
		boolean bo = false ;

		try {
			if (!ContextUtil.isTransactionActive(context)) {
				ContextUtil.startTransaction(context, true);
				bo = true ;
			}
			boolean doesExist = false ;
			String agent   = args[0];
			String context_role = "ctx::" + args[1];
			Person person = Person.getPerson(context, agent, false) ;
			if (VPLMSecurityContext.doesSecurityContextExists(context, context_role)) {
				doesExist = true ;
			}
			if (person != null && doesExist) {
				StringList list = new StringList() ;
				list.addElement(context_role);
				// Mirror of assignAdminmxUser. The same checks apply, and both removals run in one
				// transaction scope.
				VPLMSecurityContext.removeSecurityContexts(context, person, list);
				PersonUtil.removeSecurityContextAssignment(context, agent, context_role);
			}
			if (bo) {
				ContextUtil.commitTransaction(context);
			}
			return 0 ;
		} catch (Exception ex) {
			if (bo) {
				ContextUtil.abortTransaction(context);
			}
			throw ex ;
		}
	}

	/**
	 * This JPO is called as trigger action.
	 * It does a onpromote to assign a user to a SC by proxy
	 * 
	 * Note : Code is done under user privilege
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments:
	 *            0 - String iduser
	 *            1 - String idsecuritycontext
	 * @return 0
	 * @throws Exception if the operation fails
	 */
	public int assignAdminProxy(Context context, String[] args) throws Exception {
		boolean bo = false ;

		try {
			if (!ContextUtil.isTransactionActive(context)) {
				ContextUtil.startTransaction(context, true);
				bo = true ;
			}
			String agent   = args[0];
			String sc = "ctx::" + args[1];
			if (VPLMSecurityContext.doesSecurityContextExists(context, sc)) {
				// The settings repository is keyed by the user and the project of the security
				// context, not by the context itself.
				PLMxPosSettingsServices.createUserSettingsRepo(context, agent, new VPLMSecurityContext(sc).getProjectName(context)) ;
			}

			if (bo) {
				ContextUtil.commitTransaction(context);
			}
			return 0 ;
		} catch (Exception ex) {
			if (bo) {
				ContextUtil.abortTransaction(context);
			}
			throw ex ;
		}
	}

	/**
	 * This JPO is called as trigger action.
	 * It removes assignation by proxy and deletes the user settings of the project
	 * 
	 * Note : Code is done under user privilege
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following arguments
	 *            0 - String iduser
	 *            1 - String sc 
	 * @return 0
	 * @throws Exception if the operation fails
	 */
	public int unassignAdminProxy(Context context, String[] args) throws Exception {
		boolean bo = false ;

		try {
			if (!ContextUtil.isTransactionActive(context)) {
				ContextUtil.startTransaction(context, true);
				bo = true ;
			}
			String agent   = args[0];
			String sc = "ctx::" + args[1];

			if (VPLMSecurityContext.doesSecurityContextExists(context, sc)) {
				// Deletes the user's settings repository for the context's project. Nothing is
				// done if the security context does not exist.
				PLMxPosSettingsServices.deleteUserSettingsRepo(context, agent, new VPLMSecurityContext(sc).getProjectName(context)) ;
			}
			if (bo) {
				ContextUtil.commitTransaction(context);
			}
			return 0 ;
		} catch (Exception ex) {
			if (bo) {
				ContextUtil.abortTransaction(context);
			}
			throw ex ;
		}

	}

	/**
	 * This JPO is called as trigger action.
	 * It removes the preferred security context property from all persons using the given one
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments: as a String array:
	 *            0 - String SC
	 * @throws Exception if the operation fails
	 */
	public int removePreferredSecurityContext(Context context, String[] args) throws Exception {
		// MQL request to find the persons with this preferred context
		String securityContext = args[0] ;

		// args[0] is matched as the property value as given, without the "ctx::" prefix, inside
		// single quotes.
		String listPeople = MqlUtil.mqlCommand(context, "list person $1 where $2", new String[]{"*", "property[preference_VPLMIntegVPLMContext].value == '" + securityContext + "'"});

		// The output lists one person per line.
		StringList persons = VPLMAdminUtil.split(listPeople, "\n");

		// No matching person means nothing is removed. The method still returns 0.
		if (persons != null && persons.size() > 0) {
			StringItr persItr = new StringItr(persons);
			while (persItr.next()) {
				PropertyUtil.removeAdminProperty(context,"person", persItr.obj(),"preference_VPLMIntegVPLMContext");
			}
		}
		return 0 ;
	}



}
