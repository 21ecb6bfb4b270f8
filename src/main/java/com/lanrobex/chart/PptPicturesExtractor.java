/*
 * Extracts pictures from a PowerPoint document. setSource wraps the document source and may be
 * called only once; tryPassword and doExtract require it. doExtract hands the options, this
 * extractor and the temp file manager to a PptExtractHelper, which processes the document first
 * and then the optional "Pictures" stream, reporting progress on a scale from 0 to 10000.
 */
package com.lanrobex.chart;

import com.lanrobex.office.TempFileManager;

import java.io.FileNotFoundException;
import java.io.IOException;

import proguard.annotation.Keep;

public final class PptPicturesExtractor extends AbstractExtractor{
	private PptDocument pptDocument = null;

	@Keep
	public PptPicturesExtractor(){}

	@Override
	public void setSource(DocumentSource document){
		// A second call throws, so the wrapped document is never replaced.
		if(pptDocument != null)
			throw new IllegalStateException("Reset source");

		pptDocument = new PptDocument(document);
	}

	@Override
	public boolean hasSource(){
		return pptDocument != null ? pptDocument.isLoaded() : false;
	}

	@Override
	public boolean tryPassword(String password){
		if(pptDocument == null)
			throw new IllegalStateException("Set source first!");

		return pptDocument.tryPassword(password);
	}

	@Override
	protected void doExtract(ExtractOptions options, TempFileManager tempFileManager)
			throws IOException{
		if(pptDocument == null)
			throw new IllegalStateException("Set source first!");

		PptExtractHelper helper = new PptExtractHelper();
		helper.options = options;
		helper.extractor = this;
		helper.tempFileManager = tempFileManager;
		PptDocument document = pptDocument;
		// If options or tempFileManager is null, nothing is extracted and no exception is thrown;
		// the helper is only marked as failed.
		if(helper.options != null && helper.extractor != null && helper.tempFileManager != null){
			helper.reportProgress(0);
			helper.reportProgress(1000);
			helper.extractDocument(document);
			helper.reportProgress(7000);
			BlockTrackingStream picturesStream;
			try{
				// Lets the compiler accept the catch below; the stream may be missing.
				if(false)
					throw (FileNotFoundException) null;
				picturesStream = new BlockTrackingStream(document.compoundFile.openStream("Pictures"));
				// The stream is new, so it is still at position zero, as setBlockSource requires.
				picturesStream.setBlockSource(document.blockSource);
			}catch(FileNotFoundException e){
				picturesStream = null;
			}
			// A document without a Pictures stream skips only picture extraction and is still
			// marked as succeeded.
			if(picturesStream != null){
				helper.reportProgress(8000);
				helper.extractPictures(picturesStream);
			}
			helper.reportProgress(9000);
			helper.succeeded = true;
			helper.reportProgress(10000);
		}else{
			helper.succeeded = false;
		}
	}

	@Override
	public ContentSink newSink(){
		return new PictureSink();
	}

	@Override
	public void dispose(){
		// This runs from the finally block of extract after every run, whether it succeeded or
		// failed.
		System.gc();
	}
}
