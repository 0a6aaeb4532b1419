import com.dassault_systemes.pos.resource.interfaces.PLMxPosSecurityLevelServices;
import com.dassault_systemes.pos.resource.interfaces.PLMxPosSettingsServices;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.vplm.posbusinessmodel.Project;
import com.matrixone.vplm.posmodel.VPLMProject;

import java.util.Calendar;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Trigger and access-rule entry points for project administration. Each method returns an int
 * status for the caller and reports any failure by throwing.
 */
public class emxProjectBase_mxJPO {

    public emxProjectBase_mxJPO() {
    }

    /**
     * Constructor.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args holds no arguments
     * @throws Exception if the operation fails
     */
    public emxProjectBase_mxJPO(Context context, String[] args) throws Exception {
    }

    /**
     * Add a P&O ownership to a given business object
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments:
     *        0 - String object id or type name-orig-rev
     *        1 - organization name
     * @return integer (0)
     * @throws Exception if the operation fails
     */

    public int addOwnership(Context context, String[] args) throws Exception {
        //  input arguments 
        String businessobject = args[0];
        String organization = args[1];

        // The object's own organization and project are passed as empty strings. The ownership
        // entry gets "-" in its first field and args[1] in its second, with access "P&O".
        String sAddOwnership = "modify businessobject $1 organization $2 project $3 add ownership $4 $5 for $6";

        // Add single P&O ownership to business object
        MqlUtil.mqlCommand(context, sAddOwnership, new String[]{businessobject, "", "", "-", organization, "P&O"});

        // Always 0. A failing MQL command surfaces as an exception, not as a return code.
        return 0;
    }




