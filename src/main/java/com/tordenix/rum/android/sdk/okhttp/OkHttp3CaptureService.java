/*
 * Registers a capture named okhttp3 of type network and rewrites OkHttpClients so that calls pass
 * through OkhttpResourceInterceptor and a ResourceEventListener.ResourceEventListenerFactory. The
 * installed instance is published through a static volatile field. onInstall sets that field and
 * onUninstall clears it, and the interceptor reads it on every request to decide whether to record
 * anything. hookClient edits the builder obtained from client.newBuilder() and builds a new client
 * only when something changed. hookBuilder wraps hookClient so that a failing hook falls back to the
 * unhooked client.
 */
package com.tordenix.rum.android.sdk.okhttp;

import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.resource.RumEventListenerFactory;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.install.InstallConfig;
import com.tordenix.rum.core.capture.ICapturePipeline;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * OkHttp插件实现类
 */
public class OkHttp3CaptureService extends BaseCapture {

    public static final String TAG = "CaptureOkHttp3Service";

    public final OkHttp3Pipeline capturePipeline;

    /**
     * Written by onInstall and onUninstall and read without locking through getInstance; volatile
     * so request threads see the latest value, and null makes the interceptor pass requests
     * through untouched.
     */
    public static volatile OkHttp3CaptureService INSTANCE;

    public OkHttp3CaptureService(
            RumAgent rumAgent,
            CaptureConfig config,
            ICapturePipeline<?> capturePipeline) {
        super(rumAgent, config, capturePipeline);
        // The cast requires the supplied pipeline to be an OkHttp3Pipeline; create always passes
        // one, and any other type fails here with ClassCastException.
        this.capturePipeline = (OkHttp3Pipeline) capturePipeline;
    }

    public static OkHttp3CaptureService create(RumAgent rumAgent, CaptureConfig config) {
        return new OkHttp3CaptureService(rumAgent, config, new OkHttp3Pipeline(rumAgent, config));
    }

    @Override
    public String captureName() {
        return "okhttp3";
    }

    @Override
    public String captureType() {
        return "network";
    }

    @Override
    public void onInstall(InstallConfig installConfig) {
        INSTANCE = this;
    }

    @Override
    public void onUninstall(InstallConfig installConfig) {
        INSTANCE = null;
    }

    /**
     * 获取插件实例
     *
     * @return 插件实例，如果插件未安装则返回null
     */
    public static OkHttp3CaptureService getInstance() {
        return INSTANCE;
    }

    /**
     * 确保 {@link OkhttpResourceInterceptor} 位于拦截器链末尾，
     * 并在尚未设置时把事件监听工厂替换为包装原工厂的
     * {@link ResourceEventListener.ResourceEventListenerFactory}。
     *
     * @return 有改动时返回新建的客户端，否则返回原客户端
     */
    public static OkHttpClient hookClient(OkHttpClient client)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        OkHttpClient.Builder builder = client.newBuilder();
        List<Interceptor> interceptors = builder.interceptors();
        boolean modified = false;

        // 处理 OkHttpResourceInterceptor，确保它位于 interceptor chain 的最后一个位置
        OkhttpResourceInterceptor okhttpResourceInterceptor = null;
        int existingPosition = -1;
        // Only the first matching interceptor is found; if the list holds several, the later ones
        // stay where they are.
        for (int i = 0; i < interceptors.size(); i++) {
            if (interceptors.get(i) instanceof OkhttpResourceInterceptor) {
                okhttpResourceInterceptor = (OkhttpResourceInterceptor) interceptors.get(i);
                existingPosition = i;
                break;
            }
        }

        // Example: with interceptors [A, T, B] and T found at index 1, lastPosition is 2, so T is
        // removed and re-added, giving [A, B, T]; an empty list gives -1, which only the add
        // branch can meet.
        int lastPosition = interceptors.size() - 1;

        if (okhttpResourceInterceptor == null) {
            // OkHttpResourceInterceptor 不存在，添加到末尾
            interceptors.add(new OkhttpResourceInterceptor(null, new RumEventListenerFactory(RumAgent.getInstance())));
            Logger2.info(TAG, "Added OkhttpResourceInterceptor at the end of interceptor chain");
            modified = true;
        } else if (existingPosition == lastPosition) {
            Logger2.info(TAG, "OkhttpResourceInterceptor already at the end, position: " + existingPosition);
        } else {
            interceptors.remove(existingPosition);
            interceptors.add(okhttpResourceInterceptor);
            Logger2.info(TAG, "Moved OkhttpResourceInterceptor from position " + existingPosition + " to the end");
            modified = true;
        }

        // The factory is read from the client but written to the builder; an existing
        // ResourceEventListener.ResourceEventListenerFactory is kept so repeated hooking does not
        // nest wrappers, and any other factory is passed in to be wrapped.
        EventListener.Factory currentEventListenerFactory = client.eventListenerFactory();
        if (!(currentEventListenerFactory instanceof ResourceEventListener.ResourceEventListenerFactory)) {
            builder.eventListenerFactory(new ResourceEventListener.ResourceEventListenerFactory(true, new RumEventListenerFactory(RumAgent.getInstance()), currentEventListenerFactory));
            modified = true;
        } else {
            Logger2.info(TAG, "Skip default ResourceEventListener.Factory setting");
        }

        // Hooking the returned client a second time finds the interceptor last and the factory
        // already wrapped, so it returns that same client.
        return modified ? builder.build() : client;
    }

    public static OkHttpClient hookBuilder(OkHttpClient.Builder builder)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        // The raw client is built first so it can be returned unchanged when hooking fails; the
        // inner try covers a failing logger, so nothing thrown by hookClient escapes this method.
        OkHttpClient raw = builder.build();
        try {
            return OkHttp3CaptureService.hookClient(raw);
        } catch (Throwable error) {
            try {
                Logger2.error(TAG, "Install deferred OkHttp3 hooks failed: " + error.getMessage());
            } catch (Throwable ignored) {
                // ignore
            }
            return raw;
        }
    }
}
