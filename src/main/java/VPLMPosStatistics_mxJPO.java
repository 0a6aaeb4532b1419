/*
 * Counts, for each active tenant, the Person objects in the Active state and all PnOProject
 * objects, then writes the counts to an XML file. mxMain lists active tenants and, for each one,
 * connects a new context as a guest user of that tenant, pushes the user agent context, runs the
 * two count queries and stores the results in two maps keyed by tenant name. The agent context is
 * popped and the connection shut down in a finally block, and a failure on one tenant is printed
 * before the loop moves on. generateXML then writes one tenant element per key of the users map.
 */
import com.dassault_systemes.vplmsecurity.PLMSecurityManager;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.vplm.posmodel.TclParser;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps the trace flag and the two count maps as instance state, filled by mxMain and read by
 * generateXML.
 */
public class VPLMPosStatistics_mxJPO {
 
    /**
     * Fixed output path; each run replaces the file written by the previous one.
     */
    private static final String XML_FILE_NAME = "/tmp/VPMStatistics.xml";
    
    /**
     * Element and attribute names producing metrics pod="VPM" containing tenant name=..., which
     * holds users declared=... and collabspaces created=....
     */
    private static final String XML_ELT_TENANT = "tenant";
    private static final String XML_ELT_USERS = "users";
    private static final String XML_ELT_COLLABSPACES = "collabspaces";
    
    private static final String XML_ATT_TENANT_NAME = "name";
    private static final String XML_ATT_TOTAL_DECLARED = "declared"; 
    private static final String XML_ATT_TOTAL_CREATED = "created"; 
 
    private boolean trace = false;
    /**
     * Both maps hold the raw strings returned by MQL; the users count is stored before the
     * collab-space query runs, so a tenant whose second query fails has only a users entry.
     */
    private Map tenant_nbusers = new HashMap();
    private Map tenant_nbcollabspaces = new HashMap();
 
    public VPLMPosStatistics_mxJPO() {}
    public VPLMPosStatistics_mxJPO(Context ctx, String[] args) throws Exception {}
     
    /**
     * A first argument of exactly "-v" turns on printing of per-tenant counts; other arguments are
     * ignored.
     */
    public int mxMain(Context context, String args[]) throws Exception {
         
        if (args.length > 0)
            trace = args[0].equals("-v");
         
        Context currentContext = null;
        PLMSecurityManager securityManager = null;
         
        // Get list of active tenants 
        StringList activeTenantsList = getListOfActiveTenants(context);
 
        StringItr tenantsItr = new StringItr(activeTenantsList);
         
        // Loop on the tenants 
        while(tenantsItr.next()) {
            String stenant = tenantsItr.obj();
            currentContext = null;
            securityManager = null;
             
            try {
                // Open a new context on each tenant
                currentContext = new Context("");
                // The tenant is selected by appending its name after "@@" to the guest user name
                // before connecting.
                currentContext.setUser("guest@@"+stenant);
                currentContext.connect();
                 
                // PushUser agent context 
                securityManager = new PLMSecurityManager(currentContext);
                // Queries run under the user agent context; the matching pop happens in the
                // finally block.
                securityManager.pushUserAgentContext();
    
    // On a tenant : get the total of declared persons
                String nbUsersOnThisTenant = getNbUsersOnThisTenant(currentContext);
                if (trace)
                    System.out.println("tenant:" + stenant + " has: " + nbUsersOnThisTenant +  " users declared");
                tenant_nbusers.put(stenant, nbUsersOnThisTenant);
                 
                // On a tenant : get the total of created collab spaces
                String nbCollabSpacesOnThisTenant = getNbCollabSpacesOnThisTenant(currentContext);
                if (trace)
                    System.out.println("tenant:" + stenant + " has: " + nbCollabSpacesOnThisTenant +  " collab spaces created");
                tenant_nbcollabspaces.put(stenant, nbCollabSpacesOnThisTenant);
             
            } catch (Throwable e){
                e.printStackTrace();
            } finally {
                // PopUser agent context 
                if (securityManager != null){
                    securityManager.popUserAgentContext();
                }
 
                // Context close
                if (currentContext != null)
                    currentContext.shutdown();
            }
        }   
        // Generate XML file
        generateXML(tenant_nbusers, tenant_nbcollabspaces);
        return 0;
    }
     
     
    /**
     * Returns the count as MQL prints it, e.g. "42", counting Person objects of any name whose
     * current state is Active and whose revision is "-".
     */
    private String getNbUsersOnThisTenant(Context ctx) throws MatrixException{
        return MqlUtil.mqlCommand(ctx, "evaluate expression $1 on temp query bus $2 $3 $4 where $5", "count true", "Person", "*", "-", "current == 'Active'");
    }
 
