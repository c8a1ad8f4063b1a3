package pelbetor.ri.aldi.merlin.net.ws;

/**
 * How to reach one site's Merlin server: the site's name, its instance, and its address as IP
 * and as host name.
 */
public class MerlinConnectInfo implements java.io.Serializable {
    private String siteName;
    private String instance;
    private String ipAddress;
    private String siteHost;

    public String getSiteName() { return siteName; }
    public void setSiteName(String siteName) { this.siteName = siteName; }
    public String getInstance() { return instance; }
    public void setInstance(String instance) { this.instance = instance; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getSiteHost() { return siteHost; }
    public void setSiteHost(String siteHost) { this.siteHost = siteHost; }
}
