package com.obnotix.template.utils;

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
		assertTrue(text.contains("<w:t>61.0</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>71.0</w:t>"));
		assertTrue(text.contains("<w:t>62.0</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>72.0</w:t>"));
		assertTrue(text.contains("<w:t>字符串</w:t>"));
	}

	@Test
	public void missingTemplateReturnsFalse() {
		File out = new File(folder.getRoot(), "out.xml");
		assertFalse(new TemplateBuilder().execute(new HashMap<String, Object>(), "不存在.xml", out.getPath()));
		assertFalse(out.exists());
	}
}
