/*
 * Click result holding a SignatureState and dispatching to visitSignature.
 */
package cn.alderio.pdfviewer;

class PassClickResultSignature extends PassClickResult {
	public final SignatureState state;

	public PassClickResultSignature(boolean _changed, int _state) {
		super(_changed);
		// Indexes the enum's declaration order: 0 gives NoSupport, 1 Unsigned, 2 Signed; any other
		// value throws.
		state = SignatureState.values()[_state];
	}

	@Override
	public void acceptVisitor(PassClickResultVisitor visitor) {
		visitor.visitSignature(this);
	}
}