    /**
     *      
     * This JPO is called  as trigger action.
     * It does a oninsert to Create Admin Projects.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments:
     *      0 - String Project name
     * @return 0
     * @throws Exception if the operation fails
     */
    public int createProjectAdminmxUser(Context context, String[] args) throws Exception {
        // get args
        String projectName    = args[0];
        // True only when this call opened the transaction itself. Only then may it commit or
        // abort, so a caller's transaction stays under the caller's control.
        boolean bTransaction = false ;

        try {
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bTransaction = true ;
            }
            // create Project
            new VPLMProject().create(context, projectName,null,null, null);

            if (bTransaction) {
                ContextUtil.commitTransaction(context);
            }

            return 0 ;
        } catch (Exception ex) {
            // Rolls back only a transaction opened here. The exception is rethrown so the trigger
            // still fails.
            if (bTransaction) {
                ContextUtil.abortTransaction(context);
            }
            throw ex ;
        }
    }



    /**
     *      
     * This JPO is called  as trigger action.
     * It does a onparenting if setting is activated in Admin.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments: as a String array:
     *      0 - String Parent Project Name
     *      1 - String Child Project Name
     * @return 0
     * @throws Exception if the operation fails
     */
    public int inheritParentAdminmxUser(Context context, String[] args) throws Exception {
        // get args
        String parentName = args[0];
        String childName  = args[1];

        boolean bo = false ;

        try {
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true ;
            }
            // If either project is missing, nothing changes and 0 is still returned.
            if (VPLMProject.doesProjectExists(context, childName)) {
                VPLMProject child = new VPLMProject(childName);
                if (VPLMProject.doesProjectExists(context, parentName)) {
                    child.setParentProject(context, parentName);
                }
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
     *
     * This JPO is called  as trigger action.
     * It does a onunparenting if setting is activated in Admin.
     * 
     * @param context
     * @param args as a String array:
     *      0 - String current Parent Project name
     *      1 - String current Child Project name
     * @throws Exception
     */
    public int desheritParentAdminmxUser(Context context, String[] args) throws Exception {
        String parentName = args[0];
        String childName  = args[1];
        boolean bo = false ;
        try {
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true ;
            }
            // Both projects must exist, but parentName is only used for that check. The child's
            // parent is cleared whichever parent name is passed.
            if (VPLMProject.doesProjectExists(context, childName)) {
                VPLMProject child = new VPLMProject(childName);
                if (VPLMProject.doesProjectExists(context, parentName)) {
                    child.setParentProject(context, null);
                }
            }
            if (bo) {
                ContextUtil.commitTransaction(context);
            }
            return 0;
        } catch (Exception ex) {
            if (bo) {
                ContextUtil.abortTransaction(context);
            }
            throw ex;
        }
    }






    /**
     * JPO triggered by trigger action.
     * It renames the project if it exists.
     * 
     * @param context
     * @param args as a String array:
     *        0- Project before rename
     *        1- Project after rename
     * @throws Exception
     */
    public int renameSecurityContexts(Context context, String[] args) throws Exception {
        String beforename = args[0];
        String aftername  = args[1];

        boolean bo = false ;

        try {
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true ;
            }
            // Renames only when the old name exists. A missing project returns 0 without error.
            if (VPLMProject.doesProjectExists(context, beforename)) {
                VPLMProject aproject = new VPLMProject(beforename);
                aproject.rename(context, aftername);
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
     * Runs without its own transaction. args[1] must not be null because equals is called on it. A
     * property name matching none of the branches changes nothing and still returns 0.
     */
    public int updateProperty(Context context, String[] args) throws Exception {
        
        String name     = args[0];
        String sProperty = args[1];
        String value    = args[2];
        
        if ( VPLMProject.doesProjectExists(context, name) ) {
            VPLMProject aProject = new VPLMProject(name);
          
          
            if ( sProperty.equals(Project.ATTRIBUTE_SECURITY_LEVEL) ) {
                // args[2] is looked up as a level of the "Confidentiality" scale, and the
                // resulting value is stored as the accreditation.
                aProject.setAccreditation(context, PLMxPosSecurityLevelServices.getSecurityLevelValue(context, "Confidentiality", value));
            }
            else if ( sProperty.equals(Project.ATTRIBUTE_FAMILY) ) {
                aProject.setFamily( context, value);
            }
            else if ( sProperty.equals(Project.ATTRIBUTE_SOLUTION) ) {
                aProject.setSolution( context, value);
            }
            else if ( sProperty.equals(Project.ATTRIBUTE_VISIBILITY) ) {
                aProject.setVisibility( context, value);
            }
           
        }      
        
        return 0;
    }




    /**
     *      
     * This JPO is called  as access rule expression 
     * It does a check if Project can be assigned to a business object
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args as a String array:
     *      0 - String Project
     * @return int 0 (no assignment) 1 (assignment)
     * @throws Exception if the operation fails
     */
    public int checkSecurityContexts(Context context, String[] args) throws Exception {
        String projectName    = args[0];

        // Returns 1 only when the project exists and has at least one security context under the
        // "*" pattern. Only the name is selected because the rows are just counted.
        if (VPLMProject.doesProjectExists(context, projectName)) {
            VPLMProject project = new VPLMProject(projectName);
            MapList list = project.getSecurityContexts(context, "*", new StringList("name"),null);
            // A null list and an empty list both mean no assignment (0).
            if (list != null && list.size()!=0) {
                return 1 ;
            }
        }
        return 0 ;
    }


    /**
     * Delete project from PROJECT ADMIN
     * 
     * @param context
     * @param args as a String array:
     *            0 - String Project name
     */
    public int deleteProjectAdminmxUser(Context context, String[] args) throws Exception {
        String beforename = args[0];
        boolean bo = false ;

        try {
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true ;
            }
            // A project that does not exist is skipped, so a repeated delete is harmless.
            if (VPLMProject.doesProjectExists(context, beforename)) {
                VPLMProject aproject = new VPLMProject(beforename);
                aproject.delete(context);   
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
     *
     * This JPO is called  as access expression rule.
     * It tests if we can major-revision a project
     * 
     * @param context
     * @param args not used
     * @return 1
     * @throws Exception
     */
    public int forbidMajorRevision(Context context, String[] args) throws Exception {
        // Always returns 1, whatever the arguments. The stack trace is printed to standard error
        // as a trace and nothing is thrown. Calendar.toString() prints the calendar's fields, not
        // a formatted date.
        new Exception("*** forbid major revision called at >" + Calendar.getInstance().toString() + "< ***").printStackTrace();
        return 1 ;
    }


    /**
     * Create Project admin by proxy
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments:
     *            0 - String (project)
     * @return 0
     * @throws Exception if the operation fails
     */
    public int createProjectAdminProxy(Context context, String[] args) throws Exception {
        String projectName = args[0];

        boolean bo = false;

        try {
            /* Code is done under user privilege */
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true;
            }
            // A null parent creates the project environment without a parent.
            PLMxPosSettingsServices.createProjectEnvironment(context, projectName, null);

            if (bo) {
                ContextUtil.commitTransaction(context);
            }

            return 0;
        } catch (Exception ex) {
            if (bo) {
                ContextUtil.abortTransaction(context);
            }
            throw ex;
        }
    }



    /**
     * This JPO is called as trigger action.
     * It does an onparenting of project if setting is activated in Admin.
     * 
     * Note : Code is done under user privilege
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments: as a String array:
     *            0 - String :friend Parent Project
     *            1 - String :friend Child Project
     * @return 0 if OK
     * @throws Exception if the operation fails
     */
    public int inheritParentAdminProxy(Context context, String[] args) throws Exception {
        String parentName = args[0];
        String childName = args[1];

        boolean bo = false;

        try {
            /* Code is done under user privilege */
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true;
            }
            // Parenting uses the same call as creation, with the parent name as the third
            // argument.
            PLMxPosSettingsServices.createProjectEnvironment(context,childName,parentName);

            if (bo) {
                ContextUtil.commitTransaction(context);
            }

            return 0;
        } catch (Exception ex) {
            if (bo) {
                ContextUtil.abortTransaction(context);
            }
            throw ex;
        }
    }



    /**
     * This JPO is called as trigger action.
     * It does an onunparenting of project if setting is activated in Admin.
     * 
     * Note : Code is done under user privilege
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments: as a String array:
     *            0 - String :friend Parent Project
     *            1 - String :friend Child Project
     * @return 0 if OK
     * @throws Exception if the operation fails
     */
    public int desheritParentAdminProxy(Context context, String[] args) throws Exception {
        String parentName = args[0];
        String childName = args[1];

        boolean bo = false;

        try {
            /* Code is done under user privilege */
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true;
            }
            // Unparenting passes a null parent to createProjectEnvironment, the same call
            // createProjectAdminProxy uses.
            PLMxPosSettingsServices.createProjectEnvironment(context,childName,null);

            if (bo) {
                ContextUtil.commitTransaction(context);
            }

            return 0;
        } catch (Exception ex) {
            if (bo) {
                ContextUtil.abortTransaction(context);
            }
            throw ex;
        }
    }




    /**
     * Method called to rename the project environment
     * 
     * Note : Code is done under user privilege
     * 
     * @param context
     * @param args as a String array:
     *            0 - String Project before rename
     *            1 - String Project after rename
     * @return 0
     * @throws Exception
     */
    public int renameProxy(Context context, String[] args) throws Exception {
        String beforename = args[0];
        String aftername = args[1];

        boolean bo = false;

        try {
            /* Code is done under user privilege */
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true;
            }

            // Renames the environment from args[0] to args[1] inside the same transaction scope as
            // the other proxy methods.
            PLMxPosSettingsServices.renameProjectEnvironment(context, beforename, aftername);
            if (bo) {
                ContextUtil.commitTransaction(context);
            }

            return 0;
        } catch (Exception ex) {
            if (bo) {
                ContextUtil.abortTransaction(context);
            }
            throw ex;
        }
    }





    /**
     * Delete project from PROJECT ADMIN by proxy
     * 
     * Note : Code is done under user privilege
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments:
     *            0 - String project
     * @return 0
     * @throws Exception if the operation fails
     */
    public int deleteProjectAdminProxy(Context context, String[] args) throws Exception {
        String name = args[0];

        boolean bo = false;
        try {
            /* Code is done under user privilege */
            if (!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                bo = true;
            }

            // The transaction is opened first, so a failing delete is aborted only when this call
            // opened it.
            PLMxPosSettingsServices.deleteProjectEnvironment(context, name);

            if (bo) {
                ContextUtil.commitTransaction(context);
            }

            return 0;
        } catch (Exception ex) {
            if (bo) {
                ContextUtil.abortTransaction(context);
            }
            throw ex;
        }
    }






}
