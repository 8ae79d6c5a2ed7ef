/*
 * Tests TemplateBuilder.execute, which merges a model into a named template and saves the result,
 * returning true on success and false when the template is missing or the merge throws. Templates
 * are found by name either through the no-argument constructor or in the folder given to the other
 * constructor; without an output path the result is written to the current directory under the
 * template's name.
 */
package com.obnotix.template.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnotix.template.test.model.Achievement;
import com.obnotix.template.test.model.Person;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rendersTemplateFileAndSavesIt() throws Exception {
		Person p = new Person();
		p.setName("张三");
		p.setSex("男");
		p.setAge(27);
		p.addAchievement(new Achievement(61, 71));
		p.addAchievement(new Achievement(62, 72));
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("p", p);
		model.put("mystring", "字符串");
		File out = new File(folder.getRoot(), "out.xml");

		assertTrue(new TemplateBuilder().execute(model, "个人信息.xml", out.getPath()));

		String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(text.contains("姓名：张三</w:t>"));
		assertTrue(text.contains("年龄：27</w:t>"));
		// The Achievement values come out with one decimal, 61 as 61.0, in two adjacent cells of
		// the same row.
		assertTrue(text.contains("<w:t>61.0</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>71.0</w:t>"));
		assertTrue(text.contains("<w:t>62.0</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>72.0</w:t>"));
		assertTrue(text.contains("<w:t>字符串</w:t>"));

		// 不给输出文件时，以模板的文件名保存在当前目录
		File named = new File("个人信息.xml");
		// The file is written to the working directory, so it is deleted in finally even when an
		// assertion fails.
		try {
			assertTrue(new TemplateBuilder().execute(model, "个人信息.xml"));
			assertEquals(text, new String(Files.readAllBytes(named.toPath()), "UTF-8"));
		} finally {
			named.delete();
		}
	}

	@Test
	public void readsTemplatesFromTheFolderGiven() throws Exception {
		new TemplateBuilder();
		// A bare text template works too; only $who is replaced.
		Files.write(folder.newFile("a.xml").toPath(), "你好，$who".getBytes("UTF-8"));
		File out = new File(folder.getRoot(), "out.xml");
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("who", "张三");

		assertTrue(new TemplateBuilder(folder.getRoot().getPath()).execute(model, "a.xml", out.getPath()));
		assertEquals("你好，张三", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}

	@Test
	public void missingTemplateOrFailedMergeReturnsFalse() {
		File out = new File(folder.getRoot(), "out.xml");
		assertFalse(new TemplateBuilder().execute(new HashMap<String, Object>(), "不存在.xml", out.getPath()));
		// A missing template must return false without creating the output file.
		assertFalse(out.exists());

		Map<String, Object> model = new HashMap<String, Object>();
		// A Person whose getName throws makes the merge fail; execute must report this as false
		// instead of letting the exception escape.
		model.put("p", new Person() {
			public String getName() {
				throw new IllegalStateException("读不到姓名");
			}
		});
		assertFalse(new TemplateBuilder().execute(model, "个人信息.xml", out.getPath()));
	}
}
