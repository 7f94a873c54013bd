/*
 * Serializable contact record with public fields; the constructor sets name and sort key as given,
 * while contactsIcon keeps its empty default and countryShort stays null.
 */
package com.zenvora.hepi.modules.im.bean;

import java.io.Serializable;

/**
 * 联系人实体类
 */
public class ContactsModeBean implements Serializable {

    public String name = "";//名称

    public String id = "";//电话号码

    public String countrySortKey = "";//拼音

    public String contactsIcon = "";//头像

    public String countryShort;

    public ContactsModeBean(String countryName, String countryId, String countryKey) {
        this.name = countryName;
        this.countrySortKey = countryKey;
        if (countryId != null) {
            // Removes hyphens and whitespace, so "12-34 56" becomes "123456"; a null countryId
            // keeps the empty-string default.
            this.id = countryId.replaceAll("\\-|\\s", "");
        }
    }
}
