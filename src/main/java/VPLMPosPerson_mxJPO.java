/*
 * Person trigger handlers, each reading positional string arguments and returning 0. beforeDelete
 * prints a stack trace for a deleted person and lets the deletion go on. updateCasualHour, when a
 * person's casual hour changes, releases licenses in use, then detaches each licensed product from
 * the person and re-adds casual hours only for the "CSV" and "IFW" products. addOwnership and
 * removeOwnership grant or revoke "P&O" ownership of a business object for a company and, when it
 * differs, for the host company.
 */
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.vplm.posmodel.VPLMPosUtil;
import com.matrixone.vplm.posmodel.license.LicenseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.LicenseUtil;

public class VPLMPosPerson_mxJPO {
    public VPLMPosPerson_mxJPO() {
    }
    
    public VPLMPosPerson_mxJPO(Context context, String[] args) throws Exception {
    }

    /**
     * The exception is only built to print the caller's stack and is never thrown, so the deletion
     * is not blocked.
     */
    public int beforeDelete(Context ctx, String[] args) throws Exception {
        String person = args[0];

        // Printing a Stack Trace to log where person deletions come from
        new Exception("Deleting person " + person).printStackTrace();
        
        return 0;
    }
    
    /**
     * args are person, old hour and new hour; empty values count as "0", so "" and "0" are treated
     * as equal and change nothing, while a non-numeric new hour makes Integer.parseInt throw.
     */
    public int updateCasualHour(Context ctx, String[] args) throws Exception {
        String person = args[0];
        String oldHour = args[1];
        if (oldHour.isEmpty())
            oldHour = "0";
        String newHour = args[2];
        if (newHour.isEmpty())
            newHour = "0";
        if (!oldHour.equals(newHour)) {     
            int newHourInt = Integer.parseInt(newHour);
            Vector currentUserLicense = new Vector();
            // getUserLicenses fills the vector with the person's license names; when it returns
            // false nothing is changed.
            if (LicenseInfo.getUserLicenses(ctx, person, currentUserLicense)) {

                //Get License usage.
                TreeMap licenseInfos = new TreeMap();
                for (int i = 0; i < currentUserLicense.size(); i++) {
                    String licenseName = (String) currentUserLicense.get(i);
                    licenseInfos.put(licenseName, new LicenseInfo(licenseName, licenseName, false, true));
                }

                LicenseInfo.updateLicensesStatus(ctx, licenseInfos);

                //Reprise des licences utilisees si l'ancienne casualHour = 0
                List licensesWithChange = new ArrayList();
                Iterator itLicenseInfo = licenseInfos.entrySet().iterator();
                while (itLicenseInfo.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) itLicenseInfo.next();
                    LicenseInfo licenseInfo = (LicenseInfo) mapEntry.getValue();
                    String productName = licenseInfo.getName();
                    String enovia_license_date_filter = null;
                    // Usage is fetched with a null date filter; the scan stops at the person's
                    // first usage record, and the product is queued for release only when the old
                    // hour was "0".
                    List usages = LicenseUtil.getLicenseUsage(ctx, productName, enovia_license_date_filter);
                    for (int licID = 0; licID < usages.size(); licID++) {
                        Map usage = (Map) usages.get(licID);
                        String user_name = (String) usage.get("username");
                        if (user_name.equals(person)) {
                            if (oldHour.equals("0"))
                                licensesWithChange.add(productName);
                            break;
                        }
                    }
                }

                // Queued licenses are released in one call; with an empty list no release happens.
                if (licensesWithChange.size() >0)
                    LicenseUtil.releaseLicenses(ctx, person, (String[])licensesWithChange.toArray(new String[0]), null);

                //Fin reprise licences

                //Ajout des licences pour la nouvelle casual hour si necessaire
                itLicenseInfo = licenseInfos.entrySet().iterator();
                while (itLicenseInfo.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) itLicenseInfo.next();
                    LicenseInfo licenseInfo = (LicenseInfo) mapEntry.getValue();
                    String productName = licenseInfo.getName();
                    // Each product is first removed from the person; only "CSV" or "IFW" products
                    // whose LicenseInfo accepts the new hour get a casual hour back, e.g. "CSV"
                    // with hasCasual(8) true receives casualhour "8", other products stay removed.
                    MqlUtil.mqlCommand(ctx, "modify product $1 remove person $2", productName, person);
                    if ((productName.equals("CSV") || productName.equals("IFW")) && licenseInfo.hasCasual(newHourInt)) {
                        MqlUtil.mqlCommand(ctx, "modify product $1 add casualhour $2 person $3", productName, newHour, person);
                    }
                }
            }
        }
        
        return 0;
    }
    
    /**
     * Same steps as the organization handler: the object's organization and project are emptied,
     * then ownership for the company, and for the host company when different, is added.
     */
    public int addOwnership(Context ctx, String[] args) throws Exception {
        String businessobject = args[0];
        String company = args[1];
        
        MqlUtil.mqlCommand(ctx, "modify businessobject $1 organization $2 project $3 add ownership $4 $5 for $6", businessobject, "", "", company, "-", "P&O");
        if (!company.equals(VPLMPosUtil.getHostCompanyName(ctx)))
            MqlUtil.mqlCommand(ctx, "modify businessobject $1 add ownership $2 $3 for $4", businessobject, VPLMPosUtil.getHostCompanyName(ctx), "-", "P&O");

        return 0;
    }

    /**
     * Reverse of addOwnership, except that the object's organization and project fields are not
     * changed.
     */
    public int removeOwnership(Context ctx, String[] args) throws Exception {
        String businessobject = args[0];
        String company = args[1];

        MqlUtil.mqlCommand(ctx, "modify businessobject $1 remove ownership $2 $3 for $4", businessobject, company, "-", "P&O");
        if (!company.equals(VPLMPosUtil.getHostCompanyName(ctx)))
            MqlUtil.mqlCommand(ctx, "modify businessobject $1 remove ownership $2 $3 for $4", businessobject, VPLMPosUtil.getHostCompanyName(ctx), "-", "P&O");

        return 0;
    }
}
