/*
 * Holds connection settings: security and feature flags, trust store and key store locations, the
 * socket factory, and the list of candidate hosts. The constructor sets the flag defaults and
 * seeds the address list with one entry built from the domain manager's connector host on port
 * 5333. It then calls configure to set the domain, the provider, the store settings and the socket
 * factory. setHostAddress later copies one chosen address into host and port, which getHost and
 * getPort return; until then host is null and port is 0.
 */
package nexus;

import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

import net.quatavia.HostAddress;
import socket.SocketProvider;

public class ConnectionConfiguration implements Cloneable {
    public boolean compressionEnabled;
    public boolean debugEnabled;
    public boolean legacyEnabled;
    public boolean offlineEnabled;
    public SocketProvider provider;
    public boolean sendPresence;
    public boolean trustAll;
    public String truststorePath;
    public String trustStoreType;
    public String truststorePass;
    public String keystorePath;
    public String keystoreType;
    public String pkcs11Library;
    public String domain = null;
    public List<HostAddress> addresses = null;
    public String host = null;
    public int port = 0;
    public SocketFactory socketFactory = null;
    public boolean verifyCertificates = false;
    public boolean tlsEnabled = true;
    public boolean saslEnabled = true;
    public boolean proxyEnabled = false;
    public boolean pingEnabled = false;
    public boolean reconnectEnabled = true;
    /**
     * Starts as enabled; setSecurityMode replaces it.
     */
    public SecurityMode securityMode = SecurityMode.enabled;

    public enum SecurityMode {
        required,
        enabled,
        disabled
    }

    public SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public ConnectionConfiguration(String domain) {
        this.compressionEnabled = false;
        this.legacyEnabled = false;
        this.offlineEnabled = false;
        this.trustAll = false;
        this.sendPresence = true;
        // Copies the class-wide debug flag read at load time; setDebugEnabled changes it for this
        // configuration only.
        this.debugEnabled = Connection2.debugEnabled;
        L.d("NexusConfiguration init, domain: " + domain);
        List<HostAddress> arrayList = new ArrayList<>();
        // After construction the list holds this single entry.
        arrayList.add(new HostAddress(DomainManager.getInstance().connector(), 5333));
        this.addresses = arrayList;
        // Runs last, so the provider's socket factory is set after the flags above.
        configure(domain, SocketProvider.getDefault());
    }

    /**
     * Can be called again to switch domain or provider. It resets the trust store to the JDK
     * cacerts file under java.home and the key store path to the javax.net.ssl.keyStore property,
     * which is null when that property is unset. It also takes a new socket factory from the
     * provider. A null provider fails on the last line, after the other fields have already
     * changed.
     */
    public void configure(String domain, SocketProvider provider) {
        this.domain = domain;
        this.provider = provider;
        this.truststorePath = System.getProperty("java.home") + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
        this.trustStoreType = "jks";
        this.truststorePass = "changeit";
        this.keystorePath = System.getProperty("javax.net.ssl.keyStore");
        this.keystoreType = "jks";
        this.pkcs11Library = "pkcs11.config";
        this.socketFactory = provider.getSocketFactory();
    }

    /**
     * Overwrites host and port together from one address; for example, an address with port 5333
     * makes getPort return 5333.
     */
    public void setHostAddress(HostAddress hostAddress) {
        this.host = hostAddress.getFqdn();
        this.port = hostAddress.getPort();
    }

    public String getHost() {
        return this.host;
    }

    public List<HostAddress> getAddresses() {
        // A read-only view over the live list.
        return Collections.unmodifiableList(this.addresses);
    }

    public int getPort() {
        return this.port;
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    public void setSendPresence(boolean sendPresence) {
        this.sendPresence = sendPresence;
    }

    public void setReconnectEnabled(boolean enabled) {
        this.reconnectEnabled = enabled;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public void setOfflineEnabled(boolean enabled) {
        this.offlineEnabled = enabled;
    }
}
