/*
 * Signature states whose declaration order fixes the int codes PassClickResultSignature reads.
 */
package cn.alderio.pdfviewer;

enum SignatureState {
	NoSupport,
	Unsigned,
	Signed
}
