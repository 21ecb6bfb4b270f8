/*
 * Exposes a Document through the Builder interface so a reader can feed it content. Most methods
 * forward straight to the document, its style list or its numbering list, and the tree getters
 * unwrap the document's main, header, footer, note and comment nodes. The indices returned by the
 * add methods are whatever the document or list reports, except in addNumbering, which computes
 * the position itself. endDocument is the closing call: it flushes pending text and styles and
 * then sets the document state.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.util.Map;

public final class DocumentAdapter implements Builder {
    private Document document;

    public DocumentAdapter(Document document) {
        this.document = document;
    }

    @Override
    public final void finishText() {
        document.text.finish();
    }

    @Override
    public final int addProperties(PropertyMap props) {
        return document.addProperties(props);
    }

    @Override
    public final int addSheet(Sheet sheet) {
        return this.document.addSheet(sheet);
    }

    @Override
    public final int addSection(Section section) {
        return this.document.addSection(section);
    }

    @Override
    public final void putNameId(String key, Short value) {
        Document doc = this.document;
        // the first id registered for a name wins
        if (doc.nameIds.get(key) == null)
            doc.nameIds.put(key, value);
    }

    /**
     * Returns the document's own map rather than a copy, so callers' changes affect the document
     * directly.
     */
    @Override
    public final Map<String, Short> getNameIds() {
        return this.document.nameIds;
    }

    @Override
    public final int addTable(Table table) {
        return this.document.addTable(table);
    }

    @Override
    public final int addNumbering(NumberingProps numberingProps) {
        // Returns the position of the entry just appended, so the first call returns 0 and the
        // second returns 1.
        this.document.numberings.add(numberingProps);
        return this.document.numberings.size() - 1;
    }

    @Override
    public final int addStyle(Style style) {
        return this.document.styles.add(style);
    }

    @Override
    public final Tree getMainTree() {
        // Each tree getter assumes the document's node is a Node; any other type fails the cast
        // with ClassCastException.
        return ((Node) this.document.getMainNode()).getTree();
    }

    @Override
    public final Tree getHeaderTree() {
        return ((Node) this.document.getHeaderNode()).getTree();
    }

    @Override
    public final int addName(String name) {
        return this.document.addName(name);
    }

    @Override
    public final Tree getFooterTree() {
        return ((Node) this.document.getFooterNode()).getTree();
    }

    @Override
    public final Tree getNoteTree() {
        return ((Node) this.document.getNoteNode()).getTree();
    }

    @Override
    public final Tree getCommentTree() {
        return ((Node) this.document.getCommentNode()).getTree();
    }

    @Override
    public final Range getBodyRange() {
        // The body must be a TextNode for this cast to succeed.
        return ((TextNode) this.document.body).getRange();
    }

    @Override
    public final int lookupName(String name) {
        return NameTable.lookup(name, this.document);
    }

    @Override
    public final void endDocument() {
        // the pending reference is dropped whether or not flushing succeeds
        try {
            // Text is flushed before styles, and the state change to 1 happens only after both
            // flushes complete. An IOException skips setState and surfaces as an unchecked
            // RuntimeException.
            this.document.flushText();
            this.document.flushStyles();
            this.document.setState(1);
            this.document.pending = null;
        } catch (IOException e) {
            this.document.pending = null;
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void setParagraphDefaults(PropertyMap props) {
        this.document.styles.setParagraphDefaults(props);
    }

    @Override
    public final void setCharacterDefaults(PropertyMap props) {
        this.document.styles.setCharacterDefaults(props);
    }

    @Override
    public final void setDocumentProps(PropertyMap props) {
        this.document.setDocumentProps(props);
    }

    @Override
    public final void setName(String name) {
        this.document.name = name;
    }

    @Override
    public final void updateTimestamp() {
        this.document.setTimestamp(Clock.now());
    }

    @Override
    public final Document getDocument() {
        return this.document;
    }
}
