package com.matrixone.apps.domain.util;

import matrix.db.Context;

/** Stand-in of the ENOVIA server: transactions, a flag on the Context (no rollback). */
public class ContextUtil {
    public static boolean isTransactionActive(Context ctx) {
        return ctx.transaction;
    }

    public static void startTransaction(Context ctx, boolean update) {
        ctx.transaction = true;
    }

    public static void commitTransaction(Context ctx) {
        ctx.transaction = false;
    }

    public static void abortTransaction(Context ctx) {
        ctx.transaction = false;
    }
}
