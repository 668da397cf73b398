/*
 * Four edit kinds mapped to fixed integer codes in both directions: getInt gives 49, 50, 47 or 55,
 * and setInt maps those codes back. setInt ignores the receiver and turns any unknown code into
 * FIELD.
 */
package com.evlerix.manager.rsaze.utility;

public enum EditKind {
    ACCEPT, FIELD, ACCEPT_EDIT, FIELD_EDIT;

    public int getInt() {
        switch (this) {
            case ACCEPT:
                return 49;
            case FIELD:
                return 50;
            case ACCEPT_EDIT:
                return 47;
            case FIELD_EDIT:
                return 55;
            default:
                return 49;
        }
    }

    public EditKind setInt(int i) {
        switch (i) {
            case 49:
                return ACCEPT;
            case 47:
                return ACCEPT_EDIT;
            case 50:
                return FIELD;
            case 55:
                return FIELD_EDIT;
            default:
                return FIELD;
        }
    }
}
