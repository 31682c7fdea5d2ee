/*
 * Enumerates four bootstrap operations, each with a fixed integer code read through getCode. The
 * codes are sparse (1, 3, 4, 7), so they cannot be derived from declaration order.
 */
package com.aldavio.ski25;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum Ski25RecordingBootstrapOperation {
   PREPARE(1),
   PREPARE_BEGIN(3),
   ACTIVATE_BEGIN(4),
   COPY(7);

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final int code;

   private Ski25RecordingBootstrapOperation(int code) {
      this.code = code;
   }

   public final int getCode() {
      return this.code;
   }

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
