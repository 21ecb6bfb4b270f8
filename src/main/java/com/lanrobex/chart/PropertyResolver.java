/*
 * Base for resolvers that look up property ids through the document's stylesheet. Subclasses set
 * context before calling the shared helpers. The helpers either walk a style's basedOn chain or
 * fall back to the default run properties.
 */
package com.lanrobex.chart;

public abstract class PropertyResolver extends ResolverBase {
  /**
   * Set by subclasses in ParagraphCursor.load and SpanCursor.advance; every helper dereferences
   * it, so it must be set first.
   */
  protected DocumentContext context;

  @Override
  public abstract PropertyValue findProperty(int id);

  /**
   * Tries the stylesheet's default run properties, then CharacterProperties.DEFAULT. The
   * stylesheet layer is skipped when there is no stylesheet.
   */
  protected final PropertyValue findDefault(int id) {
    PropertyValue ret = null;
    PropertyMap pm = this.context.getStyleSheet() != null
        ? this.context.getStyleSheet().getDefaultRunProperties() : null;
    if (pm != null) {
      ret = pm.get(id);
    }

    return ret == null ? CharacterProperties.DEFAULT.get(id) : ret;
  }

  /**
   * Follows getBasedOn from startStyle until getStyle returns null, searching only ParagraphStyle
   * entries. The first non-null value wins, and a null startStyle yields null.
   */
  protected final PropertyValue findInParagraphStyles(Style startStyle, int propertyId) {
    PropertyValue ret = null;
    StyleSheet ss = this.context.getStyleSheet();
    for(Style s = startStyle; s != null; s = ss.getStyle(s.getBasedOn())) {
      if (s instanceof ParagraphStyle) {
        PropertyMap m = ((ParagraphStyle)s).getParagraphProperties();
        if (m != null) {
          ret = m.get(propertyId);
          if (ret != null) {
            break;
          }
        }
      }
    }

    return ret;
  }

  /**
   * Does the same walk, but searches only CharacterStyle entries and their character properties.
   */
  protected final PropertyValue findInCharacterStyles(Style startStyle, int propertyId) {
    PropertyValue ret = null;
    StyleSheet ss = this.context.getStyleSheet();
    for(Style s = startStyle; s != null; s = ss.getStyle(s.getBasedOn())) {
      if (s instanceof CharacterStyle) {
        PropertyMap p = ((CharacterStyle)s).getCharacterProperties();
        if (p != null) {
          ret = p.get(propertyId);
          if (ret != null) {
            break;
          }
        }
      }
    }

    return ret;
  }

}
