// Stand-in for PermissionGen 0.0.6's PermissionGen: asks for runtime permissions from an Activity or a
// support Fragment and calls back the method of that object annotated @PermissionSuccess (all granted)
// or @PermissionFail (something denied) with the request's code. Below API 23, or when everything is
// already granted, the success method runs at once; otherwise the system dialog is shown and the
// caller forwards the result through onRequestPermissionsResult.
package kr.co.namee.permissiongen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Object mObject;
    private int mRequestCode;
    private String[] mPermissions = new String[0];

    private PermissionGen(Object object) {
        mObject = object;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        requestPermissions(mObject, mRequestCode, mPermissions);
    }

    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        requestPermissions(activity, requestCode, permissions);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        dispatchResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        dispatchResult(fragment, requestCode, grantResults);
    }

    private static void requestPermissions(Object object, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            invokeAnnotated(object, PermissionSuccess.class, requestCode);
            return;
        }
        List<String> denied = findDenied(object, permissions);
        if (denied.isEmpty()) {
            invokeAnnotated(object, PermissionSuccess.class, requestCode);
        } else {
            askSystem(object, requestCode, denied.toArray(new String[denied.size()]));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void askSystem(Object object, int requestCode, String[] permissions) {
        if (object instanceof Activity) {
            ((Activity) object).requestPermissions(permissions, requestCode);
        } else {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static List<String> findDenied(Object object, String[] permissions) {
        Context context = object instanceof Activity ? (Activity) object : ((Fragment) object).getActivity();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void dispatchResult(Object object, int requestCode, int[] grantResults) {
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        invokeAnnotated(object, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    /** Calls the method of object's class (or a superclass) carrying the annotation with requestCode. */
    private static void invokeAnnotated(Object object, Class<? extends Annotation> type, int requestCode) {
        // Looks in superclasses too, up to Object, and calls the first method whose annotation
        // carries this request code; PermissionGen itself looks only at the methods declared in
        // the object's own class.
        for (Class<?> cls = object.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
                        : annotation instanceof PermissionFail ? ((PermissionFail) annotation).requestCode() : -1;
                if (annotation == null || code != requestCode) {
                    continue;
                }
                // An exception thrown by the called method is thrown again here as a
                // RuntimeException wrapping its cause, unlike PermissionGen, which only prints the
                // stack trace and goes on.
                try {
                    method.setAccessible(true);
                    method.invoke(object);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
    }
}
