import com.matrixone.apps.domain.util.MqlUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Stand-in of the ENOVIA server: its mql command line. Reads commands one a line from standard
 * input, in one Context of the default tenant (user creator), and prints each answer. A line
 * "execute program NAME -method METHOD [ARG]..." calls METHOD(context, args) on a new
 * NAME_mxJPO(context, args) and prints the int; every other line goes to MqlUtil.mqlCommand.
 */
public class Mql {
    public static void main(String[] args) throws Exception {
        Context context = new Context("");
        context.setUser("creator");
        context.connect();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank())
                continue;
            try {
                String answer = run(context, line);
                if (!answer.isEmpty())
                    System.out.println(answer);
            } catch (Exception e) {
                Throwable error = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("Error: " + (error instanceof MatrixException ? error.getMessage() : error));
            }
        }
    }

    static String run(Context context, String line) throws Exception {
        List<String> t = MqlUtil.split(line);
        if (t.size() < 5 || !t.get(0).equals("execute") || !t.get(1).equals("program") || !t.get(3).equals("-method"))
            return MqlUtil.mqlCommand(context, line);
        String[] args = t.subList(5, t.size()).toArray(new String[0]);
        Class<?> program = Class.forName(t.get(2) + "_mxJPO");
        Object jpo = program.getConstructor(Context.class, String[].class).newInstance(context, args);
        return String.valueOf(program.getMethod(t.get(4), Context.class, String[].class).invoke(jpo, context, args));
    }
}
