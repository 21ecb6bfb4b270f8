/*
 * Names two things a pick can be for: a PDF or a key file.
 */
package cn.alderio.pdfviewer;

enum Purpose {
	PickPDF,
	PickKeyFile
}
