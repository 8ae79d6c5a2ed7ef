/*
 * Contract for opening a template file and converting Word files to and from XML.
 */
package com.obnotix.template.basic;

public interface ITransactTemplate {
	public boolean openFile(String templateFilePath) ;
	public boolean wordToXml(String wordFile, String xmlFile) ;
	public boolean xmlToWord(String xmlFile, String wordFile) ;
}
