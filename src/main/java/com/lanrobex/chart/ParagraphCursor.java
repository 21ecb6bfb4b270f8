/*
 * Resolves paragraph properties for one run of paragraphs in a PropertyStore. Each lookup tries,
 * in order, the run's own map, its numbering entry, its paragraph style chain, the stylesheet's
 * default paragraph properties and PageDefaults. update must be called before any getter, because
 * every lookup reads properties and context set there. On load the cursor resolves ids 209 and 210
 * to decide whether a NumberingResolver is built, and building one positions a SpanCursor at the
 * run end. The spacing getters borrow a second cursor, which has no neighbour of its own, to read
 * an adjacent paragraph in the same cell, and clear it afterwards.
 */
package com.lanrobex.chart;

public final class ParagraphCursor extends PropertyResolver {
  /**
   * Numbering key taken from id 209, or -1 when the run has none; findProperty consults numbering
   * only when this is not -1.
   */
  public int cachedKey;
  /**
   * Value taken from id 210 (0 when absent), or -1 when there is no numbering key.
   */
  public int cachedValue;
  public PropertyStore section;
  /**
   * Last index of the loaded run, inclusive; update reuses the load while the index stays within
   * startIndex..endIndex.
   */
  public int endIndex;
  public PropertyMap properties;
  /**
   * Whether getNumbering has already run for the current load.
   */
  private boolean loaded;
  private NumberingResolver numbering;
  /**
   * Scratch cursor that the spacing getters load with a neighbouring paragraph; it is null inside
   * that neighbour itself.
   */
  private ParagraphCursor previous;
  /**
   * Whether defaultStyle has been resolved for the current load; load and reset clear it.
   */
  private boolean defaultLoaded = false;
  private boolean inheritChecked = false;
  private Style defaultStyle;
  private boolean inheritDone = false;
  /**
   * Table level at startIndex, cached lazily by isSameCell; -1 means not yet computed for this
   * load.
   */
  private int cellIndex = -1;
  private int startIndex;
  private SpanCursor spanCursor = null;

  /**
   * Clears the loaded run and resets the span cursor and numbering. cachedKey, cachedValue and the
   * indices are left as they are, and the next load overwrites them.
   */
  private void reset() {
    properties = null;
    section = null;
    defaultStyle = null;
    defaultLoaded = false;
    if (spanCursor != null) {
      spanCursor.reset();
    }
    if (numbering != null) {
      numbering.reset();
    }
    loaded = false;
  }
  
  /**
   * The int getters each read one fixed id through findPropertyOrDefault and cast the result to
   * IntValue.
   */
  public final int getLeftIndent() {
    IntValue value = (IntValue)findPropertyOrDefault(208);
    return value.getValue();
  }

  public final int getFirstLine() {
    IntValue value = (IntValue)findPropertyOrDefault(202);
    return value.getValue();
  }

  public final int getLineSpacing() {
    IntValue ls = (IntValue)findPropertyOrDefault(200);
    return ls.getValue();
  }

  public final int getRightIndent() {
    IntValue value = (IntValue)findPropertyOrDefault(206);
    return value.getValue();
  }

  public final int getAlignment() {
    IntValue align = (IntValue)findPropertyOrDefault(205);
    return align.getValue();
  }

  /**
   * Builds numbering at most once per load. The first call marks loaded and, when a key exists,
   * loads numbering from the span at endIndex. Later calls return the cached resolver, or null
   * when cachedKey is -1.
   */
  public final NumberingResolver getNumbering() {
    NumberingResolver ret;
    if (!loaded) {
      loaded = true;
      if (cachedKey != -1) {
        if (spanCursor == null) {
          spanCursor = new SpanCursor();
        }
        // The span cursor must be positioned at endIndex before numbering.load reads from it.
        spanCursor.advance(this.context, section, this.endIndex);
        if (numbering == null) {
          numbering = new NumberingResolver();
        }
        numbering.load(this.context, this.cachedKey, this.cachedValue, spanCursor);
        ret = numbering;
      } else {
        ret = null;
      }
    } else if (cachedKey != -1) {
      ret = this.numbering;
    } else {
      ret = null;
    }

    return ret;
  }

