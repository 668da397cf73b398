/*
 * App store choices; each constant's toString returns a stored text equal to its constant name, as
 * with BAZAR, the default of AppUtils.currentStore.
 */
package com.evlerix.manager.rsaze.utility;

/**
 * Choices for StoreType
 */
public enum StoreType {
    BAZAR("BAZAR"),
    MYKET("MYKET"),
    PLAY_STORE("PLAY_STORE"),
    IRAN_APPS("IRAN_APPS"),
    RUBIKA("RUBIKA"),
    DIRECT_LINK("DIRECT_LINK");

    private final String name;

    StoreType(String text) {
        this.name = text;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
