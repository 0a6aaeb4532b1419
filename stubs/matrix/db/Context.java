package matrix.db;

/**
 * Stand-in of the ENOVIA server: a session. A user NAME@@TENANT works in TENANT after connect(),
 * any other user in the default tenant (""). After shutdown() it runs no MQL until connected again.
 */
public class Context {
    private String user = "";
    private String tenant = "";
    private String role = "";
    private boolean connected;
    /** The transaction flag that ContextUtil keeps. */
    public boolean transaction;

    public Context(String host) {
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    /**
     * Logs nobody in and never throws, unlike ENOVIA's connect.
     */
    public void connect() {
        int at = user.indexOf("@@");
        tenant = at < 0 ? "" : user.substring(at + 2);
        connected = true;
    }

    public void shutdown() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getTenant() {
        return tenant;
    }

    public String getRole() {
        return role;
    }

    public void resetRole(String role) {
        this.role = role;
    }
}
