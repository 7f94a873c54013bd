/*
 * Contact record extended with a SortToken, sort letters and a selection flag, all public and left
 * for callers to fill after construction.
 */
package com.zenvora.hepi.modules.im.bean;

import com.zenvora.hepi.widget.country.SortToken;

/**
 * 联系人选择排序实体类
 */
public class ContactsSortBean extends ContactsModeBean {

    public SortToken sortToken = new SortToken();

    public String sortLetters;//拼音首字母

    public boolean mIsSelect = false;

    public ContactsSortBean(String countryName, String countryId, String countryKey) {
        super(countryName,countryId,countryKey);
    }
}
