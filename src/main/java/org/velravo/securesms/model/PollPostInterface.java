/*
 * Marker type with no methods; implementers share one serializable element type, as
 * FriendsPostResult does.
 */
package org.velravo.securesms.model;

import java.io.Serializable;

public interface PollPostInterface extends Serializable {
}
