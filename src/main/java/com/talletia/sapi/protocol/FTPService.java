package com.talletia.sapi.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

/**
 * FTP client contract. connect overloads without localMode use passive mode, and localMode true
 * selects local active mode. The port overloads order their arguments differently: (host,
 * username, userpass, int port) versus (host, int port, username, password). Overloading picks by
 * type, so the int must sit in the right slot. The two upload forms also order names differently:
 * the directory form takes localName then remoteName, and the stream form takes remoteName then
 * localName. Both are Strings, so a swap still compiles. download likewise takes remoteName first.
 * In downloads and downloadSubDirectory, pattern is a name prefix, while in List it is a suffix.
 * Most transfer and file calls need a successful connect first and report failure by returning
 * false. getFileSize reports failure with a negative value instead.
 */
public interface FTPService
{

	
	/**
	 * ftp连接 <br>
	 * 以默认端口21连接到对方IP，利用指定的用户名和密码登录服务器，默认选用Passive模式
	 * @param host  ftp服务器名
	 * @param username  用户名
	 * @param userpass  用户口令
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean connect(String host, String username, String userpass)
		throws IOException;
	
	/**
	 * ftp连接 <br>
	 * 以默认端口21连接到对方IP，利用指定的用户名和密码登录服务器.
	 * @param host  ftp服务器名
	 * @param username  用户名
	 * @param userpass  用户口令
	 * @param localMode true为本地主动模式，false为本地被动模式
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean connect(String host, String username, String userpass,
		boolean localMode) throws IOException;

	/**
	 * ftp连接 <br>
	 * 以指定端口连接到对方IP，利用指定的用户名和密码登录服务器，默认选用Passive模式
	 * @param host  ftp服务器名
	 * @param username  用户名
	 * @param userpass  用户口令
	 * @param port ftp服务器端口号
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean connect(String host, String username, String userpass,
		int port)
		throws IOException;
	
	/**
	 * ftp连接 <br>
	 * 以指定端口连接到对方IP，利用指定的用户名和密码登录服务器。
	 * @param host  ftp服务器名
	 * @param username  用户名
	 * @param userpass  用户口令
	 * @param port ftp服务器端口号
	 * @param localMode true为本地主动模式，false为本地被动模式
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean connect(String host, String username, String userpass,
		int port, boolean localMode) throws IOException;
	
	/**
	 * ftp连接 <br>
	 * 利用指定的用户名和密码登录指定服务器，默认选用Passive模式
	 * @param host  ftp服务器名
	 * @param port  ftp服务器端口号
	 * @param username  用户名
	 * @param password  密码
	 * @param timeout  ftp服务器超时时间
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean connect(String host, int port, String username, String password, int timeout)
	throws IOException;
	
	/**
	 * ftp连接 <br>
	 * 利用指定的用户名和密码登录指定服务器
	 * @param host  ftp服务器名
	 * @param port  ftp服务器端口号
	 * @param username  用户名
	 * @param password  密码
	 * @param timeout  ftp服务器超时时间
	 * @param localMode true为本地主动模式，false为本地被动模式
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean connect(String host, int port, String username, String password, int timeout,
		boolean localMode) throws IOException;
	
	/**
	 * ftp连接 <br>
	 * 登录指定服务器，默认选用Passive模式
	 * @param host  ftp服务器名
	 * @param port  ftp服务器端口号
	 * @param username  用户名
	 * @param password  密码
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean connect(String host, int port, String username, String password)
	throws IOException;
	
	/**
	 * ftp连接 <br>
	 * 登录指定服务器
	 * @param host  ftp服务器名
	 * @param port  ftp服务器端口号
	 * @param username  用户名
	 * @param password  密码
	 * @param localMode true为本地主动模式，false为本地被动模式
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean connect(String host, int port, String username, String password, boolean localMode)
	throws IOException;
	
	/**
	 * 本地上传文件 <br>
	 * 将本地的localDir上的localName文件，上载到远程目标机的remoteDir下，文件命名为remoteName。
	 * 远程目标机ftp服务器必须连接成功
	 * @param localName  本地文件名
	 * @param remoteName  远端文件名
	 * @param remoteDir  上传的远端目录
	 * @param localDir  本地文件所在的目录(带上路径信息)
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean upload(String localName, String remoteName, String remoteDir,
	 	String localDir, boolean mode) throws IOException;	
	
	/**
	 * 本地上传文件 <br>
	 * inputStream在这儿只是一个载体而已,就是说它是从一个同类型得FTPClient对象当中获得, <br>
	 * remoteName为应对对端的要求创建的的一个新的文件名称 <br>
	 * 上载到当前目录，文件命名为remoteName。若使用ftpSetDir则处理到到指定目录下 <br>
	 * @param remoteName  远端文件名
	 * @param localName  本地文件名
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @param inputStream  InputStream
	 * @throws IOException ftpClient.storeFile调用文件上传有错误
	 */
	public void upload(String remoteName, String localName, boolean mode, InputStream inputStream)
		throws IOException;
	/**
	 * 本地上传多个文件 <br>
	 * 将本地的localDir目录的文件，上载到远程目标机remoteDir下。
	 * 远程目标机ftp服务器必须连接成功
	 * @param localDir  本地文件所在的目录
	 * @param remoteDir  上传的远端目录
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean uploads(String localDir, String remoteDir) throws IOException;
	
	/**
	 * 本地上传多个文件 <br>
	 * 将本地的localDir目录的文件，上载到远程目标机remoteDir下。
	 * 远程目标机ftp服务器必须连接成功
	 * @param localDir  本地文件所在的目录
	 * @param remoteDir  上传的远端目录
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return true成功 false出错
	 * @throws IOException 调用连接、登录等方法时发生的错误
	 */
	public boolean uploads(String localDir, String remoteDir, boolean mode) throws IOException;
	
