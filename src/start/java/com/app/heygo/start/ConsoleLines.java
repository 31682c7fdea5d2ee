/*
 * The console's lines for the RUM SDK's jobs, where nothing in the app (or the Dart side) gives the
 * input they need, and a general call into the app:
 *   server [port]                         starts a local HTTP server, which becomes the RUM upload
 *                                         endpoint (rum.endpoint); each request it gets prints as
 *                                         {"request": {"method", "path", "body"}}, a gzip body unpacked
 *   activity <step>                       a lifecycle step of MainActivity (pause, stop, restart, ...)
 *   block <milliseconds>                  keeps the main thread busy: a long task
 *   invoke <class> <method> <JSON array>  calls a public static method of the app (or a method of a
 *                                         Kotlin object) with these arguments
 *   fetch <okhttp|urlconnection> <url>    a GET through an OkHttp client that RUM hooked, or through a
 *                                         connection that RUM wraps; answers the status
 *   tap <x> <y>                           a touch down and up at that point of MainActivity's window
 *   webview <system|flutter|x5> <url> [<JSON message>]
 *                                         a web view on MainActivity whose chrome client (the app's,
 *                                         printing console messages as {"console": ...}) goes through
 *                                         RUM's instrumentation; the console plays the web engine: the
 *                                         page loads (progress 100) and logs, and an X5 page posts the
 *                                         message to the RUM bridge
 *   fragment                              a FragmentActivity that shows a fragment with a view, then
 *                                         removes it (MainActivity, a FlutterActivity, hosts none)
 */
package com.app.heygo.start;

import static com.app.heygo.start.Console.fromJson;
import static com.app.heygo.start.Console.quote;
import static com.app.heygo.start.Console.toJson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.heygo.MainActivity;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.okhttp.OkHttp3CaptureService;
import com.tordenix.rum.android.sdk.resource.RumEventListenerFactory;
import com.tordenix.rum.android.sdk.webview.WebViewStateRegistry;
import com.tordenix.rum.capture.resource.httpurlconnection.RumHttpURLConnection;
import com.tordenix.rum.capture.webview.instrumentation.InstrumentedWebChromeClient;
import com.tordenix.rum.capture.webview.instrumentation.InstrumentedFlutterWebChromeClient;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

final class ConsoleLines {
    private ConsoleLines() {
    }

    /** Runs one of these lines; events go to the console's events, and idle lets the main looper run. */
    static String run(String[] parts, ActivityController<MainActivity> controller, Consumer<String> events, Runnable idle) throws Exception {
        MainActivity activity = controller.get();
        switch (parts[0]) {
            case "server":
                return "{\"server\":" + quote(startServer(parts.length > 1 ? Integer.parseInt(parts[1]) : 0, events)) + "}";
            case "activity":
                controller.getClass().getMethod(parts[1]).invoke(controller);
                idle.run();
                return null;
            case "block":
                Thread.sleep(Long.parseLong(parts[1]));
                return null;
            case "invoke":
                return "{\"success\":" + toJson(invoke(parts[1], parts[2])) + "}";
            case "fetch":
                return fetch(parts[1], parts[2]);
            case "tap":
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent touch = MotionEvent.obtain(0, 0, action, Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), 0);
                    activity.getWindow().getDecorView().dispatchTouchEvent(touch);
                    touch.recycle();
                }
                return null;
            case "webview":
                String reply = webView(activity, parts[1], parts[2], events);
                idle.run();
                return reply;
            default: // fragment
                FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                PageFragment page = new PageFragment();
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
                return null;
        }
    }

    private static String startServer(int port, Consumer<String> events) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body;
                try {
                    body = "gzip".equals(request.getHeader("Content-Encoding"))
                            ? Okio.buffer(new GzipSource(request.getBody())).readUtf8() : request.getBody().readUtf8();
                } catch (IOException e) {
                    body = e.toString();
                }
                boolean json = body.startsWith("{") || body.startsWith("[");
                events.accept("{\"request\":{\"method\":" + quote(request.getMethod()) + ",\"path\":" + quote(request.getPath())
                        + ",\"body\":" + (json ? body : quote(body)) + "}}");
                return new MockResponse().setBody("ok");
            }
        });
        server.start(port);
        String url = server.url("/rum").toString();
        System.setProperty(RumAgent.ENDPOINT_SETTING, url);
        return url;
    }

    private static Object invoke(String className, String rest) throws Exception {
        String[] call = rest.split("\\s+", 2);
        List<?> arguments = (List<?>) fromJson(new JSONTokener(call.length > 1 ? call[1] : "[]").nextValue());
        Class<?> type = Class.forName(className);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(call[0]) && method.getParameterCount() == arguments.size()) {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                return method.invoke(isStatic ? null : type.getField("INSTANCE").get(null), arguments.toArray());
            }
        }
        throw new NoSuchMethodException(className + "." + call[0]);
    }

    private static String fetch(String client, String url) {
        try {
            if (client.equals("okhttp")) {
                OkHttpClient http = OkHttp3CaptureService.hookClient(new OkHttpClient());
                try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
                    response.body().string();
                    return "{\"success\":" + response.code() + "}";
                }
            }
            HttpURLConnection connection = new RumHttpURLConnection((HttpURLConnection) new URL(url).openConnection(),
                    new RumEventListenerFactory(RumAgent.getInstance()));
            try {
                int status = connection.getResponseCode();
                if (status < 400) {
                    connection.getInputStream().readAllBytes();
                }
                return "{\"success\":" + status + "}";
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "{\"error\":[" + quote(e.getClass().getSimpleName()) + "," + toJson(e.getMessage()) + ",null]}";
        }
    }

    private static String webView(MainActivity activity, String kind, String rest, Consumer<String> events) {
        String[] args = rest.split("\\s+", 2);
        RumAgent agent = RumAgent.getInstance();
        if (agent == null) {
            return "{\"error\":[\"RUM_NOT_STARTED\",null,null]}";
        }
        if (kind.equals("x5")) {
            com.tencent.smtt.sdk.WebView view = new com.tencent.smtt.sdk.WebView(activity);
            agent.getX5().setWebChromeClient(view, new com.tencent.smtt.sdk.WebChromeClient());
            agent.getX5().initWebView(view, args[0]);
            view.loadUrl(args[0]);
            view.getWebChromeClient().onProgressChanged(view, 100);
            if (args.length > 1) {
                WebViewStateRegistry.get(view).getBridge().postMessage(args[1]);
            }
            return null;
        }
        WebChromeClient app = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                events.accept("{\"console\":" + quote(message.message()) + "}");
                return true;
            }
        };
        WebChromeClient client = kind.equals("flutter")
                ? new InstrumentedFlutterWebChromeClient(agent.getWebViewConfig(), app)
                : new InstrumentedWebChromeClient(agent.getWebViewConfig(), app);
        android.webkit.WebView view = new android.webkit.WebView(activity);
        view.setWebChromeClient(client);
        view.loadUrl(args[0]);
        client.onProgressChanged(view, 100);
        client.onConsoleMessage(new ConsoleMessage("loaded " + args[0], args[0], 1, ConsoleMessage.MessageLevel.LOG));
        return null;
    }

    /** A fragment with a view. */
    public static final class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }
}
