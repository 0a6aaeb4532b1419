/*
 * Runs VPLMPosPerson methods through Session's shared Context and checks the ownerships, the log
 * and the product fields that result. updateCasualHour is run three times: once on a mix of
 * products, once again with the same hour, and once for another person.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VPLMPosPersonTest {
    private static String mql(String... lines) throws Exception {
        return Session.mql(lines);
    }

    @Test
    void removeOwnershipRemovesTheCompanysAndTheHostCompanys() throws Exception {
        // Of the three ownerships, removeOwnership Acme should drop Acme|-|P&O and Host|-|P&O and
        // keep Acme|Proj|P&O, so the *|*|P&O select gives one Acme.
        mql("add businessobject Part Rem1 A ownership Acme|-|P&O ownership Host|-|P&O ownership Acme|Proj|P&O");
        assertEquals("0", mql("execute program VPLMPosPerson -method removeOwnership \"Part Rem1 A\" Acme"));
        assertEquals("{{{Acme}}}", mql("print businessobject \"Part Rem1 A\" select ownership[*|*|P&O].organization dump | tcl"));
    }

    @Test
    void beforeDeleteLogsWhereTheDeletionComesFrom() throws Exception {
        // beforeDelete returns 0 and prints a stack trace of an Exception naming the person, which
        // Session.logged captures from standard output and error.
        assertTrue(Session.logged("execute program VPLMPosPerson -method beforeDelete frank", "0")
                .contains("java.lang.Exception: Deleting person frank\n\tat VPLMPosPerson_mxJPO.beforeDelete"));
    }

    @Test
    void updateCasualHourReassignsTheProducts() throws Exception {
        mql("add person gina",
                "add product CSV person gina casualhour 0 casualhour 8 usage gina",
                "add product IFW person gina casualhour 4",
                "add product XYZ person gina casualhour 8 usage gina usage hugo",
                "add product OTH person hugo usage gina");
        // Afterwards only CSV has gina as person, at casualhour 8. IFW and XYZ lose gina as
        // person, and XYZ loses gina as usage too. OTH, where hugo is person, keeps its usage
        // gina.
        assertEquals("0", mql("execute program VPLMPosPerson -method updateCasualHour gina \"\" 8"));
        assertEquals("product CSV\n    casualhour 0\n    casualhour 8\n    person gina\n    person[gina].casualhour 8", mql("print product CSV"));
        assertEquals("product IFW\n    casualhour 4", mql("print product IFW"));
        assertEquals("product XYZ\n    casualhour 8\n    usage hugo", mql("print product XYZ"));
        assertEquals("product OTH\n    person hugo\n    usage gina", mql("print product OTH"));

        // A second run with old hour 8 leaves CSV exactly as before, with gina listed once.
        mql("execute program VPLMPosPerson -method updateCasualHour gina 8 8");
        assertEquals("product CSV\n    casualhour 0\n    casualhour 8\n    person gina\n    person[gina].casualhour 8", mql("print product CSV"));
        mql("add person ivan", "add product PRD person ivan casualhour 0 usage ivan",
                "execute program VPLMPosPerson -method updateCasualHour ivan 4 0");
        // For ivan with hours 4 and 0, PRD loses ivan as person but keeps its casualhour 0 and
        // usage ivan.
        assertEquals("product PRD\n    casualhour 0\n    usage ivan", mql("print product PRD"));
    }
}
