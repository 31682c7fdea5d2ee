/*
 * Implements many unrelated callback interfaces in one class; each callback hands its arguments,
 * together with the stored target, to a static or instance method elsewhere. The constructor fixes
 * target and mode for the life of the object, and every callback reads them. Methods that serve
 * more than one route (accept, apply, construct, onCompleted, sendMapLoadingError and run with
 * CameraChangedCoalesced) choose the route by mode. The rest ignore mode and always cast target to
 * one fixed type. A caller must therefore pair each mode with a target of the type its route casts
 * to; a mismatch only shows up as a ClassCastException when the callback fires.
 */
package app.callbacks;

import android.app.Activity;
import android.net.Uri;

import androidx.arch.core.util.Function;
import androidx.camera.camera2.adapter.PipeCameraPresenceSource;
import androidx.camera.camera2.adapter.g;
import androidx.camera.camera2.adapter.i;
import androidx.camera.camera2.impl.FlashControl;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.internal.ScreenFlashWrapper;
import androidx.camera.lifecycle.LifecycleCameraProvider;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.SimpleBasePlayerHooks;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingBufferQueue;
import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpResult;

import com.selnodex.flutter.SelnodexFlutterPlugin;
import com.selnodex.internal.crossplatform.ActivityProvider;
import com.tordenix.rum.android.sdk.c0.ReplayController;
import com.tordenix.rum.android.sdk.storage.RecordStorageManager;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.mapbox.bindgen.Expected;
import com.mapbox.common.OfflineSwitchObserver;
import com.mapbox.common.crypto.PublicKeyImpl;
import com.mapbox.common.location.GoogleDeviceLocationProvider;
import com.mapbox.common.module.MapboxHttpClient;
import com.mapbox.maps.CameraChangedCoalesced;
import com.mapbox.maps.CameraChangedCoalescedCallback;
import com.mapbox.maps.MapController;
import com.mapbox.maps.MapLoadingError;
import com.mapbox.maps.MapLoadingErrorDelegate;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.MapboxMapRecorder;
import com.mapbox.maps.NativeObserver;
import com.mapbox.maps.PerformanceStatistics;
import com.mapbox.maps.PerformanceStatisticsCallback;
import com.mapbox.maps.PlaybackFinished;
import com.mapbox.maps.debugoptions.DebugOptionsController;
import com.mapbox.maps.mapbox_maps.PerformanceStatisticsController;
import com.mapbox.maps.mapbox_maps.pigeons._ViewportMessenger;

import id.ScreenFlashTarget;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.Signature;
import java.util.List;

