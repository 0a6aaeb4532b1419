/*
 * Checks that VPLMPosStatistics' mxMain, given -v, logs and writes to /tmp/VPMStatistics.xml
 * counts for active tenants only.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class VPLMPosStatisticsTest {
    @Test
    void mxMainCountsTheActiveTenantsPersonsAndCollabSpaces() throws Exception {
        // In StatsOn only p1 is both Active and of revision -, so 1 user is expected; both
        // PnOProject objects count, whatever their revision. StatsOff is inactive and must not
        // appear.
        Session.mql("add tenant StatsOn active TRUE", "add tenant StatsOff active FALSE",
                "set context user admin@@StatsOn",
                "add businessobject Person p1 - current Active", "add businessobject Person p2 - current Inactive",
                "add businessobject Person p3 A current Active", "add businessobject PnOProject c1 -", "add businessobject PnOProject c2 A",
                "set context user admin@@StatsOff", "add businessobject PnOProject c1 -",
                "set context user creator");
        String log = Session.logged("execute program VPLMPosStatistics -method mxMain -v", "0");
        assertTrue(log.contains("tenant:StatsOn has: 1 users declared\ntenant:StatsOn has: 2 collab spaces created\n"), log);
        // The regex strips the XML declaration and each newline with the spaces around it, so the
        // file compares as one line.
        assertEquals("<metrics pod=\"VPM\">"
                + "<tenant name=\"StatsOn\"><users declared=\"1\"/><collabspaces created=\"2\"/></tenant></metrics>",
                Files.readString(Path.of("/tmp/VPMStatistics.xml")).replaceAll("<\\?xml.*?>|\\s*\n\\s*", ""));
    }
}
