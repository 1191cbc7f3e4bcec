package javax.wireless.messaging;

import java.io.IOException;

/**
 * Stand-in for the Wireless Messaging API (JSR 120) type of the same name, which MicroEmulator 2.0.4
 * does not have: what Connector.open("sms://+number") returns (org.microemu.cldc.sms.Connection).
 * Only the members the app calls.
 */
public interface MessageConnection extends javax.microedition.io.Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
