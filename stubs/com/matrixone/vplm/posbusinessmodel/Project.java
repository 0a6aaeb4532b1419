package com.matrixone.vplm.posbusinessmodel;

/** Stand-in of the ENOVIA server: the names of a project's attributes. */
public class Project {
    public static final String ATTRIBUTE_SECURITY_LEVEL = "Security Level";
    public static final String ATTRIBUTE_FAMILY = "Family";
    public static final String ATTRIBUTE_SOLUTION = "Solution";
    public static final String ATTRIBUTE_VISIBILITY = "Visibility";
}
