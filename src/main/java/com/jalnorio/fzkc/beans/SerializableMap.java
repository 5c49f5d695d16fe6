/*
 * Wraps a string map in a Serializable object; serializing it succeeds only if the map set here is
 * itself serializable, as HashMap is.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于在 Bundle 中传递 Map
 */
public class SerializableMap implements Serializable {

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
