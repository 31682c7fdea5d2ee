/*
 * Turns a buffer and a selector into a one-argument function. Each invoke unboxes its argument as
 * an Integer and passes it, with the fixed buffer, to one of three Ski25EnginePlugin formatting
 * helpers.
 */
package com.aldavio.ski25.flutter;

import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function1;

/**
 * 按 selector 将缓冲区与整数参数分派给 Ski25EnginePlugin 的三个辅助方法之一。
 */
public final class BufferDispatcher implements Function1 {
   public final int selector;
   public final ByteBuffer buffer;

   public BufferDispatcher(ByteBuffer buffer, int selector) {
      this.selector = selector;
      this.buffer = buffer;
   }

   @Override
   public final Object invoke(Object value) {
      int i = ((Integer)value).intValue();
      switch (this.selector) {
         case 0:
            return Ski25EnginePlugin.formatHexByte2(this.buffer, i);
         case 1:
            return Ski25EnginePlugin.formatHexByte(this.buffer, i);
         // Any selector other than 0 or 1, including a negative one, falls through to toHex.
         default:
            return Ski25EnginePlugin.toHex(this.buffer, i);
      }
   }
}
