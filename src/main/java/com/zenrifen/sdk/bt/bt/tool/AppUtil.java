/*
 * Declares a public utility class that has no members.
 */
package com.zenrifen.sdk.bt.bt.tool;

public class AppUtil {
}
