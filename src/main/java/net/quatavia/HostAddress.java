/*
 * Holds the host name and port of a connection target, stripping a trailing dot off the name and
 * defaulting the port to 5222 unless the two-argument constructor supplies a range-checked one.
 * Equality and hashing use only the name and port, so the recorded exception never affects either.
 */
package net.quatavia;

import android.text.TextUtils;

import com.iqiyi.hcim.utils.L;

public class HostAddress {
    // The Fully Qualified Domain Name of the host
    public String fqdn;
    // The port number where the service is expected
    public int port;
    public Exception exception;

    public HostAddress(String fqdn)
    {
        // An empty or null name is only logged: fqdn stays null and port stays 0, though the
        // two-argument form still sets its port afterwards.
        if (TextUtils.isEmpty(fqdn)) {
            L.e("[HostAddress] FQDN is null");
            return;
        }
        // For example "host." becomes "host", so both spellings compare equal.
        if (fqdn.charAt( fqdn.length() - 1 ) == '.' ) {
            // A Fully Qualified Domain Name ends with a dot, stripping it
            this.fqdn = fqdn.substring( 0, fqdn.length() - 1 );
        } else {
            this.fqdn = fqdn;
        }

        // Default XMPP client port
        this.port = 5222;
    }

    public HostAddress(String fqdn, int port) {
        this( fqdn );

        // Port must be a 16-bit unsigned integer
        if ( port < 0 || port > 65535 ) {
            throw new IllegalArgumentException(
                    "DNS SRV records weight must be a 16-bit unsigned integer (i.e. between 0-65535. Port was: "
                            + port );
        } else {
            this.port = port;
        }
    }

    public String getFqdn() {
        return fqdn;
    }

    public int getPort() {
        return port;
    }

    public void setException( Exception exception ) {
        this.exception = exception;
    }

    public String toString() {
        return fqdn +":"+port;
    }

    @Override
    public boolean equals( Object other ) {
        if ( this == other ) {
            return true;
        }

        if ( !( other instanceof HostAddress ) ) {
            return false;
        }

        HostAddress otherHost = ( HostAddress ) other;

        if ( !TextUtils.equals( this.fqdn, otherHost.fqdn ) ) {
            return false;
        }

        if ( this.port != otherHost.port ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // A null name hashes as 0, which matches TextUtils.equals treating two nulls as equal.
        result = 37 * result + ( fqdn == null ? 0 : fqdn.hashCode() );
        result = 37 * result + port;
        return result;
    }
}
