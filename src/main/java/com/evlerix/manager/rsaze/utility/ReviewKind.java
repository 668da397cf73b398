/*
 * Three review kinds: acceptance, edit and expense.
 */
package com.evlerix.manager.rsaze.utility;

public enum ReviewKind {
    ACCEPT, EDIT, EXPENSE
}
