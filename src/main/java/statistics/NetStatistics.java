package statistics;

/** The timings of one image request as the network layer reports them (milliseconds), kept with its pingback. */
public class NetStatistics {
    public String url;
    public String serverIp = "";
    public String protocolVersion = "";
    public String kcp = "";
    public long bizQueueTime;
    public long dnsTime;
    public long sslTime;
    public long tcpConnTime;
    public long requestTime;
    public long bizLatencyTime;
    public long bizRespBodyTime;
    public long totalTime;
}
