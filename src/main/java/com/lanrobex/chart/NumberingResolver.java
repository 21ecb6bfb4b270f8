/*
 * Resolves properties for one level of one numbering definition in a document. load records the
 * context, style sheet, definition id and level, reads the definition's own map and a base map
 * reached through a style id, and clears cached state. The first lookup then runs ensureLoaded,
 * which picks the level map and caches its nested maps and parent style. Lookups search level
 * overrides, the style sheet and the parent's character styles, then fall back to defaults, so
 * load must precede any lookup.
 */
package com.lanrobex.chart;

public final class NumberingResolver extends AbstractSpanResolver {
    Style styleRef;
    boolean resolved;
    public PropertyMap props;
    int index;
    int docId;
    private PropertyMap numProps;
    private PropertyMap overrideProps;
    private PropertyMap directProps;
    private PropertyMap baseProps;
    private Style parentRef;
    private ResolverBase styleSheet;
    private boolean loaded;

    public final void reset() {
        this.context = null;
        this.styleSheet = null;
        this.resolved = false;
        this.styleRef = null;
        this.loaded = false;
        this.props = null;
        this.overrideProps = null;
        this.numProps = null;
        this.parentRef = null;
    }

    public final String getString() {
        IntValue nameId = (IntValue) resolve(100);
        return this.context.getString(nameId.getValue());
    }

    /**
     * Searches the definition's own level first, then the base definition, and finally the shared
     * level defaults, so the result is never null. level must be 0 to 8 to index LEVEL_IDS.
     */
    public final PropertyMap getLevelProps(int level) {
        PropertyMap p = null;
        LevelProps levelProps = (LevelProps) this.directProps
                .get(NumberingProps.LEVEL_IDS[level]);
        if (levelProps != null)
            p = levelProps.getMap();
        if (p == null && this.baseProps != null) {
            LevelProps baseLevel = (LevelProps) this.baseProps
                    .get(NumberingProps.LEVEL_IDS[level]);
            if (baseLevel != null)
                p = baseLevel.getMap();
        }
        return p == null ? DefaultLevelProps.DEFAULT : p;
    }

    public static PropertyValue getValue(PropertyMap map, int id) {
        PropertyValue value = map.get(id);
        return value == null ? DefaultLevelProps.DEFAULT.get(id) : value;
    }

    private PropertyValue resolve(int id) {
        PropertyValue value = findProperty(id);
        return value == null ? findDefault(id) : value;
    }

    /**
     * Reads key 902 of the cached level map and falls back to the level defaults when the map
     * lacks it.
     */
    public final int getStartIndex() {
        ensureLoaded();
        return ((IntValue) getValue(this.props, 902)).getValue();
    }

    /**
     * Looks in the level's nested 909 map first, then in the parent's paragraph styles. Returns
     * null when neither has the key or when no parent is set.
     */
    public final PropertyValue getDirectValue(int id) {
        PropertyValue value = null;
        ensureLoaded();
        if (this.numProps != null)
            value = this.numProps.get(id);
        return value == null && this.parentRef != null ? findInParagraphStyles(
                this.parentRef, id) : value;
    }

    @Override
    public final PropertyValue findValue(int id) {
        return resolve(id);
    }

    /**
     * The search order is level overrides from key 910, then the style sheet except for ids 106
     * and 113, then the parent's character styles. A null result makes resolve() fall back to
     * findDefault.
     */
    @Override
    public final PropertyValue findProperty(int id) {
        PropertyValue value = null;
        ensureLoaded();
        if (this.overrideProps != null)
            value = this.overrideProps.find(id);
        if (value == null && id != 106 && id != 113)
            value = this.styleSheet.findProperty(id);
        return value == null && this.parentRef != null ? findInCharacterStyles(
                this.parentRef, id) : value;
    }

    public final void load(DocumentContext context, int docId, int index,
                           ResolverBase styleSheet) {
        this.context = context;
        this.styleSheet = styleSheet;
        this.docId = docId;
        this.index = index;
        this.directProps = this.context.getProps(docId);
        // -1 means the definition names no style, which leaves baseProps null so levels come only
        // from the definition itself.
        int styleId = this.directProps.getInt(800, -1);
        if (styleId != -1) {
            PropertyMap p = this.context.getProps(styleId);
            int baseId = p.getInt(803, -1);
            // a linked list style points to the definition that holds the levels
            if (baseId != -1) {
                int listStyleId = ((ListRef) this.context.getLists()
                        .get(baseId)).getStyleId();
                p = this.context.getProps(listStyleId);
                int nextId = p.getInt(800, -1);
                if (nextId != -1)
                    p = this.context.getProps(nextId);
            }
            this.baseProps = p;
        } else {
            this.baseProps = null;
        }
        // Cached level data is cleared so the next lookup recomputes it for the new definition and
        // level.
        this.resolved = false;
        this.styleRef = null;
        this.loaded = false;
        this.props = null;
        this.overrideProps = null;
        this.numProps = null;
        this.parentRef = null;
    }

    @Override
    public final boolean hasFormatting() {
        return false;
    }

    private void ensureLoaded() {
        if (!this.loaded) {
            this.props = getLevelProps(this.index);
            if (this.props != null) {
                NestedProperty numHolder = (NestedProperty) this.props
                        .get(909);
                if (numHolder != null)
                    this.numProps = numHolder.getMap();
                NestedProperty overrideHolder = (NestedProperty) this.props
                        .get(910);
                if (overrideHolder != null)
                    this.overrideProps = overrideHolder.getMap();
                int parentId = this.props.getInt(904, -1);
                if (parentId != -1)
                    this.parentRef = this.context.getLists().get(
                            parentId);
            }
            this.loaded = true;
        }
    }
}
