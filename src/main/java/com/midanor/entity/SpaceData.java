/*
 * Names one group of panels and holds its PanelData list, which is whatever setPanels received and
 * null before that.
 */
package com.midanor.entity;

import java.util.List;

public class SpaceData {
    private String name;
    private List<PanelData> panels;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PanelData> getPanels() {
        return panels;
    }

    public void setPanels(List<PanelData> panels) {
        this.panels = panels;
    }
}
