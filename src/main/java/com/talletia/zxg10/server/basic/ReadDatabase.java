/*
 * Runs one SQL query on its own thread and answers with a success or fault message. start first
 * looks in ParaDef.DbInfoTable, which is keyed by the query text. On a miss it opens a JDBC
 * connection, turns every row into one delimited string, compresses it and caches the bytes. run
 * then sends either those bytes with EVENT_OMM_GETDB_ACT or an empty EVENT_OMM_GETDB_FAULT.
 */
package com.talletia.zxg10.server.basic;

import com.talletia.zxg10.Comm.CommDef;
import com.talletia.zxg10.Comm.CommFun;
import com.talletia.zxg10.Comm.Pid;
import com.talletia.zxg10.server.struct.ParaDef;
import com.talletia.zxg10.server.struct.TcpSeekConfig;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class ReadDatabase extends BasicServer implements Runnable {
	private String DataBaseAlias = "";
	private String sqlMent = "";
	private final String DataBaseDriver = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
	private String DataBaseUrl = "jdbc:microsoft:sqlserver://"
			+ TcpSeekConfig.getInstance().getRemoteAddress() + ":1433"
			+ ";DatabaseName=";
	private OutputStream out;
	private byte[] bytes;

	public ReadDatabase(OutputStream out, String DataBaseAlias, String sqlMent) {
		this.out = out;
		this.DataBaseAlias = DataBaseAlias;
		this.sqlMent = sqlMent;
	}

	private boolean start() {
		boolean result = false;
		try {
			// A cached entry whose value is null does not count as a hit and falls through to a
			// fresh query.
			if (ParaDef.DbInfoTable.containsKey(this.sqlMent)) {
				this.bytes = (byte[]) ParaDef.DbInfoTable.get(this.sqlMent);
				if (this.bytes != null)
					return true;
			}
			Class.forName(DataBaseDriver);
			Connection conn = DriverManager.getConnection(DataBaseUrl
					+ DataBaseAlias, TcpSeekConfig.getInstance().getDbUser(),
					TcpSeekConfig.getInstance().getDbPwd());
			// The reply text is the query, then "&&", then for each row "$$" and each column
			// trimmed and ended by "^^". A null column becomes empty, so the row (" a ", null)
			// adds "$$a^^^^".
			String sqlResult = this.sqlMent + "&&";
			try {
				Statement stat = conn.createStatement();
				ResultSet rs = stat.executeQuery(this.sqlMent);
				while (rs.next()) {
					sqlResult = sqlResult + "$$";
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						String value = rs.getString(i);
						sqlResult = sqlResult + (value == null ? "" : value.trim()) + "^^";
					}
				}
				rs.close();
				stat.close();
			} finally {
				conn.close();
			}
			// Nothing in this class removes cache entries, so a repeated identical query returns
			// the first stored result without touching the database.
			this.bytes = CommFun.zipData(sqlResult.getBytes());
			ParaDef.DbInfoTable.put(this.sqlMent, this.bytes);
			result = true;
		} catch (Exception e) {
			// Driver loading, connection, query and compression failures all end here, leave
			// result false and lead run to send the fault event.
			RaiseErrorAndWriteLog("Catch exception when tring to get database connection,"
					+ e.getMessage());
		}
		return result;
	}	public void run() {
		// Both replies use empty Pids, and the success length is the compressed byte count cast to
		// short.
		if (this.start()) {
			SendStardandMessage().ZXClientSendMsg(CommDef.EVENT_OMM_GETDB_ACT, this.bytes,
					(short) this.bytes.length, new Pid(), new Pid());
		} else {
			SendStardandMessage().ZXClientSendMsg(CommDef.EVENT_OMM_GETDB_FAULT, null, (short) 0,new Pid(), new Pid());
		}
	}


/**
 * Returns the stream given by the creator, which is the requesting client's socket stream in
 * CommuniWithClient.
 */
protected OutputStream getOut() {
	return this.out;
}
}