	/**
	 * 取远端机上的文件 <br>
	 * 将远程目标机上的remoteDir下的remoteName文件，下载到本地的localDir下，文件命名为localName。
	 * 远程目标机ftp服务器必须连接成功 
	 * 
	 * @param remoteName  远端文件名
	 * @param localName  本地文件名
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean download(String remoteName, String localName, String remoteDir,
		 	String localDir, boolean mode) throws IOException;
	/**
	 * 服务器数据到流 <br>
	 * 将远程目标机上的当前目录下的remoteName文件，下载到本地的localDir下，文件命名为localName。
	 * 远程目标机ftp服务器必须连接成功 
	 * @param remoteName  远端文件名
	 * @param localName  本地文件名 <br>相较于download方法，这个没有最后一个localDir属性，可以直接传输到本地流当中来
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @param outputStream OutputStream
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public void download(String remoteName, String localName, boolean mode, OutputStream outputStream)
		throws IOException;
	
	/**
	 * 取多个远端机上的文件 <br>
	 * 将远程目标机上的remoteDir下的全部文件，下载到本地的localDir下，文件命名与源文件名相同。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean downloads(String remoteDir, String localDir) throws IOException;
	
	/**
	 * 取多个远端机上的文件 <br>
	 * 将远程目标机上的remoteDir下的全部文件，下载到本地的localDir下，文件命名与源文件名相同。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean downloads(String remoteDir, String localDir, boolean mode) throws IOException;
	
	
	/**
	 * 取多个远端机上的相关文件 <br>
	 * 将远程目标机上的remoteDir下的所有以pattern开头的文件，下载到本地的localDir下，文件命名与源文件名相同。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param pattern  文件需要满足的名字的开头
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean downloads(String remoteDir, String localDir, String pattern) throws IOException;
	
	
	/**
	 * 取多个远端机上的相关文件 <br>
	 * 将远程目标机上的remoteDir下的所有以pattern开头的文件，下载到本地的localDir下，文件命名与源文件名相同。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param pattern  文件需要满足的名字的开头
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean downloads(String remoteDir, String localDir, String pattern, boolean mode) throws IOException;
	
	/**
	 * 取多个远端机的相关文件，保留源服务器目录结构<br>
	 * 将远程目标机上的remoteDir下及其下属目录的所有文件，下载到本地的localDir下，文件命名与源文件名相同。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean downloadSubDirectory(String remoteDir, String localDir, boolean mode) throws IOException;
	
	/**
	 * 取多个远端机的相关文件，保留源服务器目录结构<br>
	 * 将远程目标机上的remoteDir下及其下属目录的所有文件，下载到本地的localDir下，文件命名与源文件名相同。
	 * 远程目标机ftp服务器必须连接成功 ,默认传输模式为二进制模式
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean downloadSubDirectory(String remoteDir, String localDir) throws IOException;

	
	/**
	 * 取多个远端机的相关文件，保留源服务器目录结构<br>
	 * 将远程目标机上的remoteDir下及其下属目录所有以pattern开头的文件，下载到本地的localDir下，文件命名与源文件名相同。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param pattern  文件需要满足的名字的开头
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean downloadSubDirectory(String remoteDir, String localDir, String pattern, boolean mode) throws IOException;
	
	/**
	 * 取多个远端机的相关文件，保留源服务器目录结构<br>
	 * 将远程目标机上的remoteDir下及其下属目录所有以pattern开头的文件，下载到本地的localDir下，文件命名与源文件名相同。
	 * 远程目标机ftp服务器必须连接成功 ,默认传输模式为二进制模式
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param pattern  文件需要满足的名字的开头
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean downloadSubDirectory(String remoteDir, String localDir, String pattern) throws IOException;
	
	/**
	 * 取多个远端机上的文件 <br>
	 * 将远程目标机上的remoteDir下及其下属目录的全部文件，下载到本地的localDir下，文件命名与源文件名相同，将新下载的文件名全路径信息返回。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @return 返回下载文件全路径(绝对路径)信息列表
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public List<String> downloadAllReplyList(String remoteDir, String localDir) throws IOException;
	
	/**
	 * 取多个远端机上的文件 <br>
	 * 将远程目标机上的remoteDir下及其下属目录的全部文件，下载到本地的localDir下，文件命名与源文件名相同，将新下载的文件名全路径信息返回。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return 返回下载文件全路径(绝对路径)信息列表
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public List<String> downloadAllReplyList(String remoteDir, String localDir, boolean mode) throws IOException;
	
	
	/**
	 * 取多个远端机上的文件 <br>
	 * 将远程目标机上的remoteDir下及其下属目录的满足pattern规则的文件，下载到本地的localDir下，文件命名与源文件名相同，将新下载的文件名全路径信息返回。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param pattern  文件需要满足的名字的开头
	 * @return 返回下载文件全路径(绝对路径)信息列表
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public List<String> downloadAllReplyList(String remoteDir, String localDir, String pattern) throws IOException;
	
	/**
	 * 取多个远端机上的文件 <br>
	 * 将远程目标机上的remoteDir下及其下属目录的满足pattern规则的文件，下载到本地的localDir下，文件命名与源文件名相同，将新下载的文件名全路径信息返回。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir  远端文件所在的目录
	 * @param localDir  下载后的复制本地目录
	 * @param pattern  文件需要满足的名字的开头
	 * @param mode  传输模式，0为ASCII模式，1为二进制模式，默认为二进制
	 * @return 返回下载文件全路径(绝对路径)信息列表
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public List<String> downloadAllReplyList(String remoteDir, String localDir, String pattern, boolean mode)
	throws IOException;
	
	/**
	 * 取远端机上的文件列表 <br>
	 * 列出远程目标机上的remoteDir下的所有的文件名称
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir 远端文件所在的目录
	 * @return ArrayList，远程目标机上的remoteDir下所有的文件名称
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public ArrayList<String> List(String remoteDir) throws IOException;
	
	/**
	 * 取远端机上符合格式的的文件列表 <br>
	 * 列出远程目标机上的remoteDir下的所有符合pattern的文件名称
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir 远端文件所在的目录
	 * @param pattern	文件需要满足的名字的后缀
	 * @return ArrayList，远程目标机上的remoteDir下所有的文件名称
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public ArrayList<String> List(String remoteDir, String pattern) throws IOException;
	
	/**
	 * 取远端机上的文件列表 <br>
	 * 列出远程目标机上的remoteDir下的所有的文件名称
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir 远端文件所在的目录
	 * @return String[]，远程目标机上的remoteDir下所有的文件名称
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public String[] listNames(String remoteDir) throws IOException;
	
	
	/**
	 * 取远端机上的文件列表 <br>
	 * 列出远程目标机上的当前目录下的所有的文件名称
	 * 远程目标机ftp服务器必须连接成功
	 * @return String[]，远程目标机上的当前目录下所有的文件名称
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public String[] listNames() throws IOException;
	
	/**
	 * 删除远端机上的文件 <br>
	 * 删除远程目标机上的当前目录下的remoteName文件
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteName 远端文件名
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean deleteFile(String remoteName) throws IOException;
	
	/**
	 * 删除远端机上的目录 <br>
	 * 删除远程目标机上的当前目录下的remoteDir目录，同时目录必须为空
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir 远端文件所在的目录
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean removeDirectory(String remoteDir) throws IOException;
	
	
	/**
	 * 远端机上建立目录 <br>
	 * 在远程目标机上的当前目录下建立一个remoteDir目录。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir 远端建立的目录
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean makeDirectory(String remoteDir) throws IOException;
	
	
	/**
	 * 远端机上建立目录 <br>
	 * 在远程目标机上的remoteDir目录下建立一个remoteName目录。
	 * 远程目标机ftp服务器必须连接成功
	 * @param remoteDir 远端文件所在的目录
	 * @param remoteName 远端建立的目录
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean makeDirectory(String remoteDir, String remoteName) throws IOException;
	
	/**
	 * 远端机上修改文件名 <br>
	 * 在远程目标机上将from修改为to。
	 * 远程目标机ftp服务器必须连接成功
	 * @param from 远端原文件名
	 * @param to 远端新文件名
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean rename(String from,String to) throws IOException;
	
	/**
	 * 取远端机上文件容量 <br>
	 * 在远程目标机上获得filename文件的文件大小。
	 * 远程目标机ftp服务器必须连接成功
	 * @param filename 远端文件名
	 * @return <0 以为失败 文件不存在或文件被占用 >0 文件正常
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public long getFileSize(String filename) throws IOException;
	
	/**
	 * 连接取消 <br>
	 * ftp客户端进行退出，停止连接。
	 * 
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public void disconnect() throws IOException;
	
	/**
	 * 主动模型使能 <br>
	 * ftp客户端连接主动模式，取代默认的被动模式。
	 * 
	 */
	public void enterLocalActiveMode();
	
