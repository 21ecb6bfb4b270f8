/*
 * Resolves character properties for the span run at a character position. Each lookup tries, in
 * order, the span's own map, the character style chain from its id 0, the character styles in the
 * enclosing paragraph's style chain, the stylesheet's default run properties and
 * CharacterProperties.DEFAULT. advance moves the cursor to a new position and must come before any
 * lookup. It pushes the previous span map onto propertyStack, which isSpanMerged compares against.
 * Style lookups are cached per span, and the paragraph style is kept while advances move forward
 * inside the same paragraph run.
 */
package com.lanrobex.chart;

import java.util.Stack;

public final class SpanCursor extends AbstractSpanResolver {
  public PropertyMap spanProperties;
  /**
   * Last position of the current span run, inclusive.
   */
  public int spanEnd;
  /**
   * Position passed to the latest advance; -1 after reset.
   */
  private int startCp;
  private boolean characterLoaded;
  private Style characterStyle;
  private Style parentStyle;
  private boolean parentLoaded;
  /**
   * Last position of the paragraph run that contains startCp, recorded when parentStyle is
   * resolved.
   */
  private int spanEndCp;
  private PropertyStore document;
  /**
   * Every span map that advance replaced, with the most recent on top; only reset empties it.
   */
  public Stack<PropertyMap> propertyStack;
  private boolean spanChanged;
  private boolean spanVisited;

  /**
   * Falls back to findDefault when no span or style layer has the id.
   */
  private PropertyValue findPropertyOrDefault(int propertyId) {
    PropertyValue ret = this.findProperty(propertyId);
    if (ret == null) {
      ret = this.findDefault(propertyId);
    }

    return ret;
  }

  /**
   * Clears position, context and caches so the next advance starts fresh. spanEnd and spanEndCp
   * keep old values, but both are recomputed before they are read again.
   */
  public final void reset() {
    this.startCp = -1;
    this.context = null;
    this.document = null;
    this.spanProperties = null;
    this.characterStyle = null;
    this.parentStyle = null;
    this.parentLoaded = false;
    this.characterLoaded = false;
    this.propertyStack.removeAllElements();
  }

  /**
   * Uses the shading colour when the shading pattern from id 119 is not 0. Otherwise it uses id
   * 109 when that is not auto, or else derives a colour from id 108.
   */
  public final int getUnderlineColor() {
    ShadingProperty sh = (ShadingProperty)this.findPropertyOrDefault(119);
    int ret;
    if (sh.getPattern() != 0) {
      ret = sh.getColor();
    } else {
      ColorValue cy = (ColorValue)this.findPropertyOrDefault(109);
      if (!cy.isAuto()) {
        ret = cy.getArgb();
      } else {
        cy = (ColorValue)this.findPropertyOrDefault(108);
        // -16777216 is 0xFF000000, and OR-ing it into the complement sets the top byte. An rgb of
        // 0x00123456 yields 0xFFEDCBA9, and when id 108 is auto too the result is -1 (0xFFFFFFFF).
        ret = !cy.isAuto() ? -16777216 | ~cy.getRgb() : -1;
      }
    }

    return ret;
  }

  public final int getFontIndex() {
    return ((IntValue)this.findPropertyOrDefault(112)).getValue();
  }

  public final int getFontSizeValue() {
    return ((IntValue)this.findPropertyOrDefault(107)).getValue();
  }

  @Override
  public final PropertyValue getProperty(int flag) {
    return this.findPropertyOrDefault(flag);
  }

