package com.zenvora.hepi.widget.country;

import java.io.Serializable;

/**
 * The spellings a name is searched by: the initials of its syllables (simpleSpell) and the whole
 * spelling (wholeSpell).
 */
public class SortToken implements Serializable {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
