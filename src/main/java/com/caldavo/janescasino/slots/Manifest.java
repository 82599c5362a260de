package com.caldavo.janescasino.slots;

/**
 * Exposes auto-generated information in {link AndroidManifest.xml}.
 */
public final class Manifest {

  /**
   * Exposes permission
   */
  public final static class permission {

    /**
     * value of permission: com.caldavo.janescasino.slots.permission.C2D_MESSAGE
     */
    public static final String C2D_MESSAGE = "com.caldavo.janescasino.slots.permission.C2D_MESSAGE";
  }
}
