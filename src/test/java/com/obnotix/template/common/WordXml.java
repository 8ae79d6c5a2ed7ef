/*
 * Builds and reads minimal Word 2003 XML files for the common-package tests: p and tr produce
 * paragraph and table-row markup, write wraps a body in the wordDocument and body elements with
 * the WordML namespace and saves it as UTF-8, and read returns a file's content decoded as UTF-8.
 */
package com.obnotix.template.common;

import java.io.File;
import java.nio.file.Files;

/**
 * 测试用：写出与读回 Word 2003 XML 文件
 */
class WordXml {

	static String p(String text) {
		return "<w:p><w:r><w:t>" + text + "</w:t></w:r></w:p>";
	}

	static String tr(String... cells) {
		StringBuilder sb = new StringBuilder("<w:tr>");
		for (String cell : cells) {
			// An empty cell gets a bare <w:p/> with no run or w:t, so tr("a", "") yields one cell
			// with text and one without.
			sb.append("<w:tc>").append(cell.length() == 0 ? "<w:p/>" : p(cell)).append("</w:tc>");
		}
		return sb.append("</w:tr>").toString();
	}

	static File write(File file, String body) throws Exception {
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument"
				+ " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>" + body
				+ "</w:body></w:wordDocument>").getBytes("UTF-8"));
		return file;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
