/*
 * Stand-in for the bug tracker's client library, which no registry serves. It speaks XML-RPC
 * (Apache XML-RPC) to the tracker at the given URL; the system property bugzilla.url, when set,
 * replaces that URL, for instance to reach the stand-in server BugTrackerStub.
 */
package com.vmware.bugzilla.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class BugzWSSimpleClient {

    private final XmlRpcClient client = new XmlRpcClient();
    private Object token;

    public BugzWSSimpleClient(String url) {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        try {
            config.setServerURL(new URL(System.getProperty("bugzilla.url", url)));
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException(ex);
        }
        client.setConfig(config);
    }

    public void login(String user, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("login", user);
        params.put("password", password);
        token = ((Map) call("User.login", params)).get("token");
    }

    // Returns the field map of the one bug asked for
    public Object getBug(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", new Object[] {id});
        params.put("token", token);
        return ((Object[]) ((Map) call("Bug.get", params)).get("bugs"))[0];
    }

    public void logout() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        call("User.logout", params);
    }

    private Object call(String method, Map<String, Object> params) {
        try {
            return client.execute(method, new Object[] {params});
        } catch (XmlRpcException ex) {
            throw new IllegalStateException(method + ": " + ex.getMessage(), ex);
        }
    }
}
