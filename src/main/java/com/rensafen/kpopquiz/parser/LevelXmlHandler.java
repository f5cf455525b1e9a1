/*
 * Builds one UserInfo per level element while a SAX parser walks the XML. startElement clears the
 * text buffer and, on a level tag, opens a new record that is already in the list. characters
 * collects the element's text. endElement copies the trimmed text into the matching field of the
 * open record and closes the record at the level's end tag. Read the list through getLevelList
 * after parsing has finished.
 */
package com.rensafen.kpopquiz.parser;

import com.rensafen.kpopquiz.model.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handler for assets/LevelData.xml. Each level element becomes one UserInfo, in document
 * order, filled from its child elements title, subtitle, url, imageUrl and tag.
 */
public class LevelXmlHandler extends DefaultHandler {
    private ArrayList<UserInfo> levelList = new ArrayList<>();
    /**
     * The level being filled; it is null before the first level and between levels, so endElement
     * skips end tags there.
     */
    private UserInfo current;
    private StringBuilder text = new StringBuilder();

    public ArrayList<UserInfo> getLevelList() {
        return levelList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The buffer is cleared at every start tag, so at an end tag it holds only the text that
        // came after the latest opening tag.
        text.setLength(0);
        if (qName.equals("level")) {
            current = new UserInfo();
            // The record is added when the level opens, so a level that lacks some child elements
            // still appears, in document order, with those fields unset.
            levelList.add(current);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // A parser may split one element's text over several calls, so the pieces are appended
        // rather than assigned.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Elements outside a level, or with other names, are ignored.
        if (current == null) {
            return;
        }
        // Trimming drops the indentation and line breaks around a value, so "\n    PSY\n" is
        // stored as "PSY".
        String value = text.toString().trim();
        switch (qName) {
            case "title":
                current.setTitle(value);
                break;
            case "subtitle":
                current.setSubtitle(value);
                break;
            case "url":
                current.setUrl(value);
                break;
            case "imageUrl":
                current.setImageUrl(value);
                break;
            case "tag":
                current.setTag(value);
                break;
            case "level":
                current = null;
                break;
        }
    }
}
