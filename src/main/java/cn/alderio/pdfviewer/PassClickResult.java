package cn.alderio.pdfviewer;

/**
 * What a tap on a form field of a page found; changed tells whether the page must be redrawn.
 */
abstract class PassClickResult {
	public final boolean changed;

	public PassClickResult(boolean _changed) {
		changed = _changed;
	}

	/**
	 * Each subclass passes itself to the visitor method for its own kind.
	 */
	public abstract void acceptVisitor(PassClickResultVisitor visitor);
}
