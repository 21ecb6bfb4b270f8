/*
 * Maps URLs to random 20-character IDs, keeps the list in memory and stores it as a serialized
 * object through FileManager. query must run first: it loads the list on first use and sets up the
 * random generator, and the delete methods and randomString rely on that state. save writes the
 * current list back and does nothing if query was never called.
 */
package alderio.common.helper;

import android.content.Context;

import alderio.common.info.URLInfo;
import alderio.common.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class URLStorer {
	private static List<URLInfo> urls;
	private static Random randGen;
	private static char[] numbersAndLetters;
	public static final int ID_LENGHT = 20;

	/**
	 * synchronized guards the first-use load and the lookup; the same URL, compared ignoring case,
	 * returns the same ID on later calls.
	 */
	public static synchronized String query(Context context, String url){
		if (urls == null) {
			String fileName = context.getString(R.string.url_saver);
			String dir = context.getString(R.string.url_cache);
			FileManager fileManager = new FileManager(context, dir,
					FileManager.MODE_SDCARD, true);
			if (fileManager.isFileExist(fileName)) {
				urls = (List<URLInfo>) fileManager.readAsObject(fileName);
			} else {
				urls = new ArrayList<URLInfo>();
			}
			randGen = new Random();
			numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz").toCharArray();
		}
		
		// An unknown URL gets a new ID appended in memory only; the ID survives a restart only
		// after save is called.
		String id = find(url);
		if(id == null || id.equals("")){
			id = add(url);
		}
		return id;
	}

	private static String find(String url){
		for (URLInfo info : urls) {
			if (info.url.equalsIgnoreCase(url)) {
				return info.id;
			}
		}
		return null;
	}

	private static String add(String url){
		URLInfo info = new URLInfo();
		info.url = url;
		info.id = randomString(ID_LENGHT);
		urls.add(info);
		return info.id;
	}

	public static boolean deleteById(String id){
		for(int i = 0; i < urls.size(); i++){
			if (urls.get(i).id.equals(id)) {
				urls.remove(i);
				return true;
			}
		}
		return false;
	}
	public static boolean  deleteByURL(String url){
		for (int i = 0; i < urls.size(); i++) {
			// Removes only the first match and reports whether one was found; unlike find, this
			// match is case-sensitive.
			if(urls.get(i).url.equals(url)){
				urls.remove(i);
				return true;
			}
		}
		return false;
	}

	private static final String randomString(int length) {
		if (length < 1) {
			return null;
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			// 從numbersAndLetters中隨機取一個字符存放到randBuffer[i]中。
			randBuffer[i] = numbersAndLetters[randGen.nextInt(35)];
		}
		return new String(randBuffer);
	}

	public static void save(Context context){
		if (urls == null) {
			return;
		}
		String fileName = context.getString(R.string.url_saver);
		String dir = context.getString(R.string.url_cache);
		FileManager fileManager = new FileManager(context, dir,
				FileManager.MODE_SDCARD, true);
		fileManager.saveAsObject(urls, fileName);
	}

}
