// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (not served):
// a command result; the app only logs it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
