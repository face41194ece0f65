/*
 * Holds only the empty marker interface Callback.
 */
package session;

/**
 * The session that callbacks.ListenerBridge starts, attaches and detaches.
 */
public class Session {
    public interface Callback {
    }
}
