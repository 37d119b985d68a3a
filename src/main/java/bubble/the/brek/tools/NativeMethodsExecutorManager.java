/*
 * Defers calls into Java methods named by class and method name until the game can take them, then
 * runs each by reflection on the main thread. addToQueue runs a call at once when the activity has
 * focus and Cocos has finished loading, and otherwise stores it in a FIFO queue guarded by mLock.
 * setActivityOnFocus only updates the flag, so popAllCollectedCallbacks must be called afterwards
 * to drain the calls that piled up.
 */
package bubble.the.brek.tools;

import android.os.Handler;
import android.os.Looper;

import bubble.the.brek.main.BubbleShooterOriginal;

import com.ilyon.global_module.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NativeMethodsExecutorManager {
    /**
     * Pending calls in arrival order, read and written only while holding mLock.
     */
    private static final Queue<MethodData> _taskQueue = new LinkedList<>();
    private static final Object mLock = new Object();
    /**
     * Starts true, so calls made before any focus change run at once if Cocos has loaded.
     */
    private static boolean activityOnFocus = true;
    private static final String CALLBACK_TAG = "CallBackExecutorManager";

    /**
     * One pending call: the target class and method name, the exact parameter types used for the
     * lookup, and the argument values.
     */
    static class MethodData {
        public String className;
        public String methodName;
        public Object[] parameters;
        public Class[] parameterTypes;

        public MethodData(String className, String methodName, Class[] parameterTypes, Object[] parameters) {
            this.className = className;
            this.methodName = methodName;
            this.parameterTypes = parameterTypes;
            this.parameters = parameters;
        }
    }

    /**
     * Both conditions are read at call time; a call queued here stays queued until
     * popAllCollectedCallbacks runs, because nothing drains the queue on its own.
     */
    public static void addToQueue(String className, String methodName, Class[] parameterTypes, Object[] parameters) {
        Logger.logmsg(CALLBACK_TAG, "setActivityOnFocus addToQueue 1");
        final MethodData mData = new MethodData(className, methodName, parameterTypes, parameters);
        if (activityOnFocus && BubbleShooterOriginal.mOnCocosLoadedFinished.get()) {
            executeCallback(mData);
        } else {
            synchronized (mLock) {
                _taskQueue.add(mData);
            }
            Logger.logmsg(CALLBACK_TAG, "addToQueue [%s]", methodName);
        }
    }

    /**
     * The lookup happens on the calling thread, but the invocation is posted with a 100 ms delay,
     * so a caller holding mLock has released it before the target runs. A call is dropped, not
     * requeued, when the activity is finishing or destroyed or the method is not found. A null
     * activity throws into the outer catch, so that call is dropped too.
     */
    private static void executeCallback(final MethodData mData) {
        try {
            if (!BubbleShooterOriginal._activity.isFinishing() && !BubbleShooterOriginal._activity.isDestroyed()) {
                final Method mMethod = getMethodByName(mData);
                if (mMethod != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logmsg(CALLBACK_TAG, "executeCallback for [%s] method", mMethod.getName());
                            try {
                                // "nativeRender" is invoked on the game activity, everything else on the Cocos2d-x activity
                                if (mData.parameters == null) {
                                    // With no arguments only the receiver is passed, and
                                    // reflection ignores the receiver when the method is static.
                                    mMethod.invoke(mData.methodName == "nativeRender" ? BubbleShooterOriginal._activity : Cocos2dxHelper.getActivity());
                                } else {
                                    mMethod.invoke(mData.methodName == "nativeRender" ? BubbleShooterOriginal._activity : Cocos2dxHelper.getActivity(), mData.parameters);
                                }
                            } catch (IllegalAccessException e) {
                                Logger.logmsg(CALLBACK_TAG, "executeCallback IllegalAccessException = [%s]", mMethod.getName());
                                e.printStackTrace();
                            } catch (InvocationTargetException e2) {
                                Logger.logmsg(CALLBACK_TAG, "executeCallback InvocationTargetException = [%s]", mMethod.getName());
                                e2.printStackTrace();
                            } catch (Exception e3) {
                                Logger.logmsg(CALLBACK_TAG, "executeCallback other Exception = [%s]", mMethod.getName());
                                e3.printStackTrace();
                            }
                        }
                    }, 100L);
                }
            }
        } catch (Exception e) {
            Logger.logmsg(CALLBACK_TAG, "executeCallback other Exception = [%s]", mData.methodName);
            e.printStackTrace();
        }
    }

    /**
     * Uses getDeclaredMethod, so it finds only methods declared directly on that class, not
     * inherited ones. A null parameterTypes array matches a no-argument method. Returns null after
     * logging when the class or method is missing.
     */
    static Method getMethodByName(MethodData mData) {
        Method methodRet = null;
        try {
            Class<?> objectClass = Class.forName(mData.className);
            try {
                methodRet = objectClass.getDeclaredMethod(mData.methodName, mData.parameterTypes);
            } catch (NoSuchMethodException e) {
                Logger.logmsg(CALLBACK_TAG, "getMethodByName NoSuchMethodException = [%s]", mData.methodName);
            }
        } catch (ClassNotFoundException e2) {
            Logger.logmsg(CALLBACK_TAG, "getMethodByName ClassNotFoundException = [%s]", mData.className);
        }
        return methodRet;
    }

    /**
     * Runs queued calls in the order they were added, each through executeCallback. Stops, leaving
     * the rest queued, while the activity lacks focus or Cocos has not loaded.
     */
    public static void popAllCollectedCallbacks() {
        Logger.logmsg(CALLBACK_TAG, "popAllCollectedCallbacks start");
        synchronized (mLock) {
            // Runs under the lock, but executeCallback only posts work, so the lock is held only
            // while polling and posting.
            while (!_taskQueue.isEmpty()) {
                if (activityOnFocus && BubbleShooterOriginal.mOnCocosLoadedFinished.get()) {
                    MethodData mData = _taskQueue.poll();
                    executeCallback(mData);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Only records the flag, and gaining focus does not drain the queue.
     */
    public static void setActivityOnFocus(boolean onFocus) {
        Logger.logmsg(CALLBACK_TAG, "setActivityOnFocus onFocus = [%b]", onFocus);
        activityOnFocus = onFocus;
    }
}
