/*
 * Parses XML property lists into DOM nodes and turns plist arrays into Java lists. parse returns
 * the first element inside the root. readArray then converts the children of an array node,
 * recursing into nested arrays.
 */
package com.selverel.libs.plist;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads XML property lists with DOM.
 */
public class PlistParser {

	/**
	 * Returns the top element (array or dict) under plist, or null when there is none. Errors
	 * become RuntimeException. The plist DTD is never fetched.
	 */
	public static Node parse(InputStream in) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to empty input, so the DOCTYPE's DTD is read
					// as empty instead of being opened.
					return new InputSource(new StringReader(""));
				}
			});
			// getDocumentElement is the plist root, and the first element child of that root is
			// returned.
			return firstElement(builder.parse(in).getDocumentElement());
		} catch (Exception e) {
			// Every failure, from an unreadable stream to malformed XML, is wrapped unchecked, so
			// callers handle no checked exception.
			throw new RuntimeException("could not parse plist", e);
		}
	}

	/**
	 * The values of an array element: string as String, true/false as Boolean, integer as Integer,
	 * real as Double and array as a nested ArrayList.
	 */
	public static ArrayList readArray(Node array) {
		ArrayList list = new ArrayList();
		for (Node n = array.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Whitespace text and comments between elements are skipped.
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = n.getNodeName();
			// The text is used only for string, integer and real. Numbers are trimmed first, but a
			// malformed number or an integer beyond int range still throws NumberFormatException
			// out of readArray.
			String text = n.getTextContent();
			if (name.equals("string"))
				list.add(text);
			else if (name.equals("true") || name.equals("false"))
				list.add(Boolean.valueOf(name.equals("true")));
			else if (name.equals("integer"))
				list.add(Integer.valueOf(text.trim()));
			else if (name.equals("real"))
				list.add(Double.valueOf(text.trim()));
			else if (name.equals("array"))
				list.add(readArray(n));
			else
				throw new RuntimeException("unsupported plist element " + name);
		}
		return list;
	}

	/**
	 * Returns the first element child, skipping text and comments, or null when there is none.
	 */
	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		}
		return null;
	}
}
