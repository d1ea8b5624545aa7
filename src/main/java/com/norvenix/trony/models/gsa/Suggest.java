package com.norvenix.trony.models.gsa;

/**
 * One result of the rich suggest answer: {"name": .., "type": "suggest"}.
 */
public class Suggest {

    private String name;

    public Suggest() {
    }

    public String getName() {
        return name;
    }
}
