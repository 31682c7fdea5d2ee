/*
 * Holds four untyped slots whose meaning depends on which constructor built the object, and every
 * method reads them through casts that assume that constructor. Depending on the constructor, it
 * serves as a SharedPreferences wrapper, a binder call that fetches auth results, a replay-buffer
 * directory manager, a provider-backed factory, a permission cache or a pausable coroutine task.
 * Keys removed with remove stay pending in the editor until reloadPreferences commits them. A
 * shared kind-0 instance is created lazily by getInstance.
 */
package app.service

import android.accounts.Account
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.util.Log

import com.alibaba.fastjson2.j
import com.google.android.gms.internal.auth.d_2
import com.google.android.gms.internal.auth.h0_2
import com.google.android.gms.internal.auth.p0_2
import com.google.android.gms.internal.auth.r_2

import app.auth.AuthResults
import app.auth.ServiceCallback
import app.binder.RpcClient
import app.binding.Binding
import app.binding.BoundProvider
import app.core.Component
import app.dispatch.Dispatcher
import app.errors.AuthException
import app.factory.LazyFactory
import app.inject.Provider
import app.install.LibraryInstaller
import app.loader.LibraryLoader
import app.logging.Logger
import app.pages.PauseController
import app.pages.PausableTask
import app.provide.Factory
import app.provide.InstanceFactory
import app.render.RenderHandle
import com.posthog.PostHogConfig
import app.scheduling.Scheduler
import app.services.ServiceConnector
import app.services.ServiceEntry
import app.store.Repository
import app.work.WorkContext

import io.flutter.embedding.engine.FlutterJNI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * The primary constructor leaves all four slots null, so each secondary constructor fills the ones
 * its kind needs.
 */
