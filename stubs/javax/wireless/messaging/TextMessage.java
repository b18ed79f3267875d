/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no package registry serves: only the
 * members this game calls. A message whose payload is text.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
