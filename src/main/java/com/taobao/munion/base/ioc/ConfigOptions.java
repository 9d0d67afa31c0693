/*
 * Collects name-to-definition entries in insertion order; put returns this for chaining, and a
 * repeated name replaces the earlier definition.
 */
package com.taobao.munion.base.ioc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean 定义：名称对应一个实例、一个 Class 或一个类名。
 */
public class ConfigOptions {

    private final Map<String, Object> definitions = new LinkedHashMap<String, Object>();

    public ConfigOptions put(String name, Object factory) {
        definitions.put(name, factory);
        return this;
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public Map<String, Object> getDefinitions() {
        return definitions;
    }
}
