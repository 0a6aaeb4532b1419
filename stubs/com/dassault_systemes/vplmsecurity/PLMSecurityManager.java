package com.dassault_systemes.vplmsecurity;

import matrix.db.Context;

/** Stand-in of the ENOVIA server: pushes the context's user to the tenant's User Agent, and pops it back. */
public class PLMSecurityManager {
    private final Context ctx;
    private String user;

    public PLMSecurityManager(Context ctx) {
        this.ctx = ctx;
    }

    public void pushUserAgentContext() {
        user = ctx.getUser();
        ctx.setUser(ctx.getTenant().isEmpty() ? "User Agent" : "User Agent@@" + ctx.getTenant());
    }

    public void popUserAgentContext() {
        ctx.setUser(user);
    }
}
