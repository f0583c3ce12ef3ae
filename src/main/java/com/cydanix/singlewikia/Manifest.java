/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.cydanix.singlewikia;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.cydanix.singlewikia.borderlands.permission.C2D_MESSAGE";
  }

}
