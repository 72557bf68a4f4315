/*
 * Holds one permission-name string constant inside a nested permission class.
 */
package com.valrerel.zft;

public final class Manifest {
  public static final class permission {
    public static final String zft="getui.permission.GetuiService.com.sunday.zft";
}
}
