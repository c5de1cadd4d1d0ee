/*
 * Holds the settings for an SMPP connection and bind: server address, credentials, system type,
 * interface version, address fields, and the heartbeat, message-timeout and cleanup timings. The
 * constructors reject byte fields outside 0 to 255 and an address range over 40 characters. Most
 * setters check less or nothing. checkMessage reports whether the address, port, credentials and
 * version are usable.
 */
package com.talletia.jos.sms.protocol.smpp.message;

public class SMPPConfig
{
    /**
     * Pieces of the exception text. For example, a bad addr_ton gives " Create SMPPConfig input
     * argument illegal, :addr_ton  available value [0, 255]...".
     */
    public static String SMPP_CONFIG_INPUT_ERROR = " Create SMPPConfig input argument illegal, ";
    public static String STRING_LENGTH_GREAT = " available max length was ";
    public static String INT_SCOPE_ERROR_0_255 = " available value [0, 255]...";
    private String server_ip;

    private int server_port;

    private String system_id;

    private String password;

    private String system_type;

    private int interface_version;

    private int addr_ton;

    private int addr_npi;

    private String address_range;

    private int heartbeat_interval;

    private int heartbeat_timeout;

    private int heartbeat_retrytimes;

    private int message_timeout;

    private int message_retrytimes;
    
    private int clear_interval;

    public SMPPConfig()
    {
       
    }

    /**
     * Only interface_version is range-checked here. The address fields and timings stay 0 or null
     * until set.
     */
    public SMPPConfig(String server_ip,
                      int server_port,
                      String system_id,
                      String password,
                      String system_type,
                      int interface_version)
    {
        
        if (interface_version < 0 || interface_version > 255)
        {
            throw new IllegalArgumentException(SMPP_CONFIG_INPUT_ERROR+":interface_version "+INT_SCOPE_ERROR_0_255);
        }
        this.server_ip = server_ip;
        this.server_port = server_port;
        this.system_id = system_id;
        this.password = password;       
        this.system_type = system_type;        
        this.interface_version = interface_version;
       
    }

    /**
     * Checks interface_version, addr_ton and addr_npi against 0 to 255 in that order, so the first
     * bad one names the exception. The timing values are stored unchecked, negatives included.
     */
    public SMPPConfig(String server_ip,
                      int server_port,
                      String system_id,
                      String password,
                      String system_type,
                      int interface_version,
                      int addr_ton,
                      int addr_npi,
                      String address_range,
                      int heartbeat_interval,
                      int heartbeat_timeout,
                      int heartbeat_retrytimes,
                      int message_timeout,
                      int message_retrytimes,
                      int clear_interval)
    {
        
        if (interface_version < 0 || interface_version > 255)
        {
            throw new IllegalArgumentException(SMPP_CONFIG_INPUT_ERROR+":interface_version "+INT_SCOPE_ERROR_0_255);
        }
        
        if (addr_ton < 0 || addr_ton > 255)
        {
            throw new IllegalArgumentException(SMPP_CONFIG_INPUT_ERROR+":addr_ton "+INT_SCOPE_ERROR_0_255);
        }
        
        if (addr_npi < 0 || addr_npi > 255)
        {
            throw new IllegalArgumentException(SMPP_CONFIG_INPUT_ERROR+":addr_npi "+INT_SCOPE_ERROR_0_255);
        }
        // A null address_range is allowed; a 41-character one throws.
        if (address_range != null && address_range.length( ) > 40)
        {
            throw new IllegalArgumentException(SMPP_CONFIG_INPUT_ERROR+":address_range "+STRING_LENGTH_GREAT+"40");
        }
        
        this.server_ip = server_ip;
        this.server_port = server_port;
        this.system_id = system_id;
        this.password = password;       
        this.system_type = system_type;        
        this.interface_version = interface_version;
        this.addr_ton = addr_ton;
        this.addr_npi = addr_npi;
        this.address_range = address_range;
        this.heartbeat_interval = heartbeat_interval;
        this.heartbeat_timeout = heartbeat_timeout;
        this.heartbeat_retrytimes = heartbeat_retrytimes;
        this.message_timeout = message_timeout;
        this.message_retrytimes = message_retrytimes;
        this.clear_interval = clear_interval;        
    }

    /**
     * True only when server_ip, system_id, password and system_type are non-blank, the port is 0
     * to 65535 and the version is 0 to 255. The address fields and timings are not checked.
     */
    public boolean checkMessage( )
    {
        if (checkStr(this.server_ip) || this.server_port <0  || this.server_port > 65535 || checkStr(this.system_id)
            || checkStr(this.password) || checkStr(this.system_type) || this.interface_version <0 || this.interface_version > 255)
        {
            return false;
        }
        
        return true;
        
    }
    
