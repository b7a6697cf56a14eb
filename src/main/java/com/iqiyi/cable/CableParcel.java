/*
 * Serialises one value into a Parcel behind a leading flags int, switching to a shared-memory side
 * channel when the value is too big to send inline. Writing first packs the value into a scratch
 * Parcel to measure it. At or above the configured blob threshold, the bytes go into a MemoryFile
 * and only a duplicated file descriptor and the byte length are written. Reading takes the flags
 * first and follows the same branch. Flags persist on the instance between calls until resetFlags.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import util.LogUtils;

public abstract class CableParcel {

    /**
     * 采用标记位
     */
    public int flags;


    /**
     * 标记不缓存
     */
    public void markNoCache() {
        // Bit 1 marks no-cache and bit 2 marks blob mode; they combine, so both set gives 3.
        flags |= 1;
    }

    /**
     * 标记以Blob 方式打包解决 binder 传输限制
     */
    public final void enableBlobMode() {
        flags |= 2;
    }

    public boolean isNoCache() {
        return (flags & 1) != 0;
    }

    public final boolean isBlobMode() {
        return (flags & 2) != 0;
    }

    public void resetFlags() {
        flags = 0;
    }

    /**
     * 写入到传输的Parcel中
     */
    public void writeToParcel2(Parcel out, Object object) {
        // 打开新的打包器
        Parcel datachunk = Parcel.obtain();
        // 打包对象
        datachunk.writeValue(object);
        // 获取打包有效数据大小
        int datachunkSizeBytes = datachunk.dataSize();

        // 打包数据是否达到配置的Blob阈值
        if (datachunkSizeBytes >= CableConfig.getInstance().getBlobThreshold()) {
            // 采用Blob模式
            enableBlobMode();
        }

        // 写入标记位
        out.writeInt(flags);
        // The flags int precedes the payload in both modes, and readFromParcel reads it first to
        // choose the same branch. enableBlobMode only sets the bit, so it stays on for later
        // writes on this instance until resetFlags.
        if (isBlobMode()) {
            writeBlobToParcel(out, datachunk);
        } else {
            // 把datachunk 从0开始、长度为datachunkSizeBytes的内容追加到out
            out.appendFrom(datachunk, 0, datachunkSizeBytes);
        }

        // 回收datachunk 数据
        datachunk.recycle();
    }


    /**
     * blob打包到文件中
     */
    public void writeBlobToParcel(Parcel out, Parcel in) {
        LogUtils.debug("CableParcel", "writeBlobToParcel");
        MemoryFile memoryFile = null;
        try {
            // marshall gives the raw bytes of the packed value, and the MemoryFile is sized
            // exactly to them.
            byte[] bytes = in.marshall();
            // 读写文件
            memoryFile = new MemoryFile(null, bytes.length);
            // 打包内容写入到文件
            memoryFile.writeBytes(bytes, 0, 0, memoryFile.length());

            // 客户端 存储文件描述符
            Method fd = getFileDescriptorMethod();
            // MemoryFile's getFileDescriptor is reached by reflection through
            // getFileDescriptorMethod.
            FileDescriptor fileDescriptor = (FileDescriptor) fd.invoke(memoryFile);
            // 存储客户端FileDescriptor
            ParcelFileDescriptor.dup(fileDescriptor).writeToParcel(out, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            // 数据大小
            out.writeInt(bytes.length);
        } catch (Exception e) {
            LogUtils.error("CableParcel", "writeBlobToParcel err %s", e);
            // Failures are rethrown unchecked, so a blob that cannot be written fails the whole
            // write instead of being skipped.
            throw new RuntimeException(e);
        } finally {
            // The MemoryFile is closed here, while the descriptor written to the parcel is a
            // separate duplicate.
            if (memoryFile != null) {
                // 关闭文件
                memoryFile.close();
            }
        }
    }


    /**
     * 从Parcel读取数据
     */
    public Object readFromParcel(Parcel in) {
        // Restores the flags from the stream, replacing whatever this instance held before.
        flags = in.readInt();
        if (isBlobMode()) {
            return readBlobFromParcel(in);
        }
        // Inline values are read with this class's class loader.
        return in.readValue(CableParcel.class.getClassLoader());
    }

    /**
     * 从文件中读取对象
     */
    public Object readBlobFromParcel(Parcel in) {
        ParcelFileDescriptor pfd = ParcelFileDescriptor.CREATOR.createFromParcel(in);
        if (pfd == null) {
            LogUtils.warn("CableParcel", "ParcelFileDescriptor null");
            return null;
        }

        FileInputStream fis = null;
        Parcel datachunk = null;
        Object unparcelable = null;
        try {
            // 获取数据大小
            int datachunkSizeBytes = in.readInt();
            // 拷贝文件数据到Parcel中
            datachunk = Parcel.obtain();
            fis = new FileInputStream(pfd.getFileDescriptor());
            // The length written after the descriptor sizes the buffer and bounds the unmarshall.
            byte[] buffer = new byte[datachunkSizeBytes];
            fis.read(buffer, 0, datachunkSizeBytes);
            datachunk.unmarshall(buffer, 0, datachunkSizeBytes);
            // Unmarshall leaves the position at the end, so it must be rewound to 0 before
            // readValue.
            datachunk.setDataPosition(0);

            // 读取返回读数据
            unparcelable = datachunk.readValue(IPCInvocation.class.getClassLoader());
        } catch (Exception e) {
            // On failure the error is logged and null is returned after cleanup.
            LogUtils.error("CableParcel", "readBlobFromParcel err %s", e);
        } finally {
            // The descriptor, the stream and the scratch Parcel are released on every path.
            try {
                // 关闭文件描述符
                pfd.close();
            } catch (IOException e) {
                LogUtils.error("CableParcel", "readBlobFromParcel err %s", e);
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    LogUtils.error("CableParcel", "readBlobFromParcel err %s", ex);
                }
            }

            if (datachunk != null) {
                datachunk.recycle();
            }
        }


        return unparcelable;
    }


    public static Method fileDescriptorMethod;

    /**
     * 通过反射获取{@link MemoryFile}的getFileDescriptor()方法
     */
    @SuppressLint("PrivateApi")
    public final synchronized Method getFileDescriptorMethod() throws NoSuchMethodException {
        // Looked up once and kept in a static field for later writes.
        if (fileDescriptorMethod == null) {
            fileDescriptorMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
        }
        return fileDescriptorMethod;
    }
}
