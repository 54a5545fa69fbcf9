/*
 * Holds custom permission names as compile-time string constants, so code can refer to each one by
 * field rather than repeating its literal.
 */
package com.cyvira.app.prod;

/** Permissions */
public final class Manifest {
  /**
   * Callers write Manifest.permission.NAME; each value is the package name, then ".permission.",
   * then the field name.
   */
  public static final class permission {
    public static final String PUSH_WRITE_PROVIDER = "com.cyvira.app.prod.permission.PUSH_WRITE_PROVIDER";
    public static final String PUSH_PROVIDER = "com.cyvira.app.prod.permission.PUSH_PROVIDER";
    public static final String MIPUSH_RECEIVE = "com.cyvira.app.prod.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.cyvira.app.prod.permission.PROCESS_PUSH_MSG";
    public static final String JPUSH_MESSAGE = "com.cyvira.app.prod.permission.JPUSH_MESSAGE";
  }
}
