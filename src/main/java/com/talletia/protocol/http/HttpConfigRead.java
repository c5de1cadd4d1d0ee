/*
 * Reads the /config/httppool nodes from XmlConfig into HttpConfigModel entries and puts in
 * defaults for values that are missing or bad. The first getInstance call builds the single
 * instance, and its constructor fills the static list once. getHttpConfig then returns that same
 * list, which HttpPoolManager turns into one pool per entry.
 */
package com.talletia.protocol.http;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:读取配置文件
 */
class HttpConfigRead {
	private static JOSLogger LOG = JOSLogger.getLogger(HttpConfigRead.class);
	
	private HttpConfigRead(){
		initHttpConfig() ;
	}
	private static HttpConfigRead httpReadInstance = null;
	
	public synchronized static HttpConfigRead getInstance() {
		if (null == httpReadInstance) {
			httpReadInstance = new HttpConfigRead();
			return httpReadInstance;
		} else {
			return httpReadInstance;
		}
	}
	/**
	 * Static and filled only by the constructor, so it stays empty until getInstance has run.
	 * Callers receive the live list, not a copy.
	 */
	private static ArrayList<HttpConfigModel> configList  = new ArrayList<HttpConfigModel>();
	private void initHttpConfig() {
		XmlConfig xmlcofig = XmlConfig.getInstance();

		List<ConfigNode> list = null ;
		try {
			list = xmlcofig.selectNodes("/config/httppool");//取得httppool节点
		} catch (Exception e) {
			LOG.error(e);
		}
		// If the query fails or finds no nodes, one default pool named "first" is used, with
		// maxcon 50, recalltime 5 and a timeout of 120 seconds.
		if (list == null || list.size() == 0) {
			LOG.warn("##HTTP-WARN-60001:In zteconfig.xml file missing /config/httppool node.");
			//没有配置HttpPool
			HttpConfigModel htModel = new HttpConfigModel();
			htModel.setName("first");
			htModel.setMaxcon("50");
			htModel.setRecalltime("5");
			htModel.setTimeout(120);
			configList.add(htModel);
			return ;
		}
		Iterator<ConfigNode> it = list.iterator();		
		
		while(it.hasNext()){
			ConfigNode cNode = it.next();
			LOG.info("http pool config node "+cNode);
			HttpConfigModel htModel = new HttpConfigModel();
			
			// 名字
			String single_name = "";			
			if(cNode != null){
				single_name = cNode.getAttribute("name");
			}
			
			// A null node keeps the empty name and is skipped here, so the child lookups below
			// never run on null.
			if("".equals(single_name)){
				LOG.error("##HTTP-ERROR-"+"60002:The HttpPool name is empty.");
				continue ;
			}
			htModel.setName(single_name);
			//每个HTTPPOOL 的连接数
			ConfigNode maxcon = cNode.selectSingleChildNode("maxcon");
			String single_maxcon = "";
			if(maxcon != null){
				single_maxcon = maxcon.getText();
			}
			boolean isInt = true;
			// A missing maxcon leaves "", which fails to parse, so that node is skipped. Any
			// integer passes this check, "0" included.
			try{
				Integer.valueOf(single_maxcon);
			}catch(Exception e){
				isInt = false ;
				single_maxcon = "10";
				LOG.error("##HTTP-ERROR-"+"60003:The HttpPool "+single_name+" maxcon isn't Integer. "+e.getMessage());
			}
			if(!isInt)
				continue ;
			htModel.setMaxcon(single_maxcon);
			
			//释放连接的时间
			ConfigNode recalltime = cNode.selectSingleChildNode("recalltime");
			String single_recalltime = "";
			if(recalltime == null ){
				single_recalltime = "5";
			}else{
				single_recalltime  = recalltime.getText();
				if(single_recalltime == null || "".equals(single_recalltime))
					single_recalltime  = "5";
			}
			
			// A recalltime that is missing, empty, non-numeric or not positive becomes "5"; for
			// example "-3" gives "5".
			try{
				if(Long.parseLong(single_recalltime) <= 0)//判断是否是数字
					single_recalltime = "5";
			}catch(Exception e){
				LOG.error("##HTTP-ERROR-"+"60004:The HttpPool "+single_name+" recalltime isn't Long. "+e.getMessage());
				single_recalltime = "5";
			}
			htModel.setRecalltime(single_recalltime);
			
			//一个HttpPool必须要有maxcon
			if( single_name == null || "".equals(single_name) || single_maxcon == null || "".equals(single_maxcon)){
				LOG.info("the HttpPool "+single_name +" node maxcon is null");
				continue ;
			}
			
			//超时时间
			ConfigNode timeOutNode = cNode.selectSingleChildNode("timeout");
			long _outtime = 0;
			if(timeOutNode != null){
				try{
					_outtime = Long.valueOf(timeOutNode.getText());
				}catch(Exception e){
					LOG.error("##HTTP-ERROR-"+"60005:The HttpPool "+single_name+" timeout is't Long. "+e.getMessage());
					//超时连接时间：默认120秒
					_outtime = 120 ;
				}
				// The timeout falls back to 120 seconds when it is missing, non-numeric or not
				// positive.
				if( _outtime <= 0 )//<=0也为不设置进行赋值
					_outtime = 120 ;
			}else{
				//超时连接时间：默认120秒
				_outtime = 120 ;
			}
			htModel.setTimeout(_outtime);
			
			//添加到集合中
			configList.add(htModel);
		}
	}
	public List<HttpConfigModel> getHttpConfig(){
		return configList;
	}
}
