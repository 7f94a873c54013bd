/*
 * Stand-in for the JPush SDK's CustomMessage (cn.jpush.android.api): a pushed message that shows no
 * notification by itself. Only the fields the app reads.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
