/*
 * A Style that also holds a character property map, stored as passed and returned by its getter.
 */
package com.lanrobex.chart;

public final class CharacterStyle extends Style {
    private final PropertyMap characterProperties;

    public CharacterStyle(String name, int basedOn, PropertyMap characterProperties) {
        super(name, basedOn);
        this.characterProperties = characterProperties;
    }

    public final PropertyMap getCharacterProperties() {
        return this.characterProperties;
    }
}