class PrefsHolder(val kind: Int, @Suppress("UNUSED_PARAMETER") bare: Boolean) :
  PausableTask, Factory<Any>, Binding<Any>, ServiceCallback {
  var owner: Any? = null
  var prefs: Any? = null
  var values: Any? = null
  var context: Any? = null

  // Kind 10 keeps its executor in the first slot.
  val executor: Any?
    get() = owner

  constructor(kind: Int) : this(kind, false) {
    // Kind 1 gets four thread-safe lists. Kind 3 gets a set plus a loader and an installer. Any
    // other kind keeps only an ArrayDeque in context.
    when (kind) {
      1 -> {
        owner = CopyOnWriteArrayList<Any>()
        prefs = CopyOnWriteArrayList<Any>()
        values = CopyOnWriteArrayList<Any>()
        context = CopyOnWriteArrayList<Any>()
      }
      3 -> {
        val loader = LibraryLoader(4)
        val installer = LibraryInstaller(3)
        owner = HashSet<Any>()
        prefs = loader
        values = installer
      }
      else -> {
        owner = null
        prefs = null
        values = null
        context = ArrayDeque<Any>()
      }
    }
  }

  /**
   * The slots line up with execute: account in prefs, scope in owner, extras in values, context in
   * context.
   */
  constructor(account: Account?, tokenScope: String?, extras: Bundle?, context: Context?) : this(15, false) {
    prefs = account
    owner = tokenScope
    values = extras
    this.context = context
  }

  /**
   * The plain Any in context serves only as the lock guarding the buffer list in values.
   */
  constructor(file: File?, config: PostHogConfig) : this(5, false) {
    owner = config
    prefs = file
    values = ArrayList<Any>()
    context = Any()
  }

  constructor(channels: j?, cullOptions: PrefsHolder?) : this(4, false) {
    owner = channels
    prefs = cullOptions
  }

  /**
   * Mode 0 opens a private preferences file. With a null context, prefs stays null, so getString
   * returns an empty string and remove does nothing.
   */
  constructor(context: Context?, preferencesFileName: String?) : this(2, false) {
    prefs = null
    values = null
    owner = preferencesFileName
    this.context = context
    if (context != null) {
      prefs = context.getSharedPreferences(preferencesFileName, 0)
    }
  }

  constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) : this(kind, false) {
    owner = first
    prefs = second
    values = third
    context = fourth
  }

  /**
   * Used by pause, resume and cancel: scope launches the waiting job, the controller gates it, and
   * parentJob is cancelled along with it.
   */
  constructor(scope: CoroutineScope?, controller: PauseController?, parentJob: Job?) : this(6, false) {
    prefs = scope
    values = controller
    context = parentJob
  }

  @Throws(IOException::class, AuthException::class)
  override fun execute(binder: IBinder?): Any? {
    val account = prefs as Account?
    val tokenScope = owner as String?
    val extras = values as Bundle?
    val appContext = context as Context?
    // Forces class initialization of h0_2.
    h0_2.p
    // A binder from the same process returns its local p0_2 directly; otherwise the call goes
    // through an r_2 proxy for the same descriptor.
    val service: p0_2? =
      if (binder == null) {
        null
      } else {
        val local: IInterface? = binder.queryLocalInterface("com.google.android.auth.IAuthManagerService")
        if (local is p0_2) local else r_2(binder, "com.google.android.auth.IAuthManagerService", 2)
      }
    val client: RpcClient = service as r_2
    val data = Parcel.obtain()
    // The write order is interface token, account, scope string, extras. The service reads them
    // back in this order.
    data.writeInterfaceToken(client.descriptor)
    d_2.b(data, account)
    data.writeString(tokenScope)
    d_2.b(data, extras)
    val reply = client.transact(5, data)
    val bundle = d_2.a(reply, Bundle.CREATOR) as Bundle?
    reply.recycle()
    // A missing reply bundle becomes an IOException instead of being passed to AuthResults.
    if (bundle == null) {
      throw IOException("Service call returned null")
    }
    return AuthResults.fromBundle(appContext, bundle)
  }

  /**
   * Returns the stored value only when isNullOrEmpty rejects it. Missing keys, empty values and
   * missing prefs all give an empty string, never null.
   */
  fun getString(string: String?): String? {
    val sp = prefs as SharedPreferences?
    if (sp != null) {
      val value = sp.getString(string, "")
      if (!value.isNullOrEmpty()) {
        return value
      }
    }
    return ""
  }

  fun reloadPreferences() {
    System.currentTimeMillis()
    // Pending removals queued by remove are committed first, so the preferences fetched again
    // below already reflect them.
    val editor = values as SharedPreferences.Editor?
    if (editor != null) {
      editor.commit()
    }
    val sp = prefs as SharedPreferences?
    if (sp != null) {
      val appContext = this.context as Context?
      if (appContext != null) {
        // Fetches the preferences again by the file name kept in owner, and only when both prefs
        // and context were set.
        prefs = appContext.getSharedPreferences(owner as String?, 0)
      }
    }
  }

  override fun cancel() {
    // owner holds the job launched by pause, if any. context holds the parent job given to the
    // constructor and is always cancelled.
    val job = owner as Job?
    if (job != null) {
      job.cancel(null)
    }
    (this.context as Job).cancel(null)
  }

  fun remove(key: String?) {
    // Empty keys and the key "t" are never removed.
    if (!key.isNullOrEmpty() && key != "t") {
      // The editor is created lazily on the first removal and then kept in values for later calls.
      if ((values as SharedPreferences.Editor?) == null) {
        val sp = prefs as SharedPreferences?
        if (sp != null) {
          values = sp.edit()
        }
      }
      val editor = values as SharedPreferences.Editor?
      if (editor != null) {
        editor.remove(key)
      }
    }
  }

  fun clearReplayBuffer() {
    val dir = prefs as File?
    try {
      // A directory that does not exist is skipped, and mkdirs below still creates it.
      if (dir!!.exists()) {
        // Deletes children before their parents.
        dir.walk(FileWalkDirection.BOTTOM_UP).fold(true) { deleted, file ->
          (file.delete() || !file.exists()) && deleted
        }
      }
    } catch (error: Throwable) {
      (owner as PostHogConfig).logger.log("Error deleting replay buffer directory: $error")
    }
    try {
      (prefs as File).mkdirs()
    } catch (error: Throwable) {
      (owner as PostHogConfig).logger.log("Error trying to create replay buffer folder: $error")
    }
    // Locks the same object as bufferSize, so a size read never overlaps the clear.
    synchronized(context!!) {
      (values as ArrayList<*>).clear()
    }
  }

  fun bufferSize(): Int {
    synchronized(context!!) { return (values as ArrayList<*>).size }
  }

  override fun get(): Any =
    when (kind) {
      // Kind 11 resolves four providers and builds a new kind-10 holder from them, one object per
      // call.
      11 -> {
        val executor = (owner as Provider<*>).get() as Executor?
        val renderHandle = (prefs as Provider<*>).get() as RenderHandle?
        val scheduler = (values as LazyFactory<*>).get() as Scheduler?
        val dispatcher = (context as Provider<*>).get() as Dispatcher?
        PrefsHolder(executor, renderHandle, scheduler, dispatcher, 10)
      }
      else -> {
        // Every other kind builds a ServiceEntry from one instance factory and three bound
        // providers.
        val component = (owner as InstanceFactory<*>).instance as Component?
        val repository = (prefs as BoundProvider<*>).get() as Repository?
        val workContext = (values as BoundProvider<*>).get() as WorkContext?
        val connector = (context as BoundProvider<*>).get() as ServiceConnector?
        ServiceEntry(component, repository, workContext, connector)
      }
    }

  fun getNativeLibraryFile(context: Context): File {
    // On Android, mapLibraryName("flutter") gives "libflutter.so", so the file sits inside the
    // app's private "lib" directory.
    val path = System.mapLibraryName("flutter")
    return File(context.getDir("lib", 0), path)
  }

  fun hasNetworkStatePermission(context: Context): Boolean {
    // The check runs once, and the result is cached in values; a value of 0 means
    // PERMISSION_GRANTED.
    if ((values as Boolean?) == null) {
      values = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0
    }
    if (!(values as Boolean)) {
      Log.isLoggable("FirebaseMessaging", 3)
    }
    return values as Boolean
  }

  fun hasWakeLockPermission(context: Context): Boolean {
    // Same caching as above, kept in prefs instead.
    if ((prefs as Boolean?) == null) {
      prefs = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0
    }
    if (!(prefs as Boolean)) {
      Log.isLoggable("FirebaseMessaging", 3)
    }
    return prefs as Boolean
  }

  fun log(format: String, vararg args: Any?) {
    // Locale.US keeps number formatting stable whatever the device locale; the message is passed
    // on only when context holds a Logger.
    val message = String.format(Locale.US, format, *args)
    if ((this.context as Logger?) != null) {
      FlutterJNI.a(message)
    }
  }

  override fun pause() {
    val controller = values as PauseController
    // The launched job is kept in owner so that cancel can stop it while it waits for resume.
    owner = (prefs as CoroutineScope).launch { controller.awaitResume(this@PrefsHolder) }
  }

  override fun resume() {
    (values as PauseController).resumeSignal.release()
    owner = null
  }

  companion object {
    @JvmField
    var instance: PrefsHolder? = null

    @JvmStatic
    fun getInstance(): PrefsHolder =
      synchronized(PrefsHolder::class.java) {
        if (instance == null) {
          instance = PrefsHolder(0)
        }
        instance!!
      }
  }
}
