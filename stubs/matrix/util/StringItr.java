package matrix.util;

import java.util.Iterator;

/** Stand-in of the ENOVIA server: steps through a StringList; next() moves on, obj() is the current string. */
public class StringItr {
    private final Iterator<String> it;
    private String obj;

    public StringItr(StringList list) {
        it = list.iterator();
    }

    public boolean next() {
        if (!it.hasNext())
            return false;
        obj = it.next();
        return true;
    }

    public String obj() {
        return obj;
    }
}
