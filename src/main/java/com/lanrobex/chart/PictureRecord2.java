package com.lanrobex.chart;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public final class PictureRecord2 extends ExtractorItem<PictureData>{
	private WeakReference<PictureData> imageRef;
	private File mainFile;
	private String name;
	private File auxFile;
	private int width, height;

	public PictureRecord2(ExtractorItemContext context){
		super(context);
	}

	public void setImage(PictureData value){
		// Held weakly, so the picture data may be collected while this record is still in use.
		imageRef = new WeakReference<PictureData>(value);
	}

	/**
	 * The size is stored before writing, so it is set even when a write fails.
	 */
	public void writeImageFiles(File mainFile, File auxFile, PictureData data){
		this.width = data.getWidth();
		this.height = data.getHeight();
		// A failed write leaves the file fields unset, so no partial or empty file is returned.
		try{
			FileOutputStream fout1 = new FileOutputStream(mainFile);
			fout1.write(data.getData());
			fout1.flush();
			fout1.close();
			FileOutputStream fout2 = new FileOutputStream(auxFile);
			fout2.write(data.auxData);
			fout2.flush();
			fout2.close();
		}catch(Exception e){
			// Write failed; do not report the files as written.
			this.mainFile = null;
			this.auxFile = null;
			return;
		}

		this.mainFile = mainFile;
		this.auxFile = auxFile;
	}

	public File getMainFile(){
		return mainFile;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}
}
