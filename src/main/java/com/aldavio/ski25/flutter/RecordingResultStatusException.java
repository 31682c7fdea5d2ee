/*
 * Unchecked exception that carries an integer run-result status, kept for getStatus and also
 * written into the message.
 */
package com.aldavio.ski25.flutter;

final class RecordingResultStatusException extends RuntimeException {
   private final int status;

   public RecordingResultStatusException(int status) {
      super("Run result status " + status);
      this.status = status;
   }

   public final int getStatus() {
      return this.status;
   }
}
