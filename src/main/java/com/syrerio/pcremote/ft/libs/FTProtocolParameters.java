/*
 * Holds one set of connection settings for an endpoint, its proxies, a gateway and a DH prime
 * string, all fixed by the constructor and read through getters. Nothing in it can change after
 * construction. Two getters also return the endpoint label or address as US-ASCII bytes, and dump
 * renders the endpoint, proxy and gateway fields as labelled text lines.
 */
package com.syrerio.pcremote.ft.libs;

/**
 * FTProtocolParameters.java
 *
 */
public class FTProtocolParameters
{
    private String ep_label_;
    private String ep_address_;
    /**
     * Stored as a signed short, so a port above 32767 reads back as negative: 40000 cast to short
     * gives -25536.
     */
    private short  ep_port_;
    private int    ep_dispatcher_;
    private boolean is_ep_proxied_;
    private int proxy_port_;
    private String gw_proxy_address_;
    private String rc_proxy_address_;
    private String gateway_address_;
    /**
     * Unlike the endpoint port, the gateway port is kept as a String and handed back exactly as
     * given.
     */
    private String gateway_port_;
    private String DH_prime_;

    public static final short NULL_PORT = 0;
    public static final short NULL_DISPATCHER = -1;
    
    /**
     * Stores every argument unchanged, with no checks; null strings are kept and come back as null
     * from the getters.
     */
    public FTProtocolParameters(String EpLabel, String EpAddress, short EpPort,
                                int EpDispatcher, boolean _isProxied,
                                int _proxyport, String _gw_proxy_address,
                                String _rc_proxy_address,
                                String dhPrime, 
                                String gwAddr, String gwPort)
    {
        ep_label_ = EpLabel;
        ep_address_ = EpAddress;
        ep_port_ = EpPort;
        ep_dispatcher_ = EpDispatcher;
        is_ep_proxied_ = _isProxied;
        proxy_port_ = _proxyport;
        gw_proxy_address_ = _gw_proxy_address;
        rc_proxy_address_ = _rc_proxy_address;
        DH_prime_ = dhPrime;
        gateway_address_ = gwAddr;
        gateway_port_ = gwPort;
    }

    /**
     * Returns null both when the label is null and when encoding throws, so callers cannot tell
     * these two cases apart; any non-ASCII character becomes the charset's replacement byte '?'.
     */
    public byte[] getEpLabelBytes(){
        if (ep_label_!=null) {
            try{
            return ep_label_.getBytes("US-ASCII");
            }
            catch(Exception e){
                return null;
            }
        }
        else
            return null;
    }
    
    /**
     * Same encoding rules as getEpLabelBytes, applied to the endpoint address.
     */
    public byte[] getEpAddressBytes(){
        if (ep_address_!=null) {
            try{
            return ep_address_.getBytes("US-ASCII");
            }
            catch(Exception e){
                return null;
            }
        }
        else
            return null;
    }
    
   public String getEpLabel(){
        return ep_label_;
   }

   public String getEpAddress(){
        return ep_address_;
   }
   public String getGwProxyAddress(){
        return gw_proxy_address_;
   }
   public String getRcProxyAddress(){
        return rc_proxy_address_;
   }
  
   public short getEpPort(){
        return ep_port_;
   }
   
   public int getEpDispatcher(){
       return ep_dispatcher_;
   }
   
   public boolean getEpIsProxied(){
       return is_ep_proxied_;
   }
   
   public int getProxyPort(){
       return proxy_port_;
   }
    
    public String getDHPrime()
    {
        return DH_prime_;
    }

    public String getGwAddress()
    {
        return gateway_address_;
    }

    public String getGwPort()
    {
        return gateway_port_;
    }
    /**
     * dump -- returns a formatted string of the endpoint, proxy and
     *         gateway fields for this entry.
     */
    public String dump()
    {
        // Fields left null appear as the text "null", because string concatenation turns a null
        // reference into that word.
        String dumper = new String();

        try
        {
                // The label line uses a tab rather than spaces, so its "=" may not line up with
                // the lines below it.
                dumper += "ep_label_ \t   = " + ep_label_ + "\n";
                dumper += "ep_address_    = " + ep_address_ + "\n";
                dumper += "ep_port_       = " + ep_port_ + "\n";
                dumper += "ep_dispatcher_ = " + ep_dispatcher_ + "\n";
                dumper += "is_ep_proxied_ = " + is_ep_proxied_ + "\n";
                dumper += "proxy_port_    = " + proxy_port_ + "\n";
                dumper += "gateway_address_    = " + gateway_address_ + "\n";
                dumper += "gateway_port_    = " + gateway_port_ + "\n";
                dumper += "rc_proxy_address_    = " + rc_proxy_address_ + "\n";
                dumper += "gw_proxy_address_    = " + gw_proxy_address_ + "\n";
        }
        catch (Exception e)
        {

            // If anything fails part way, the lines built so far are kept and the exception text
            // is appended after them.
            dumper += e.toString();
        }
        return dumper;
    }
    
}
