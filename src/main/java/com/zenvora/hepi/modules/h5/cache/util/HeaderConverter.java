/*
 * Flattens a header map that holds lists of values into one string per key by joining each list
 * with ';'. One StringBuilder is cleared and reused for every entry, and keys whose list is null
 * or empty map to an empty string.
 */
package com.zenvora.hepi.modules.h5.cache.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderConverter {

    public static Map<String, String> toSingleValueMap(Map<String, List<String>> multiValueMap) {
        StringBuilder temp = new StringBuilder();
        Map<String, String> result = new HashMap<>();
        List<String> value;
        for (Map.Entry<String, List<String>> entry : multiValueMap.entrySet()) {
            value = entry.getValue();
            // Reset the shared builder so the previous key's values do not carry over.
            temp.delete(0, temp.length());
            if (value != null && value.size() > 0) {
                for (String v : value) {
                    temp.append(v).append(";");
                }
            }
            // Drops the trailing separator, e.g. ["a", "b"] builds "a;b;" and becomes "a;b".
            if (temp.length() > 0) {
                //去掉最后一个';'
                temp.deleteCharAt(temp.length() - 1);
            }
            result.put(entry.getKey(), temp.toString());
        }
        return result;
    }

}