  /**
   * Falls back in order: findProperty, the stylesheet's default paragraph properties, then
   * PageDefaults.DEFAULT. A null stylesheet skips the middle layer.
   */
  private PropertyValue findPropertyOrDefault(int propertyId) {
    PropertyValue ret = findProperty(propertyId);
    if (ret == null) {
      PropertyMap m = this.context.getStyleSheet() != null
          ? this.context.getStyleSheet().getDefaultParagraphProperties() : null;
      if (m != null) {
        ret = m.get(propertyId);
      }

      if (ret == null) {
        ret = PageDefaults.DEFAULT.get(propertyId);
      }
    }

    return ret;
  }

  @Override
  public final PropertyValue getProperty(int id) {
    return this.findPropertyOrDefault(id);
  }

  public final int getKeepLines() {
    IntValue value = (IntValue)findPropertyOrDefault(201);
    return value.getValue();
  }

  /**
   * Compares this paragraph's id 204 with id 203 of the next paragraph (endIndex + 1), only when
   * that paragraph exists and shares the cell. Example: own 240 against next 300 gives 0 because
   * 240 < 300. Own 300 against next 240 stays 300 unless both share style key id 0. In that case a
   * cell boundary (id 207) on this paragraph gives 0, and one on the neighbour gives 300 - 240 =
   * 60.
   */
  public final int getSpacingBefore() {
    int sb = ((IntValue)findPropertyOrDefault(204)).getValue();
    int ret = sb;
    if (this.previous != null) {
      int count = this.section.size();
      // count - 1 is the last index, so the last paragraph of the section never compares with
      // anything.
      boolean visited = endIndex < count - 1 ? this.isSameCell(endIndex + 1) : false;
      if (visited) {
        PropertyMap m = this.section.getProperties(endIndex + 1, PropertyCategory.paragraphProperties);
        this.previous.load(m, endIndex + 1, endIndex + 1, this.section, context);
        int pb = ((IntValue)previous.findPropertyOrDefault(203)).getValue();
        if (ret < pb) {
          ret = 0;
        }
        if (ret > 0 && this.getFirstStyleKey() == this.previous.getFirstStyleKey()) {
          if (this.isCellBoundary()) {
            ret = 0;
          } else if (this.previous.isCellBoundary()) {
            ret -= pb;
          }
        }
        // Clears the neighbour's load; the next spacing call loads it again from scratch.
        this.previous.reset();
      }
    }

    return ret;
  }

  /**
   * Mirrors getSpacingBefore against the paragraph before startIndex, comparing own id 203 with
   * the neighbour's id 204. Here equality also zeroes the result, so 200 against 200 gives 0,
   * where getSpacingBefore would keep 200.
   */
  public final int getSpacingAfter() {
    int sa = ((IntValue)findPropertyOrDefault(203)).getValue();
    int ret = sa;
    if (this.previous != null) {
      boolean visited = startIndex > 0 ? this.isSameCell(startIndex - 1) : false;
      if (visited) {
        PropertyMap m = this.section.getProperties(startIndex - 1, PropertyCategory.paragraphProperties);
        this.previous.load(m, startIndex - 1, startIndex - 1, this.section, this.context);
        int pb = ((IntValue)this.previous.findPropertyOrDefault(204)).getValue();
        if (ret <= pb) {
          ret = 0;
        }
        if (ret > 0 && this.getFirstStyleKey() == this.previous.getFirstStyleKey()) {
          if (this.isCellBoundary()) {
            ret = 0;
          } else if (this.previous.isCellBoundary()) {
            ret -= pb;
          }
        }

        this.previous.reset();
      }
    }

    return ret;
  }

  /**
   * Id 0 of the run's own map, or -1 when unset; the spacing getters compare it between two
   * paragraphs.
   */
  private int getFirstStyleKey() {
    return this.properties.getInt(0, -1);
  }

