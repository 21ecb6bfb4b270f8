package com.lanrobex.chart;

/**
 * Looks properties up by id. findProperty gives what the resolver itself knows; the other
 * lookups hand on to it unless a subclass widens them (to defaults, for instance).
 */
public abstract class ResolverBase {

    public abstract PropertyValue findProperty(int id);

    /**
     * Override this to add a fallback; getProperty, get and getBoolean then see it too.
     */
    public PropertyValue findValue(int id) {
        return this.findProperty(id);
    }

    public PropertyValue getProperty(int id) {
        return this.findValue(id);
    }

    /**
     * Final, so every lookup here goes through the overridable getProperty.
     */
    public final PropertyValue get(int id) {
        return this.getProperty(id);
    }

    /**
     * A missing value, or one that is not a BoolValue, gives defaultValue.
     */
    public final boolean getBoolean(int id, boolean defaultValue) {
        PropertyValue value = this.get(id);
        return value instanceof BoolValue ? ((BoolValue) value).getValue() : defaultValue;
    }
}
