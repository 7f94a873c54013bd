/*
 * Storage and file helpers. They pick cache, files or root directories depending on whether
 * external storage is available. They also create and recursively delete files, unpack zip
 * archives from assets into a folder, read a file into a string, and blur a bitmap with
 * RenderScript. The directory helpers read the shared AppContext, so it must be set up before they
 * run. Failures are mostly absorbed: createFile and readFileToString return null, and the unzip
 * methods return false.
 */
package com.zenvora.hepi.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.zenvora.hepi.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private static final String TAG = "f";

    /**
     * 创建文件
     * @param dir 目录
     * @param name 文件名
     * @return 创建成功返回文件null
     */
    public static File createFile(String dir, String name) {
        File file = new File(dir, name);
        // Only an exception from createNewFile yields null. A file that already exists is returned
        // untouched.
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            return null;
        }

        return file;
    }

    public static String getExternalCacheDirPath() {
        String cachePath;
        // The external cache is chosen when media is mounted or external storage is built in and
        // not removable; otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = AppContext.getInstance().getAppContext().getExternalCacheDir().getPath();
        } else {
            cachePath = AppContext.getInstance().getAppContext().getCacheDir().getPath();
        }
        return cachePath;
    }

    public static String getStorageRootPath() {
        String storageDir;
        //是否存在外部存储介质
        if (isExternalStorageMounted()) {
            storageDir = Environment.getExternalStorageDirectory().getPath();
        } else {
            storageDir = Environment.getDataDirectory().getPath();
        }

        // Creates the chosen root if it is missing; the mkdirs result is not checked.
        File f = new File(storageDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return storageDir;
    }

    public static String getFilesDirPath(){
        String path;
        // Uses the same storage test as getExternalCacheDirPath, choosing between the external and
        // internal files directories.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()){
            path = AppContext.getInstance().getAppContext().getExternalFilesDir(null).getPath();
        }else{
            path = AppContext.getInstance().getAppContext().getFilesDir().getPath();
        }
        return path;
    }

    private static boolean isExternalStorageMounted() {
        String path = Environment.getExternalStorageState();
        if (path.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Deletes depth first. A file is removed directly. A directory's children are removed
     * recursively before the directory itself. A path that is neither a file nor a directory is
     * left alone.
     */
    public static void deleteFile(File file){
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // A null listing, which File.listFiles returns on an I/O error, is handled like an
            // empty folder.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * @param zipName AssetZip
     * @param des  DesFolder
     */
    public static boolean unzipFromAssets(Context context,String zipName, File des) {
        try {
            // The stream is handed to unzip, which closes it. An exception while opening the asset
            // returns false.
            ZipInputStream inputStream = new ZipInputStream(context.getAssets().open(zipName));
           return unzip(inputStream,des);
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Extracts each entry under des and returns true unless an exception occurs. The stream is
     * closed in the finally block on every path.
     */
    public static boolean unzip(ZipInputStream zipInputStream,File des){
        boolean flag=true;
        try {
            // File.delete removes only a file or an empty directory, so a populated des keeps its
            // existing contents, and new entries are written over or beside them.
            if (des.exists()){
                des.delete();
            }
            des.mkdirs();

            ZipEntry zipEntry = null;
            // A null stream returns false after des has already been recreated.
            if (zipInputStream == null)
                return false;
            do {
                zipEntry = zipInputStream.getNextEntry();
                if (zipEntry != null) {
                    String entryName = zipEntry.getName();
                    if (!zipEntry.isDirectory() ) {
                        File file = new File(des, entryName);
                        // skip entries that would be written outside the target folder
                        if (!file.getCanonicalPath().startsWith(des.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        // Parent folders are created for nested entries such as a/b/c.txt before
                        // the file is opened.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len;
                            byte buffer[] = new byte[1024];
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // the whole archive, so each loop copies exactly one entry in 1 KB
                            // chunks.
                            while ((len = zipInputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }
                    } else {
                        // Directory entry names end with a slash, which is stripped: "img/"
                        // becomes "img".
                        entryName = entryName.substring(0, entryName.length() - 1);
                        File folder = new File(des, entryName);
                        folder.mkdirs();
                    }
                }
            } while (zipEntry != null);
        } catch (Exception e) {
            flag=false;
            e.printStackTrace();

        }finally {
            if (zipInputStream!=null){
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    public static String readFileToString(String filePath) {
        // Stays null when the path is not a regular file or a read fails.
        String extracted = null;
        File sourceFile = new File(filePath);
        if (sourceFile.isFile()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(sourceFile);
                byte[] b = new byte[1024 * 4];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int length;
                // The loop reads in 4 KB chunks and stops when read returns -1 at end of file.
                while ((length = fileInputStream.read(b)) > 0) {
                    // All bytes are collected, then decoded once with the platform default charset.
                    byteArrayOutputStream.write(b, 0, length);
                }
                extracted = byteArrayOutputStream.toString();
            } catch (IOException e) {
                LogUtils.log(TAG, e.toString());
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LogUtils.log(TAG, e.toString());
                    }
                }
            }
        }
        return extracted;
    }

    /**
     * 通过java代码实现图片模糊化
     *
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float r, int outWidth, int outHeight) {

        // 将缩小后的图片做为预渲染的图片。
        Bitmap inputBitmap= Bitmap.createScaledBitmap(bitmap,outWidth,outHeight,false);
        // 创建一张渲染后的输出图片。
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间。
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        // The two allocations mirror the scaled input and its copy, so the blur reads one and
        // writes the other without touching the source bitmap.
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        //设置渲染的模糊程度, 25f是最大模糊度
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // ScriptIntrinsicBlur accepts a radius above 0 and up to 25; BlurTransformation passes
            // 25.
            blurScript.setRadius(r);
        }
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);

        // 将输出内存中的数据拷贝到输出图片中
        tmpOut.copyTo(outputBitmap);

        //销毁
        rs.destroy();

        // Only the scaled intermediate is recycled; the returned output stays live for the caller.
        if(inputBitmap!=null&&!inputBitmap.isRecycled()){
            inputBitmap.recycle();
        }

        return outputBitmap;
    }
}
