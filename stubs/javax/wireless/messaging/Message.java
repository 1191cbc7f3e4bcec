package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API (JSR 120) type of the same name, which MicroEmulator 2.0.4
 * does not have: a message sent through a {@link MessageConnection}.
 */
public interface Message {
}
