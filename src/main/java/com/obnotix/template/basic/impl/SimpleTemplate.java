/*
 * Concrete template whose overrides pass straight through to AbstractTemplate, plus a main that
 * renders a template file with a sample model and saves the result.
 */
package com.obnotix.template.basic.impl;

import com.obnotix.template.basic.InterfaceTemplate;
import com.obnotix.template.exception.TemplateException;
import com.obnotix.template.test.model.Achievement;
import com.obnotix.template.test.model.Person;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class SimpleTemplate extends AbstractTemplate {

	/**
	 * Implicitly calls the superclass constructor, which initializes the engine with the
	 * configured TEMPLATE_PATH.
	 */
	public SimpleTemplate() {
	}

	public SimpleTemplate(String template_path) {
		super(template_path);
	}

	@Override
	public void execute(Map<String, Object> map_Model, String templateFilePath)
			throws TemplateException {
		super.execute(map_Model, templateFilePath);
	}

	@Override
	public void execute(Map<String, Object> map_Model, InputStream inputStream)
			throws TemplateException {
		super.execute(map_Model, inputStream);
	}
	
	@Override
	public StringWriter getStringWriterFromTemplate() {
		return super.getStringWriterFromTemplate();
	}
	
	@Override
	public String getTextFromTemplate() {
		return super.getTextFromTemplate();
	}
	
	@Override
	public boolean SaveToFile(String path_file) {
		return super.SaveToFile(path_file);
	}

	public static void main(String[] args) {

		Person p = new Person();
		p.setName("张三");
		p.setSex("男");
		p.setAge(27);
		int i = 0;
		// Adds five achievements, from (61, 71) for i = 1 up to (65, 75) for i = 5.
		for (i = 1; i <= 5; i++) {
			p.addAchievement(new Achievement(60 + i, 70 + i));
		}

		Map<String, Object> map_Model = new HashMap<String, Object>();
		map_Model.put("p", p);

		map_Model.put("mystring", "字符串");

		InterfaceTemplate st = new SimpleTemplate();
		try {
			// The template name is resolved against the engine's loader path; the rendered and
			// post-processed text is then written to a fixed file path.
			st.execute(map_Model, "个人信息.xml");
			st.SaveToFile("c:/test.doc");
		} catch (TemplateException e) {
			e.printStackTrace();
		}

	}

}
