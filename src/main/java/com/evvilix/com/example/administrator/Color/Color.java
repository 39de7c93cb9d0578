/*
 * Plain holder for a named pen colour: each setter stores its int as given, so nothing here clamps
 * r, g or b into 0-255, and callers that need that range must keep it themselves.
 */
package com.evvilix.com.example.administrator.Color;

/**
 * 画笔颜色：名称和 r、g、b 分量(0-255)
 */
public class Color {
    private String name;
    private int r;
    private int g;
    private int b;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }
}
