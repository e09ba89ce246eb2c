/*
 * Stand-in for a CAS server (CAS 2.0 protocol), for local runs and tests; not the real server.
 * /cas/login?service=S&username=U issues a one-time service ticket for U and redirects to S with it
 * (without username it shows a form asking for one); /cas/serviceValidate?ticket=T&service=S
 * answers the CAS 2.0 XML; /cas/logout?username=U posts a logoutRequest for each ticket U was given
 * to the service it was given for. Start: CasServerStub <port> (default 8443).
 */
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

class CasServerStub {
    private final Map<String, Map> openTickets = [:].asSynchronized()
    private final List<Map> issuedTickets = [].asSynchronized()
    private final HttpServer server

    CasServerStub(int port) {
        server = HttpServer.create(new InetSocketAddress('127.0.0.1', port), 0)
        server.createContext('/cas/login') { HttpExchange e -> login(e) }
        server.createContext('/cas/serviceValidate') { HttpExchange e -> validate(e) }
        server.createContext('/cas/logout') { HttpExchange e -> logout(e) }
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
    }

    CasServerStub start() { server.start(); this }

    void stop() { server.stop(0) }

    static void main(String[] args) {
        new CasServerStub(args ? args[0] as int : 8443).start()
    }

    private static Map<String, String> params(HttpExchange e) {
        (e.requestURI.rawQuery ?: '').tokenize('&').collectEntries {
            List kv = it.split('=', 2) as List
            [(URLDecoder.decode(kv[0], 'UTF-8')): URLDecoder.decode(kv.size() > 1 ? kv[1] : '', 'UTF-8')]
        }
    }

    private static void answer(HttpExchange e, int status, String type, String body) {
        byte[] bytes = body.getBytes('UTF-8')
        e.responseHeaders.add('Content-Type', type)
        e.sendResponseHeaders(status, bytes.length ?: -1)
        e.responseBody.withStream { it << bytes }
    }

    private void login(HttpExchange e) {
        Map p = params(e)
        if (!p.service) {
            answer(e, 400, 'text/plain', 'service missing')
        } else if (!p.username) {
            String service = p.service.replace('"', '&quot;')
            answer(e, 200, 'text/html', "<form><input type=\"hidden\" name=\"service\" value=\"${service}\"><input name=\"username\"><button>Login</button></form>")
        } else {
            String ticket = 'ST-' + UUID.randomUUID()
            Map issued = [ticket: ticket, user: p.username, service: p.service]
            openTickets[ticket] = issued
            issuedTickets << issued
            e.responseHeaders.add('Location', p.service + (p.service.contains('?') ? '&' : '?') + 'ticket=' + ticket)
            answer(e, 302, 'text/plain', '')
        }
    }

    private void validate(HttpExchange e) {
        Map p = params(e)
        Map issued = p.ticket ? openTickets.remove(p.ticket) : null
        String body
        if (issued && issued.service == p.service) {
            body = "<cas:authenticationSuccess><cas:user>${issued.user}</cas:user></cas:authenticationSuccess>"
        } else {
            String code = p.ticket && p.service ? 'INVALID_TICKET' : 'INVALID_REQUEST'
            body = "<cas:authenticationFailure code=\"${code}\">ticket ${p.ticket} not recognized</cas:authenticationFailure>"
        }
        answer(e, 200, 'text/xml', "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">${body}</cas:serviceResponse>")
    }

    private void logout(HttpExchange e) {
        String user = params(e).username
        List<Map> ended = issuedTickets.findAll { it.user == user }
        issuedTickets.removeAll(ended)
        ended.each { Map issued ->
            String request = "<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"LR-${UUID.randomUUID()}\" Version=\"2.0\" IssueInstant=\"${java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS)}\"><saml:NameID xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">${issued.user}</saml:NameID><samlp:SessionIndex>${issued.ticket}</samlp:SessionIndex></samlp:LogoutRequest>"
            HttpURLConnection c = (HttpURLConnection) new URL(issued.service).openConnection()
            c.requestMethod = 'POST'
            c.doOutput = true
            c.setRequestProperty('Content-Type', 'application/x-www-form-urlencoded')
            c.outputStream.withStream { it << ('logoutRequest=' + URLEncoder.encode(request, 'UTF-8')).bytes }
            c.responseCode
        }
        answer(e, 200, 'text/plain', "logged out ${ended.size()} ticket(s)")
    }
}
