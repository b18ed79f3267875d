/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no package registry serves: only the
 * members this game calls. A message that a MessageConnection makes and sends.
 */
package javax.wireless.messaging;

public interface Message {
}
