/*
 * Derives section letters for ContactsSortBean lists and filters them by a query. filterByCountry
 * matches on the country key only, while filterContacts picks phone-style or text matching from
 * the query's first character. Both filters return a new list in input order and skip entries that
 * contains already finds in the output.
 */
package com.zenvora.hepi.contacts;

import com.zenvora.hepi.modules.im.bean.ContactsSortBean;
import com.zenvora.hepi.widget.country.CountryManager;

import java.util.ArrayList;
import java.util.Locale;

public class ContactsFilter {

    public ContactsFilter() {
        CountryManager.getInstance();
    }

    /**
     * 获取sortKey的方法
     *
     * @param ChineseOrEnglish 汉字或字母
     * @return 首字母（大写），非字母时为“#”
     */
    public String getSortLetter(String ChineseOrEnglish) {
        // Null or blank input gives null rather than "#". Only the first character after trimming
        // counts: " zoe" gives "Z", while a digit or a Han character gives "#".
        if (ChineseOrEnglish == null || "".equals(ChineseOrEnglish.trim())) return null;
        String sortKey = ChineseOrEnglish.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        return sortKey.matches("[A-Z]") ? sortKey.toUpperCase(Locale.CHINESE) : "#";
    }

    /**
     * 根据国家关键字过滤list中的元素
     *
     * @param filterStr 过滤的关键字
     * @param list      要过滤的数据
     * @return 过滤后的列表
     */
    public ArrayList<ContactsSortBean> filterByCountry(String filterStr, ArrayList<ContactsSortBean> list) {
        // filterStr and every countrySortKey must be non-null; the match ignores case, so "chi"
        // matches "China".
        ArrayList<ContactsSortBean> outputList = new ArrayList<>();
        for (ContactsSortBean column : list) {
            if (column.countrySortKey.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                if (!outputList.contains(column)) {
                    outputList.add(column);
                }
            }
        }
        return outputList;
    }

    /**
     * 根据国家区号关键字、手机号关键字、联系人名字关键字过滤list中的元素
     *
     * @param filterStr 过滤的关键字
     * @param list      要过滤的数据
     * @return 过滤后的列表
     */
    public ArrayList<ContactsSortBean> filterContacts(String filterStr, ArrayList<ContactsSortBean> list) {
        ArrayList<ContactsSortBean> outputList = new ArrayList<>();

        // A query that starts with a digit, '+' or '/' is treated as a phone number.
        if (filterStr.matches("^([0-9]|[/+]).*")) {
            // Hyphens and whitespace are stripped only for the id match, so "+86 138-00" becomes
            // "+8613800". The name is compared with the raw query, case-sensitively.
            String phoneStr = filterStr.replaceAll("\\-|\\s", "");
            for (ContactsSortBean column : list) {
                // Entries with a null name are skipped; id must be non-null.
                if (column.name != null && (column.id.contains(phoneStr) || column.name.contains(filterStr))) {
                    if (!outputList.contains(column)) {
                        outputList.add(column);
                    }
                }
            }
            return outputList;
        } else {
            for (ContactsSortBean column : list) {
                // Text mode skips entries missing any of these fields. It matches the lower-cased
                // query against the name, the country key with spaces removed, or either spelling
                // in sortToken.
                if (column.id != null && column.name != null && filterStr != null && column.countrySortKey != null && column.sortToken != null) {
                    if (column.name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))
                            || column.countrySortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(filterStr.toLowerCase(Locale.CHINESE))
                            || column.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))
                            || column.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))
                            ) {
                        if (!outputList.contains(column)) {
                            outputList.add(column);
                        }
                    }
                }
            }
            return outputList;
        }
    }
}
