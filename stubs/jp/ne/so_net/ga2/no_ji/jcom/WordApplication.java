/*
 * 替身（stand-in）：MS Word 的 Application 对象，JCom 与 MS Word 的替身的一部分，见 README。
 * 不显示窗口、不排版；文档一律按 Word 2003 XML（WordprocessingML）读写。
 * Documents 与 WordBasic 都由它自身承担。
 */
package jp.ne.so_net.ga2.no_ji.jcom;

import java.util.ArrayList;
import java.util.List;

class WordApplication {

	private final List<WordDocument> documents = new ArrayList<WordDocument>();

	/**
	 * The flag is ignored and no window ever appears, unlike Word, where Visible shows or hides
	 * the application window.
	 */
	public void setVisible(Object visible) {
	}

	public WordApplication getDocuments() {
		return this;
	}

	public WordApplication getWordBasic() {
		return this;
	}

	/** Documents.Open：打开的文档成为活动文档，光标在文档开头 */
	public WordDocument open(Object path) throws JComException {
		WordDocument doc = new WordDocument(this, WordDocument.file(path));
		documents.add(doc);
		return doc;
	}

	public WordDocument getActiveDocument() throws JComException {
		if (documents.isEmpty()) {
			throw new JComException("No document is open");
		}
		return documents.get(documents.size() - 1);
	}

	public Selection getSelection() throws JComException {
		return getActiveDocument().selection;
	}

	/** WordBasic.FileSaveAs：另存活动文档 */
	public void fileSaveAs(Object path, Object format) throws JComException {
		getActiveDocument().saveAs(path, format);
	}

	/** 退出：关闭所有文档，不保存 */
	public void quit() {
		documents.clear();
	}

	void closed(WordDocument doc) {
		documents.remove(doc);
	}
}
