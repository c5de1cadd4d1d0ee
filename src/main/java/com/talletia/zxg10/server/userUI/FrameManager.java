/*
 * Starts the proxy's Swing window and keeps its connection table in step with a
 * ConnectPoolManager. main builds the object on the event thread, and the constructor centres and
 * shows MainFrame. jbInit then works out ParaDef.currPath, opens the config stream into
 * ParaDef.in, loads TcpSeekConfig, shows its values, and starts a thread whose run creates the
 * pool manager and begins listening. The manager reports back through PoolStateInter: PoolChange
 * passes the pool hashtable to the event thread, where DealPoolChange builds ConnectInfo objects
 * and UpdateTableData rebuilds every row.
 */
package com.talletia.zxg10.server.userUI;

import com.talletia.zxg10.server.Pool.ConnectPoolManager;
import com.talletia.zxg10.server.Pool.PoolStateInter;
import com.talletia.zxg10.server.basic.BasicServer;
import com.talletia.zxg10.server.communication.CommuniWithClient;
import com.talletia.zxg10.server.struct.ConnectInfo;
import com.talletia.zxg10.server.struct.ParaDef;
import com.talletia.zxg10.server.struct.TcpSeekConfig;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FrameManager implements PoolStateInter,Runnable {

    /**
     * Because this is false, the constructor calls validate instead of pack, so the frame keeps
     * the 600x400 size MainFrame sets.
     */
    boolean packFrame = false;
    MainFrame frame = new MainFrame();
    //记录所有的连接情况的连接池连接池
    private ConnectPoolManager poolManager;

    //连接状态
    private static final String LINK_STATE_LINK_CLIENT = "已连接客户端，等待分配模块号";
    private static final String LINK_STATE_LINK_ASSIGNED_MOUDLE= "正在连接OMM SERVER";
    private static final String LINK_STATE_LINK_LINK_SERVER= "OK!";
    private static final String LINK_STATE_LINK_BREAK_SERVER="已与OMM SERVER断线,正在尝试重新连接";
    private static final String LINK_STATE_LINK_BREAK_CLIENT= "已与客户端断线";
    private static final String LINK_STATE_LINK_NO_ASSIGNED_MOUDLE= "无可分配模块号";
    private static final String LINK_STATE_LINK_GET_DB= "正在读取数据库";
    /**Construct the frame*/
    public FrameManager() {
        //Pack gives the frame its preferred size
        if (packFrame) {
            frame.pack();
        }else {
            frame.validate();
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // Clamps the frame to the screen size and centres it: a 600x400 frame on a 1920x1080
        // screen is placed at (660, 340).
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
        try {
            // The frame is already visible here, so a missing config file shows its message dialog
            // over the open window. Other exceptions are only printed, and the window stays up.
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**Main method*/
    public static void main(String[] args) {
        // Setting the look and feel and building the frame both run on the event thread; a failed
        // look-and-feel change is printed, and the frame is still built.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
                catch(Exception exception) {
                    exception.printStackTrace();
                }
                new FrameManager();
            }
        });
    }
    //=====================接口实现
    /**
     * 增加一个客户端或是OMM服务端
     * @param client
     */
    public void PoolAdd(BasicServer client)
    {
    }
    /**
     * 删除一个客户端或OMM服务端
     * @param client
     */
    public void PoolDelete(BasicServer client)
    {
    }
    /**
     * 监听状态改变
     */
    public void ListenChange(boolean status)
    {
        if(status == true)
        {//监听启动 状态区显示
            // The port shown comes from the pool manager's config, so poolManager must be assigned
            // before listening is reported.
            ChangeStatePanel("监听已启动, 监听端口["+this.poolManager.config.getLocalPort()+"]");
        }
        else
        {
            ChangeStatePanel("监听没有启动");
        }
    }
    /**
     * 改变连接池信息
     * @param pool
     */
    public void PoolChange(final Hashtable pool)
    {
        // Callers may be on pool threads, so the table update is queued on the event thread; pool
        // is final so the inner class can capture it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DealPoolChange(pool);
            }
        });
    }
    /*
     *初始化连接池管理器,参数由xml配置文件获得
     */
    private void InitConnectPool()
    {
        poolManager = new ConnectPoolManager();
        // The callback is registered before BeginListen so that events raised while listening
        // starts reach this window. Exceptions from BeginListen are discarded, leaving the status
        // label unchanged.
        poolManager.setPoolState(FrameManager.this);
        try
        {
            poolManager.BeginListen();
        }catch (Exception ex)
        {
        }
    }
    private void ChangeStatePanel(String msg)
    {
        frame.TxtStatus.setText(msg);
    }
    //=============
    //Component initialization
    private void jbInit() throws Exception {
        //获得系统参数
        ParaDef.currPath=getClass().getResource("FrameManager.class").getPath();
        // Opened from the classpath root; a missing file leaves in null, which is checked only
        // after the path work below.
        ParaDef.in=getClass().getResourceAsStream("/com/talletia/tcpseek.xml");
        // Strips the package path, then the last directory, then everything up to the first slash.
        // /C:/app/classes/com/talletia/zxg10/server/userUI/FrameManager.class becomes C:/app/classes,
        // then C:/app/, then app/.
        int pos=ParaDef.currPath.indexOf("/com/talletia/zxg10/server/userUI/FrameManager.class");
        ParaDef.currPath=ParaDef.currPath.substring(1,pos);

        pos=ParaDef.currPath.lastIndexOf("/");
        ParaDef.currPath=ParaDef.currPath.substring(0,pos+1);

        pos=ParaDef.currPath.indexOf("/");
        ParaDef.currPath=ParaDef.currPath.substring(pos+1,ParaDef.currPath.length());
        // This check comes before TcpSeekConfig.getInstance, whose first call would otherwise load
        // from a null stream.
        if(ParaDef.in==null)
        {
            frame.showMessage("没有发现文件/com/talletia/tcpseek.xml");
            frame.dispose();
            return;
        }
        // The first call builds and loads the singleton; the second returns the same object.
        TcpSeekConfig.getInstance();
        TcpSeekConfig config=TcpSeekConfig.getInstance();
        frame.TxtPost.setText(String.valueOf(config.getPostOffice()));
        frame.TxtUnit.setText(String.valueOf(config.getUnit()));
        frame.TxtModuleNum.setText(String.valueOf(config.getModuleList().size()));

        // The module strings are joined with a trailing space after each one: modules "1" and "2"
        // give "1 2 ".
        String moduleList="";
        for(int i=0;i<config.getModuleList().size();i++)
        {
            moduleList=moduleList+(String)config.getModuleList().elementAt(i)+" ";
        }
        frame.TxtModuleList.setText(moduleList);

        //建立连接池
        new Thread(this).start();
    }
    /**
     * 处理去连接池变化时的情况
     */
    private void DealPoolChange(Hashtable pool)
    {
        // A null pool leaves the current rows untouched.
        if(pool== null)
            return;
        Vector datatable = new Vector();
        // The client objects are the pool's keys, not its values. Rows follow Hashtable
        // enumeration order, which need not match connect order.
        Enumeration enumer = pool.keys();
        while (enumer.hasMoreElements())
        {
            //一行一行加过去
            CommuniWithClient client = (CommuniWithClient) enumer.nextElement();
            if (client == null)
            {
                return;
            }
            // status and reLinkCount are read as fields directly, while the other values come
            // through getters.
            ConnectInfo info = new ConnectInfo();
            info.setAddressFrom(client.getAddress());
            info.setPortFrom(client.getPort());
            info.setLinkState(client.status);
            info.setModule(client.getCurrMoudle());
            info.setPnoFrom(client.getCurrPno());
            info.setPnoTo(client.getPnoTo());
            info.setReLinkCount(client.reLinkCount);
            datatable.addElement(info);
        }
        //更新table里面内容
        UpdateTableData(datatable);
    }
    /**
     * 用从连接池得到的连接对象的信息加入到Table
     * @param connectInfoVec
     */
    private void UpdateTableData(Vector connectInfoVec)
    {
        //更新表格,删除行
        while(frame.tableModel.getRowCount()>0)
        {
            // Removes the first row until none are left; a null vector therefore leaves the table
            // empty.
            frame.tableModel.removeRow(0);
        }
        if(connectInfoVec == null)
            return;
        Enumeration enumer = connectInfoVec.elements();
        while (enumer.hasMoreElements())
        {
            ConnectInfo info = (ConnectInfo)enumer.nextElement();
            if(info == null)
                continue;
            Vector vec = new Vector();
            // The row number is the current row count plus one, so rows are numbered 1, 2, 3 in
            // insertion order, and skipped null entries leave no gaps.
            vec.addElement(Integer.toString(frame.jTable1.getRowCount() + 1));
            // Cells are added in the same order as MainFrame.columnNames; changing the count or
            // order here would put values under the wrong headers.
            vec.addElement(Short.toString(info.getModule()));
            vec.addElement(getStatusStr(info.getLinkState()));
            vec.addElement(info.getAddressFrom());
            vec.addElement(Integer.toString(info.getPortFrom()));
            vec.addElement(Integer.toString(info.getPnoFrom()));
            vec.addElement(Integer.toString(info.getPnoTo()));
            vec.addElement(Integer.toString(info.getReLinkCount()));
            frame.tableModel.addRow(vec);
        }
    }
    //连接状态码转换为显示文字
    private String getStatusStr(int status)
    {
        // Code 5 uses a literal text; code 6 and any code outside 0 to 8 fall through to the
        // unknown text.
        switch(status)
        {
            case 0:
                return(LINK_STATE_LINK_CLIENT);
            case 1:
                return(LINK_STATE_LINK_LINK_SERVER);
            case 2:
                return (LINK_STATE_LINK_ASSIGNED_MOUDLE);
            case 3:
                return(LINK_STATE_LINK_BREAK_CLIENT);
            case 4:
                return(LINK_STATE_LINK_BREAK_SERVER);
            case 5:
                return ("接收消息");
            case 7:
                return (LINK_STATE_LINK_NO_ASSIGNED_MOUDLE);
            case 8:
                return (LINK_STATE_LINK_GET_DB);
        }
        return ("未知");
    }
    public void run() {
        // Runs on the thread started at the end of jbInit, so creating the pool manager and
        // starting to listen happen off the event thread.
        InitConnectPool();
    }
}
