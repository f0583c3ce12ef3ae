/*
 * Persists the single push installation between runs; save replaces whatever was stored.
 */
package com.cydanix.singlewikia.push;

import com.cydanix.api.model.push.Installation;

public interface InstallationStorage {
  Installation getInstallation();

  void save(Installation installation);
}
