package com.zenvora.hepi.bean;

import java.io.Serializable;

public class FilterItemBean implements Serializable {

    private static final long serialVersionUID = -8450755874813243596L;
    private String mFilterItemName;
    private int mFilterItemIcon;
    private String mResource;

    public FilterItemBean(String filterItemName, int filterItemIcon, String resource) {
        this.mFilterItemName = filterItemName;
        this.mFilterItemIcon = filterItemIcon;
        this.mResource = resource;
    }

    public int getmFilterItemIcon() {
        return this.mFilterItemIcon;
    }

    public String getmFilterItemName() {
        return this.mFilterItemName;
    }

    public String getmResource() {
        return this.mResource;
    }

    public void setmFilterItemIcon(int filterItemIcon) {
        this.mFilterItemIcon = filterItemIcon;
    }

    public void setmFilterItemName(String filterItemName) {
        this.mFilterItemName = filterItemName;
    }

    public void setmResource(String resource) {
        this.mResource = resource;
    }
}
