/*
 * Describes one drawn chart element by a style word, a line weight, a color key and a price level,
 * and turns the words into what drawing code needs. getType turns the style into an integer code
 * and getColorValue turns the color key into an Android color int. Both lookups compare exact,
 * case-sensitive strings.
 */
package com.midanor.entity;

import android.graphics.Color;

public class PlotEntity {
    // 名称
    private String name;
    // 样式
    /**
     * hisgram - 0 cross - 1 upArrow -2 downArrow -3 trendStop -4 line 5 point
     * -6
     */
    private String style;
    // 线宽度
    private int weight;
    // 颜色
    /**
     * down1 - ff59ca down2 - f98e8e up1 - a1adfe up2 - 5762b4
     */
    private String color;

    // 线的价格
    private double price;

    /**
     * Fixed hex strings that getColorValue hands to Color.parseColor for the known color keys.
     */
    private String down1 = "#ff59ca";
    private String down2 = "#f98e8e";
    private String up1 = "#a1adfe";
    private String up2 = "#5762b4";

    public PlotEntity(String name, String style, int weight, String color, double price) {
        super();
        this.name = name;
        this.style = style;
        this.weight = weight;
        this.color = color;
        this.price = price;
    }

    public PlotEntity() {
        super();
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the style's position in the chain, so "trendStop" gives 4 and "point" gives 6. A
     * null style or any other word, including a different capitalization such as "Line", falls
     * through to -1.
     */
    public int getType() {
        if (style != null) {
            if (style.equals("hisgram")) {
                return 0;
            } else if (style.equals("cross")) {
                return 1;
            } else if (style.equals("upArrow")) {
                return 2;
            } else if (style.equals("downArrow")) {
                return 3;
            } else if (style.equals("trendStop")) {
                return 4;
            } else if (style.equals("line")) {
                return 5;
            } else if (style.equals("point")) {
                return 6;
            }
        }
        return -1;

    }

    /**
     * A null key yields white, and "down1", "down2" and "up1" pick their own strings. Every other
     * key, "up2" or unknown alike, lands in the last branch and gets the up2 color.
     */
    public int getColorValue() {
        if (color == null) {
            return Color.WHITE;
        }
        if (color.equals("down1")) {
            return Color.parseColor(down1);
        } else if (color.equals("down2")) {
            return Color.parseColor(down2);
        } else if (color.equals("up1")) {
            return Color.parseColor(up1);
        } else {
            return Color.parseColor(up2);
        }

    }

    @Override
    public String toString() {
        return "PlotEntity [name=" + name + ", style=" + style + ", weight=" + weight
                + "color=" + color;
    }

}
