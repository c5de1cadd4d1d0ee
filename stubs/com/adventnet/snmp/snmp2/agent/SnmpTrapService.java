/* Replacement of the outside AdventNet agent API (com.adventnet.*), which no registry serves:
 * sends a trap to one manager through SNMP4J. Version 0 sends an SNMPv1 trap (enterprise,
 * specific = trap index); version 1 an SNMPv2c trap whose snmpTrapOID is enterprise.0.index. */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTrapService
{
    private int version = 0;

    private String localAddress;

    private String managerHost = "127.0.0.1";

    private int managerPort = 162;

    private String community = "public";

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setLocalAddress(String localAddress)
    {
        this.localAddress = localAddress;
    }

    public void setManagerHost(String managerHost)
    {
        this.managerHost = managerHost;
    }

    public void setManagerPort(int managerPort)
    {
        this.managerPort = managerPort;
    }

    public void setCommunity(String community)
    {
        this.community = community;
    }

    /** A failure to send is logged; the caller goes on with its next manager. */
    public void sendTrap(TrapRequestEvent te)
    {
        try
        {
            send(te);
        }
        catch (Exception e)
        {
            Logger.getLogger(SnmpTrapService.class.getName()).log(Level.WARNING,
                "trap to " + managerHost + ":" + managerPort + " failed", e);
        }
    }

    private void send(TrapRequestEvent te) throws Exception
    {
        PDU pdu;
        if (version == 0)
        {
            PDUv1 v1 = new PDUv1();
            v1.setType(PDU.V1TRAP);
            v1.setEnterprise(new OID(trim(te.getEnterpriseOid())));
            v1.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
            v1.setSpecificTrap(te.getTrapIndex());
            v1.setTimestamp(te.getTimeTicks());
            v1.setAgentAddress(new IpAddress(localAddress == null
                ? InetAddress.getLoopbackAddress() : InetAddress.getByName(localAddress)));
            pdu = v1;
        }
        else
        {
            pdu = new PDU();
            pdu.setType(PDU.TRAP);
            pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(te.getTimeTicks())));
            pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID,
                                        new OID(trim(te.getEnterpriseOid()) + ".0." + te.getTrapIndex())));
        }
        for (Object o : te.getVarbinds())
        {
            SnmpVarBind varb = (SnmpVarBind) o;
            pdu.add(new VariableBinding(new OID((int[]) varb.getObjectID().toValue()),
                                        varb.getVariable().toVariable()));
        }
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
            new UdpAddress(InetAddress.getByName(managerHost), managerPort), new OctetString(community));
        target.setVersion(version == 0 ? SnmpConstants.version1 : SnmpConstants.version2c);
        DefaultUdpTransportMapping transport = localAddress == null ? new DefaultUdpTransportMapping()
            : new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(localAddress), 0));
        Snmp snmp = new Snmp(transport);
        try
        {
            snmp.send(pdu, target);
        }
        finally
        {
            snmp.close();
        }
    }

    private static String trim(String oid)
    {
        return oid.startsWith(".") ? oid.substring(1) : oid;
    }
}
