package com.zenvora.hepi.thirdparty.sensetime.utils;

import android.content.Context;

import com.zenvora.hepi.bean.FilterItemBean;
import com.zenvora.hepi.bean.StickerItem;
import com.zenvora.hepi.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SenseTime model name and the filter and sticker lists. Filters (*.model) and stickers (*.zip,
 * with a *.png icon of the same name) ship in an assets folder; the SDK reads them from files, so
 * each is copied once into the same folder under the app's files dir.
 */
public class SenseTimeInitializer {

    private static final String MODEL_NAME = "M_SenseME_Face_Video_5.3.3.model";

    public static String getModelName() {
        return MODEL_NAME;
    }

    /**
     * One item per "filter_style_<name>.model"; its icon is the drawable "filter_<name>".
     */
    public static ArrayList<FilterItemBean> getFilterList(Context context, String folder) {
        ArrayList<FilterItemBean> items = new ArrayList<>();
        for (String file : listAssets(context, folder, ".model")) {
            String path = copyAsset(context, folder, file);
            if (path == null) {
                continue;
            }
            String name = file.substring(0, file.length() - ".model".length()).replace("filter_style_", "");
            int icon = context.getResources().getIdentifier("filter_" + name, "drawable", context.getPackageName());
            items.add(new FilterItemBean(name, icon, path));
        }
        return items;
    }

    /**
     * One item per "<name>.zip"; the icon is the copied "<name>.png" when there is one.
     */
    public static ArrayList<StickerItem> getStickerList(Context context, String folder) {
        ArrayList<StickerItem> items = new ArrayList<>();
        for (String file : listAssets(context, folder, ".zip")) {
            String path = copyAsset(context, folder, file);
            if (path == null) {
                continue;
            }
            String name = file.substring(0, file.length() - ".zip".length());
            String icon = copyAsset(context, folder, name + ".png");
            items.add(new StickerItem(name, name, icon, path));
        }
        return items;
    }

    private static ArrayList<String> listAssets(Context context, String folder, String suffix) {
        ArrayList<String> names = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(folder);
            if (files != null) {
                Arrays.sort(files);
                for (String file : files) {
                    if (file.endsWith(suffix)) {
                        names.add(file);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.log("SenseTimeInitializer", "list " + folder + ": " + e);
        }
        return names;
    }

    /**
     * Returns the copy's path, or null when the asset is missing or cannot be copied. A copy already
     * there is kept.
     */
    private static String copyAsset(Context context, String folder, String file) {
        File target = new File(new File(context.getFilesDir(), folder), file);
        if (target.exists() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(folder + "/" + file);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            target.delete();
            return null;
        }
    }
}
