package com.welrarix.nfc.activity;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件系统存储工具类。
 * 使用 {@link android.content.Context#openFileInput} / {@link android.content.Context#openFileOutput}
 * 读写应用私有目录下的文件。
 */
public final class FileStore {
    Context context;

    public FileStore(Context context) {
        this.context = context;
    }

    /**
     * 读取内部存储中的文件内容。
     *
     * @param fileName 文件名
     * @return 文件内容字符串；读取失败时返回空字符串
     */
    public final String readFile(String fileName) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int count;
            while ((count = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            fis.close();
            baos.close();
            return new String(baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将内容写入内部存储文件（覆盖原有内容）。
     *
     * @param fileName 文件名
     * @param content  要写入的内容
     */
    public final void writeFile(String fileName, String content) {
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