  /**
   * Looks up flag in the run's own map, then in numbering's direct values, then along the
   * paragraph style chain. The start style comes from id 0, or from the stylesheet's default
   * paragraph style when id 0 is absent. It is resolved once per load.
   */
  @Override
  public final PropertyValue findProperty(int flag) {
    PropertyValue ret = this.properties.get(flag);
    Style ps;
    if (ret == null) {
      if (!this.defaultLoaded) {
        IntValue sti = (IntValue)this.properties.get(0);
        DocumentContext cxt = this.context;
        if (cxt.getStyleSheet() != null) {
          if (sti == null) {
            ps = cxt.getStyleSheet().getDefaultParagraphStyle();
          } else {
            ps = cxt.getStyleSheet().getStyle(sti.getValue());
          }
        } else {
          ps = null;
        }

        this.defaultStyle = ps;
        this.defaultLoaded = true;
      }

      // numbering is non-null here, because load calls getNumbering whenever it sets cachedKey to
      // a key of 0 or more.
      if (this.cachedKey != -1) {
        ret = this.numbering.getDirectValue(flag);
      }

      if (ret == null) {
        ps = this.defaultStyle;
        if (ps != null) {
          ret = this.findInParagraphStyles(ps, flag);
        }
      }
    }

    return ret;
  }

  /**
   * Reloads only when nothing is loaded, when index lies outside the cached run, or when context
   * or section changed. The reload takes the paragraph run that contains index.
   */
  public final void update(DocumentContext context, PropertyStore section, int index) {
    if (this.properties != null && this.startIndex <= index && index <= this.endIndex && this
		.context == context && this.section == section) {
	} else {
		this.inheritChecked = false;
		this.inheritDone = false;
		this.load(section.getProperties(index, PropertyCategory.paragraphProperties),
				section.getRunStart(index, PropertyCategory.paragraphProperties),
				index + section.getRunLength(index, PropertyCategory.paragraphProperties) - 1, section, context);
	}
  }

  private boolean isCellBoundary() {
    return ((BoolValue)findPropertyOrDefault(207)).getValue();
  }

  /**
   * Two paragraphs share a cell when both are outside tables (level 0). They also share one when
   * they sit at the same table level and getCellAt returns the same object for both at that level.
   * Example: levels 1 and 2 give false without calling getCellAt.
   */
  private boolean isSameCell(int paragraph) {
    boolean ret = false;
    if (this.cellIndex == -1) {
      this.cellIndex = this.section.getTableLevel(this.startIndex);
    }

    int ci0 = this.cellIndex;
    int ci = this.section.getTableLevel(paragraph);
    boolean isSame = ci0 == 0 && ci == 0 ? true :
			(ci0 != ci ? false :
					(this.section.getCellAt(this.startIndex, ci0,
							PropertyCategory.cellProperties) !=
							this.section.getCellAt(paragraph, ci0, PropertyCategory.cellProperties) ?
							false :
							true));

	if (isSame) {
      ret = true;
    }

    return ret;
  }

  /**
   * Stores the run and clears the per-load caches before resolving the numbering key. context is
   * assigned before findPropertyOrDefault runs below, which needs it.
   */
  private void load(PropertyMap properties, int startIndex, int endIndex, PropertyStore section,
		  DocumentContext context) {
    this.properties = properties;
    this.section = section;
    this.context = context;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.defaultLoaded = false;
    this.cellIndex = -1;
    this.loaded = false;
    // cachedKey is set to -1 first so that findProperty does not read numbering from the previous
    // load while key 209 is resolved.
    int oldKey = this.cachedKey;
    this.cachedKey = -1;
    IntValue k = (IntValue)this.findPropertyOrDefault(209);
    int key;
    if (k != null) {
      key = k.getValue();
    } else {
      key = -1;
    }

    if (key >= 0) {
      IntValue v = (IntValue)this.findPropertyOrDefault(210);
      int value;
      if (v != null) {
        value = v.getValue();
      } else {
        value = 0;
      }

      // loaded was set false a few lines above, so this branch never runs and numbering is always
      // rebuilt when key is 0 or more.
      if (this.loaded && oldKey == key && this.cachedValue == value) {
        this.cachedKey = oldKey;
      } else {
        this.cachedKey = key;
        this.cachedValue = value;
        this.loaded = false;
        this.getNumbering();
      }
    } else {
      // Keys below 0, including the -1 used for a missing id 209, mean no numbering. loaded is set
      // true so that getNumbering returns null without doing any work.
      this.loaded = true;
      this.cachedValue = -1;
    }
  }

  public ParagraphCursor() {
    // One neighbour per cursor, reused for every spacing lookup.
    this.previous = new ParagraphCursor((byte)0);
  }

  // Builds the neighbour cursor, which has no neighbour of its own.
  private ParagraphCursor(byte noNeighbour) {
  }
}
