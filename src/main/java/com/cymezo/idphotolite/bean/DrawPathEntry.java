/*
 * Mutable record of one drawn stroke: its Path geometry, an int paint color, an eraser flag and a
 * stroke size. The constructor keeps the Path reference it is given, so later changes made to that
 * Path object show through getPath().
 */
package com.cymezo.idphotolite.bean;

import android.graphics.Path;

public class DrawPathEntry {
    private Path path;
    private int paintColor;
    private boolean isEraser;
    private float size;

    public DrawPathEntry(Path path,int paintColor,boolean isEraser,float size){
        this.path=path;
        this.paintColor=paintColor;
        this.isEraser=isEraser;
        this.size=size;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public float getSize() {
        return size;
    }

    public boolean isEraser() {
        return isEraser;
    }

    public Path getPath() {
        return path;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
