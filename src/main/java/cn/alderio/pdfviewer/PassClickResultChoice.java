package cn.alderio.pdfviewer;

/**
 * A tap on a choice field: its options and the ones selected.
 */
class PassClickResultChoice extends PassClickResult {
	public final String[] options;
	public final String[] selected;

	public PassClickResultChoice(boolean _changed, String[] _options, String[] _selected) {
		super(_changed);
		// The arrays are kept as given, so later changes by the caller show through.
		options = _options;
		selected = _selected;
	}

	@Override
	public void acceptVisitor(PassClickResultVisitor visitor) {
		// The visitor receives this as a choice result rather than the base type.
		visitor.visitChoice(this);
	}
}
