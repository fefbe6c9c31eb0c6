/*
 * Checked exception carrying a non-null service id; no message is passed to the superclass, so
 * getMessage returns null.
 */
package app.folder;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceIdException extends ServiceException {
   private final String serviceId;

   public ServiceIdException(String serviceId) {
      Intrinsics.checkNotNullParameter(serviceId, "serviceId");
      this.serviceId = serviceId;
   }

   public final String getServiceId() {
      return this.serviceId;
   }
}
