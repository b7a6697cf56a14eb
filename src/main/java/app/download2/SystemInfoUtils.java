/*
 * Device and network lookups: a value from the passport module, a low-spec device check, and the
 * IP addresses behind a URL's host, which are logged under TAG.
 */
package app.download2;

import android.apps.fw.FWApplication;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.velreren.basecore.utils.CommonUtils;
import org.velreren.video.module.icommunication.ModuleManager;

import app.log5.FwLogger;

public class SystemInfoUtils
{
    public static final String TAG = "com6";
    public static String getPassportData() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
    }

    /**
     * An Error thrown by the check is logged, and the method then falls back to false.
     */
    public static boolean isLowSpecDevice() {
        boolean bRet = false;
        try {
            bRet = CommonUtils.isLowSpecificationDevice(FWApplication.instance);
        }
        catch (Error e) {
            FwLogger.logInfo(e.getMessage());
        }
        return bRet;
    }


    /**
     * Strips the scheme, path and port, then resolves the host. Returns null when resolution fails
     * or finds no address.
     */
    public static String[] resolveHostIps(String urlHost)
    {
        String[] hostIps = null;
        int startIndex = urlHost.indexOf("//");
        // Parsing starts just after the first "//", or at index 0 when the URL has none.
        startIndex = startIndex == -1 ? 0 : urlHost.indexOf("//") + 2;
        String tempUrl = urlHost.substring(startIndex);
        // Without a path the whole rest of the URL is the host
        int endIndex = tempUrl.indexOf("/") == -1 ? tempUrl.length() : tempUrl.indexOf("/");
        String hostName = tempUrl.substring(0, endIndex);
        // The last colon counts as a port separator only if it comes after any ']' and the host is
        // either bracketed or has just one colon. So "[::1]:8080" gives "[::1]", "host:80" gives
        // "host", and a bare "::1" is kept whole.
        int portIndex = hostName.lastIndexOf(":");
        if (portIndex > hostName.lastIndexOf("]") && (hostName.startsWith("[") || hostName.indexOf(":") == portIndex))
        {
            hostName = hostName.substring(0, portIndex);
        }
        InetAddress[] address;
        try
        {
            address = InetAddress.getAllByName(hostName);
            if( null != address && address.length > 0)
            {
                hostIps = new String[address.length];
                String ips = "";
                for(int i = 0; i < address.length; i++){
                    hostIps[i] = address[i].getHostAddress();
                    // The newline-joined list only feeds the log line.
                    ips += address[i].getHostAddress() + "\n" ;
                }
                FwLogger.logInfoTagged(TAG, "URL: " + urlHost + "; \nIP: " + ips );
            }
        }
        catch (UnknownHostException e)
        {
            hostIps = null;
            e.printStackTrace();
        }
        return hostIps;
    }
}