	/**
	 * 被动模型使能 <br>
	 * ftp客户端连接被动模式模式。
	 * 
	 */
	public void enterLocalPassiveMode();
	
	
	/**
	 * 判断文件是否存在 <br>
	 * 判断remoteName文件是否存在。
	 * 
	 * @param remoteName 远端文件所在的目录
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean isExist(String remoteName)throws IOException;
	/**
	 * 取消连接 <br>
	 * 取消连接。
	 * 
	 * @return true成功 false失败
	 * @throws IOException ftp客户端连接进行虚过程中的错误
	 */
	public boolean logout()throws IOException;
	
	/**
	 * Server reply code, for finding out why a boolean-returning call gave false.
	 */
	public int getReplyCode();
	
	public boolean isConnected();
	
	public boolean isLink();
	
	/**
	 * The remote current directory is the one used by the calls documented as working on "the
	 * current directory": the stream upload and download, listNames(), deleteFile, removeDirectory
	 * and makeDirectory(String).
	 */
	public String printWorkingDirectory();
	
	public boolean isDirectory(String remoteDirFileName) throws IOException;
	
	/**
	 * Declares no IOException, unlike isDirectory, so a listing failure cannot surface here as a
	 * checked exception.
	 */
	public FTPFile[] listFiles(String remoteDirFileName);
}