    /**
     * Returns true for null or whitespace-only text, meaning the value is missing.
     */
    private boolean checkStr(String msg)
    {
        if (null == msg || msg.trim( ).length( ) == 0)
        {
            return true;
        }
        
        return false;
    }
    
    public String getServer_ip( )
    {
        return server_ip;
    }

    public void setServer_ip(String server_ip)
    {
        this.server_ip = server_ip;
    }

    public int getServer_port( )
    {
        return server_port;
    }

    /**
     * Negative ports are ignored silently. Values above 65535 are stored here and rejected only by
     * checkMessage.
     */
    public void setServer_port(int server_port)
    {
        if (server_port < 0)
        {
            return;
        }
        this.server_port = server_port;
    }

    public String getSystem_id( )
    {
        return system_id;
    }

    public void setSystem_id(String system_id)
    {
        this.system_id = system_id;
    }

    public String getPassword( )
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getSystem_type( )
    {
        return system_type;
    }

    public void setSystem_type(String system_type)
    {
        this.system_type = system_type;
    }

    public int getInterface_version( )
    {
        return interface_version;
    }

    /**
     * No range check here, unlike the constructors; checkMessage still rejects values outside 0 to
     * 255.
     */
    public void setInterface_version(int interface_version)
    {
        this.interface_version = interface_version;
    }

    public int getAddr_ton( )
    {
        return addr_ton;
    }

    /**
     * Accepts any value; the 0 to 255 rule applies only in the full constructor.
     */
    public void setAddr_ton(int addr_ton)
    {
        this.addr_ton = addr_ton;
    }

    public int getAddr_npi( )
    {
        return addr_npi;
    }

    /**
     * Same as setAddr_ton: no range check.
     */
    public void setAddr_npi(int addr_npi)
    {
        this.addr_npi = addr_npi;
    }

    public String getAddress_range( )
    {
        return address_range;
    }

    /**
     * No 40-character limit here, unlike the full constructor.
     */
    public void setAddress_range(String address_range)
    {
        this.address_range = address_range;
    }

    public int getHeartbeat_interval( )
    {
        return heartbeat_interval;
    }

    /**
     * Negative values are ignored and the old value is kept. The same holds for the other
     * heartbeat and message setters.
     */
    public void setHeartbeat_interval(int heartbeat_interval)
    {
        if (heartbeat_interval<0)
        {
            return;
        }
        this.heartbeat_interval = heartbeat_interval;
    }

    public int getHeartbeat_timeout( )
    {
        return heartbeat_timeout;
    }

    public void setHeartbeat_timeout(int heartbeat_timeout)
    {
        if (heartbeat_timeout<0)
        {
            return;
        }
        this.heartbeat_timeout = heartbeat_timeout;
    }

    public int getHeartbeat_retrytimes( )
    {
        return heartbeat_retrytimes;
    }

    public void setHeartbeat_retrytimes(int heartbeat_retrytimes)
    {
        if (heartbeat_retrytimes<0)
        {
            return;
        }
        this.heartbeat_retrytimes = heartbeat_retrytimes;
    }

    public int getMessage_timeout( )
    {
        return message_timeout;
    }

    public void setMessage_timeout(int message_timeout)
    {
        if (message_timeout<0)
        {
            return;
        }
        this.message_timeout = message_timeout;
    }

    public int getMessage_retrytimes( )
    {
        return message_retrytimes;
    }

    public void setMessage_retrytimes(int message_retrytimes)
    {
        if (message_retrytimes<0)
        {
            return;
        }
        this.message_retrytimes = message_retrytimes;
    }
    
    public int getClear_interval( )
    {
        return clear_interval;
    }

    /**
     * Accepts any value, negatives included.
     */
    public void setClear_interval(int clear_interval)
    {
        this.clear_interval = clear_interval;
    }

    @Override
    public String toString( )
    {
        return "SMPPConfig [server_ip=" + server_ip + ", server_port=" + server_port + ", system_id=" + system_id + ", password="
               + password + ", system_type=" + system_type + ", interface_version=" + interface_version + ", addr_ton=" + addr_ton
               + ", addr_npi=" + addr_npi + ", address_range=" + address_range + ", heartbeat_interval=" + heartbeat_interval
               + ", heartbeat_timeout=" + heartbeat_timeout + ", heartbeat_retrytimes=" + heartbeat_retrytimes + ", message_timeout="
               + message_timeout + ", message_retrytimes=" + message_retrytimes + ", clear_interval=" + clear_interval + "]";
    }
       
}
