package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's Thor gateway client (not available here). getService(X.class) returns a proxy
 * that turns each @ThorApi method into a call on {@link ThorServerStandIn}: the request (a bean or a Map, the
 * @ThorParameter arguments as one object, or nothing) goes as JSON (fastjson), and the answer's "result" is
 * decoded into the method's declared type: ThorResult&lt;T&gt; for the blocking form (failures throw
 * ThorException), or ThorCallback&lt;T&gt; as last parameter, answered on the main thread.
 * cancel(tag) drops the answers of tagged calls that are not delivered yet.
 */
public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();

    private Handler mainHandler;
    private final Map<String, List<Runnable>> pending = new HashMap<>();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return call(method, args == null ? new Object[0] : args);
            }
        });
    }

    public void cancel(String tag) {
        List<Runnable> runnables;
        synchronized (pending) {
            runnables = pending.remove(tag);
        }
        if (runnables != null) {
            for (Runnable r : runnables) {
                mainHandler().removeCallbacks(r);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Object call(Method method, Object[] args) throws ThorException {
        ThorApi api = method.getAnnotation(ThorApi.class);
        Type[] types = method.getGenericParameterTypes();
        int n = args.length;
        boolean async = n > 0 && ThorCallback.class.isAssignableFrom(method.getParameterTypes()[n - 1]);
        String request = encodeRequest(method.getParameterAnnotations(), args, async ? n - 1 : n);
        if (!async) {
            return request(api, request, typeArgument(method.getGenericReturnType()));
        }
        final ThorCallback<Object> callback = (ThorCallback<Object>) args[n - 1];
        Runnable answer;
        try {
            final ThorResult<Object> result = request(api, request, typeArgument(types[n - 1]));
            answer = new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(result.getStatus(), result.getResult());
                    }
                }
            };
        } catch (final ThorException e) {
            answer = new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            };
        }
        deliver(api.tag(), answer);
        return null;
    }

    private ThorResult<Object> request(ThorApi api, String request, Type resultType) throws ThorException {
        String traceId = UUID.randomUUID().toString().replace("-", "");
        try {
            JSONObject envelope = ThorServerStandIn.answer(api.scope(), api.name(), request);
            Object raw = envelope.get("result");
            Object result = raw == null ? null : JSON.parseObject(JSON.toJSONString(raw), resultType);
            return new ThorResult<>(new ThorStatus(traceId), result);
        } catch (ThorException e) {
            e.traceId = traceId;
            throw e;
        } catch (RuntimeException e) {
            // an answer that cannot be read or decoded
            ThorException ex = new ThorException(ThorCode.DEFAULT_ERROR);
            ex.setMessage(api.scope() + "/" + api.name() + ": " + e);
            ex.traceId = traceId;
            throw ex;
        }
    }

    private static String encodeRequest(Annotation[][] annotations, Object[] args, int count) {
        JSONObject named = new JSONObject(true);
        for (int i = 0; i < count; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof ThorParameter) {
                    named.put(((ThorParameter) a).value(), args[i]);
                }
            }
        }
        if (!named.isEmpty() || count == 0 || args[0] == null) {
            return JSON.toJSONString(named);
        }
        return JSON.toJSONString(args[0]);
    }

    private static Type typeArgument(Type type) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private void deliver(final String tag, final Runnable answer) {
        if (tag.isEmpty()) {
            mainHandler().post(answer);
            return;
        }
        Runnable tracked = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    List<Runnable> runnables = pending.get(tag);
                    if (runnables != null) {
                        runnables.remove(this);
                    }
                }
                answer.run();
            }
        };
        synchronized (pending) {
            List<Runnable> runnables = pending.get(tag);
            if (runnables == null) {
                runnables = new ArrayList<>();
                pending.put(tag, runnables);
            }
            runnables.add(tracked);
        }
        mainHandler().post(tracked);
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