  /**
   * Tries the span's own map first, then the character style chain, then the paragraph style
   * chain. Each style is resolved once and cached until the cursor moves.
   */
  @Override
  public final PropertyValue findProperty(int flag) {
    PropertyValue ret = this.spanProperties.get(flag);
    if (ret == null) {
      Style ps;
      if (!this.characterLoaded) {
        IntValue sti = (IntValue)this.spanProperties.get(0);
        DocumentContext cxt = this.context;
        if (cxt.getStyleSheet() != null) {
          if (sti == null) {
            ps = cxt.getStyleSheet().getDefaultCharacterStyle();
          } else {
            ps = cxt.getStyleSheet().getStyle(sti.getValue());
            if (ps != null) {
              // A span styled "Hyperlink" falls back to the default character style when any field
              // returned for startCp has id 700 text that begins with
              // FieldProperties.HYPERLINK_PREFIX.
              if (ps.getName().equals("Hyperlink")) {
                boolean flags = false;
                // The fields are read while holding the store's lock.
                synchronized(this.document.getLock()) {
                  PropertyIterator<FieldProperties> m = this.document.getFields(this.startCp);

                  while(m.hasNext() && !flags) {
                    PropertyMap pm = (PropertyMap)m.next();
                    String str = pm.getString(700, "").trim();
                    if (str.startsWith(FieldProperties.HYPERLINK_PREFIX)) {
                      flags = true;
                    }
                  }
                }

                if (flags) {
                  ps = cxt.getStyleSheet().getDefaultCharacterStyle();
                }
              }
            }
          }
        } else {
          ps = null;
        }

        this.characterStyle = ps;
        this.characterLoaded = true;
      }

      // A null characterStyle makes findInCharacterStyles return null at once, so lookup moves on
      // to the paragraph style.
      ret = this.findInCharacterStyles(this.characterStyle, flag);
      if (ret == null) {
        if (!this.parentLoaded) {
          // Resolved once per paragraph run; spanEndCp records where that run ends so that advance
          // can tell when this cache is stale.
          PropertyMap dm = this.document.getProperties(this.startCp, PropertyCategory.paragraphProperties);
          this.spanEndCp = this.document.getRunLength(this.startCp, PropertyCategory.paragraphProperties) + this.startCp - 1;
          IntValue styleIndex = (IntValue)dm.get(0);
          DocumentContext cxt = this.context;
          Style cs;
          if (cxt.getStyleSheet() != null) {
            if (styleIndex == null) {
              cs = cxt.getStyleSheet().getDefaultParagraphStyle();
            } else {
              cs = cxt.getStyleSheet().getStyle(styleIndex.getValue());
            }
          } else {
            cs = null;
          }

          this.parentStyle = cs;
          this.parentLoaded = true;
        }

        // Only CharacterStyle entries in the paragraph style's basedOn chain are searched.
        ret = this.findInCharacterStyles(this.parentStyle, flag);
      }
    }

    return ret;
  }

  /**
   * Uses id 108 when it is not auto. Otherwise it uses the complement of id 109 with the top byte
   * set, as in getUnderlineColor, or -16777216 when both are auto.
   */
  public final int getColor() {
    ColorValue cy = (ColorValue)this.findPropertyOrDefault(108);
    int ret;
    if (!cy.isAuto()) {
      ret = cy.getArgb();
    } else {
      cy = (ColorValue)this.findPropertyOrDefault(109);
      ret = !cy.isAuto() ? -16777216 | ~cy.getRgb() : -16777216;
    }

    return ret;
  }

  public final int getFontSize() {
    return ((IntValue)this.findPropertyOrDefault(106)).getValue();
  }

  /**
   * Id 113 has no entry in CharacterProperties.DEFAULT, hence the null check. Without a usable
   * colour the method falls back to getColor.
   */
  public final int getShadingColor() {
    ColorValue cy = (ColorValue)this.findPropertyOrDefault(113);
    int ret;
    if (cy != null && !cy.isAuto()) {
      ret = cy.getArgb();
    } else {
      ret = this.getColor();
    }

    return ret;
  }

  /**
   * Example with startCp 10 and spanEndCp 50: advancing to 20 keeps parentStyle. Advancing to 60,
   * to 5 or to 10 again clears it.
   */
  public final void advance(DocumentContext context, PropertyStore document, int cp) {
    if (this.spanProperties != null) {
      this.propertyStack.push(this.spanProperties);
    }

    this.spanChanged = false;
    this.spanVisited = false;
    this.spanProperties = document.getProperties(cp, PropertyCategory.spanProperties);
    // The run length counts from cp, so spanEnd is inclusive: cp 10 with length 5 gives 14.
    this.spanEnd = cp + document.getRunLength(cp, PropertyCategory.spanProperties) - 1;
    this.characterLoaded = false;
    if (this.parentLoaded && (this.startCp >= cp || cp > this.spanEndCp)) {
      this.parentLoaded = false;
    }

    this.startCp = cp;
    this.context = context;
    this.document = document;
  }

  private PropertyMap peekSpan() {
    PropertyMap top;
    if (!this.propertyStack.isEmpty()) {
      top = this.propertyStack.peek();
    } else {
      top = null;
    }

    return top;
  }

