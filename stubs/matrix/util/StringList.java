package matrix.util;

import java.util.ArrayList;

/** Stand-in of the ENOVIA server: a list of strings. */
public class StringList extends ArrayList<String> {
    public StringList() {
    }

    public StringList(int capacity) {
        super(capacity);
    }

    public StringList(String value) {
        add(value);
    }

    public void addElement(String value) {
        add(value);
    }
}
