/*
 * Starts a Session from a callback and attaches or detaches Session listeners.
 */
package callbacks;

import session.Session;

public interface ListenerBridge {
Session start(Session.Callback callback);
void attach(Session listener);
void detach(Session listener);
}
