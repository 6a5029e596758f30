// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (not served):
// a notification message; the app reads none of its members.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