    /**
     * Counts every PnOProject object, with wildcards for name and revision and no state filter.
     */
    private String getNbCollabSpacesOnThisTenant(Context ctx) 
            throws MatrixException{
        return MqlUtil.mqlCommand(ctx, "evaluate expression $1 on temp query bus $2 $3 $4", "count true", "PnOProject", "*", "*");
    }
 
    /**
     * Using the given maps, create a XML file.
     * Both maps are keyed by tenant name.
     * @param declaredUsers number of declared persons per tenant
     * @param createdCollabSpace number of created collab spaces per tenant
     */
    private void generateXML(Map declaredUsers, Map createdCollabSpace){
         
        try {
            DocumentBuilderFactory dbFactory = 
                    DocumentBuilderFactory.newInstance();
             
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
             
            // root elements
            Document doc = dBuilder.newDocument();
            Element rootElement = doc.createElement("metrics");
            rootElement.setAttribute("pod", "VPM");
            doc.appendChild(rootElement);
             
            // Create tenant node
            for (String tenant : (Set<String>)declaredUsers.keySet()){
                Element elm = doc.createElement(XML_ELT_TENANT);
                Attr att = doc.createAttribute(XML_ATT_TENANT_NAME);
                att.setValue(tenant);
                elm.setAttributeNode(att);
                rootElement.appendChild(elm);
                 
                // For each tenant, we can have information on users and collab spaces
                Element elmUsers = doc.createElement(XML_ELT_USERS);
                Attr attUsers = doc.createAttribute(XML_ATT_TOTAL_DECLARED);
                attUsers.setValue((String)declaredUsers.get(tenant));
                elmUsers.setAttributeNode(attUsers);
                elm.appendChild(elmUsers);
                 
                Element elmCollab = doc.createElement(XML_ELT_COLLABSPACES);
                Attr attCollab = doc.createAttribute(XML_ATT_TOTAL_CREATED);
                attCollab.setValue((String)createdCollabSpace.get(tenant));
                elmCollab.setAttributeNode(attCollab);
                elm.appendChild(elmCollab);
            }
             
            // Write the content into xml file
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(XML_FILE_NAME));
             
            // The transformer writes the document indented to the file at the fixed path.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(source, result);
 
            System.out.println("Results have been saved in " + XML_FILE_NAME);
         
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException t) {
            t.printStackTrace();
        }
         
    }
     
    // Returns the names of the tenants whose "active" flag is TRUE
    private StringList getListOfActiveTenants(Context context) throws Exception {
 
        StringList tlist = new StringList();
         
        MapList allTenants = null;
        // Lists each tenant's name and active flag in tcl format, which TclParser turns into one
        // map per tenant.
        String result = MqlUtil.mqlCommand(context, "list tenant $1 select $2 $3 tcl", "*", "name", "active");
                 
        try {       
            // A parse failure leaves allTenants null, so an empty list is returned and mxMain
            // processes no tenants.
            allTenants = TclParser.parse(result);
        }catch (Throwable t){
            ;//nothing
        }
         
        if (allTenants == null || allTenants.isEmpty())
            return tlist;
         
        Iterator attrItr = allTenants.iterator();
        Map mAttribut = null;
         
        while(attrItr.hasNext()) {
            mAttribut = (Map) attrItr.next();
            if (mAttribut == null) continue;
             
            String isActive = (String)mAttribut.get("active");
             
            // Only the exact string "TRUE" counts as active; any other value leaves the tenant
            // out.
            if ( isActive.equals("TRUE")) // Keep only active tenants
                tlist.add((String)mAttribut.get("name"));
        }
         
        return tlist;
    }
 
}