import tasks.FailureListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Forwards each callback to the helper selected by {@link #mode}, passing {@link #target} along. */
public final class CallbackForwarder
    implements RecordStorageManager.ReadyFileListener,
        CallbackToFutureAdapter.Resolver,
        ImageCapture.ScreenFlashListener,
        Function,
        Function1,
        ListenerSet.IterationFinishedEvent,
        ByteArrayDataSource.UriResolver,
        DefaultTrackSelector.TrackInfo.Factory,
        TrackSelectionUtil.AdaptiveTrackSelectionFactory,
        BinarySearchSeeker.SeekTimestampConverter,
        ReorderingBufferQueue.OutputConsumer,
        Consumer,
        WebViewCompat.WebViewStartUpCallback,
        ActivityProvider,
        ObjectConstructor,
        Expected.Transformer,
        FailureListener,
        OfflineSwitchObserver,
        CameraChangedCoalescedCallback,
        MapLoadingErrorDelegate,
        PlaybackFinished,
        PerformanceStatisticsCallback,
        BasicMessageChannel.MessageHandler {
  /**
   * Read only by the switching methods; the values tested are 2, 4, 5, 14, 18, 23 and 24, and any
   * other value takes each switch's default branch.
   */
  public final int mode;
  /**
   * Typed Object so that one class can serve every route; each method casts it to the type its
   * route expects and passes it as the first argument.
   */
  public final Object target;

  /**
   * No validation happens here: a wrong pairing of target and mode is only detected later, by a
   * failing cast inside a callback.
   */
  public CallbackForwarder(Object target, int mode) {
    this.mode = mode;
    this.target = target;
  }

  /**
   * Ignores mode; target must be a ReplayController, and the file is passed through unchanged.
   */
  @Override
  public void onReadyFile(File file) {
    ReplayController.a((ReplayController) this.target, file);
  }

  /**
   * Mode 14 sends the cues to SubtitleExtractor, with target as the extractor; every other mode
   * treats target as a Consumer. Both branches cast arg0 to CuesWithTiming, so any other
   * argument type fails with ClassCastException.
   */
  @Override
  public void accept(Object arg0) {
    switch (this.mode) {
      default:
        ((Consumer) this.target)
            .accept((CuesWithTiming) arg0);
        return;
      case 14:
        SubtitleExtractor.a((SubtitleExtractor) this.target, (CuesWithTiming) arg0);
        return;
    }
  }

  /**
   * Modes 4 and 5 route to the two camera provider helpers, with target cast to g and i
   * respectively, and return the helper's result unchanged.
   */
  @Override
  public Object apply(Object arg0) {
    switch (this.mode) {
      case 4:
        return LifecycleCameraProvider.Companion.b(
            (g) this.target, arg0);
      case 5:
        return LifecycleCameraProviderImpl.e(
            (i) this.target, arg0);
      default:
        return ((ProcessCameraProvider.Companion) null).a(
            (androidx.camera.camera2.adapter.c) this.target, arg0);
    }
  }

  /**
   * The returned object goes back to CallbackToFutureAdapter, which under the Resolver contract
   * uses it as a label for the future.
   */
  @Override
  public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
    return PipeCameraPresenceSource.b(
        (PipeCameraPresenceSource) this.target, completer);
  }

  /**
   * Mode 18 treats target as a reflective Constructor; every other mode treats it as a Class. This
   * lets the same forwarder build objects from either form.
   */
  @Override
  public Object construct() {
    try {
      switch (this.mode) {
        case 18:
          return ((Constructor) this.target).newInstance();
        default:
          return UnsafeAllocator.INSTANCE.newInstance((Class) this.target);
      }
    } catch (Exception e) {
      throw new RuntimeException("Unable to create instance of " + this.target, e);
    }
  }

  /**
   * Passes the long and the buffer through in their original order, with the extractor first.
   */
  @Override
  public void consume(long arg0, ParsableByteArray arg2) {
    FragmentedMp4Extractor.c(
        (FragmentedMp4Extractor) this.target, arg0, arg2);
  }

  /**
   * Returns the list built by DefaultTrackSelector.b, with target supplying the Parameters.
   */
  @Override
  public List create(
      int arg0,
      TrackGroup arg1,
      int[] arg2) {
    return DefaultTrackSelector.b(
        (DefaultTrackSelector.Parameters) this.target,
        arg0,
        arg1,
        arg2);
  }

  @Override
  public ExoTrackSelection createAdaptiveTrackSelection(
      ExoTrackSelection.Definition arg0) {
    return RandomTrackSelection.Factory.a(
        (RandomTrackSelection.Factory) this.target, arg0);
  }

  /**
   * Target must be the ActivityPluginBinding; the Activity returned is whatever
   * SelnodexFlutterPlugin.a yields for it.
   */
  @Override
  public Activity invoke() {
    return SelnodexFlutterPlugin.a((ActivityPluginBinding) this.target);
  }

  /**
   * Mode 2 forwards to FlashControl with target as a ScreenFlashTarget; every other mode forwards
   * to ScreenFlashWrapper. Neither call takes an argument, so only the target differs.
   */
  @Override
  public void onCompleted() {
    switch (this.mode) {
      case 2:
        FlashControl.b((ScreenFlashTarget) this.target);
        return;
      default:
        ScreenFlashWrapper.a((ScreenFlashWrapper) this.target);
        return;
    }
  }

  @Override
  public void onFailure(Exception arg0) {
    GoogleDeviceLocationProvider.g(
        (GoogleDeviceLocationProvider) this.target, arg0);
  }

  /**
   * Both the message and its reply handle go to the messenger helper, unchanged.
   */
  @Override
  public void onMessage(Object arg0, BasicMessageChannel.Reply arg1) {
    _ViewportMessenger.Companion.a(
        (_ViewportMessenger) this.target, arg0, arg1);
  }

  /**
   * Target is itself a WebViewStartUpCallback, and the start-up result is handed to
   * WebViewCompat.c along with it.
   */
  @Override
  public void onSuccess(WebViewStartUpResult arg0) {
    WebViewCompat.c(
        (WebViewCompat.WebViewStartUpCallback) this.target, arg0);
  }

  /**
   * Target is the byte array, passed to ByteArrayDataSource.b along with the Uri; the array
   * returned by b comes back to the data source.
   */
  @Override
  public byte[] resolve(Uri arg0) {
    return ByteArrayDataSource.b((byte[]) this.target, arg0);
  }

  @Override
  public void run() {
    MapboxMapRecorder.a((Function0) this.target);
  }

  /**
   * Mode 24 treats target as a NativeObserver and calls MapboxMap.t; every other mode treats it as
   * a MapboxMap and calls v.
   */
  @Override
  public void sendMapLoadingError(MapLoadingError arg0) {
    switch (this.mode) {
      case 24:
        MapboxMap.t(
            (NativeObserver) this.target, arg0);
        return;
      default:
        MapboxMap.v(
            (MapboxMap) this.target, arg0);
        return;
    }
  }

  @Override
  public void statusChanged(boolean arg0) {
    MapboxHttpClient.a(
        (MapboxHttpClient) this.target, arg0);
  }

  /**
   * Unlike the other callbacks, calls an instance method on target directly: the microsecond time
   * is answered with the FLAC metadata's sample number.
   */
  @Override
  public long timeUsToTargetTime(long arg0) {
    return ((FlacStreamMetadata) this.target).getSampleNumber(arg0);
  }

  /**
   * Target is a java.security.Signature, while arg0 is the Mapbox crypto Signature type; both go
   * to PublicKeyImpl.a, whose result is returned.
   */
  @Override
  public Object invoke(Object arg0) {
    return PublicKeyImpl.a(
        (Signature) this.target,
        (com.mapbox.common.crypto.Signature) arg0);
  }

  /**
   * Mode 23 sends the camera event to MapController.b with target as a MapController; every other
   * mode sends it to DebugOptionsController.
   */
  @Override
  public void run(CameraChangedCoalesced arg0) {
    switch (this.mode) {
      case 23:
        MapController.b(
            (MapController) this.target, arg0);
        return;
      default:
        DebugOptionsController.a(
            (DebugOptionsController) this.target, arg0);
        return;
    }
  }

  /**
   * Under ListenerSet's IterationFinishedEvent contract, arg0 is a registered listener and is
   * therefore cast to Player.Listener before it and the flags go to SimpleBasePlayerHooks.y.
   */
  @Override
  public void invoke(Object arg0, FlagSet arg1) {
    SimpleBasePlayerHooks.y(
        (SimpleBasePlayer) this.target,
        (Player.Listener) arg0,
        arg1);
  }

  @Override
  public void run(PerformanceStatistics arg0) {
    PerformanceStatisticsController.a(
        (PerformanceStatisticsController) this.target, arg0);
  }
}
