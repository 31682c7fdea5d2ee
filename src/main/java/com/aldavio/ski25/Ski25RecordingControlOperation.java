/*
 * Enumerates seven control operations whose codes run 1 through 7 in declaration order, so each
 * code equals its ordinal plus one. getEntries returns a list built once when the class loads.
 */
package com.aldavio.ski25;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum Ski25RecordingControlOperation {
   PUMP(1),
   ADVANCE(2),
   END(3),
   COMPLETE(4),
   FINAL(5),
   METRICS(6),
   COPY(7);

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final int code;

   private Ski25RecordingControlOperation(int code) {
      this.code = code;
   }

   public final int getCode() {
      return this.code;
   }

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
