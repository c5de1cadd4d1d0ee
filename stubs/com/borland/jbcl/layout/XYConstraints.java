/*
 * Stand-in for the layout constraint of a GUI builder's library that no registry serves:
 * written from its one caller (zxg10 MainFrame). Position and size of a component; a width or
 * height of -1 means the component's preferred size.
 */
package com.borland.jbcl.layout;

public class XYConstraints {

    int x;
    int y;
    int width;
    int height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
