/*
 * Plain stand-in for the phone's SMS service, which MicroEmulator lacks. MicroEmulator opens a
 * scheme X through org.microemu.cldc.X.Connection, so Connector.open("sms://+<number>") comes
 * here and gives a MessageConnection to that number. Its send delivers a text message by writing
 * "SMS to <address>: <text>" on standard output.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        String number = name.substring(name.indexOf("://") + 3);
        if (!number.matches("\\+?[0-9]+")) {
            throw new IllegalArgumentException("no phone number in " + name);
        }
        Connection connection = new Connection();
        connection.address = number;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new Text();
    }

    public void send(Message msg) throws IOException {
        System.out.println("SMS to " + address + ": " + ((Text) msg).payload);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String payload;

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
