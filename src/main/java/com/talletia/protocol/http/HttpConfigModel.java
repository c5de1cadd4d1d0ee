package com.talletia.protocol.http;

class HttpConfigModel{
    /**
     * One httppool entry. maxcon and recalltime stay as text and are checked as numbers by
     * HttpConfigRead. timeout is the connection timeout in seconds.
     */
    private String name;
    private String maxcon;
    private String recalltime;
    private long timeout;
    
	public String getName(){
		return this.name;
	}
	
	public void setName( String name){
		this.name = name;
	}
	
	public String getMaxcon(){
		return this.maxcon;
	}
	
	public void setMaxcon( String maxcon){
		this.maxcon = maxcon;
	}
	
	public String getRecalltime(){
		return this.recalltime;
	}
	
	public void setRecalltime( String recalltime){
		this.recalltime = recalltime;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
}
