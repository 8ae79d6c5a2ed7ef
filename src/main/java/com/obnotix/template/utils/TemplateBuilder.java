/*
 * Renders a model map through one template engine against a template file and saves the output,
 * turning a TemplateException into a false result.
 */
package com.obnotix.template.utils;

import com.obnotix.template.basic.InterfaceTemplate;
import com.obnotix.template.basic.impl.SimpleTemplate;
import com.obnotix.template.exception.TemplateException;

import java.io.File;
import java.util.Map;

/**
 * @description 模板构建器
 */
public class TemplateBuilder {

	private InterfaceTemplate simple;
	public TemplateBuilder(){
		this.simple = new SimpleTemplate();
	}
	public TemplateBuilder(String template_home){
		this.simple = new SimpleTemplate(template_home);
	}
	
	public boolean execute(Map<String, Object> map_Model,String templateFilePath,String out_file ){
		try {
			simple.execute(map_Model,templateFilePath);
			return simple.SaveToFile(out_file);
		} catch (TemplateException e) {
			// The trace goes to standard error; callers only see false.
			e.printStackTrace();
			return false;
		}
	}	
	public boolean execute(Map<String, Object> map_Model,String templateFilePath){
		try {
			simple.execute(map_Model,templateFilePath);
			File file =new File(templateFilePath);
			// The template's name, minus its directories, becomes the output name, e.g.
			// "views/page.html" saves as "page.html".
			return simple.SaveToFile(file.getName());
		} catch (TemplateException e) {
			e.printStackTrace();
			return false;
		}
	}
}
