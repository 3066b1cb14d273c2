/*
 * Callback contract notified when the master secret has been cleared.
 */
package org.velravo.securesms;

public interface MasterSecretListener {
  public void onMasterSecretCleared();
}
