/*
 * Builds the proxy's main window: a read-only connection table in the centre, with a titled
 * configuration panel and a status line below it. FrameManager fills TxtPost, TxtUnit,
 * TxtModuleNum and TxtModuleList from TcpSeekConfig and writes TxtStatus. It also rebuilds the
 * table rows through tableModel. Column headers come from columnNames and widths from Widths,
 * paired by index.
 */
package com.talletia.zxg10.server.userUI;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class MainFrame extends JFrame {
    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JLabel TxtStatus = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    ManagerTableModel tableModel = new ManagerTableModel();
    /**
     * The table is backed by tableModel, so rows added to or removed from the model show up in the
     * table.
     */
    JTable jTable1 = new JTable(tableModel);
    JScrollPane jScrollPane1 = new JScrollPane();
    String[] columnNames = { "序号","模块号","状态","客户端地址","客户端端口","发送进程号","接收进程号","重连次数"};
    /**
     * Widths[i] is the preferred width of columnNames[i], so both arrays must keep the same
     * length. The widths add up to 770 pixels, wider than the 600-pixel frame, so the scroll pane
     * scrolls sideways.
     */
    int[] Widths = {40,60,210,100,80,100,100,80};
    JPanel jPanel2 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JLabel TxtPost = new JLabel();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel3 = new JLabel();
    JLabel TxtUnit = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel TxtModuleNum = new JLabel();
    JLabel TxtModuleList = new JLabel();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();

    /**Construct the frame*/
    public MainFrame()
    {
        try
        {
            // Closing the window ends the JVM, which also stops the listening thread FrameManager
            // started.
            setDefaultCloseOperation(EXIT_ON_CLOSE);
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**Component initialization*/
    private void jbInit() throws Exception
    {
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        // This 400x300 size is replaced later by the 600x400 set near the end of this method.
        this.setSize(new Dimension(400, 300));
        this.setTitle("ZXG10 MSS B/S通讯代理");
        TxtStatus.setText(" ");
        jPanel1.setLayout(borderLayout2);
        jPanel2.setBorder(titledBorder1);
        jPanel2.setLayout(borderLayout4);
        titledBorder1.setTitle("配置信息");
        jPanel3.setLayout(xYLayout1);
        jLabel1.setToolTipText("");
        jLabel1.setText("局号");
        TxtPost.setForeground(Color.red);
        // The placeholder texts on these red labels are replaced by FrameManager.jbInit once the
        // config has loaded.
        TxtPost.setText("jLabel2");
        jLabel3.setToolTipText("");
        jLabel3.setText("区号");
        TxtUnit.setForeground(Color.red);
        TxtUnit.setText("jLabel4");
        jLabel5.setToolTipText("");
        jLabel5.setText("分配的模块数");
        jLabel6.setText("分配的模块号");
        TxtModuleNum.setForeground(Color.red);
        TxtModuleNum.setText("jLabel7");
        TxtModuleList.setForeground(Color.red);
        TxtModuleList.setText("jLabel8");
        jPanel4.setLayout(borderLayout3);
        // The table fills the centre. The south panel stacks the configuration panel above the
        // panel that holds the status label.
        contentPane.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTable1, null);
        // The configuration labels sit in two rows, at y 6 and 32 (with the area-code caption at
        // 28), in columns at x 2, 49, 112 and 197.
        jPanel3.add(TxtModuleNum, new XYConstraints(197, 6, -1, -1));
        jPanel3.add(TxtPost, new XYConstraints(49, 6, -1, -1));
        jPanel3.add(jLabel5, new XYConstraints(112, 6, -1, -1));
        jPanel3.add(jLabel1, new XYConstraints(2, 6, -1, -1));
        jPanel1.add(TxtStatus, BorderLayout.NORTH);
        jPanel4.add(jPanel2,  BorderLayout.NORTH);
        jPanel2.add(jPanel3,  BorderLayout.CENTER);
        jPanel4.add(jPanel1,  BorderLayout.SOUTH);
        contentPane.add(jPanel4, BorderLayout.SOUTH);
        jPanel3.add(TxtUnit, new XYConstraints(49, 32, -1, -1));
        jPanel3.add(TxtModuleList, new XYConstraints(197, 32, -1, -1));
        jPanel3.add(jLabel6, new XYConstraints(112, 32, -1, -1));
        jPanel3.add(jLabel3, new XYConstraints(2, 28, 29, 26));
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSize(new Dimension(600, 400));
        // With auto-resize off, columns keep the preferred widths set below instead of being
        // squeezed into the viewport.
        this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for(int i=0;i<columnNames.length;i++)
        {
            // Columns must exist in the model before the width loop, because getColumnIndex looks
            // each one up by header text and throws IllegalArgumentException when a header is not
            // found.
            tableModel.addColumn(columnNames[i]);
        }
        for(int i=0;i<columnNames.length;i++)
        {
            jTable1.getColumnModel().getColumn(jTable1.getColumnModel().getColumnIndex(columnNames[i])).setPreferredWidth(Widths[i]);
        }
        // Disabling the table blocks selection and editing; the model refuses edits as well.
        jTable1.setEnabled(false);
    }
    public void showMessage(String msg)
    {
        // A confirm dialog with DEFAULT_OPTION shows a single OK button. It is modal, so
        // FrameManager disposes the frame only after the user closes the dialog.
        JOptionPane.showConfirmDialog(this, msg, "", JOptionPane.DEFAULT_OPTION);
    }
}
