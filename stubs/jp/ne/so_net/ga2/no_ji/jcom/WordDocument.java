/*
 * 替身（stand-in）：MS Word 的 Document 对象及其表格，JCom 与 MS Word 的替身的一部分，见 README。
 * 文档不论文件名和格式号，一律按 Word 2003 XML（WordprocessingML）读写。
 * 文档的文字按 Word 的方式排成一串：每个段落（w:p）的文字之后是段落标记 \r，
 * 嵌入的图片、图表算一个字符；Selection 的位置就是这串文字中的位置。
 */
package jp.ne.so_net.ga2.no_ji.jcom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class WordDocument {

	static final String W = "http://schemas.microsoft.com/office/word/2003/wordml";

	private final WordApplication word;
	private File file;
	final Document xml;
	final Selection selection = new Selection(this);

	/** 文字中的一段：一个 w:t 的文字，或一个嵌入对象（w:pict、w:object，算一个字符） */
	private static class Piece {
		Element node;
		Element paragraph;
		int start;
		String text;

		int end() {
			return start + text.length();
		}

		boolean isText() {
			return node.getLocalName().equals("t");
		}
	}

	private final List<Piece> pieces = new ArrayList<Piece>();
	private final List<Element> paragraphs = new ArrayList<Element>();
	private final List<Integer> starts = new ArrayList<Integer>();
	final StringBuilder text = new StringBuilder();

	WordDocument(WordApplication word, File file) throws JComException {
		this.word = word;
		this.file = file;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			xml = factory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new JComException("Cannot open " + file + ": " + e);
		}
	}

	/** Windows 的路径写法也可用 */
	static File file(Object path) {
		return new File(String.valueOf(path).replace('\\', '/'));
	}

	static boolean isTrue(Object value) {
		String s = String.valueOf(value).trim();
		return s.equalsIgnoreCase("true") || s.equals("1") || s.equals("-1");
	}

	static int toInt(Object value) {
		return Integer.parseInt(String.valueOf(value).trim());
	}

	public void saveAs(Object path, Object format) throws JComException {
		file = file(path);
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(file));
		} catch (Exception e) {
			throw new JComException("Cannot save " + file + ": " + e);
		}
	}

	public void saveAs(Object path, Object format, Object lockComments) throws JComException {
		saveAs(path, format);
	}

	public void close(Object save) throws JComException {
		if (isTrue(save)) {
			saveAs(file, null);
		}
		word.closed(this);
	}

	public String getFullName() {
		return file.getAbsolutePath();
	}

	public Items getTables() {
		List<Object> tables = new ArrayList<Object>();
		NodeList list = xml.getElementsByTagNameNS(W, "tbl");
		for (int i = 0; i < list.getLength(); i++) {
			tables.add(new WordTable(this, (Element) list.item(i)));
		}
		return new Items(tables);
	}

	Element element(String name) {
		return xml.createElementNS(W, "w:" + name);
	}

	Element run(Element content) {
		Element run = element("r");
		run.appendChild(content);
		return run;
	}

	/** 重新排出文档的文字 */
	void layout() {
		pieces.clear();
		paragraphs.clear();
		starts.clear();
		text.setLength(0);
		NodeList list = xml.getElementsByTagNameNS(W, "p");
		for (int i = 0; i < list.getLength(); i++) {
			Element p = (Element) list.item(i);
			paragraphs.add(p);
			starts.add(text.length());
			collect(p, p);
			text.append('\r');
		}
	}

	private void collect(Element paragraph, Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !W.equals(n.getNamespaceURI())) {
				continue;
			}
			String name = n.getLocalName();
			if (name.equals("t") || name.equals("pict") || name.equals("object")) {
				Piece piece = new Piece();
				piece.node = (Element) n;
				piece.paragraph = paragraph;
				piece.start = text.length();
				piece.text = name.equals("t") ? n.getTextContent() : "\u0001";
				pieces.add(piece);
				text.append(piece.text);
			} else {
				collect(paragraph, n);
			}
		}
	}

	private int paragraphAt(int pos) {
		int i = starts.size() - 1;
		while (i > 0 && starts.get(i) > pos) {
			i--;
		}
		return i;
	}

	/** 段落的起点，没有这个段落时为 -1 */
	int paragraphStart(int index) {
		return index >= 0 && index < starts.size() ? starts.get(index) : -1;
	}

	int paragraphIndex(int pos) {
		layout();
		return paragraphAt(pos);
	}

	/** 元素（如表格单元格）中文字的起止位置 */
	int[] range(Element element) {
		layout();
		int first = -1, last = -1;
		for (int i = 0; i < paragraphs.size(); i++) {
			for (Node n = paragraphs.get(i); n != null; n = n.getParentNode()) {
				if (n == element) {
					first = first < 0 ? i : first;
					last = i;
				}
			}
		}
		if (first < 0) {
			return new int[] { 0, 0 };
		}
		int end = (last + 1 < starts.size() ? starts.get(last + 1) : text.length()) - 1;
		return new int[] { starts.get(first), end };
	}

	/** 把 [start, end) 换成 value：删去的嵌入对象整个去掉，新文字写进 start 处的 w:t */
	void replace(int start, int end, String value) {
		layout();
		for (Piece piece : pieces) {
			int from = Math.max(start, piece.start), to = Math.min(end, piece.end());
			if (from >= to) {
				continue;
			}
			if (piece.isText()) {
				piece.node.setTextContent(piece.text.substring(0, from - piece.start) + piece.text.substring(to - piece.start));
			} else {
				piece.node.getParentNode().removeChild(piece.node);
			}
		}
		if (value.length() == 0) {
			return;
		}
		layout();
		for (Piece piece : pieces) {
			if (piece.isText() && piece.start <= start && start <= piece.end()) {
				int at = start - piece.start;
				piece.node.setTextContent(piece.text.substring(0, at) + value + piece.text.substring(at));
				return;
			}
		}
		Element t = element("t");
		t.setTextContent(value);
		insert(start, run(t));
	}

	/** 在 pos 处放入一个 w:r，必要时把所在的 w:r 一分为二 */
	void insert(int pos, Element run) {
		layout();
		Element paragraph = paragraphs.get(paragraphAt(pos));
		for (Piece piece : pieces) {
			if (piece.paragraph != paragraph || pos > piece.end()) {
				continue;
			}
			Element at = (Element) piece.node.getParentNode();
			if (pos == piece.start) {
				at.getParentNode().insertBefore(run, at);
				return;
			}
			if (pos < piece.end()) {
				Element rest = (Element) at.cloneNode(true);
				rest.getElementsByTagNameNS(W, "t").item(0).setTextContent(piece.text.substring(pos - piece.start));
				piece.node.setTextContent(piece.text.substring(0, pos - piece.start));
				at.getParentNode().insertBefore(rest, at.getNextSibling());
			}
			at.getParentNode().insertBefore(run, at.getNextSibling());
			return;
		}
		paragraph.appendChild(run);
	}

	/** 给 [start, end) 所在的 w:r 设置 w:b、w:i 之类的字体格式 */
	void format(int start, int end, String name, Object on) {
		layout();
		for (Piece piece : pieces) {
			if (!piece.isText() || piece.end() <= start || end <= piece.start) {
				continue;
			}
			Element run = (Element) piece.node.getParentNode();
			Element rPr = (Element) run.getElementsByTagNameNS(W, "rPr").item(0);
			if (rPr == null) {
				rPr = element("rPr");
				run.insertBefore(rPr, run.getFirstChild());
			}
			NodeList old = rPr.getElementsByTagNameNS(W, name);
			if (old.getLength() > 0) {
				rPr.removeChild(old.item(0));
			}
			Element e = element(name);
			e.setAttributeNS(W, "w:val", isTrue(on) ? "on" : "off");
			rPr.appendChild(e);
		}
	}

	/** 子元素中名为 name 的 */
	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && W.equals(n.getNamespaceURI()) && n.getLocalName().equals(name)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** Tables、Cells 等集合，Item 从 1 数起 */
	static class Items {
		private final List<Object> items;

		Items(List<Object> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object item(Object index) {
			return items.get(toInt(index) - 1);
		}
	}

	/** 表格 */
	static class WordTable {
		private final WordDocument doc;
		private final Element tbl;

		WordTable(WordDocument doc, Element tbl) {
			this.doc = doc;
			this.tbl = tbl;
		}

		public Rows getRows() {
			return new Rows(doc, tbl);
		}

		public Cell getCell(Object row, Object column) {
			Element tr = children(tbl, "tr").get(toInt(row) - 1);
			return new Cell(doc, children(tr, "tc").get(toInt(column) - 1));
		}
	}

	/** 表格的行集合，随表格变化；Add 在最后加一行与上一行相同、内容为空的行 */
	static class Rows {
		private final WordDocument doc;
		private final Element tbl;

		Rows(WordDocument doc, Element tbl) {
			this.doc = doc;
			this.tbl = tbl;
		}

		public int getCount() {
			return children(tbl, "tr").size();
		}

		public Row item(Object index) {
			return new Row(doc, children(tbl, "tr").get(toInt(index) - 1));
		}

		public void add() {
			List<Element> rows = children(tbl, "tr");
			Element last = rows.get(rows.size() - 1);
			Element row = (Element) last.cloneNode(true);
			NodeList runs = row.getElementsByTagNameNS(W, "r");
			while (runs.getLength() > 0) {
				runs.item(0).getParentNode().removeChild(runs.item(0));
			}
			tbl.insertBefore(row, last.getNextSibling());
		}
	}

	/** 表格的一行 */
	static class Row {
		private final WordDocument doc;
		private final Element tr;

		Row(WordDocument doc, Element tr) {
			this.doc = doc;
			this.tr = tr;
		}

		public Items getCells() {
			List<Object> cells = new ArrayList<Object>();
			for (Element tc : children(tr, "tc")) {
				cells.add(new Cell(doc, tc));
			}
			return new Items(cells);
		}
	}

	/** 单元格，它的 Range 就是它自身 */
	static class Cell {
		private final WordDocument doc;
		private final Element tc;

		Cell(WordDocument doc, Element tc) {
			this.doc = doc;
			this.tc = tc;
		}

		public Cell getRange() {
			return this;
		}

		public String getText() {
			int[] range = doc.range(tc);
			return doc.text.substring(range[0], range[1]);
		}

		/** 选中单元格中的文字，返回 Selection */
		public Selection select() {
			int[] range = doc.range(tc);
			doc.selection.start = range[0];
			doc.selection.end = range[1];
			return doc.selection;
		}
	}
}
