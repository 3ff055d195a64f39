// Stand-in for the AndroidAutoSize screen adaptation library's secondary layout units.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE,
    MM
}
