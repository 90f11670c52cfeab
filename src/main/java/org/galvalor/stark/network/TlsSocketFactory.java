/*
 * Wraps the platform SSL socket factory, built with a handshake timeout in create. After each
 * socket is made, it narrows the enabled protocols to the supported ones whose names don't start
 * with SSL. Every createSocket overload delegates and then passes its socket to
 * enableAllProtocols. The cipher-suite getters delegate unchanged. The private constructor leaves
 * delegate unset, so instances must come from create.
 */
package org.galvalor.stark.network;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    private TlsSocketFactory() {
        //从外部调用create来生成
    }

    public static TlsSocketFactory create(int timeoutms) {
        TlsSocketFactory socketFactory = new TlsSocketFactory();
        // The timeout is the handshake timeout in milliseconds; the null SSLSessionCache means no
        // session cache is used.
        socketFactory.delegate = SSLCertificateSocketFactory.getDefault(timeoutms, null);
        return socketFactory;
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket ssl = this.delegate.createSocket();
        enableAllProtocols(ssl);
        return ssl;
    }

    public Socket createSocket(String host, int port) throws IOException {
        Socket ssl = this.delegate.createSocket(host, port);
        enableAllProtocols(ssl);
        return ssl;
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket ssl = this.delegate.createSocket(host, port, localHost, localPort);
        enableAllProtocols(ssl);
        return ssl;
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ssl = this.delegate.createSocket(host, port);
        enableAllProtocols(ssl);
        return ssl;
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ssl = this.delegate.createSocket(address, port, localAddress, localPort);
        enableAllProtocols(ssl);
        return ssl;
    }

    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket ssl = this.delegate.createSocket(s, host, port, autoClose);
        enableAllProtocols(ssl);
        return ssl;
    }

    /**
     * Sockets that aren't SSLSockets are left as they are. From supported protocols such as SSLv3,
     * TLSv1 and TLSv1.2, this keeps and enables TLSv1 and TLSv1.2, turning on supported TLS
     * versions that were off by default. Locale.US keeps the upper-casing stable in any locale.
     */
    private void enableAllProtocols(Socket ssl) {
        if (ssl instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) ssl;
            List<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol != null && !protocol.toUpperCase(Locale.US).startsWith("SSL")) {
                    protocols.add(protocol);
                }
            }
            // If no protocol remains, the socket keeps its default enabled protocols.
            if (!protocols.isEmpty()) {
                sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
            }
        }
    }
}
