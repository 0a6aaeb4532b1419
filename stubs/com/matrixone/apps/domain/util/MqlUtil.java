/*
 * Splits each command into tokens with split, puts the Nth argument in place of each $N, and
 * matches the tokens against a fixed set of command shapes, each applied to Database: add, print,
 * select of ownership, list, evaluate expression with count, set context user, and modify of
 * businessobject, person, role and product. A where clause goes through where, which accepts only
 * a single FIELD == 'VALUE' or FIELD ~~ "PATTERN" test.
 */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/**
 * Stand-in of the ENOVIA server: MQL, with only the commands that the JPOs and a user's own data
 * need (../shared/HOST.md lists them). Each $N stands for the Nth argument, as one token.
 */
public class MqlUtil {
    private static final Pattern OWNERSHIP = Pattern.compile("ownership\\[([^|]*)\\|([^|]*)\\|(.*)\\]\\.(organization|project)");
    private static final Pattern WHERE = Pattern.compile("(\\S+)\\s*(==|~~)\\s*['\"](.*)['\"]");

    public static String mqlCommand(Context ctx, String command, String... args) throws MatrixException {
        List<String> t = split(command);
        for (int i = 0; i < t.size(); i++)
            if (t.get(i).matches("\\$\\d+"))
                t.set(i, args[Integer.parseInt(t.get(i).substring(1)) - 1]);
        String verb = t.size() < 3 ? command : t.get(0) + " " + t.get(1);
        String op = t.size() > 3 ? t.get(3) : "";

        if (verb.equals("set context") && t.get(2).equals("user")) {
            ctx.setUser(t.get(3));
            ctx.connect();
            return "";
        }
        if (!ctx.isConnected())
            throw new MatrixException("the context is not connected");
        if (t.get(0).equals("add")) {
            // add KIND NAME [SELECT VALUE]..., add businessobject TYPE NAME REV [SELECT VALUE]...
            int i = t.get(1).equals("businessobject") ? 5 : 3;
            Map<String, List<String>> object = Database.create(ctx, t.get(1), String.join(" ", t.subList(2, i)));
            if (i == 5) {
                Database.set(object, "type", t.get(2));
                Database.set(object, "name", t.get(3));
                Database.set(object, "revision", t.get(4));
            }
            for (; i + 1 < t.size(); i += 2)
                Database.values(object, t.get(i)).add(t.get(i + 1));
            return "";
        }
        if (t.get(0).equals("print") && !op.equals("select")) {
            String name = String.join(" ", t.subList(2, t.size()));
            StringBuilder out = new StringBuilder(t.get(1) + " " + name);
            for (Map.Entry<String, List<String>> field : Database.get(ctx, t.get(1), name).entrySet())
                for (String value : field.getValue())
                    out.append("\n    ").append(field.getKey()).append(" ").append(value);
            return out.toString();
        }
        Matcher ownership = OWNERSHIP.matcher(t.size() > 4 ? t.get(4) : "");
        if (verb.equals("print businessobject") && ownership.matches() && t.get(5).equals("dump")) {
            // print businessobject B select ownership[ORG|PROJECT|COMMENT].organization|project dump D tcl
            List<String> found = new ArrayList<>();
            for (String value : Database.values(Database.get(ctx, "businessobject", t.get(2)), "ownership")) {
                String[] part = value.split("\\|", 3);
                if (Database.matches(ownership.group(1), part[0]) && Database.matches(ownership.group(2), part[1]) && Database.matches(ownership.group(3), part[2]))
                    found.add(part[ownership.group(4).equals("organization") ? 0 : 1]);
            }
            return "{{{" + String.join(t.get(6), found) + "}}}";
        }
        if (t.get(0).equals("list")) {
            // list KIND PATTERN [where CLAUSE] [select SELECT... tcl]
            int s = t.indexOf("select");
            List<String> selects = s < 0 ? List.of("name") : t.subList(s + 1, t.size() - 1);
            StringJoiner lines = new StringJoiner("\n");
            for (Map row : Database.query(ctx, t.get(1), t.get(2), selects, where(op.equals("where") ? t.get(4) : ""))) {
                StringJoiner line = new StringJoiner(" ");
                for (String select : selects)
                    line.add(s < 0 ? (String) row.get(select) : "{" + select + "} {" + row.get(select) + "}");
                lines.add(line.toString());
            }
            return lines.toString();
        }
        if (verb.equals("evaluate expression") && t.get(2).equals("count true") && t.get(6).equals("bus")) {
            // evaluate expression "count true" on temp query bus TYPE NAME REV [where CLAUSE]
            List<String> criteria = new ArrayList<>(List.of("type", t.get(7), "name", t.get(8), "revision", t.get(9)));
            criteria.addAll(List.of(where(t.size() > 11 ? t.get(11) : "")));
            return String.valueOf(Database.query(ctx, "businessobject", "*", List.of(), criteria.toArray(new String[0])).size());
        }
        if (verb.equals("modify businessobject")) {
            // modify businessobject B [organization O project P] add|remove ownership ORG PROJECT for COMMENT
            Map<String, List<String>> object = Database.get(ctx, "businessobject", t.get(2));
            int i = 3;
            for (; !t.get(i).equals("add") && !t.get(i).equals("remove"); i += 2)
                if (!t.get(i + 1).isEmpty())
                    Database.set(object, t.get(i), t.get(i + 1));
            if (t.get(i + 1).equals("ownership") && t.get(i + 4).equals("for")) {
                String value = t.get(i + 2) + "|" + t.get(i + 3) + "|" + t.get(i + 5);
                if (t.get(i).equals("add"))
                    Database.add(object, "ownership", value);
                else
                    Database.values(object, "ownership").remove(value);
                return "";
            }
        }
        if (verb.equals("modify person") && op.equals("property") && t.get(5).equals("value")) {
            PropertyUtil.updateAdminProperty(ctx, "person", t.get(2), t.get(4), t.get(6));
            return "";
        }
        if (verb.equals("modify role") && op.equals("name")) {
            Database.rename(ctx, "role", t.get(2), t.get(4));
            Database.replace(ctx, t.get(2), t.get(4));
            return "";
        }
        if (verb.equals("modify role") && op.equals("parent")) {
            Database.get(ctx, "role", t.get(2)).put("parent", new ArrayList<>(t.subList(4, t.size())));
            return "";
        }
        if (verb.equals("modify product") && t.get(t.size() - 2).equals("person")) {
            // modify product PR remove person P, modify product PR add casualhour H person P
            Map<String, List<String>> product = Database.get(ctx, "product", t.get(2));
            String person = t.get(t.size() - 1);
            if (op.equals("remove") && t.size() == 6) {
                Database.values(product, "person").remove(person);
                product.remove("person[" + person + "].casualhour");
                return "";
            }
            if (op.equals("add") && t.get(4).equals("casualhour")) {
                Database.add(product, "person", person);
                Database.set(product, "person[" + person + "].casualhour", t.get(5));
                return "";
            }
        }
        // Every command that fits none of the shapes above throws here, whereas the server's MQL
        // runs the whole command language.
        throw new MatrixException("unknown command: " + command);
    }

    /** Splits a command into its tokens: spaces and commas part them, but not inside double quotes. */
    public static List<String> split(String command) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = null;
        boolean quoted = false;
        for (char c : command.toCharArray()) {
            if (!quoted && (Character.isWhitespace(c) || c == ',')) {
                if (token != null)
                    tokens.add(token.toString());
                token = null;
                continue;
            }
            if (token == null)
                token = new StringBuilder();
            if (c == '"')
                quoted = !quoted;
            else
                token.append(c);
        }
        if (token != null)
            tokens.add(token.toString());
        return tokens;
    }

    /** The field and the pattern of a where clause, FIELD == 'VALUE' or FIELD ~~ "PATTERN"; none where it is empty. */
    private static String[] where(String clause) throws MatrixException {
        Matcher m = WHERE.matcher(clause);
        if (clause.isEmpty())
            return new String[0];
        if (!m.matches())
            throw new MatrixException("unknown where clause: " + clause);
        return new String[]{m.group(1), m.group(3)};
    }
}
