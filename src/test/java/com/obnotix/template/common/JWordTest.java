/*
 * Tests JWord against Word 2003 XML files built with the WordXml helpers in a temporary folder.
 * toWord fills text placeholders, pictures and table rows from a map; replaceChart rewrites chart
 * placeholders in the file itself; wordToXml and xmlToWord convert both ways. Failures show up as
 * a false return for toWord and wordToXml, and as JComException for replaceChart.
 */
package com.obnotix.template.common;

import static com.obnotix.template.common.WordXml.p;
import static com.obnotix.template.common.WordXml.read;
import static com.obnotix.template.common.WordXml.tr;
import static com.obnotix.template.common.WordXml.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnotix.template.basic.Chart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ne.so_net.ga2.no_ji.jcom.JComException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JWordTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private JWord jw = new JWord(false);

	@After
	public void quit() {
		jw.quit();
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void toWordFillsTextPicturesAndTableRows() throws Exception {
		// {name} appears twice in one paragraph, {logo} sits between text, and the table's second
		// row is empty so it can receive the data rows.
		File in = write(folder.newFile("in.doc"), p("{name}与{name}") + p("图：{logo}。")
				+ "<w:tbl>" + tr("数学", "语文") + tr("", "") + "</w:tbl>");
		File image = folder.newFile("logo.jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		File out = new File(folder.getRoot(), "out.doc");
		List rows = new ArrayList();
		rows.add(new String[] { "2", "1" });
		rows.add(new String[] { "71", "61" });
		rows.add(new String[] { "72", "62" });
		HashMap data = new HashMap();
		data.put("{name}", "张三");
		data.put("{logo}", image.getPath());
		// Judged by the asserted output, the first array orders the columns: cell 1 takes an
		// entry's second value and cell 2 its first, so {"71","61"} becomes the row 61,71; the
		// empty row is filled and one row is added for the last entry.
		data.put("table$2@1", rows);

		assertTrue(jw.toWord(in.getPath(), out.getPath(), data));

		String text = read(out);
		assertTrue(text.contains("<w:t>张三与张三</w:t>"));
		// The picture placeholder splits its run: the text before it, a run holding w:pict with
		// the image data, then a run with the text after it.
		assertTrue(text.contains("<w:t>图：</w:t></w:r><w:r><w:pict><w:binData w:name=\"wordml://logo.jpg\">AQID</w:binData>"));
		assertTrue(text.contains("</w:pict></w:r><w:r><w:t>。</w:t>"));
		assertTrue(text.contains(tr("61", "71") + tr("62", "72") + "</w:tbl>"));

		// 值的类型不对时报告失败
		data.put("{name}", Integer.valueOf(3));
		assertFalse(jw.toWord(in.getPath(), new File(folder.getRoot(), "bad.doc").getPath(), data));
	}

	@Test
	public void replaceChartSavesChartsInPlace() throws Exception {
		// Each chart placeholder sits alone in its own paragraph.
		File file = write(folder.newFile("chart.doc"), p("${template_chart.chart1}") + p("${template_chart.chart2}"));
		Map<String, Object> model = new HashMap<String, Object>();
		for (String name : new String[] { "chart1", "chart2" }) {
			Chart chart = new Chart();
			chart.setWidth(400);
			chart.setHeight(280);
			chart.setData(new String[][] { { "年份", "1957" }, { name, "64563" }, { "增长", "1431" } });
			model.put("template_chart." + name, chart);
		}

		jw.replaceChart(file.getPath(), model);

		String text = read(file);
		assertFalse(text.contains("${template_chart"));
		for (String name : new String[] { "chart1", "chart2" }) {
			// Each chart becomes a w:object carrying the width and height and one dataCell per
			// value of its 3×2 data.
			assertTrue(text.contains("<w:object w:height=\"280\" w:progId=\"MSGraph.Chart\" w:width=\"400\">"
					+ "<w:dataCell w:address=\"00\">年份</w:dataCell><w:dataCell w:address=\"A0\">1957</w:dataCell>"
					+ "<w:dataCell w:address=\"01\">" + name + "</w:dataCell><w:dataCell w:address=\"A1\">64563</w:dataCell>"
					+ "<w:dataCell w:address=\"02\">增长</w:dataCell><w:dataCell w:address=\"A2\">1431</w:dataCell></w:object>"));
		}
		try {
			// A path that cannot be opened must throw JComException here, whereas wordToXml
			// reports the same case by returning false.
			jw.replaceChart(new File(folder.getRoot(), "none.doc").getPath(), model);
			fail("打不开的文件应当报错");
		} catch (JComException expected) {
		}
	}

	@Test
	public void convertsBetweenWordAndXml() throws Exception {
		File doc = write(folder.newFile("a.doc"), p("正文"));
		File xml = new File(folder.getRoot(), "a.xml");
		File back = new File(folder.getRoot(), "b.doc");

		assertTrue(jw.wordToXml(doc.getPath(), xml.getPath()));
		assertTrue(jw.xmlToWord(xml.getPath(), back.getPath()));
		// The paragraph must survive the round trip through XML unchanged.
		assertTrue(read(back).contains(p("正文")));
		assertFalse(jw.wordToXml(new File(folder.getRoot(), "none.doc").getPath(), xml.getPath()));
	}
}
