/*
 * Stand-in for the absolute layout of a GUI builder's library that no registry serves:
 * written from its one caller (zxg10 MainFrame). Places each component at the x, y of its
 * XYConstraints with the given size, -1 meaning the component's preferred size.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {

    private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

    public void addLayoutComponent(Component comp, Object constraint) {
        constraints.put(comp, constraint instanceof XYConstraints ? (XYConstraints) constraint : new XYConstraints(0, 0, -1, -1));
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private Dimension size(Component comp, XYConstraints c) {
        Dimension preferred = comp.getPreferredSize();
        return new Dimension(c.width < 0 ? preferred.width : c.width, c.height < 0 ? preferred.height : c.height);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        for (Component comp : parent.getComponents()) {
            XYConstraints c = constraints.containsKey(comp) ? constraints.get(comp) : new XYConstraints(0, 0, -1, -1);
            Dimension d = size(comp, c);
            comp.setBounds(insets.left + c.x, insets.top + c.y, d.width, d.height);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component comp : parent.getComponents()) {
            XYConstraints c = constraints.containsKey(comp) ? constraints.get(comp) : new XYConstraints(0, 0, -1, -1);
            Dimension d = size(comp, c);
            width = Math.max(width, c.x + d.width);
            height = Math.max(height, c.y + d.height);
        }
        return new Dimension(insets.left + width + insets.right, insets.top + height + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
