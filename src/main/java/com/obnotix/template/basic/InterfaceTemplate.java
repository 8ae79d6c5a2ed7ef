/*
 * Contract for template loaders: render a model into a template given by path or stream, then read
 * the result as a StringWriter or text, or save it to a file.
 */
package com.obnotix.template.basic;

import com.obnotix.template.exception.TemplateException;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;

/**
 * 该接口是模板加载接口类继承或者实现的基础与必须遵循的约束
 * 
 */
public interface InterfaceTemplate {

	
	/**
	 * 
	 * @param map_Model
	 * @param templateFilePath
	 * @throws TemplateException
	 */
	public void execute(Map<String,Object> map_Model,String templateFilePath) throws TemplateException ;
	
	/**
	 * Same as the path-based execute, except the template text is read from the given stream.
	 */
	public void execute(Map<String,Object> map_Model,InputStream inputStream) throws TemplateException ;
	
	/**
	 * 获取模板文件文本(用于模板不做任何修改)
	 * 
	 * @return StringWriter
	 */
	public StringWriter getStringWriterFromTemplate();
	
	/**
	 * 获取模板文件文本(用于模板不做任何修改)
	 * 
	 * @return String
	 */
	public String getTextFromTemplate();
	
	/**
	 * 保存文件
	 * 
	 * @return
	 */
	public boolean SaveToFile(String path_file) ;
}
