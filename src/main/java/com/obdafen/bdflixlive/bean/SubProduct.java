/*
 * Describes one subscription pack and is filled field by field through setters. Name, pack and
 * text can be read back, while id and regMsg can only be written in this class.
 */
package com.obdafen.bdflixlive.bean;

public class SubProduct {

    private int id;
    private String name, pack, text, regMsg;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRegMsg(String regMsg) {
        this.regMsg = regMsg;
    }
}
