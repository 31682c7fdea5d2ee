/*
 * Defers a method-channel reply until run is called. It captures the call, three millisecond
 * timestamps, the Result and a payload, then forwards them unchanged to Ski25EnginePlugin's error
 * or success reply helper. The constructor used decides which path run takes, and no field changes
 * after construction.
 */
package com.aldavio.ski25.flutter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 将方法调用的回复交给插件处理：kind 0 回复错误，1 回复成功。
 */
public final class PendingReplyRunnable implements Runnable {
   public final long startMs;
   public final long endMs;
   public final long stampMs;
   public final int kind;
   public final MethodCall call;
   public final Object payload;
   public final Ski25EnginePlugin plugin;
   public final MethodChannel.Result result;

   /**
    * Success form, with the Result before the payload; kind 1 sends run to replyMethodCallSuccess.
    */
   public PendingReplyRunnable(Ski25EnginePlugin plugin, MethodCall call, long startMs, long endMs, long stampMs, MethodChannel.Result result, Object payload) {
      this.kind = 1;
      this.plugin = plugin;
      this.call = call;
      this.startMs = startMs;
      this.endMs = endMs;
      this.stampMs = stampMs;
      this.result = result;
      this.payload = payload;
   }

   /**
    * Error form, with a Throwable before the Result; only this constructor sets kind 0, so the
    * cast in run always gets a Throwable.
    */
   public PendingReplyRunnable(Ski25EnginePlugin plugin, MethodCall call, long startMs, long endMs, long stampMs, Throwable payload, MethodChannel.Result result) {
      this.kind = 0;
      this.plugin = plugin;
      this.call = call;
      this.startMs = startMs;
      this.endMs = endMs;
      this.stampMs = stampMs;
      this.payload = payload;
      this.result = result;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            Throwable payload = (Throwable)this.payload;
            MethodChannel.Result result = this.result;
            Ski25EnginePlugin.replyMethodCallError(this.plugin, this.call, this.startMs, this.endMs, this.stampMs, payload, result);
            break;
         }
         default: {
            MethodChannel.Result result = this.result;
            Object payload = this.payload;
            Ski25EnginePlugin.replyMethodCallSuccess(this.plugin, this.call, this.startMs, this.endMs, this.stampMs, result, payload);
         }
      }
   }
}
