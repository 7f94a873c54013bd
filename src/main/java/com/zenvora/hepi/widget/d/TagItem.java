package com.zenvora.hepi.widget.d;

/**
 * One tag of a game result's evaluation or suggestion.
 */
public class TagItem {

    private final String name;

    public TagItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
