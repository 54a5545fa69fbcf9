/*
 * Names the message types that postMessage dispatches on; each value equals its constant name.
 */
package com.cyvira.cyvira.capacitor.messagechannel;

public class MessageChannelTypes {
  public static final String launchWechatProgram = "launchWechatProgram";
  public static final String shareWechatLink = "shareWechatLink";
  public static final String getRegistrationID = "getRegistrationID";
  public static final String wechatSendAuth = "wechatSendAuth";
}
