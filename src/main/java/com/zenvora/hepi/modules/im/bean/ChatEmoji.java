/*
 * Plain mutable holder for one emoji entry, pairing an int id and an int position index with a
 * name, a category and its character text; it has no logic beyond getters and setters.
 */
package com.zenvora.hepi.modules.im.bean;

/**
 * 聊天表情bean类
 */
public class ChatEmoji {

    private int id;
    private String faceName;
    private int index;//表情index
    private String faceCate;
    /**
     * Stays null until setCharacter is called, and nothing here checks that it agrees with
     * faceName.
     */
    private String character;// 表情字符

    public String getCharacter() {
        return character;
    }

    public String getFaceCate() {
        return faceCate;
    }

    public String getFaceName() {
        return faceName;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setFaceCate(String faceCate) {
        this.faceCate = faceCate;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
