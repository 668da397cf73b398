/*
 * Sort directions with lower-case constant names, so name() gives "asc" or "desc" directly.
 */
package com.evlerix.manager.rsaze.utility;

public enum SortOrder {
    asc, desc
}
