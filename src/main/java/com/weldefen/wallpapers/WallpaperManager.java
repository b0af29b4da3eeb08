/*
 * Sets the device wallpaper from a network image or a bitmap, and reports wallpaper use and
 * favorite changes to a server keyed by device id and graphic id. Favorites are fetched as XML
 * into an id-to-URL map. setRandWallpaperFromFavorites picks one entry, stores its id in graphId
 * and passes its URL to setWallpaper, which posts the use under that id once the wallpaper is set.
 * The ids are object state shared by every post, and the one-argument constructor leaves both
 * null.
 */
package com.weldefen.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WallpaperManager {
	
	public static final String TAG = WallpaperManager.class.getName();
	private Context context;
	/**
	 * Id sent with every post; setRandWallpaperFromFavorites replaces it with the chosen
	 * favorite's key.
	 */
	private String graphId;
	private String deviceId;
	
	public WallpaperManager(Context c){
		this.context = c;
	}
	/**
	 * Only this constructor reads the device id, which keys every post and the favorites fetch.
	 */
	public WallpaperManager(Context c, String graphicId){
		this.context = c;
		this.graphId = graphicId;
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		this.deviceId = telephonyManager.getDeviceId();
	}
	
	public boolean setWallpaper(String graphicUrl){
	 	boolean isWallpaperChanged = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so the null test must
			// come before isConnected. Without a connection no download is tried and false is
			// returned.
			if(ni != null && ni.isConnected()){
				MyLog.logd(TAG, "Network is connected. Requesting " + graphicUrl);
				// The use is logged only after setWallpaper returns normally. An IOException skips
				// logging the use, is logged itself and leaves the result false.
				InputStream in = new URL(graphicUrl).openStream();
				try {
					this.context.setWallpaper(in);
				} finally {
					// Closing in finally releases the connection even when setWallpaper throws.
					closeStream(in);
				}
				this.logWallpaper();
				isWallpaperChanged = true;
			}else{
				MyLog.logd(TAG, "Network is not connected");
			}
		}catch (IOException ioe){
			MyLog.logd(TAG, ioe.toString());
		}
		return isWallpaperChanged;
	} 
	
	/**
	 * Returns true only when the platform call returns without IOException. Nothing is posted to
	 * the server for a bitmap.
	 */
	public boolean setWallpaper(Bitmap image) {
		boolean isWallpaperChanged = false;
		try {
			this.context.setWallpaper(image);
			isWallpaperChanged = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isWallpaperChanged;
	}
	
	public byte[] getImageBytes (String graphicUrl) {
	    // The input side buffers up to 1 MB from the network, while copy moves 4 KB chunks into a
	    // 4 KB-buffered output.
	    final int IO_BUFFER_SIZE = 1024 * 1024;
	 
	    InputStream in = null;
	    OutputStream out = null;
	    byte[] imgBytes = null;
	    
	    try {
	        in = new BufferedInputStream(new URL(graphicUrl).openStream(), IO_BUFFER_SIZE);

	        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
	        out = new BufferedOutputStream(dataStream, 4 * 1024);
	        copy(in, out);
	        // Flushing before toByteArray pushes bytes still held in the BufferedOutputStream into
	        // dataStream; without it the last partly filled buffer of the image would be missing.
	        out.flush();
	        imgBytes = dataStream.toByteArray();
	       
	    } catch (IOException e) {
	        MyLog.logd(TAG, "Could not load the image: " + e.toString());
	        // Callers get null on any read failure and must check for it.
	        imgBytes = null;
	    } finally {
	    	closeStream(in);
	        closeStream(out);
	    }
	 
	    return imgBytes;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
	    byte[] b = new byte[4 * 1024];
	    int read;
	    // read returns -1 only at end of stream, and each pass writes just the count actually
	    // read, which can be under 4 KB.
	    while ((read = in.read(b)) != -1) {
	        out.write(b, 0, read);
	    }
	}
	 
	/**
	 * Null is accepted so finally blocks can close streams that were never opened. A failing close
	 * is logged, not thrown.
	 */
	private static void closeStream(Closeable stream) {
	    if (stream != null) {
	        try {
	            stream.close();
	        } catch (IOException e) {
	            Log.e("IO", "Could not close stream", e);
	        }
	    }
	}
	
	public boolean setRandWallpaperFromFavorites(){
		Map<String, String> favorites = this.getFavorites();
		// With no favorites, including when the fetch failed, nothing changes and false is
		// returned.
		if (!favorites.isEmpty()){
			Set<String> keys = favorites.keySet();
		    Iterator<String> itr = keys.iterator();
		    String key;
		    while(itr.hasNext()){
		        key = itr.next();
		        MyLog.logd(TAG, key + ": " + favorites.get(key)); 
		    }

	        Random r = new Random();
	        // nextInt(size) yields 0 to size-1, so with three favorites the index is 0, 1 or 2 and
	        // always names an existing key.
	        int randomIndex = r.nextInt(favorites.size());
			String randKey = (String)(favorites.keySet().toArray())[randomIndex];
			// The use is logged under the chosen favorite's id.
			this.graphId = randKey;
			return setWallpaper(favorites.get(randKey));
		}
		return false;
	}
	
	public void setFavorite(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", this.deviceId));
		params.add(new BasicNameValuePair("graphicId", this.graphId));
		HttpClient.doPostRequest(params, "logWallpaperFavorite_Android");
	}
	public void removeFavorite(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", this.deviceId));
		params.add(new BasicNameValuePair("graphicId", this.graphId));
		HttpClient.doPostRequest(params, "unlogWallpaperFavorite_Android");
	 } 
	private void logWallpaper() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", this.deviceId));
		params.add(new BasicNameValuePair("graphicId", this.graphId));
		HttpClient.doPostRequest(params, "logWallpaper_Android");
	}
	
	/**
	 * Each favorite element maps its id attribute to its fullsize URL, and a repeated id keeps the
	 * last URL. On any failure the map built so far is returned, which may be empty or partial.
	 */
	public Map<String, String> getFavorites(){
		Map<String, String> favorites = new Hashtable<String, String>();
		 
		try{
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations so the response cannot pull in external entities
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				dbf.setExpandEntityReferences(false);
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The server's response string is turned into UTF-8 bytes for the parser; the request
			// is keyed by deviceId.
			Document doc = db.parse(new ByteArrayInputStream(HttpClient.doGetRequest(this.deviceId, "getFavoriteBgs").getBytes("UTF-8")));
			NodeList favs = doc.getElementsByTagName("favorite");
			for (int i = 0; i < favs.getLength(); i++) {
				favorites.put(((Element)favs.item(i)).getAttribute("id"), ((Element)favs.item(i)).getAttribute("fullsize"));
			}
			return favorites;
		}catch (Exception e){
			MyLog.logd(TAG, e.toString()); 
		}
		
		return favorites;
    } 
}
