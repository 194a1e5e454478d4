/*
 * Stand-in for the bug tracker's XML-RPC server, which can't be had here. Started with a port and
 * a properties file of users (user.LOGIN=PASSWORD) and bugs (bug.ID.FIELD=VALUE), it listens on
 * this machine and answers User.login, Bug.get and User.logout from that file.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.webserver.WebServer;

public class BugTrackerStub {

    // Arguments: PORT PROPERTIES_FILE
    public static void main(String args[]) throws IOException {
        Properties data = new Properties();
        FileInputStream in = new FileInputStream(args[1]);
        data.load(in);
        in.close();
        WebServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("BUG TRACKER STAND-IN LISTENING ON http://localhost:" + server.getPort() + "/xmlrpc.cgi");
    }

    public static WebServer start(int port, Properties data) throws IOException {
        Set<Object> tokens = ConcurrentHashMap.newKeySet();
        WebServer server = new WebServer(port, InetAddress.getLoopbackAddress());
        server.getXmlRpcServer().setHandlerMapping(method -> request -> answer(method, (Map) request.getParameter(0), data, tokens));
        server.start();
        return server;
    }

    private static Object answer(String method, Map params, Properties data, Set<Object> tokens) throws XmlRpcException {
        if (method.equals("User.login")) {
            String password = data.getProperty("user." + params.get("login"));
            if (password == null || !password.equals(params.get("password"))) {
                throw new XmlRpcException("WRONG LOGIN OR PASSWORD");
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return Map.of("token", token);
        }
        if (!tokens.contains(params.get("token"))) {
            throw new XmlRpcException("NOT LOGGED IN");
        }
        if (method.equals("User.logout")) {
            tokens.remove(params.get("token"));
            return Map.of();
        }
        if (method.equals("Bug.get")) {
            // Only the first id is read, unlike the tracker's real Bug.get, which returns one bug
            // for each id given.
            Object id = ((Object[]) params.get("ids"))[0];
            String prefix = "bug." + id + ".";
            Map<String, Object> bug = new HashMap<>();
            for (String name : data.stringPropertyNames()) {
                if (name.startsWith(prefix)) {
                    // Every field comes back as a string from the properties file, whereas the
                    // real tracker returns typed values such as numeric ids and keyword arrays.
                    bug.put(name.substring(prefix.length()), data.getProperty(name));
                }
            }
            if (bug.isEmpty()) {
                throw new XmlRpcException("UNKNOWN BUG " + id);
            }
            return Map.of("bugs", new Object[] {bug});
        }
        throw new XmlRpcException("UNKNOWN METHOD " + method);
    }
}
