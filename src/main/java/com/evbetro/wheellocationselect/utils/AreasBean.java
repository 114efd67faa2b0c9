/*
 * Holds one region node as plain mutable fields with non-null defaults, so a node filled by only
 * some of its setters still reads an empty id or name and an empty child list, never null.
 */
package com.evbetro.wheellocationselect.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the region tree read from areasJson.txt: a province, city or area, with its
 * children in subarea.
 */
public class AreasBean {
    private String id = "";
    private boolean isChecked = false;
    private String level = "";
    private String name = "";
    private String parent_id = "";
    private String postcode = "";
    private List<AreasBean> subarea = new ArrayList<AreasBean>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this node's children.
     */
    public List<AreasBean> getSubarea() {
        return subarea;
    }

    /**
     * Stores the given list itself; passing null replaces the default empty list with null, which
     * getSubarea then returns.
     */
    public void setSubarea(List<AreasBean> subarea) {
        this.subarea = subarea;
    }
}
