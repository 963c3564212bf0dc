/*
 * Gives a parser bean a fixed name, as ColumnParser returns columnParser.
 */
package com.vellalin.biz.view.design.parser;

public interface HtmlParser {

    String getName();
}
