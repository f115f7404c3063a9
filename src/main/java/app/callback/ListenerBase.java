/*
 * Declares an empty abstract base class that adds nothing to CallbackSupport, for listeners to
 * extend.
 */
package app.callback;

import support.CallbackSupport;

public abstract class ListenerBase extends CallbackSupport {
}
