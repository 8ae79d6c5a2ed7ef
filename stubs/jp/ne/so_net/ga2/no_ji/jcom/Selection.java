/*
 * 替身（stand-in）：MS Word 的 Selection 对象，JCom 与 MS Word 的替身的一部分，见 README。
 * 它的 Font 与 InlineShapes 都由它自身承担。插入的图片写成 w:pict 中的 w:binData；
 * 图表不绘制，写成一个 w:object，带着代码设置的大小和数据表各格（w:dataCell）的值。
 */
package jp.ne.so_net.ga2.no_ji.jcom;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class Selection {

	static final String VML = "urn:schemas-microsoft-com:vml";

	private final WordDocument doc;
	int start;
	int end;
	private final Find find = new Find();

	Selection(WordDocument doc) {
		this.doc = doc;
	}

	/** HomeKey(6)：到文档开头 */
	public void homeKey(Object unit) {
		// The unit is ignored, so every call jumps to the start of the document, unlike Word's
		// HomeKey, which moves only to the start of the given unit, such as a line.
		start = end = 0;
	}

	/** EndKey(6)：到文档末尾 */
	public void endKey(Object unit) {
		doc.layout();
		start = end = Math.max(doc.text.length() - 1, 0);
	}

	/** 有选中的文字时收到末尾，否则右移一个字符 */
	public void moveRight(Object count) {
		doc.layout();
		// The count is ignored and the move is at most one character, whereas Word's MoveRight
		// moves Count units.
		start = end = start != end ? end : Math.min(end + 1, doc.text.length());
	}

	/** 有选中的文字时收到开头，否则左移一个字符 */
	public void moveLeft(Object count) {
		// The count is ignored here too; Word's MoveLeft moves Count units rather than a single
		// character.
		start = end = start != end ? start : Math.max(start - 1, 0);
	}

	/** 到下一段落的开头 */
	public void moveDown(Object count) {
		int next = doc.paragraphStart(doc.paragraphIndex(end) + 1);
		// The count is ignored, so the cursor moves by one paragraph only, whereas Word's MoveDown
		// moves by Count units.
		start = end = next < 0 ? end : next;
	}

	/** 到上一段落的开头 */
	public void moveUp(Object count) {
		start = end = Math.max(doc.paragraphStart(doc.paragraphIndex(start) - 1), 0);
	}

	public Find getFind() {
		return find;
	}

	/** 选中的文字换成新文字，新文字保持选中 */
	public void setText(Object value) {
		String text = String.valueOf(value);
		doc.replace(start, end, text);
		end = start + text.length();
	}

	public Selection getFont() {
		return this;
	}

	public void setBold(Object on) {
		doc.format(start, end, "b", on);
	}

	public void setItalic(Object on) {
		doc.format(start, end, "i", on);
	}

	public Selection getInlineShapes() {
		return this;
	}

	/** InlineShapes.AddPicture：图片文件的内容嵌入文档，取代选中的文字 */
	public void addPicture(Object path) throws JComException {
		File file = WordDocument.file(path);
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new JComException("Cannot read " + file + ": " + e);
		}
		String name = "wordml://" + file.getName();
		Element pict = doc.element("pict");
		Element binData = doc.element("binData");
		binData.setAttributeNS(WordDocument.W, "w:name", name);
		binData.setTextContent(Base64.getEncoder().encodeToString(bytes));
		Element shape = doc.xml.createElementNS(VML, "v:shape");
		Element imageData = doc.xml.createElementNS(VML, "v:imagedata");
		imageData.setAttribute("src", name);
		shape.appendChild(imageData);
		pict.appendChild(binData);
		pict.appendChild(shape);
		place(pict);
	}

	/** InlineShapes.AddOLEObject：嵌入对象取代选中的文字 */
	public GraphChart addOLEObject(Object progId) {
		Element object = doc.element("object");
		object.setAttributeNS(WordDocument.W, "w:progId", String.valueOf(progId));
		place(object);
		return new GraphChart(object);
	}

	private void place(Element content) {
		doc.replace(start, end, "");
		doc.insert(start, doc.run(content));
		end = start + 1;
	}

	/** Find：从选中处向后查找，找到的文字被选中 */
	class Find {
		private String text = "";
		private boolean matchCase;

		public String getText() {
			return text;
		}

		public void setText(Object text) {
			this.text = String.valueOf(text);
		}

		/** 查找时不区分格式，格式的设置不起作用 */
		public void setFormat(Object format) {
		}

		public void setMatchCase(Object matchCase) {
			this.matchCase = WordDocument.isTrue(matchCase);
		}

		public Boolean execute(Object findText) {
			String what = findText == null ? text : String.valueOf(findText);
			doc.layout();
			String all = doc.text.toString();
			for (int i = end; i + what.length() <= all.length(); i++) {
				if (all.regionMatches(!matchCase, i, what, 0, what.length())) {
					start = i;
					end = i + what.length();
					return Boolean.TRUE;
				}
			}
			return Boolean.FALSE;
		}
	}

	/** MSGraph 图表；OLEFormat、Object、Application、DataSheet 与数据表的 Rows 都是它自身 */
	static class GraphChart {
		private final Element object;

		GraphChart(Element object) {
			this.object = object;
		}

		public void setHeight(Object height) {
			object.setAttributeNS(WordDocument.W, "w:height", String.valueOf(height));
		}

		public void setWidth(Object width) {
			object.setAttributeNS(WordDocument.W, "w:width", String.valueOf(width));
		}

		public GraphChart getOLEFormat() {
			return this;
		}

		public GraphChart getObject() {
			return this;
		}

		public GraphChart getApplication() {
			return this;
		}

		public GraphChart getDataSheet() {
			return this;
		}

		public GraphChart getRows() {
			return this;
		}

		/** Rows.Delete：删除数据表的所有行 */
		public void delete(Object shift) {
			NodeList cells = object.getElementsByTagNameNS(WordDocument.W, "dataCell");
			while (cells.getLength() > 0) {
				object.removeChild(cells.item(0));
			}
		}

		/** Range("A0")：数据表的一格，列号在前，行号在后 */
		public DataCell getRange(Object address) {
			return new DataCell(object, String.valueOf(address));
		}
	}

	static class DataCell {
		private final Element object;
		private final String address;

		DataCell(Element object, String address) {
			this.object = object;
			this.address = address;
		}

		public void setValue(Object value) {
			Element cell = null;
			for (Element e : WordDocument.children(object, "dataCell")) {
				if (e.getAttributeNS(WordDocument.W, "address").equals(address)) {
					cell = e;
				}
			}
			if (cell == null) {
				cell = object.getOwnerDocument().createElementNS(WordDocument.W, "w:dataCell");
				cell.setAttributeNS(WordDocument.W, "w:address", address);
				object.appendChild(cell);
			}
			cell.setTextContent(String.valueOf(value));
		}
	}
}
