/*
 * Holds an id, a name and an isshow string, each starting as ""; unlike GoodType it is not
 * Serializable, so it cannot be a Serializable extra.
 */
package com.evbetro.entity;

public class NewType {
    private String id = "";
    private String name = "";
    private String isshow = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }
}
