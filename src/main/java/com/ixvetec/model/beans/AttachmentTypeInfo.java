/*
 * Holds an extension with three int values: height, width and size. They read 0 until set, and
 * nothing in this class compares or checks them.
 */
package com.ixvetec.model.beans;

public class AttachmentTypeInfo {

    private String extension;
    private int height;
    private int width;
    private int size;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
