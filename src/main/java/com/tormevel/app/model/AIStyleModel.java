package com.tormevel.app.model;

/**
 * One style choice of the AI screen, by name.
 */
public class AIStyleModel {
    String name;

    public AIStyleModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
