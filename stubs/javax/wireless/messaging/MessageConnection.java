/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no package registry serves: only the
 * members this game calls. The connection that Connector.open gives for an sms:// address;
 * close comes from javax.microedition.io.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