  /**
   * Returns false with no earlier span, true when the current span has no id 138, and false when
   * only the earlier one lacks it. When both spans carry nested id 1805 character maps, each span
   * minus its own map is compared through map2.subtract(map1). Any case that does not return
   * inside ends as true.
   */
  public final boolean isSpanMerged() {
    boolean merged;
    if (this.peekSpan() != null) {
      NestedProperty rp1 = (NestedProperty)this.peekSpan().get(138);
      NestedProperty rp2 = (NestedProperty)this.spanProperties.get(138);
      if (rp2 != null) {
        if (rp1 == null) {
          return false;
        }

        NestedProperties rps1 = (NestedProperties)rp1.getValue();
        NestedProperties rps2 = (NestedProperties)rp2.getValue();
        NestedProperty irp1 = (NestedProperty)rps1.get(1805);
        NestedProperty irp2 = (NestedProperty)rps2.get(1805);
        if (irp1 != null && irp2 != null) {
          CharacterProperties ccp1 = (CharacterProperties)irp1.getValue();
          CharacterProperties ccp2 = (CharacterProperties)irp2.getValue();
          PropertyMap2 map1 = this.peekSpan().subtract(ccp1);
          PropertyMap2 map2 = this.spanProperties.subtract(ccp2);
          if (map1 != null && map2 != null) {
            PropertyMap2 map = map2.subtract(map1);
            if (map != null && !map.isEmpty()) {
              return map.values.size() == 0;
            }
          }
        }
      }

      merged = true;
    } else {
      merged = false;
    }

    return merged;
  }

  public final boolean isCaps() {
    return ((BoolValue)this.findPropertyOrDefault(105)).getValue();
  }

  public final boolean hasRunStyle124() {
    return this.get(124) != null;
  }

  public final boolean hasRunStyle125() {
    return this.get(125) != null;
  }

  /**
   * Copies the span into a fresh map and subtracts the character map nested under id 138 and then
   * id 1805. It discards keys above 130 and reports whether anything is left. Any missing layer
   * gives false.
   */
  public final boolean isInTable() {
    PropertyMap2 map = new PropertyMap2();
    this.spanProperties.applyTo(map);
    NestedProperty rp = (NestedProperty)map.get(138);
    if (rp != null) {
      NestedProperties rps = (NestedProperties)rp.getValue();
      if (rps != null) {
        rp = (NestedProperty)rps.get(1805);
        if (rp != null) {
          CharacterProperties cp = (CharacterProperties)rp.getValue();
          if (cp != null) {
            PropertyMap2 nm = new PropertyMap2();
            PropertyMap2 mi = map.subtract(cp);

            int size = mi.values.size();
            int v = 0;
            // v counts the keys removed so far and is subtracted from j, keeping the index on the
            // next unvisited key. Example with keys 100, 140, 150: j=1 removes 140 and sets v=1,
            // then j=2 reads index 1, now 150.
            for(int j = 0; j < size; ++j) {
              int i2 = mi.values.keyAt(j - v);
              if (i2 > 130) {
                mi.remove(i2);
                ++v;
              }
            }

            return !mi.isEmpty();
          }
        }
      }
    }

    return false;
  }

  public final boolean hasTableStyle() {
    return this.spanProperties.getInt(121, -1) != -1;
  }

  public final boolean hasSpanStyle139() {
    return this.spanProperties.getInt(139, -1) != -1;
  }

  public final boolean isBold() {
    return ((BoolValue)this.findPropertyOrDefault(104)).getValue();
  }

  public final int getLetterSpacing() {
    return ((IntValue)this.findPropertyOrDefault(114)).getValue();
  }

  /**
   * True when id 126 reads true, or when any of ids 121, 124, 125 or 139 is present. Ids 121 and
   * 139 are read from the span's own map only, with -1 meaning absent.
   */
  @Override
  public final boolean hasFormatting() {
    return this.getBoolean(126, false) || this.hasTableStyle() || this.hasRunStyle125() ||
		    this.hasRunStyle124() || this.hasSpanStyle139();
  }

  public final int getFontFamily() {
    return ((IntValue)this.findPropertyOrDefault(100)).getValue();
  }

  /**
   * Id 115 is matched against 1 here, 2 for double, 3 for thick and 4 for dotted; the default 0
   * matches none of them.
   */
  public final boolean isUnderlineSingle() {
    IntValue i = (IntValue)this.findPropertyOrDefault(115);
    return i != null && i.getValue() == 1;
  }

  public final boolean isUnderlineDouble() {
    IntValue i = (IntValue)this.findPropertyOrDefault(115);
    return i != null && i.getValue() == 2;
  }

  public final boolean isUnderlineThick() {
    IntValue i = (IntValue)this.findPropertyOrDefault(115);
    return i != null && i.getValue() == 3;
  }

  public final boolean isUnderlineDotted() {
    IntValue i = (IntValue)this.findPropertyOrDefault(115);
    return i != null && i.getValue() == 4;
  }

  public final boolean isStrikethrough() {
    return ((BoolValue)this.findPropertyOrDefault(127)).getValue();
  }

  public final boolean isDoubleStrike() {
    return ((BoolValue)this.findPropertyOrDefault(128)).getValue();
  }

  /**
   * Only the stack is created here; spanProperties stays null until advance, so lookups need
   * advance first.
   */
  public SpanCursor() {
    this.propertyStack = new Stack();
    this.spanChanged = false;
    this.spanVisited = false;
  }
}
