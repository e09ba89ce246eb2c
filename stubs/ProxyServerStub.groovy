/*
 * Base of the stand-ins for outside web APIs whose URLs the code fixes: the JVM is pointed at it
 * as its proxy (http.proxyHost/https.proxyHost = 127.0.0.1, http.proxyPort/https.proxyPort = the
 * stand-in's port). A plain http request arrives in absolute form; an https one arrives as a
 * CONNECT, after which the stand-in speaks TLS with the key in a PKCS12 keystore. Each request is
 * handed to answer, whose map is sent back as JSON.
 */
import groovy.json.JsonOutput

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import java.security.KeyStore

abstract class ProxyServerStub {
    protected final ServerSocket serverSocket
    protected final SSLContext sslContext

    ProxyServerStub(int port, File keystore, String password) {
        KeyStore store = KeyStore.getInstance('PKCS12')
        keystore.withInputStream { store.load(it, password.toCharArray()) }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.defaultAlgorithm)
        keys.init(store, password.toCharArray())
        sslContext = SSLContext.getInstance('TLS')
        sslContext.init(keys.keyManagers, null, null)
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName('127.0.0.1'))
    }

    /** Answers a request: path, decoded query parameters, lower-case headers and the body. */
    protected abstract Map answer(String path, Map query, Map headers, String body)

    int getPort() { serverSocket.localPort }

    ProxyServerStub start() {
        Thread.startDaemon(getClass().simpleName) {
            while (!serverSocket.closed) {
                Socket socket
                try { socket = serverSocket.accept() } catch (SocketException ignored) { return }
                Thread.startDaemon { try { socket.withCloseable { serve(it) } } catch (Exception e) { e.printStackTrace() } }
            }
        }
        this
    }

    void stop() { serverSocket.close() }

    protected static String readLine(InputStream input) {
        ByteArrayOutputStream line = new ByteArrayOutputStream()
        int b
        while ((b = input.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b)
        }
        line.toString('UTF-8')
    }

    protected static Map readHead(InputStream input) {
        String requestLine = readLine(input)
        Map headers = [:]
        for (String line = readLine(input); line; line = readLine(input)) {
            headers[line.substring(0, line.indexOf(':')).trim().toLowerCase()] = line.substring(line.indexOf(':') + 1).trim()
        }
        [line: requestLine, headers: headers]
    }

    protected void serve(Socket socket) {
        Map head = readHead(socket.inputStream)
        if (!head.line.startsWith('CONNECT ')) {
            respond(head, socket.inputStream, socket.outputStream)
            return
        }
        socket.outputStream << 'HTTP/1.1 200 Connection established\r\n\r\n'.bytes
        SSLSocket tls = (SSLSocket) sslContext.socketFactory.createSocket(socket, '127.0.0.1', socket.port, false)
        tls.useClientMode = false
        tls.withCloseable { respond(readHead(tls.inputStream), tls.inputStream, tls.outputStream) }
    }

    protected void respond(Map head, InputStream input, OutputStream output) {
        int length = (head.headers['content-length'] ?: '0') as int
        String body = length ? new String(input.readNBytes(length), 'UTF-8') : ''
        URI uri = new URI(head.line.tokenize(' ')[1])
        Map query = (uri.rawQuery ?: '').tokenize('&').collectEntries {
            List kv = it.split('=', 2) as List
            [(kv[0]): URLDecoder.decode(kv.size() > 1 ? kv[1] : '', 'UTF-8')]
        }
        byte[] answer = JsonOutput.toJson(answer(uri.path, query, head.headers, body)).getBytes('UTF-8')
        output << "HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: ${answer.length}\r\nConnection: close\r\n\r\n".bytes
        output << answer
        output.flush()
    }
}
