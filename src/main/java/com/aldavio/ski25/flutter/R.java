package com.aldavio.ski25.flutter;

public final class R {
   private R() {
   }
}
