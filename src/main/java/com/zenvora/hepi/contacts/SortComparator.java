/*
 * Compares ContactsSortBean entries by sortLetters only, so beans with the same letter tie and
 * keep their order under a stable sort.
 */
package com.zenvora.hepi.contacts;

import com.zenvora.hepi.modules.im.bean.ContactsSortBean;

import java.util.Comparator;

public class SortComparator implements Comparator<ContactsSortBean> {
    @Override
    public int compare(ContactsSortBean o1, ContactsSortBean o2) {
        // “@”排在最前，“#”排在最后
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            // For ordinary letters, String.compareTo decides: "B" against "A" gives a positive
            // result. A null key on either side throws.
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
