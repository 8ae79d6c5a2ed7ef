/*
 * Tests SimpleTemplate rendering a model over a template read from a UTF-8 byte stream. Every case
 * goes through render, which runs the template and checks that the text getter and the string
 * writer hold the same output before returning it. The cases cover plain text merging inside a
 * WordML body, a syntax error raised as TemplateException, field access through
 * WdzFieldMethodizer, and chart and image placeholders replaced in the output.
 */
package com.obnotix.template.basic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnotix.template.basic.Chart;
import com.obnotix.template.common.WdzFieldMethodizer;
import com.obnotix.template.exception.TemplateException;
import com.obnotix.template.test.model.Person;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleTemplateTest {

	/**
	 * WordML prolog and opening body shared by templates that need a whole document; each test
	 * appends its own closing tags.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String render(Map<String, Object> model, String template) throws Exception {
		SimpleTemplate st = new SimpleTemplate();
		st.execute(model, new ByteArrayInputStream(template.getBytes("UTF-8")));
		// Both accessors must return the same text, so changing one output path without the other
		// fails every test here.
		assertEquals(st.getTextFromTemplate(), st.getStringWriterFromTemplate().toString());
		return st.getTextFromTemplate();
	}

	@Test
	public void rendersTemplateFromStreamWithoutWord() throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("name", "张三");
		// The #foreach over [1..3] expands "$name$i " three times, giving "张三1 张三2 张三3 " with a
		// trailing space, while the surrounding markup is kept unchanged.
		String body = "<w:p><w:r><w:t>#foreach($i in [1..3])$name$i #end</w:t></w:r></w:p>\n</w:body></w:wordDocument>\n";

		// 没有图片、图表标签的数据模型不经过 Word，合并的文字原样保留
		assertEquals(HEAD + "<w:p><w:r><w:t>张三1 张三2 张三3 </w:t></w:r></w:p>\n</w:body></w:wordDocument>\n",
				render(model, HEAD + body));
	}

	@Test(expected = TemplateException.class)
	public void syntaxErrorInStreamIsThrown() throws Exception {
		// An unclosed #if must surface as TemplateException rather than being rendered as text.
		render(new HashMap<String, Object>(), "#if($a");
	}

	@Test
	public void readsFieldsByNameThroughWdzFieldMethodizer() throws Exception {
		Person p = new Person();
		p.setName("张三");
		p.setAge(27);
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("m", new WdzFieldMethodizer(p));

		// No document wrapper is used here, so the output is exactly the merged text.
		assertEquals("张三,27", render(model, "$m.name,$m.age"));
	}

	@Test
	public void putsChartsAndPicturesWherePlaceholdersStand() throws Exception {
		File image = folder.newFile("logo.jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		Chart chart = new Chart();
		chart.setWidth(400);
		chart.setHeight(280);
		chart.setData(new String[][] { { "年份", "2000" }, { "项目个数", "401" }, { "外资金额", "450" } });
		Map<String, Object> model = new HashMap<String, Object>();
		// Keys prefixed template_chart. and template_image. match the ${...} placeholders in the
		// template; the image value is a file path.
		model.put("template_chart.c1", chart);
		model.put("template_image.logo", image.getPath());
		model.put("title", "报告");

		String text = render(model, HEAD + "<w:p><w:r><w:t>$title:${template_chart.c1}|${template_image.logo}</w:t></w:r></w:p>\n"
				+ "</w:body></w:wordDocument>");

		assertFalse(text.contains("${template_"));
		assertTrue(text.contains("<w:t>报告:</w:t>"));
		assertTrue(text.contains("w:height=\"280\""));
		assertTrue(text.contains("w:width=\"400\""));
		// Chart data row i maps to cell address "0"+i for its first value and "A"+i for its
		// second, so row 2's "450" is expected at A2.
		assertTrue(text.contains("<w:dataCell w:address=\"00\">年份</w:dataCell>"));
		assertTrue(text.contains("<w:dataCell w:address=\"A0\">2000</w:dataCell>"));
		assertTrue(text.contains("<w:dataCell w:address=\"01\">项目个数</w:dataCell>"));
		assertTrue(text.contains("<w:dataCell w:address=\"A2\">450</w:dataCell>"));
		// The picture file's bytes are expected embedded as w:binData content.
		assertTrue(text.contains(">AQIDBAU=</w:binData>"));
	}
}
