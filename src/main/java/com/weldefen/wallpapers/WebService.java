package com.weldefen.wallpapers;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads categories and a category page's graphics from the web service. Each result holds one
 * row per attribute, indexed by list position.
 */
public class WebService {

	/**
	 * Row 0 holds the category ids and row 1 their names.
	 */
	public static ArrayList<ArrayList<String>> getBCategoriesXML_Http(String appMode) throws Exception {
		return parse(HttpClient.doGetRequest(appMode, "getBCategoriesXML"), "category", "id", "name");
	}

	/**
	 * Rows 0 to 3 hold the graphic ids, names, full-size URLs and avatar URLs of page pageNum.
	 */
	public static ArrayList<ArrayList<String>> getBGraphicsXML_Http(String catId, String pageNum) throws Exception {
		return parse(HttpClient.doGetRequest(catId + "/" + pageNum, "getBGraphicsXML"), "graphic", "id", "name", "fullsize", "avatar");
	}

	private static ArrayList<ArrayList<String>> parse(String xml, String tag, String... attributes) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName(tag);
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		for (String attribute : attributes) {
			ArrayList<String> row = new ArrayList<String>();
			for (int i = 0; i < nodes.getLength(); i++)
				row.add(((Element) nodes.item(i)).getAttribute(attribute));
			rows.add(row);
		}
		return rows;
	}
}
