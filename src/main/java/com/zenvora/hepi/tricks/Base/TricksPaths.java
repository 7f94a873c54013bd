/*
 * Fixed absolute trick folders: dynamic under the external cache dir, static under the files dir,
 * both resolved at class load.
 */
package com.zenvora.hepi.tricks.Base;

import com.zenvora.hepi.util.FileUtils;

import java.io.File;

public class TricksPaths {
    public static final String dynamicPath = new File(FileUtils.getExternalCacheDirPath(), "tricks_dynamic").getAbsolutePath();
    public static final String staticPath = new File(FileUtils.getFilesDirPath(), "tricks_static").getAbsolutePath();
}
