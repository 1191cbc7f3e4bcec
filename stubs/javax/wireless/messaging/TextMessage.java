package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API (JSR 120) type of the same name, which MicroEmulator 2.0.4
 * does not have: a text SMS. Only the member the app calls.
 */
public interface TextMessage extends Message {

    void setPayloadText(String data);
}
