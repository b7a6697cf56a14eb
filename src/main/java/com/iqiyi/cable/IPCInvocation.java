package com.iqiyi.cable;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * One remote call: the implementation class and method, its parameter types and arguments, and for an
 * asynchronous call the caller's IPCCallback binder. The arguments travel through CableParcel (Blob mode
 * for large ones).
 */
public class IPCInvocation extends CableParcel implements Parcelable {
    public String implClass;
    public String methodName;
    public Object[] args;
    public Class<?>[] parameterTypes;
    public IBinder callbackBinder;

    public static IPCInvocation obtain(String implClass, String methodName, Object[] args, Class<?>[] parameterTypes) {
        IPCInvocation invocation = new IPCInvocation();
        invocation.implClass = implClass;
        invocation.methodName = methodName;
        invocation.args = args;
        invocation.parameterTypes = parameterTypes;
        return invocation;
    }

    public static IPCInvocation obtainAsync(String implClass, String methodName, Object[] args,
                                            Class<?>[] parameterTypes, IPCCallback callback) {
        IPCInvocation invocation = obtain(implClass, methodName, args, parameterTypes);
        invocation.callbackBinder = callback.asBinder();
        return invocation;
    }

    public String getImplClass() {
        return implClass;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        return args;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    public IBinder getCallbackBinder() {
        return callbackBinder;
    }

    public void recycle() {
        implClass = null;
        methodName = null;
        args = null;
        parameterTypes = null;
        callbackBinder = null;
        resetFlags();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(implClass);
        dest.writeString(methodName);
        dest.writeStrongBinder(callbackBinder);
        int count = parameterTypes == null ? -1 : parameterTypes.length;
        dest.writeInt(count);
        for (int i = 0; i < count; i++) {
            dest.writeString(parameterTypes[i].getName());
        }
        writeToParcel2(dest, args);
    }

    public static final Creator<IPCInvocation> CREATOR = new Creator<IPCInvocation>() {
        @Override
        public IPCInvocation createFromParcel(Parcel source) {
            IPCInvocation invocation = new IPCInvocation();
            invocation.implClass = source.readString();
            invocation.methodName = source.readString();
            invocation.callbackBinder = source.readStrongBinder();
            int count = source.readInt();
            if (count >= 0) {
                invocation.parameterTypes = new Class<?>[count];
                for (int i = 0; i < count; i++) {
                    invocation.parameterTypes[i] = classForName(source.readString());
                }
            }
            invocation.args = (Object[]) invocation.readFromParcel(source);
            return invocation;
        }

        @Override
        public IPCInvocation[] newArray(int size) {
            return new IPCInvocation[size];
        }
    };

    static Class<?> classForName(String name) {
        switch (name) {
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            default:
                try {
                    return Class.forName(name, false, IPCInvocation.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(name, e);
                }
        }
    }

    @Override
    public String toString() {
        return "IPCInvocation{" + implClass + "." + methodName + Arrays.toString(parameterTypes)
                + ", async=" + (callbackBinder != null) + "}";
    }
}
