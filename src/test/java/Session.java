import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.util.TreeMap;

import matrix.db.Context;
import matrix.db.Database;

/** Lines typed at the Mql command line, in one Context of the default tenant whose host company is Host, as a user does. */
class Session {
    /**
     * One Context serves every test class, so objects made in one test remain for the rest. That
     * is why each test uses names of its own.
     */
    static final Context CONTEXT = new Context("");

    static {
        CONTEXT.setUser("creator");
        CONTEXT.connect();
        // Registers Host as the host company. The ownership tests expect Host to be added next to
        // the company they pass.
        Database.objects(CONTEXT, "hostcompany").put("Host", new TreeMap<>());
    }

    /** Runs the lines; the answer of the last. */
    static String mql(String... lines) throws Exception {
        // With no lines the answer is empty.
        String answer = "";
        for (String line : lines)
            answer = Mql.run(CONTEXT, line);
        return answer;
    }

    /** Runs the line, checks its answer, and returns what it printed to standard output and error. */
    static String logged(String line, String answer) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(answer, mql(line));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return log.toString();
    }
}
