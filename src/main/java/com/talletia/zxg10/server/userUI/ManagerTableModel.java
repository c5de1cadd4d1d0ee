/*
 * A table model that refuses edits to every cell, so rows change only through code.
 */
package com.talletia.zxg10.server.userUI;

import javax.swing.table.DefaultTableModel;

class ManagerTableModel extends DefaultTableModel
{
    public ManagerTableModel()
    {
    }
    public boolean isCellEditable(int row,int column)
    {
        return false;
    }
}
