/*
 * Holds a sticker's name, display name, icon and local path, all set by the one constructor; the
 * fields stay public and writable afterwards.
 */
package com.zenvora.hepi.bean;

public class StickerItem {

    // 装饰品名称
    public String name;
    // 显示名称
    public String showName;
    // 装饰品图标
    public String icon;
    // 装饰品文件可用本地目录
    public String path;

    public StickerItem(
            String name,
            String showName,
            String icon,
            String path) {

        this.name = name;
        this.showName = showName;
        this.icon = icon;
        this.path = path;
    }
}
